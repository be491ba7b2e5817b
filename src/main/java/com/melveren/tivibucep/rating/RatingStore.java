/*
 * Stores ratings in two SQLite tables: vod_ratings for CodRating, and tv_ratings for any other
 * rating, which is treated as a BtvRating. A rating is inserted, can have its submit count
 * rewritten, and is deleted by row id. The get methods rebuild full objects with the row id and
 * count restored, so those updates reach the right row. The database is opened writable in the
 * constructor and stays open until close.
 */
package com.melveren.tivibucep.rating;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

public final class RatingStore {
    private SQLiteDatabase database;
    private RatingDbHelper dbHelper;

    public RatingStore(Context context) {
        dbHelper = new RatingDbHelper(this, context);
        // Opening here runs RatingDbHelper.onCreate on first use, so both tables exist before any
        // other method runs.
        database = dbHelper.getWritableDatabase();
    }

    /**
     * COUNT(*) always returns exactly one row, so moveToFirst succeeds even on an empty table. For
     * example, 0 rows gives false and 3 rows give true.
     */
    private boolean tableHasRows(String tableName) {
    	boolean hasRows = false;
        String query = "SELECT COUNT(*) FROM " + tableName;
        Cursor cursor = database.rawQuery(query, null);
        cursor.moveToFirst();
        if (cursor.getInt(0) > 0) hasRows = true;
        cursor.close();
        return hasRows;
    }

    /**
     * Fills only the shared columns. _id is left out so SQLite assigns it, and callers add the
     * subtype columns themselves.
     */
    private static ContentValues toContentValues(Rating rating) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("num_submits", Integer.valueOf(rating.getNumSubmits()));
        contentValues.put("content_view_id", rating.getContentViewId());
        contentValues.put("uuid", rating.getUuid());
        contentValues.put("account_id", rating.getAccountId());
        contentValues.put("log_time", rating.getLogTime());
        contentValues.put("content_name", rating.getContentName());
        contentValues.put("content_id", Integer.valueOf(rating.getContentId()));
        return contentValues;
    }

    public final void insertRating(Rating rating) {
        // Any rating that is not a CodRating is cast to BtvRating, so a different subclass throws
        // ClassCastException. The id returned by insert is discarded, so the passed rating's rowId
        // does not change. Objects reloaded through getVodRatings or getTvRatings do carry the
        // stored id.
        if (rating instanceof CodRating) {
            CodRating codRating = (CodRating) rating;
            ContentValues contentValues = toContentValues(codRating);
            contentValues.put("cod_segment", Integer.valueOf(codRating.getCodSegment()));
            contentValues.put("cod_type", Integer.valueOf(codRating.getCodType()));
            database.insert("vod_ratings", null, contentValues);
        } else {
        	 BtvRating btvRating = (BtvRating) rating;
             ContentValues contentValues = toContentValues(btvRating);
             contentValues.put("stream_flag", Integer.valueOf(btvRating.getStreamFlag()));
             database.insert("tv_ratings", null, contentValues);
        }
    }

    /**
     * Writes the rating's submit count back to its row, so a stored rating keeps counting its
     * failures.
     */
    public final void updateNumSubmits(Rating rating) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("num_submits", Integer.valueOf(rating.getNumSubmits()));
        // Matches on rowId, so a rating still at -1 updates no row.
        database.update(rating instanceof CodRating ? "vod_ratings" : "tv_ratings", contentValues, "_id=?",
                new String[] { String.valueOf(rating.getRowId()) });
    }

    public final boolean hasVodRatings() {
        return tableHasRows("vod_ratings");
    }

    public final boolean hasTvRatings() {
        return tableHasRows("tv_ratings");
    }

    public final boolean deleteRating(Rating rating) {
    	String tableName = rating instanceof CodRating ? "vod_ratings" : "tv_ratings";
        // Returns true when a row with that _id was removed, and false when none matched, for
        // example for a rating whose rowId is still -1.
        return database.delete(tableName, "_id=" + rating.getRowId(), null) != 0;
    }

    public final ArrayList getVodRatings() {
    	ArrayList ratingList = new ArrayList();
        String query = "SELECT _id, num_submits, content_view_id, uuid, account_id, log_time, content_name,content_id, cod_segment, cod_type FROM vod_ratings";
        Cursor cursor = database.rawQuery(query, null);
        int count = cursor.getCount();
        // Rows are read by position from 0 to count - 1, so an empty table gives an empty list.
        // Column indexes follow the SELECT order.
        for (int i = 0; i < count; i++) {
            cursor.moveToPosition(i);
            long id = cursor.getLong(0);
            int numSubmits = cursor.getInt(1);
            String contentViewId = cursor.getString(2);
            String uuid = cursor.getString(3);
            String accountId = cursor.getString(4);
            String logTime = cursor.getString(5);
            String contentName = cursor.getString(6);
            int contentId = cursor.getInt(7);
            int codSegment = cursor.getInt(8);
            int codType = cursor.getInt(9);
            CodRating codRating = new CodRating(contentViewId, uuid, accountId, logTime, contentName, contentId, codSegment, codType);
            // The row id and submit count are set after construction, so later updateNumSubmits
            // and deleteRating calls reach this row.
            codRating.setRowId(id);
            codRating.setNumSubmits(numSubmits);
            ratingList.add(codRating);
        }
        cursor.close();
        return ratingList;
    }

    public final ArrayList getTvRatings() {
    	ArrayList ratingList = new ArrayList();
        String query = "SELECT _id, num_submits, content_view_id, uuid, account_id, log_time, content_name,content_id, stream_flag FROM tv_ratings";
        Cursor cursor = database.rawQuery(query, null);
        int count = cursor.getCount();
        for (int i = 0; i < count; i++) {
            cursor.moveToPosition(i);
            long id = cursor.getLong(0);
            int numSubmits = cursor.getInt(1);
            String contentViewId = cursor.getString(2);
            String uuid = cursor.getString(3);
            String accountId = cursor.getString(4);
            String logTime = cursor.getString(5);
            String contentName = cursor.getString(6);
            int contentId = cursor.getInt(7);
            // stream_flag is the ninth selected column, read at index 8. The rest follows the same
            // pattern as getVodRatings.
            int streamFlag = cursor.getInt(8);
            BtvRating btvRating = new BtvRating(contentViewId, uuid, accountId, logTime, contentName, contentId, streamFlag);
            btvRating.setRowId(id);
            btvRating.setNumSubmits(numSubmits);
            ratingList.add(btvRating);
        }
        cursor.close();
        return ratingList;
    }

    public final void close() {
        database.close();
    }

}
