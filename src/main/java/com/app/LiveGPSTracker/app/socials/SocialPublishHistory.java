/*
 * Keeps a per-travel log of social publish attempts in a publish_history table inside that
 * travel's own SQLite file, found at the travel path as travel_<id>.db. Both constructors settle
 * the travel and its id, then openDataBase opens or creates the file and makes sure the table has
 * the current column layout. The read and write methods refuse to run on the main thread and share
 * the one travelDb handle. When that handle is null or closed they do nothing and return 0, null
 * or an empty list. loadData hands its rows to observers through publishData. SocialLink values
 * are stored as Gson JSON text, and close releases the handle.
 */
package com.app.LiveGPSTracker.app.socials;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;

import androidx.lifecycle.MutableLiveData;

import com.app.LiveGPSTracker.app.TravelManager;
import com.app.LiveGPSTracker.app.socials.linkclasses.SocialLink;
import com.google.gson.Gson;
import com.lib.logger.Logger;

import java.util.ArrayList;

public class SocialPublishHistory {
    /**
     * Values meant for publish_result; the shown code stores and reads publishResult as given,
     * without checking it against these.
     */
    public static final int PUBLISH_RESULT_OK = 0;
    public static final int PUBLISH_RESULT_FAILURE = 1;
    private final String Tag = getClass().getName();
    private Context context;
    private TravelManager travelManager;
    /**
     * Zero means no travel; openDataBase then leaves travelDb null.
     */
    private int travelId;
    private TravelManager.Travel travel;
    private SQLiteDatabase travelDb;
    private SharedPreferences preferences;

    /**
     * The database file name is this prefix, the id and ".db". For example, travel 42 opens
     * travel_42.db inside the folder from getTravelPath(42).
     */
    private final String TRAVEL_DB_PREFIX = "travel_";

    /**
     * These column names must stay in step with POINT_PUBLISH_TABLE_QUERY and with the names
     * loadData looks up.
     */
    private final String POINT_ID = "point_id";
    private final String SOCIAL_ID = "social_id";
    private final String PUBLISH_DATE = "publish_date";
    private final String PUBLISH_RESULT = "publish_result";
    private final String PUBLISH_MESSAGE = "publish_message";
    private final String PUBLISH_SOCIAL_LINK = "publish_link";
    /**
     * Column list appended to "CREATE TABLE IF NOT EXISTS publish_history ". The autoincrement _id
     * is the value insert returns and the key update and delete match on.
     */
    private final String POINT_PUBLISH_TABLE_QUERY = "( _id integer primary key autoincrement, point_id integer not null," +
            "social_id integer not null,publish_date bigint not null,publish_result tinyint not null," +
            "publish_message text,publish_link text);";

    /**
     * Written only by loadData through postValue, so observers get each list on the main thread.
     */
    private final MutableLiveData<ArrayList<Publish>> publishData = new MutableLiveData<>();

    public SocialPublishHistory(Context context, TravelManager travelManager, int travelId) {
        this.context = context;
        this.travelManager = travelManager;
        this.travelId = travelId;
        // Without a manager, travel stays null, but openDataBase still needs the manager and skips
        // opening.
        if (travelManager != null)
            travel = travelManager.getTravelById(travelId);
        openDataBase();
    }

    public SocialPublishHistory(Context context, TravelManager travelManager, TravelManager.Travel travel) {
        this.context = context;
        this.travelManager = travelManager;
        this.travel = travel;
        // A null travel gives id 0, so no database is opened.
        if (travel != null)
            travelId = travel.getId();
        else
            travelId = 0;
        openDataBase();
    }

    public MutableLiveData<ArrayList<Publish>> getPublishData() {
        return publishData;
    }

    public int getTravelId() {
        return travelId;
    }

    private void openDataBase() {
        if (travelManager != null && travelId != 0) {
            String dbPath = travelManager.getTravelPath(travelId);
            Logger.v(Tag, "Open database for travel " + dbPath + "/" + TRAVEL_DB_PREFIX + travelId + ".db", false);
            try {
                // CREATE_IF_NECESSARY creates an empty file when none exists. Any exception leaves
                // travelDb null, and every later method then falls back to its default result.
                travelDb = SQLiteDatabase.openDatabase(dbPath + "/" + TRAVEL_DB_PREFIX + travelId + ".db", null,
                        SQLiteDatabase.CREATE_IF_NECESSARY);
            } catch (Exception e) {
                e.printStackTrace();
                travelDb = null;
            }
            if (travelDb != null && travelDb.isOpen()) {
                // If the check fails, the table is dropped and rebuilt, losing its rows. The check
                // also fails when the table does not exist yet, and there DROP IF EXISTS does
                // nothing. Either way, the CREATE that follows leaves a table with the current
                // columns.
                boolean checkColumn = existsColumnInTable("publish_history", "publish_message");
                if (!checkColumn) {
                    Logger.v(Tag, "Recreate table publish_history", false);
                    query(travelDb, "DROP TABLE IF EXISTS publish_history");
                }
                query(travelDb, "CREATE TABLE IF NOT EXISTS publish_history " + POINT_PUBLISH_TABLE_QUERY);
            }
        }
    }

    /**
     * Returns false both when the column is absent and when the table or database cannot be read,
     * so callers cannot tell the two apart.
     */
    private boolean existsColumnInTable(String inTable, String columnToCheck) {
        Cursor cursor = null;
        if (travelDb != null && travelDb.isOpen()) {
            try {
                // Query no rows, only the column layout
                cursor = travelDb.rawQuery("SELECT * FROM " + inTable + " LIMIT 0", null);

                // getColumnIndex() gives us the index (0 to ...) of the column - otherwise we get a -1
                return cursor.getColumnIndex(columnToCheck) != -1;

            } catch (Exception e) {
                // Something went wrong. Missing the database? The table?
                return false;
            } finally {
                if (cursor != null) cursor.close();
            }
        }
        return false;
    }

    /**
     * Reads one row of the travel table by _id and returns null if the database is closed, no row
     * matches or building the point throws. Unlike the write methods it has no main-thread check.
     * The numeric id is joined straight into the SQL text.
     */
    public TravelManager.TravelPoint getPhotoPoint(long id) {
        TravelManager.TravelPoint point = null;
        if (travelDb != null && travelDb.isOpen()) {
            Cursor cursor = travelDb.rawQuery("SELECT * FROM travel" + " WHERE _id = " + id, null);
            Logger.v(Tag, "Get photo points by id. cursor size " + cursor.getCount(), false);
            if (cursor != null) {
                try {
                    if (cursor.moveToFirst()) {
                        Logger.v(Tag, "Get photo points by id. Read point " + cursor.getPosition() + " from " +
                                cursor.getCount() + " id = " + cursor.getInt(0), false);
                        point = new TravelManager.TravelPoint();
                        point.setFromCursor(context, cursor, 0);
                    }
                } catch (Exception e) {
                    Logger.e(Tag, "Fail load point for id " + id + " with error: " +
                            e.getMessage(), true);
                    point = null;
                } finally {
                    cursor.close();
                }
            }
        }
        return point;
    }

    public void loadData() {
        // The main-thread test compares the current thread's name with the main looper thread's
        // name. It throws IllegalThreadStateException when they are equal.
        if (Thread.currentThread().getName().equals(Looper.getMainLooper().getThread().getName())) {
            Logger.v(Tag, "Can't run in main thread", true);
            throw new IllegalThreadStateException("Can't run in main thread");
        }
        // This list is posted even when the database is closed or the table is empty, so each call
        // gives observers exactly one value.
        ArrayList<Publish> arrayData = new ArrayList<>();
        if (travelDb != null && travelDb.isOpen()) {
            Cursor cursor = travelDb.rawQuery("SELECT * FROM publish_history " +
                    "ORDER BY publish_date DESC", null);
            if (cursor != null) {
                Logger.v(Tag, "Get publish rows from table. Count of rows " +
                        cursor.getCount(), false);
                if (cursor.getCount() != 0) {
                    if (cursor.moveToFirst()) {
                        // Indexes are looked up once per load. If any column is missing its index
                        // is -1, every row is skipped and an empty list is posted.
                        int col_id = cursor.getColumnIndex("_id");
                        int col_point_id = cursor.getColumnIndex("point_id");
                        int col_social_id = cursor.getColumnIndex("social_id");
                        int col_publish_date = cursor.getColumnIndex("publish_date");
                        int col_publish_result = cursor.getColumnIndex("publish_result");
                        int col_publish_message = cursor.getColumnIndex("publish_message");
                        int col_publish_link = cursor.getColumnIndex("publish_link");

                        do {
                            if (col_id != -1 && col_point_id != -1 && col_social_id != -1 &&
                                    col_publish_date != -1 && col_publish_result != -1 &&
                                    col_publish_message != -1 && col_publish_link != -1) {
                                String socialLinkString = cursor.getString(col_publish_link);
                                SocialLink socialLink = null;
                                // Both SQL NULL and the empty string that insert writes for a
                                // missing link read back as a null SocialLink.
                                if (socialLinkString != null && !socialLinkString.isEmpty())
                                    socialLink = new Gson().fromJson(socialLinkString, SocialLink.class);
                                arrayData.add(new Publish(cursor.getInt(col_id), cursor.getInt(col_point_id),
                                        cursor.getInt(col_social_id), cursor.getLong(col_publish_date),
                                        cursor.getInt(col_publish_result), cursor.getString(col_publish_message),
                                        socialLink));
                            }
                        } while (cursor.moveToNext());
                    }
                }
                cursor.close();
            }
        }
        publishData.postValue(arrayData);
    }

    public long insert(Publish publish) {
        if (Thread.currentThread().getName().equals(Looper.getMainLooper().getThread().getName())) {
            Logger.v(Tag, "Can't run in main thread", true);
            throw new IllegalThreadStateException("Can't run in main thread");
        }
        // Stays 0 when the database is not open. SQLiteDatabase.insert returns -1 on failure, so
        // callers see 0 for closed, -1 for a failed insert, and otherwise the new _id. The id is
        // not written back into the Publish, so callers must setId themselves.
        long id = 0;
        if (travelDb != null && travelDb.isOpen()) {
            ContentValues values = new ContentValues();
            values.put(POINT_ID, publish.getPointId());
            values.put(SOCIAL_ID, publish.getSocialId());
            values.put(PUBLISH_DATE, publish.getPublishDate());
            values.put(PUBLISH_RESULT, publish.getPublishResult());
            values.put(PUBLISH_MESSAGE, publish.getMessage());
            // A null link is stored as "" rather than NULL; loadData treats both as no link.
            values.put(PUBLISH_SOCIAL_LINK, publish.getLink() != null ?
                    new Gson().toJson(publish.getLink()) : "");
            id = travelDb.insert("publish_history", null, values);
            Logger.v(Tag, "Inserted row with id " + id, false);
        }
        return id;
    }

    public int update(Publish publish) {
        if (Thread.currentThread().getName().equals(Looper.getMainLooper().getThread().getName())) {
            Logger.v(Tag, "Can't run in main thread", true);
            throw new IllegalThreadStateException("Can't run in main thread");
        }
        int updCount = 0;
        if (travelDb != null && travelDb.isOpen()) {
            ContentValues values = new ContentValues();
            values.put(POINT_ID, publish.getPointId());
            values.put(SOCIAL_ID, publish.getSocialId());
            values.put(PUBLISH_DATE, publish.getPublishDate());
            values.put(PUBLISH_RESULT, publish.getPublishResult());
            values.put(PUBLISH_MESSAGE, publish.getMessage());
            values.put(PUBLISH_SOCIAL_LINK, publish.getLink() != null ?
                    new Gson().toJson(publish.getLink()) : "");
            // Matches on publish.getId(). A Publish built without an id has id 0, which no
            // autoincrement row carries because SQLite starts them at 1. The result is the number
            // of rows changed.
            updCount = travelDb.update("publish_history", values, "_id=?",
                    new String[]{String.valueOf(publish.getId())});
            Logger.v(Tag, "Updated row with id " + updCount, false);
        }
        return updCount;
    }

    public int delete(Publish publish) {
        if (Thread.currentThread().getName().equals(Looper.getMainLooper().getThread().getName())) {
            Logger.v(Tag, "Can't run in main thread", true);
            throw new IllegalThreadStateException("Can't run in main thread");
        }
        int delCount = 0;
        if (travelDb != null && travelDb.isOpen()) {
            delCount = travelDb.delete("publish_history", "_id=?",
                    new String[]{String.valueOf(publish.getId())});
            Logger.v(Tag, "Deleted row with id " + delCount, false);
        }
        return delCount;
    }

    public int deleteForPoint(long id) {
        if (Thread.currentThread().getName().equals(Looper.getMainLooper().getThread().getName())) {
            Logger.v(Tag, "Can't run in main thread", true);
            throw new IllegalThreadStateException("Can't run in main thread");
        }
        int delCount = 0;
        if (travelDb != null && travelDb.isOpen()) {
            // Removes every history row for this point, whatever the social, and returns how many
            // went.
            delCount = travelDb.delete("publish_history", "point_id=?",
                    new String[]{String.valueOf(id)});
            Logger.v(Tag, "Deleted rows for point id " + id, false);
        }
        return delCount;
    }

    public int deleteAll() {
        if (Thread.currentThread().getName().equals(Looper.getMainLooper().getThread().getName())) {
            Logger.v(Tag, "Can't run in main thread", true);
            throw new IllegalThreadStateException("Can't run in main thread");
        }
        int count = 0;
        if (travelDb != null && travelDb.isOpen()) {
            // A null where clause removes every row of the table.
            count = travelDb.delete("publish_history", null, null);
            Logger.v(Tag, "Deleted all records", false);
        }
        return count;
    }

    /**
     * Runs one statement and returns true on success. It returns false on SQLException, which is
     * logged, and on NullPointerException from a null database, which is ignored.
     */
    private boolean query(SQLiteDatabase sqliteDatabase, String statement) {
        try {
            sqliteDatabase.execSQL(statement);
            return true;
        } catch (NullPointerException ignored) {
        } catch (SQLException e) {
            e.printStackTrace();
            Logger.e(Tag, e.getMessage(), false);
        }
        return false;
    }

    public boolean isOpen() {
        return travelDb != null && travelDb.isOpen();
    }

    /**
     * Once closed, every method behaves as if the database had never opened.
     */
    public void close() {
        if (travelDb != null && travelDb.isOpen())
            travelDb.close();
    }

    /**
     * One publish_history row in memory. Its id is 0 until the row has been stored and setId
     * called.
     */
    public static class Publish implements Comparable<Publish>{
        private int id;
        private long pointId;
        private int socialId;
        private long publishDate;
        private int publishResult;
        private String message;
        private SocialLink link;

        public Publish(int id, long pointId, int socialId, long publishDate, int publishResult,
                       String message, SocialLink link) {
            this.id = id;
            this.pointId = pointId;
            this.socialId = socialId;
            this.publishDate = publishDate;
            this.publishResult = publishResult;
            this.message = message;
            this.link = link;
        }

        /**
         * For new rows: id is 0 and insert leaves _id out, so SQLite assigns it.
         */
        public Publish( long pointId, int socialId, long publishDate, int publishResult,
                       String message ,SocialLink link) {
            this.id = 0;
            this.pointId = pointId;
            this.socialId = socialId;
            this.publishDate = publishDate;
            this.publishResult = publishResult;
            this.message = message;
            this.link = link;
        }

        public SocialLink getLink() {
            return link;
        }

        public void setLink(SocialLink link) {
            this.link = link;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public long getPointId() {
            return pointId;
        }

        public void setPointId(long pointId) {
            this.pointId = pointId;
        }

        public int getSocialId() {
            return socialId;
        }

        public void setSocialId(int socialId) {
            this.socialId = socialId;
        }

        public long getPublishDate() {
            return publishDate;
        }

        public void setPublishDate(long publishDate) {
            this.publishDate = publishDate;
        }

        public int getPublishResult() {
            return publishResult;
        }

        public void setPublishResult(int publishResult) {
            this.publishResult = publishResult;
        }

        public String getMessage() {
            // Null comes back as "", so insert and update store an empty string, never NULL, for a
            // missing message.
            return message == null ? "" : message;
        }

        public void setMessage(String message) {
            this.message = message;
        }

        // Newest publish first
        @Override
        public int compareTo(Publish o) {
            // Arguments are swapped against ascending order. For example, a dated 100 and b dated
            // 200 gives a.compareTo(b) = Long.compare(200, 100) = 1, so a sorts after b.
            return Long.compare(o.getPublishDate(), getPublishDate());
        }
    }
}
