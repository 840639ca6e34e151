/*
 * Checks SocialViewModel's group requests. VK groups are fetched from a local mock server, parsed,
 * cached after a success and asked for again after an error. The Facebook request only has to post
 * data and mark its task as started. Each test gets a fresh server, a fresh view model and a saved
 * VK access token.
 */
package com.app.LiveGPSTracker.app.socials;

import static com.app.LiveGPSTracker.app.TestTools.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.facebook.AccessToken;
import com.vk.api.sdk.VK;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetAddress;
import java.util.List;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/** The VK groups from a loopback VK API server, and the Facebook groups request. */
@RunWith(RobolectricTestRunner.class)
public class SocialGroupsTest {
    private final MockWebServer server = new MockWebServer();
    private SocialViewModel viewModel;

    @Before
    public void setUp() throws Exception {
        InetAddress loopback = InetAddress.getLoopbackAddress();
        // Port 0 takes any free port, which is read back later through getPort.
        server.start(loopback, 0);
        // Every VK SDK request is redirected to the mock server over plain http with its path and
        // query kept, so the queued responses answer the requests in order.
        VK.apiManager.getConfig().getOkHttpProvider().updateClient(builder -> builder.addInterceptor(chain -> {
            HttpUrl url = chain.request().url().newBuilder().scheme("http")
                    .host(loopback.getHostAddress()).port(server.getPort()).build();
            return chain.proceed(chain.request().newBuilder().url(url).build());
        }));
        VK.saveAccessToken(RuntimeEnvironment.getApplication(), 42, "token", null);
        viewModel = new SocialViewModel(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    @Test
    public void vkGroupsAreParsedAndCached() throws Exception {
        // The second group lacks photo_50 and photo_200. The assertions expect the largest photo
        // present: l for the first group and m2 for the second.
        server.enqueue(new MockResponse().setBody("{\"response\":{\"count\":2,\"items\":["
                + "{\"id\":1,\"name\":\"Hikers\",\"photo_50\":\"s\",\"photo_100\":\"m\",\"photo_200\":\"l\"},"
                + "{\"id\":2,\"name\":\"Cyclists\",\"photo_100\":\"m2\"}]}}"));
        viewModel.getVkGroups();
        await(() -> viewModel.getVkGroupList().getValue() != null);

        SocialViewModel.VKGroupRequestResult result = viewModel.getVkGroupList().getValue();
        assertEquals(SocialViewModel.VK_RESULT_OK, result.getResultCode());
        List<VKGroup> groups = result.getVkGroupList();
        assertEquals(2, groups.size());
        assertEquals(1, groups.get(0).getId());
        assertEquals("Hikers", groups.get(0).getName());
        assertEquals("l", groups.get(0).getPhotoLink());
        assertEquals("m2", groups.get(1).getPhotoLink());
        RecordedRequest request = server.takeRequest();
        // The filter may be sent in the query or in a form body, so both are searched.
        assertTrue((request.getPath() + request.getBody().readUtf8()).contains("filter=can_post"));

        // This is checked without waiting and with a single recorded request, so a repeated call
        // must answer from the cached list.
        viewModel.getVkGroups();
        assertEquals(groups, viewModel.getVkGroupList().getValue().getVkGroupList());
        assertEquals(1, server.getRequestCount());
    }

    @Test
    public void aVkErrorIsAFailureAndTheNextCallAsksAgain() throws Exception {
        // The error body is queued first, so the first call fails with a null list; the empty
        // success then answers the retry.
        server.enqueue(new MockResponse().setBody("{\"error\":{\"error_code\":15,\"error_msg\":\"Access denied\"}}"));
        server.enqueue(new MockResponse().setBody("{\"response\":{\"count\":0,\"items\":[]}}"));
        viewModel.getVkGroups();
        await(() -> viewModel.getVkGroupList().getValue() != null);
        assertEquals(SocialViewModel.VK_RESULT_FAILURE, viewModel.getVkGroupList().getValue().getResultCode());
        assertNull(viewModel.getVkGroupList().getValue().getVkGroupList());

        viewModel.getVkGroups();
        // A second recorded request shows that a failure is not cached.
        await(() -> viewModel.getVkGroupList().getValue().getResultCode() == SocialViewModel.VK_RESULT_OK);
        assertEquals(2, server.getRequestCount());
    }

    @Test
    public void facebookGroupsArePosted() throws Exception {
        // A current Facebook access token is set before the groups are asked for.
        AccessToken.setCurrentAccessToken(new AccessToken("token", "1", "100", null, null, null, null, null, null, null));
        viewModel.getFacebookGroups();
        await(() -> viewModel.getFacebookGroupsData().getValue() != null);
        assertTrue(viewModel.getTaskStarted().getValue());
    }
}
