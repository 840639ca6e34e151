/*
 * Background job that moves the app's data into the first external files folder. It reads the
 * saved folder path from the default shared preferences, copies that folder's tree over and then
 * points the preference at the new folder. The preference is rewritten only after the whole copy
 * succeeds, so a failed run leaves it on the old folder and the job reports failure. Nothing is
 * deleted from the source.
 */
package com.app.LiveGPSTracker.app;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;
import androidx.preference.PreferenceManager;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.lib.logger.Logger;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * Copies the data of the folder saved as prefs_app_folder into the app storage folder, the first
 * of the app's external files folders, and saves that folder as prefs_app_folder.
 */
public class ConvertWorker extends Worker {
    private final String Tag = getClass().getName();

    public ConvertWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @NonNull
    @Override
    public Result doWork() {
        Context context = getApplicationContext();
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        File appFolder = new File(preferences.getString("prefs_app_folder", ""));
        File internalFolder = context.getExternalFilesDirs(null)[0];
        // When the saved path already is the target there is nothing to copy, and the job succeeds
        // at once.
        if (!appFolder.equals(internalFolder)) {
            try {
                copy(appFolder, internalFolder);
            } catch (IOException e) {
                Logger.e(Tag, "Copy to " + internalFolder + " failed: " + e.getMessage(), true);
                return Result.failure();
            }
            preferences.edit().putString("prefs_app_folder", internalFolder.getAbsolutePath()).apply();
        }
        return Result.success();
    }

    /**
     * Recursive copy: missing subfolders are created and files overwrite same-named targets, so
     * running it again over the same folders gives the same result.
     */
    private void copy(File from, File to) throws IOException {
        File[] files = from.listFiles();
        // listFiles gives null when the source is missing or is not a readable folder; that
        // becomes an IOException, so the worker fails.
        if (files == null) throw new IOException("Can't read " + from);
        for (File file : files) {
            File target = new File(to, file.getName());
            if (file.isDirectory()) {
                if (!target.isDirectory() && !target.mkdirs()) throw new IOException("Can't create " + target);
                copy(file, target);
            } else {
                Files.copy(file.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }
}
