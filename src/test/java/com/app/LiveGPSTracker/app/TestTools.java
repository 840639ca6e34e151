/*
 * Helpers for Robolectric tests. They drive the main looper while background work finishes, lay
 * out a RecyclerView to reach a row, run Room calls off the main thread, and write or read the
 * publish queue directly.
 */
package com.app.LiveGPSTracker.app;

import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.app.LiveGPSTracker.app.socials.SocialsApi;
import com.app.LiveGPSTracker.app.socials.linkclasses.SocialLink;
import com.google.gson.Gson;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;
import java.util.function.BooleanSupplier;

public class TestTools {

    /** Runs the main looper until the condition holds; background threads post to it. */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        // Up to 500 rounds of 10 ms, about five seconds in all. Idling the looper each round
        // delivers the values that background threads post to the main looper.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        if (!condition.getAsBoolean()) throw new AssertionError("timed out");
    }

    /** Lays the list out after the main looper has run and returns the row's view. */
    public static View row(RecyclerView list, int position) {
        // Idles first so pending adapter updates apply, then lays the list out at a fixed 480x800
        // so view holders exist. A row that falls outside that area has no holder, and the call
        // then fails.
        shadowOf(Looper.getMainLooper()).idle();
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    public static <T> T offMain(Callable<T> callable) {
        try {
            // Blocks until the callable finishes. Room refuses queries on the main thread by
            // default, and any exception comes back wrapped in a RuntimeException.
            return Executors.newSingleThreadExecutor().submit(callable).get();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** Queues a post the way the publishing part of the app stores it. */
    public static void queuePost(int travelId, int pointId, SocialLink socialLink) {
        ContentValues values = new ContentValues();
        // No id column is written, so the database assigns one. The link is stored as Gson JSON,
        // the form LinkConverter reads.
        values.put("travelId", travelId);
        values.put("pointId", pointId);
        values.put("socialLink", new Gson().toJson(socialLink));
        App_Application.getInstance().getPublishDatabase().getOpenHelper().getWritableDatabase()
                .insert("PostPhoto", SQLiteDatabase.CONFLICT_NONE, values);
    }

    public static List<SocialsApi.PostPhoto> queue() {
        return offMain(() -> App_Application.getInstance().getPublishDatabase().publishDao().getAll());
    }
}
