/*
 * Finds a travel's folder from the app folder preference and wraps a travel id or one row of a
 * travel table. getTravelById checks that the folder exists, so a travel counts as known only when
 * its id-named folder is present.
 */
package com.app.LiveGPSTracker.app;

import android.content.Context;
import android.database.Cursor;

import androidx.preference.PreferenceManager;

import java.io.File;

/**
 * Finds the travels in the app data folder: the one saved as prefs_app_folder, else the first of
 * the app's external files folders. Each travel has its own folder, named by its id.
 */
public class TravelManager {
    private final Context context;

    public TravelManager(Context context) {
        this.context = context;
    }

    public String getTravelPath(int id) {
        String appFolder = PreferenceManager.getDefaultSharedPreferences(context).getString("prefs_app_folder", "");
        // An empty preference falls back to the first external files folder. Example: with the
        // preference set to /data/x, id 7 gives /data/x/7.
        if (appFolder.isEmpty()) appFolder = context.getExternalFilesDirs(null)[0].getAbsolutePath();
        return appFolder + "/" + id;
    }

    /**
     * Returns null when the travel has no folder.
     */
    public Travel getTravelById(int id) {
        return new File(getTravelPath(id)).isDirectory() ? new Travel(id) : null;
    }

    public static class Travel {
        private final int id;

        public Travel(int id) {
            this.id = id;
        }

        public int getId() {
            return id;
        }
    }

    /**
     * One point of a travel, a row of the travel table.
     */
    public static class TravelPoint {
        private long id;
        private double latitude;
        private double longitude;
        private long time;

        /**
         * Reads the columns _id, latitude, longitude and time by name; getColumnIndexOrThrow
         * throws IllegalArgumentException when the cursor lacks one of them.
         */
        public void setFromCursor(Context context, Cursor cursor, int type) {
            id = cursor.getLong(cursor.getColumnIndexOrThrow("_id"));
            latitude = cursor.getDouble(cursor.getColumnIndexOrThrow("latitude"));
            longitude = cursor.getDouble(cursor.getColumnIndexOrThrow("longitude"));
            time = cursor.getLong(cursor.getColumnIndexOrThrow("time"));
        }

        public long getId() {
            return id;
        }

        public double getLatitude() {
            return latitude;
        }

        public double getLongitude() {
            return longitude;
        }

        public long getTime() {
            return time;
        }
    }
}
