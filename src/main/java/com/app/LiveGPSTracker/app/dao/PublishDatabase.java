/*
 * Room database holding only the PostPhoto table, at schema version 1. Its converter turns a
 * post's SocialLink to and from Gson JSON, so rows written by hand must store the link in that
 * same form.
 */
package com.app.LiveGPSTracker.app.dao;

import androidx.room.Database;
import androidx.room.RoomDatabase;
import androidx.room.TypeConverter;
import androidx.room.TypeConverters;

import com.app.LiveGPSTracker.app.socials.SocialsApi;
import com.app.LiveGPSTracker.app.socials.linkclasses.SocialLink;
import com.google.gson.Gson;

/**
 * The queue of posts to publish. A post's link is stored as Gson JSON.
 */
@Database(entities = {SocialsApi.PostPhoto.class}, version = 1, exportSchema = false)
@TypeConverters(PublishDatabase.LinkConverter.class)
public abstract class PublishDatabase extends RoomDatabase {
    public abstract PublishDao publishDao();

    public static class LinkConverter {
        @TypeConverter
        public static String toJson(SocialLink socialLink) {
            return new Gson().toJson(socialLink);
        }

        @TypeConverter
        public static SocialLink fromJson(String json) {
            return new Gson().fromJson(json, SocialLink.class);
        }
    }
}
