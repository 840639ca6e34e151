/*
 * Seeds the default shared preferences with a JSON array of two SocialLink objects under
 * "prefs_social_links" and queues one post for the second link through TestTools.queuePost. It
 * then launches SocialsActivity under Robolectric and waits until the list adapter has loaded its
 * post data, so every test starts from a filled RecyclerView. The tests read row views through
 * row() and text(), which treats a hidden TextView as an empty string. One test checks each row's
 * texts and then taps a switch that must be written back to preferences; the other fires popup
 * menu item 1 and expects the queue to be emptied.
 */
package com.app.LiveGPSTracker.app.socials;

import static com.app.LiveGPSTracker.app.TestTools.await;
import static com.app.LiveGPSTracker.app.TestTools.queuePost;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.LiveGPSTracker.R;
import com.app.LiveGPSTracker.app.TestTools;
import com.app.LiveGPSTracker.app.socials.linkclasses.SocialLink;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPopupMenu;

import java.util.Arrays;

/** The start: the launcher activity with two saved links and one queued post. */
@RunWith(RobolectricTestRunner.class)
public class SocialsActivityTest {
    private SharedPreferences preferences;
    private SocialLink vk;
    private RecyclerView list;

    @Before
    public void start() throws Exception {
        // Stored first, so it becomes row 0; its bot name appears in brackets in that row's title.
        SocialLink telegram = new SocialLink(1, 0, "owner");
        telegram.setBotName("mybot");
        vk = new SocialLink(2, 5, "VK group", "");
        preferences = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        // commit() writes synchronously, so the JSON is already stored when the activity reads it
        // during setup.
        preferences.edit().putString("prefs_social_links", new Gson().toJson(Arrays.asList(telegram, vk))).commit();
        // Queued before launch, so the first load of the list already shows a count of 1 for row
        // 1.
        queuePost(1, 1, vk);

        SocialsActivity activity = Robolectric.setupActivity(SocialsActivity.class);
        list = activity.findViewById(R.id.social_list);
        SocialLinksAdapter adapter = (SocialLinksAdapter) list.getAdapter();
        // The queue texts depend on the adapter's post data, so the setup blocks until
        // getPostData() is no longer null.
        await(() -> adapter.getPostData() != null);
    }

    private View row(int position) {
        return TestTools.row(list, position);
    }

    private String text(int position, int id) {
        TextView view = row(position).findViewById(id);
        // A hidden field and a blank one both give "", so a row without queued posts compares
        // equal to "" in either case.
        return view.getVisibility() == View.VISIBLE ? view.getText().toString() : "";
    }

    @Test
    public void showsTheSavedLinksAndSavesASwitchTap() {
        assertEquals("Telegram (mybot)", text(0, R.id.title));
        assertEquals("owner", text(0, R.id.owner));
        assertEquals("", text(0, R.id.queue_text));
        assertEquals("VKontakte", text(1, R.id.title));
        assertEquals("VK group", text(1, R.id.owner));
        assertEquals("Posts in queue: 1", text(1, R.id.queue_text));

        row(0).findViewById(R.id.on_off_button).performClick();
        // Preferences are read right after the click, so the switch state must already be saved;
        // saved[0] is the telegram link.
        SocialLink[] saved = new Gson().fromJson(preferences.getString("prefs_social_links", ""), SocialLink[].class);
        assertTrue(saved[0].isEnabled());
    }

    @Test
    public void menuItemOneTakesTheLinksPostsOffTheQueue() throws Exception {
        row(1).findViewById(R.id.more_button).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        // The shadow hands over the menu's listener, so item 1 is delivered directly without the
        // popup being shown.
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(1));

        await(() -> text(1, R.id.queue_text).isEmpty());
        // The queue held only the post queued for vk, so it must now be empty.
        assertEquals(0, TestTools.queue().size());
    }
}
