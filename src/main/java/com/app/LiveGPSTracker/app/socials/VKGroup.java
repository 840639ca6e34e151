/*
 * Maps a group record from JSON through Gson, where @SerializedName binds snake_case keys to
 * camelCase fields and the photo fields keep the key names as they stand. The getters hide missing
 * data from callers: each String getter returns "" in place of null, and each int field stays 0
 * when its key is absent. getPhotoLink picks the largest photo that is present.
 */
package com.app.LiveGPSTracker.app.socials;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class VKGroup {
    private int id;
    private String name;
    @SerializedName("screen_name")
    private String screenName;
    /**
     * Held as an int flag, not a boolean, so getClosed passes the raw number through unchanged.
     */
    @SerializedName("is_closed")
    private int closed;
    private String type;
    private String photo_50;
    private String photo_100;
    private String photo_200;
    @Expose
    private String activity;
    @SerializedName("can_create_topic")
    @Expose
    private int canCreateTopic;
    @SerializedName("can_post")
    @Expose
    private int canPost;
    @SerializedName("can_see_all_posts")
    @Expose
    private int canSeeAllPosts;
    @Expose
    private String city;
    @Expose
    private String contacts;
    @Expose
    private String counters;
    @Expose
    private String country;
    @Expose
    private String description;
    @SerializedName("finish_date")
    @Expose
    private String finishDate;
    @SerializedName("fixed_post")
    @Expose
    private int fixedPost;
    @Expose
    private String links;
    @SerializedName("members_count")
    @Expose
    private int membersCount;
    @Expose
    private String place;
    @Expose
    private String site;
    @SerializedName("start_date")
    @Expose
    private String startDate;
    @Expose
    private String status;
    @Expose
    private int verified;
    @SerializedName("wiki_page")
    @Expose
    private String wikiPage;

    public int getId() {
        return id;
    }

    public String getName() {
        // A missing or null name reads as "", so callers can concatenate or compare without a null
        // check.
        return name != null ? name : "";
    }

    public String getScreenName() {
        return screenName != null ? screenName : "";
    }

    public int getClosed() {
        // An absent key leaves the default 0, which cannot be told apart from an explicit 0.
        return closed;
    }

    public String getType() {
        return type != null ? type : "";
    }

    public String getPhoto_50() {
        return photo_50 != null ? photo_50 : "";
    }

    public String getPhoto_100() {
        return photo_100 != null ? photo_100 : "";
    }

    public String getPhoto_200() {
        return photo_200 != null ? photo_200 : "";
    }

    public String getActivity() {
        return activity != null ? activity : "";
    }

    public int getCanCreateTopic() {
        return canCreateTopic;
    }

    public int getCanPost() {
        return canPost;
    }

    public int getCanSeeAllPosts() {
        return canSeeAllPosts;
    }

    public String getCity() {
        return city != null ? city : "";
    }

    public String getContacts() {
        return contacts != null ? contacts : "";
    }

    public String getCounters() {
        return counters != null ? counters : "";
    }

    public String getCountry() {
        return country != null ? country : "";
    }

    public String getDescription() {
        return description != null ? description : "";
    }

    public String getFinishDate() {
        return finishDate != null ? finishDate : "";
    }

    public int getFixedPost() {
        return fixedPost;
    }

    public String getLinks() {
        return links != null ? links : "";
    }

    public int getMembersCount() {
        // 0 means either no members or no members_count key in the JSON.
        return membersCount;
    }

    public String getPlace() {
        return place != null ? place : "";
    }

    public String getSite() {
        return site != null ? site : "";
    }

    public String getStartDate() {
        return startDate != null ? startDate : "";
    }

    public String getStatus() {
        return status != null ? status : "";
    }

    public int getVerified() {
        return verified;
    }

    public String getWikiPage() {
        return wikiPage != null ? wikiPage : "";
    }

    /**
     * Tries photo_200, then photo_100, then photo_50, skipping null and empty values alike. For
     * example, with photo_200 "" and photo_100 "u" it returns "u", whereas getPhoto_200 alone
     * would return "". It returns "" only when all three are null or empty.
     */
    public String getPhotoLink() {
        if (photo_200 != null && !photo_200.isEmpty()) {
            return photo_200;
        }
        if (photo_100 != null && !photo_100.isEmpty()) {
            return photo_100;
        }
        if (photo_50 != null && !photo_50.isEmpty()) {
            return photo_50;
        }
        return "";
    }
}
