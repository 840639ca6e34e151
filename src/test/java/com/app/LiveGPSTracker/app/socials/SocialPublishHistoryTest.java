/*
 * Tests of SocialPublishHistory, which keeps a travel's publish records in a SQLite file inside
 * the travel folder. Each test points prefs_app_folder at a temporary folder and creates travel
 * folder 7, so TravelManager finds travel 7 but not travel 99. Writes go through offMain because
 * the history refuses main-thread use, and loads post their rows to the main looper.
 */
package com.app.LiveGPSTracker.app.socials;

import static com.app.LiveGPSTracker.app.TestTools.offMain;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;

import androidx.preference.PreferenceManager;

import com.app.LiveGPSTracker.app.TravelManager;
import com.app.LiveGPSTracker.app.socials.linkclasses.SocialLink;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;

/** A travel's publish history in <travel path>/travel_<id>.db. */
@RunWith(RobolectricTestRunner.class)
public class SocialPublishHistoryTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private final Context context = RuntimeEnvironment.getApplication();
    private File travelFolder;

    @Before
    public void setUp() throws Exception {
        // commit rather than apply, so the path is stored before any history is opened.
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString("prefs_app_folder", folder.getRoot().getAbsolutePath()).commit();
        travelFolder = folder.newFolder("7");
    }

    private SocialPublishHistory open() {
        return new SocialPublishHistory(context, new TravelManager(context), 7);
    }

    /**
     * loadData runs on a worker thread and posts its result, so the main looper is idled before
     * the LiveData is read.
     */
    private ArrayList<SocialPublishHistory.Publish> load(SocialPublishHistory history) {
        offMain(() -> {
            history.loadData();
            return null;
        });
        shadowOf(Looper.getMainLooper()).idle();
        return history.getPublishData().getValue();
    }

    @Test
    public void keepsTheHistoryOfATravel() {
        SocialPublishHistory history = open();
        SocialLink vk = new SocialLink(2, 5, "group", "");
        long first = offMain(() -> history.insert(new SocialPublishHistory.Publish(3, 1, 100, 0, null, null)));
        long second = offMain(() -> history.insert(new SocialPublishHistory.Publish(3, 2, 200, 1, "error", vk)));

        // Rows come newest first, so the second insert is at index 0. A null link reads back as
        // null.
        ArrayList<SocialPublishHistory.Publish> rows = load(history);
        assertEquals(2, rows.size());
        assertEquals(second, rows.get(0).getId());
        assertTrue(vk.equals(rows.get(0).getLink()));
        assertNull(rows.get(1).getLink());
        assertTrue(new File(travelFolder, "travel_7.db").exists());

        SocialPublishHistory.Publish publish = rows.get(1);
        publish.setMessage("sent");
        // update and delete return the number of rows changed; deleting the same row again changes
        // 0.
        assertEquals(1, (int) offMain(() -> history.update(publish)));
        assertEquals("sent", load(history).get(1).getMessage());
        assertEquals(1, (int) offMain(() -> history.delete(publish)));
        assertEquals(0, (int) offMain(() -> history.delete(publish)));

        // Trace: after the delete, only the point-3 row from the second insert is left. Adding a
        // point-4 row makes two rows; deleteForPoint(3) removes one and deleteAll removes the
        // other.
        offMain(() -> history.insert(new SocialPublishHistory.Publish(4, 1, 300, 0, null, null)));
        assertEquals(1, (int) offMain(() -> history.deleteForPoint(3)));
        assertEquals(1, (int) offMain(history::deleteAll));
        assertTrue(load(history).isEmpty());
        assertTrue(first > 0);

        // Called on the main thread, deleteAll throws IllegalThreadStateException.
        assertThrows(IllegalThreadStateException.class, history::deleteAll);
        history.close();
        assertFalse(history.isOpen());
    }

    @Test
    public void anUnknownTravelDoesNothing() {
        // Travel 99 has no folder, so no database is opened and insert returns 0 instead of a row
        // id.
        SocialPublishHistory history = new SocialPublishHistory(context, new TravelManager(context), 99);
        assertFalse(history.isOpen());
        assertEquals(0L, (long) offMain(() -> history.insert(new SocialPublishHistory.Publish(3, 1, 100, 0, null, null))));
        assertTrue(load(history).isEmpty());
    }

    @Test
    public void rebuildsAnOldTableAndReadsAPhotoPoint() {
        // Builds an old-style database by hand: a publish_history table with only _id and
        // point_id, and a travel table with one point.
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(new File(travelFolder, "travel_7.db"), null);
        db.execSQL("CREATE TABLE publish_history (_id integer primary key autoincrement, point_id integer)");
        db.execSQL("CREATE TABLE travel (_id integer primary key, latitude real, longitude real, time bigint)");
        db.execSQL("INSERT INTO travel VALUES (5, 55.75, 37.61, 1000)");
        db.close();

        SocialPublishHistory history = open();
        // Inserting a message works only if opening the history rebuilt the old table with the
        // current columns.
        offMain(() -> history.insert(new SocialPublishHistory.Publish(5, 1, 100, 0, "posted", null)));
        assertEquals("posted", load(history).get(0).getMessage());

        TravelManager.TravelPoint point = history.getPhotoPoint(5);
        assertEquals(55.75, point.getLatitude(), 0);
        assertEquals(37.61, point.getLongitude(), 0);
        assertEquals(1000, point.getTime());
        // A point id missing from the travel table gives null.
        assertNull(history.getPhotoPoint(6));
    }
}
