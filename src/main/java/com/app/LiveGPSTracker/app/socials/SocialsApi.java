/*
 * Holds the queued-post entity stored by Room and two counters over a loaded queue list. The
 * counters call equals on the given link, so that argument must not be null, while a null list
 * counts as 0.
 */
package com.app.LiveGPSTracker.app.socials;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

import com.app.LiveGPSTracker.app.socials.linkclasses.SocialLink;

import java.util.List;

public class SocialsApi {

    /**
     * One queued post: the photo point of a travel and the link it goes to.
     */
    @Entity
    public static class PostPhoto {
        /**
         * Room assigns the id on insert when it is 0.
         */
        @PrimaryKey(autoGenerate = true)
        private final int id;
        private final int travelId;
        private final int pointId;
        private final SocialLink socialLink;

        public PostPhoto(int id, int travelId, int pointId, SocialLink socialLink) {
            this.id = id;
            this.travelId = travelId;
            this.pointId = pointId;
            this.socialLink = socialLink;
        }

        public int getId() {
            return id;
        }

        public int getTravelId() {
            return travelId;
        }

        public int getPointId() {
            return pointId;
        }

        public SocialLink getSocialLink() {
            return socialLink;
        }
    }

    public static int getQueueSizeForSocialLink(List<PostPhoto> postData, SocialLink socialLink) {
        int size = 0;
        if (postData != null) {
            for (PostPhoto postPhoto : postData) {
                if (socialLink.equals(postPhoto.getSocialLink())) size++;
            }
        }
        return size;
    }

    /**
     * Counts the posts that match travel, point and link together. With the queue vk(1,10),
     * vk(1,11), telegram(2,10): link vk, travel 1, point 11 gives 1, and travel 2, point 10 gives
     * 0, because that post's link differs.
     */
    public static int getQueueSizeForPoint(List<PostPhoto> postData, SocialLink socialLink, int travelId, int pointId) {
        int size = 0;
        if (postData != null) {
            for (PostPhoto postPhoto : postData) {
                if (postPhoto.getTravelId() == travelId && postPhoto.getPointId() == pointId
                        && socialLink.equals(postPhoto.getSocialLink())) size++;
            }
        }
        return size;
    }
}
