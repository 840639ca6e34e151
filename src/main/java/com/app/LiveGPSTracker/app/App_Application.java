/*
 * Application singleton that starts the VK and Facebook SDKs, opens the Room database of the
 * publish queue and gives WorkManager its configuration. The static instance and the database are
 * set in onCreate, so getInstance and getPublishDatabase return null until the application has
 * been created.
 */
package com.app.LiveGPSTracker.app;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.room.Room;
import androidx.work.Configuration;

import com.app.LiveGPSTracker.app.dao.PublishDatabase;
import com.facebook.FacebookSdk;
import com.vk.api.sdk.VK;

public class App_Application extends Application implements Configuration.Provider {
    private static App_Application instance;
    private PublishDatabase publishDatabase;

    public static App_Application getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // The SDKs' own start-up, which the providers of a merged Android manifest would run
        VK.initialize(this);
        FacebookSdk.sdkInitialize(this);
        publishDatabase = Room.databaseBuilder(this, PublishDatabase.class, "publish.db").build();
    }

    public PublishDatabase getPublishDatabase() {
        return publishDatabase;
    }

    @NonNull
    @Override
    public Configuration getWorkManagerConfiguration() {
        return new Configuration.Builder().setDefaultProcessName(getPackageName()).build();
    }
}
