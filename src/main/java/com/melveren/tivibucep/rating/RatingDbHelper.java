/*
 * Opens the SQLite database tivibu_db at schema version 1. When the database is first created, it
 * makes the two rating tables that RatingStore uses.
 */
package com.melveren.tivibucep.rating;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

final class RatingDbHelper extends SQLiteOpenHelper {

    final RatingStore store;

    public RatingDbHelper(RatingStore store, Context context) {
        super(context, "tivibu_db", null, 1);
        this.store = store;
    }

	@Override
	public final void onCreate(SQLiteDatabase db) {
			// Both tables have _id, num_submits and the six shared Rating fields. vod_ratings adds
			// cod_segment and cod_type for CodRating, and tv_ratings adds stream_flag for
			// BtvRating. Every column is NOT NULL, so inserting a rating with a null string field
			// fails, and SQLiteDatabase.insert reports that by returning -1 rather than throwing.
			String codRatingsQuery = "CREATE TABLE IF NOT EXISTS vod_ratings(_id INTEGER PRIMARY KEY AUTOINCREMENT,num_submits INTEGER NOT NULL, content_view_id TEXT NOT NULL, uuid TEXT NOT NULL,account_id TEXT NOT NULL, log_time TEXT NOT NULL, content_name TEXT NOT NULL,content_id INTEGER NOT NULL, cod_segment INTEGER NOT NULL, cod_type INTEGER NOT NULL);";
			String btvRatingsQuery = "CREATE TABLE IF NOT EXISTS tv_ratings(_id INTEGER PRIMARY KEY AUTOINCREMENT,num_submits INTEGER NOT NULL, content_view_id TEXT NOT NULL, uuid TEXT NOT NULL,account_id TEXT NOT NULL, log_time TEXT NOT NULL, content_name TEXT NOT NULL,content_id INTEGER NOT NULL, stream_flag INTEGER NOT NULL);";
			db.execSQL(codRatingsQuery);
			db.execSQL(btvRatingsQuery);
	}

	@Override
	public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}


}
