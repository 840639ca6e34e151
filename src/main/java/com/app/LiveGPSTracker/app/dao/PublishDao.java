/*
 * Room access to the PostPhoto queue table: read every row, or delete or update one row matched by
 * its primary key id.
 */
package com.app.LiveGPSTracker.app.dao;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Query;
import androidx.room.Update;

import com.app.LiveGPSTracker.app.socials.SocialsApi;

import java.util.List;

@Dao
public interface PublishDao {
    @Query("SELECT * FROM PostPhoto")
    List<SocialsApi.PostPhoto> getAll();

    @Delete
    void delete(SocialsApi.PostPhoto postPhoto);

    @Update
    void update(SocialsApi.PostPhoto postPhoto);
}
