/*
 * Robolectric tests of SocialLinksAdapter inside a real SocialsActivity, driving rows through the
 * activity's list. They cover enabling by card or switch, refusing secondFacebook while facebook
 * is enabled, locking the switches, the popup menu with its delete confirmation, selection and
 * show-only modes, and search. The links list is shared with the adapter, so the tests read the
 * adapter's changes straight from it. Rows are fetched again after every action, because
 * TestTools.row lays the list out anew each time.
 */
package com.app.LiveGPSTracker.app.socials;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.app.LiveGPSTracker.R;
import com.app.LiveGPSTracker.app.TestTools;
import com.app.LiveGPSTracker.app.socials.linkclasses.SocialLink;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class SocialLinksAdapterTest {
    private SocialsActivity activity;
    private RecyclerView list;
    private SocialLink telegram, facebook, secondFacebook;
    private ArrayList<SocialLink> links;

    @Before
    public void setUp() {
        // setupActivity creates, starts and resumes the activity; each test then puts its own
        // adapter on the activity's list through show.
        activity = Robolectric.setupActivity(SocialsActivity.class);
        list = activity.findViewById(R.id.social_list);
        telegram = new SocialLink(1, 0, "owner");
        // The extra true makes facebook start enabled, as the selection assertions below expect.
        facebook = new SocialLink(3, 1, "page one", "", true);
        secondFacebook = new SocialLink(3, 2, "page two", "");
        links = new ArrayList<>(Arrays.asList(telegram, facebook, secondFacebook));
    }

    private SocialLinksAdapter show(SocialLinksAdapter adapter) {
        list.setAdapter(adapter);
        return adapter;
    }

    private View row(int position) {
        return TestTools.row(list, position);
    }

    private SwitchCompat switchOf(int position) {
        return row(position).findViewById(R.id.on_off_button);
    }

    private PopupMenu openMenu(int position) {
        row(position).findViewById(R.id.more_button).performClick();
        return ShadowPopupMenu.getLatestPopupMenu();
    }

    @Test
    public void enablesByCardOrSwitchAndRefusesASecondFacebookLink() {
        SocialLinksAdapter adapter = show(new SocialLinksAdapter(activity, links));
        ArrayList<Boolean> reported = new ArrayList<>();
        adapter.setCheckedChangeListener((position, checked) -> reported.add(checked));

        // Tapping the card toggles the link just as the switch does.
        row(0).findViewById(R.id.card_view).performClick();
        assertTrue(telegram.isEnabled());

        // The switch is turned back off and a single toast is shown. The listener still hears both
        // changes: true for row 0 and false for row 2.
        switchOf(2).performClick();
        assertFalse(switchOf(2).isChecked());
        assertFalse(secondFacebook.isEnabled());
        assertEquals(activity.getString(R.string.add_social_fb_error), ShadowToast.getTextOfLatestToast());
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals(Arrays.asList(true, false), reported);
        assertEquals(Arrays.asList(telegram, facebook), adapter.getSelectedLinks());
    }

    @Test
    public void disablingLocksTheSwitchesAndKeepsTheLinksEnabled() {
        SocialLinksAdapter adapter = show(new SocialLinksAdapter(activity, links));
        // Lays the row out before disabling, so the switch already exists when it is locked.
        row(1);
        adapter.disablePublishLinks();
        assertFalse(switchOf(1).isEnabled());
        // The switch shows off while locked, yet getSelectedLinks still returns facebook, because
        // the link itself stays enabled.
        assertFalse(switchOf(1).isChecked());
        assertEquals(Collections.singletonList(facebook), adapter.getSelectedLinks());

        adapter.enablePublishLinks();
        assertTrue(switchOf(1).isEnabled());
        assertTrue(switchOf(1).isChecked());
    }

    @Test
    public void menuDeletesAfterYesAndOffersItemOneOnlyWhileQueued() {
        SocialLinksAdapter adapter = show(new SocialLinksAdapter(activity, links));
        // Only facebook has a queued post, so only row 1's menu offers item 1.
        adapter.setPostData(Collections.singletonList(new SocialsApi.PostPhoto(1, 1, 1, facebook)));
        int[] told = {-1, -1};
        adapter.setPopupItemClickListener((itemId, position) -> {
            told[0] = itemId;
            told[1] = position;
        });

        assertTrue(openMenu(1).getMenu().findItem(1) != null);
        PopupMenu menu = openMenu(0);
        assertNull(menu.getMenu().findItem(1));
        // Item 0 asks for confirmation; the deletion happens only after the dialog's positive
        // button is pressed.
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(0));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work posted to the main looper before the list is checked.
        shadowOf(Looper.getMainLooper()).idle();

        // telegram was removed from the caller's list, and the listener got item 0 with position
        // 0.
        assertEquals(Arrays.asList(facebook, secondFacebook), links);
        assertEquals(2, adapter.getItemCount());
        assertEquals(0, told[0]);
        assertEquals(0, told[1]);
    }

    @Test
    public void selectionModeHighlightsTheTappedRowAndShowOnlyHidesTheMenu() {
        SocialLinksAdapter adapter = show(new SocialLinksAdapter(activity, links));
        // In selection mode a card tap reports its position and highlights that card, while the
        // other cards keep the normal colour.
        adapter.setSelectedMode(true);
        int[] tapped = {-1};
        adapter.setOnItemClickListener(position -> tapped[0] = position);

        row(1).findViewById(R.id.card_view).performClick();
        assertEquals(1, tapped[0]);
        assertEquals(ContextCompat.getColor(activity, R.color.colorNavigationSemi),
                ((CardView) row(1).findViewById(R.id.card_view)).getCardBackgroundColor().getDefaultColor());
        assertEquals(ContextCompat.getColor(activity, R.color.colorScreenSubCard),
                ((CardView) row(0).findViewById(R.id.card_view)).getCardBackgroundColor().getDefaultColor());

        // The third argument makes a show-only adapter: no more button, and the queue text counts
        // the posts of the set travel and point. Travel 4, point 7 matches one of the two facebook
        // posts, which gives " 1".
        SocialLinksAdapter showOnly = show(new SocialLinksAdapter(activity, links, true));
        showOnly.setPostData(Arrays.asList(new SocialsApi.PostPhoto(1, 4, 7, facebook),
                new SocialsApi.PostPhoto(2, 4, 8, facebook)));
        showOnly.setTravelId(4);
        showOnly.setPointId(7);
        assertEquals(View.GONE, row(1).findViewById(R.id.more_button).getVisibility());
        assertEquals(activity.getString(R.string.post_queue) + " 1",
                ((TextView) row(1).findViewById(R.id.queue_text)).getText().toString());
    }

    @Test
    public void searchShowsAnotherListInTheSameObject() {
        SocialLinksAdapter adapter = show(new SocialLinksAdapter(activity, links));
        // search copies the given links into the adapter's existing list instead of swapping the
        // object, so the caller's links list now holds only secondFacebook.
        adapter.search(new ArrayList<>(Collections.singletonList(secondFacebook)));

        assertSame(links, adapter.getItems());
        assertEquals(Collections.singletonList(secondFacebook), links);
        assertEquals("page two", ((TextView) row(0).findViewById(R.id.owner)).getText().toString());
    }
}
