/*
 * Holds state for the social publishing screens in an AndroidViewModel. It exposes LiveData for VK
 * groups, Facebook groups, queued posts from PublishDatabase, a delete-finished signal and a
 * task-started flag, plus plain fields for the chosen post, link and logout and check flags.
 * Database work runs on new raw threads and reports back through postValue. The VK and Facebook
 * requests set taskStarted, then deliver results through their callbacks. deletePosts resolves its
 * input against the list posted by loadPostPhotoData, so that load must come first.
 */
package com.app.LiveGPSTracker.app.socials;

import android.app.Application;
import android.content.Context;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import com.app.LiveGPSTracker.app.App_Application;
import com.app.LiveGPSTracker.app.dao.PublishDao;
import com.app.LiveGPSTracker.app.dao.PublishDatabase;
import com.app.LiveGPSTracker.app.socials.linkclasses.SocialLink;
import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.facebook.HttpMethod;
import com.lib.logger.Logger;
import com.vk.api.sdk.VK;
import com.vk.api.sdk.VKApiCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class SocialViewModel extends AndroidViewModel {
    /**
     * Result codes carried inside VKGroupRequestResult.
     */
    public static final int VK_RESULT_OK = 0;
    public static final int VK_RESULT_FAILURE = 1;
    private Context context;
    private SocialsApi.PostPhoto postPhoto;
    private SocialLink socialLink;

    private final String Tag = getClass().getName();

    private MutableLiveData<VKGroupRequestResult> vkGroupList = new MutableLiveData<>();
    /**
     * Only ever set to true here, at the moment a VK or Facebook request is started.
     */
    private MutableLiveData<Boolean> taskStarted = new MutableLiveData<>();
    private boolean logoutState = false;
    private boolean checkState = false;
    private MutableLiveData<Boolean> onDeletePosts = new MutableLiveData<>();
    MutableLiveData<List<FBGroup>> facebookGroupsData = new MutableLiveData<>();
    private MutableLiveData<List<SocialsApi.PostPhoto>> postPhotoData = new MutableLiveData<>();

    public SocialViewModel(Application application) {
        super(application);
        // The application context outlives activities, so holding it does not keep a screen alive.
        context = application.getApplicationContext();
    }

    public MutableLiveData<Boolean> getTaskStarted() {
        return taskStarted;
    }

    public MutableLiveData<VKGroupRequestResult> getVkGroupList() {
        return vkGroupList;
    }

    public void setLogoutState(boolean state) {
        logoutState = state;
    }

    public boolean getLogoutState() {
        return logoutState;
    }

    public MutableLiveData<Boolean> getOnDeletePosts() {
        return onDeletePosts;
    }

    /**
     * Each integer is a position in the currently loaded postPhotoData list, not a row id. For
     * example, {0, 2} deletes the first and third loaded posts. onDeletePosts gets true even when
     * the database or list is missing, and postPhotoData itself is not reloaded.
     */
    public void deletePosts(Set<Integer> deleteIdSet) {
        Thread thread = new Thread(() -> {
            PublishDatabase publishDatabase = App_Application.getInstance().getPublishDatabase();
            if (publishDatabase != null) {
                PublishDao publishDao = publishDatabase.publishDao();
                if (publishDao != null && postPhotoData.getValue() != null) {
                    for (int deleteId : deleteIdSet) {
                        publishDao.delete(postPhotoData.getValue().get(deleteId));
                    }
                }
            }
            onDeletePosts.postValue(true);
        });
        thread.start();
    }

    /**
     * Writes each post back by its own row on a background thread and posts no completion signal.
     */
    public void updatePublishList(List<SocialsApi.PostPhoto> updateList) {
        Thread thread = new Thread(() -> {
            PublishDatabase publishDatabase = App_Application.getInstance().getPublishDatabase();
            if (publishDatabase != null) {
                PublishDao publishDao = publishDatabase.publishDao();
                if (publishDao != null) {
                    for (SocialsApi.PostPhoto postPhoto : updateList) {
                        Logger.v(Tag, "Update post row wit id " + postPhoto.getId(), false);
                        publishDao.update(postPhoto);
                    }
                }
            }
        });
        thread.start();
    }

    public MutableLiveData<List<FBGroup>> getFacebookGroupsData() {
        return facebookGroupsData;
    }

    /**
     * Needs a current Facebook access token, because getUserId is called on it directly. The
     * callback does not read the response; it posts a new empty list.
     */
    public void getFacebookGroups() {
        // setValue rather than postValue, so this call must come from the main thread.
        taskStarted.setValue(true);
        GraphRequest request = new GraphRequest(
                AccessToken.getCurrentAccessToken(),
                "/" + AccessToken.getCurrentAccessToken().getUserId() + "/groups",
                null,
                HttpMethod.GET,
                response -> {
                    ArrayList<FBGroup> fbGroups = new ArrayList<>();
                    facebookGroupsData.postValue(fbGroups);
                });
        request.executeAsync();
    }

    public SocialsApi.PostPhoto getPostPhoto() {
        return postPhoto;
    }

    public void setPostPhoto(SocialsApi.PostPhoto postPhoto) {
        this.postPhoto = postPhoto;
    }

    public SocialLink getSocialLink() {
        return socialLink;
    }

    public void setSocialLink(SocialLink socialLink) {
        this.socialLink = socialLink;
    }

    public void setCheckState(boolean state) {
        checkState = state;
    }

    public boolean isCheckState() {
        return checkState;
    }

    /**
     * A non-empty cached list is set again so observers fire without a new request. Otherwise
     * groups are requested with the single filter "can_post" and an empty field list.
     */
    public final void getVkGroups() {
        if (vkGroupList.getValue() != null && vkGroupList.getValue().getVkGroupList() != null
                && vkGroupList.getValue().getVkGroupList().size() != 0) {
            vkGroupList.setValue(vkGroupList.getValue());
        } else {
            ArrayList<String> fields = new ArrayList<>();
            List<String> filters = new ArrayList<>();
            filters.add("can_post");
            VKGroupCommand groupCommand = new VKGroupCommand(fields, filters, true);
            taskStarted.setValue(true);
            VKApiCallback<List<VKGroup>> apiCallback = new VKApiCallback<List<VKGroup>>() {
                @Override
                public void success(List<VKGroup> list) {
                    Logger.v(Tag, "VK groups list loaded successfully", true);
                    vkGroupList.setValue(new VKGroupRequestResult(VK_RESULT_OK, list));
                }

                @Override
                public void fail(Exception e) {
                    Logger.v(Tag, "VK groups list loaded failure with error message: " + e.getMessage(), true);
                    // A failure stores a null list, so the next getVkGroups call sends the request
                    // again.
                    vkGroupList.setValue(new VKGroupRequestResult(VK_RESULT_FAILURE, null));
                }
            };
            VK.execute(groupCommand, apiCallback);
        }
    }

    /**
     * Pairs a result code with the group list; the list is null for VK_RESULT_FAILURE.
     */
    public static class VKGroupRequestResult {
        private int resultCode;
        private List<VKGroup> vkGroupList;

        public VKGroupRequestResult(int resultCode, List<VKGroup> vkGroupList) {
            this.resultCode = resultCode;
            this.vkGroupList = vkGroupList;
        }

        public int getResultCode() {
            return resultCode;
        }

        public List<VKGroup> getVkGroupList() {
            return vkGroupList;
        }
    }

    public MutableLiveData<List<SocialsApi.PostPhoto>> getPostPhotoData() {
        return postPhotoData;
    }

    /**
     * Reads every queued post on a background thread and posts the list, even when it is null.
     * Only the size of a non-null list is logged.
     */
    public void loadPostPhotoData() {
        Thread thread = new Thread(() -> {
            PublishDatabase publishDatabase = App_Application.getInstance().getPublishDatabase();
            if (publishDatabase != null) {
                List<SocialsApi.PostPhoto> postPhotoList = publishDatabase.publishDao().getAll();
                postPhotoData.postValue(postPhotoList);
                if (postPhotoList != null) {
                    Logger.v(Tag, "Get publishes queue. Size = " + postPhotoList.size(), false);
                }
            }
        });
        thread.start();
    }
}
