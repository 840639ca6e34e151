/*
 * Tests the queue side of SocialViewModel against the app's Room database. Three posts are written
 * raw in setUp, then loaded, deleted by list position, updated and counted.
 */
package com.app.LiveGPSTracker.app.socials;

import static com.app.LiveGPSTracker.app.TestTools.await;
import static com.app.LiveGPSTracker.app.TestTools.queue;
import static com.app.LiveGPSTracker.app.TestTools.queuePost;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.app.LiveGPSTracker.app.socials.linkclasses.SocialLink;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

/** The publish queue in the Room database, and the counts of a link's queued posts. */
@RunWith(RobolectricTestRunner.class)
public class SocialViewModelTest {
    private final SocialLink vk = new SocialLink(2, 5, "group", "");
    private final SocialLink telegram = new SocialLink(1, 7, "chat");
    private SocialViewModel viewModel;

    @Before
    public void setUp() {
        viewModel = new SocialViewModel(RuntimeEnvironment.getApplication());
        queuePost(1, 10, vk);
        queuePost(1, 11, vk);
        queuePost(2, 10, telegram);
    }

    private List<SocialsApi.PostPhoto> loaded() throws Exception {
        // Clearing the value first lets await tell the fresh load from an earlier one.
        viewModel.getPostPhotoData().setValue(null);
        viewModel.loadPostPhotoData();
        await(() -> viewModel.getPostPhotoData().getValue() != null);
        return viewModel.getPostPhotoData().getValue();
    }

    @Test
    public void loadsDeletesAndUpdatesTheQueue() throws Exception {
        List<SocialsApi.PostPhoto> posts = loaded();
        assertEquals(3, posts.size());
        assertTrue(vk.equals(posts.get(0).getSocialLink()));

        // Positions 0 and 2 of the loaded list are vk at point 10 and telegram, which leaves only
        // the vk post at point 11.
        viewModel.deletePosts(new HashSet<>(Arrays.asList(0, 2)));
        await(() -> Boolean.TRUE.equals(viewModel.getOnDeletePosts().getValue()));
        posts = loaded();
        assertEquals(1, posts.size());
        assertEquals(11, posts.get(0).getPointId());

        int id = posts.get(0).getId();
        // An update matched by the remaining row's id replaces its travel, point and link.
        viewModel.updatePublishList(Collections.singletonList(new SocialsApi.PostPhoto(id, 3, 12, telegram)));
        // The update runs in the background, so the queue is polled until it shows point 12.
        await(() -> queue().get(0).getPointId() == 12);
        assertTrue(telegram.equals(queue().get(0).getSocialLink()));
    }

    @Test
    public void countsTheQueuedPostsOfALinkAndOfOnePoint() throws Exception {
        List<SocialsApi.PostPhoto> posts = loaded();
        // setUp holds two vk posts and one telegram post, so vk counts 2. For a point, the travel
        // and the link must both match.
        assertEquals(2, SocialsApi.getQueueSizeForSocialLink(posts, vk));
        assertEquals(1, SocialsApi.getQueueSizeForSocialLink(posts, telegram));
        assertEquals(1, SocialsApi.getQueueSizeForPoint(posts, vk, 1, 11));
        assertEquals(0, SocialsApi.getQueueSizeForPoint(posts, vk, 2, 10));
        assertEquals(0, SocialsApi.getQueueSizeForSocialLink(null, vk));
        assertEquals(0, SocialsApi.getQueueSizeForPoint(null, vk, 1, 10));
    }
}
