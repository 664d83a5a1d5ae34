/*
 * Opens or creates the collect.db database at version 1 and builds its single table the first time
 * it is opened. Column holds the column names and the CREATE TABLE statement that CollectDatabase
 * builds its queries and mappings on, with id as a text primary key. onUpgrade does nothing, so
 * raising VERSION would leave an existing table unchanged.
 */
package com.teldalin.weishu.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class DBHelper extends SQLiteOpenHelper {
    private static final String DB_NAME = "collect.db";
    private static final int VERSION = 1;
    public static final String TABLE_NAME = "user_collect";
    public DBHelper(Context context) {
        super(context, DB_NAME, null, VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        try {
            // Table creation runs in a transaction; if execSQL throws, setTransactionSuccessful is
            // skipped, endTransaction rolls the work back, and the error is only printed.
            db.beginTransaction();
            db.execSQL(Column.CREATE_TABLE);
            db.setTransactionSuccessful();
            Log.i("db", Column.CREATE_TABLE);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public static class Column {
        public static final String DOC_ID = "id";
        public static final String TITLE = "title";
        public static final String DATE = "date";
        public static final String IMAGE_URL = "image_url";
        public static final String CONTENT = "content";
        public static final String DETAIL_URL = "detail_url";
        public static final String CONTENT_KEY = "content_key";
        public static final String CHANNEL_TITLE = "channel_title";
        public static final String USER = "user";
        /**
         * Every column is TEXT, date included, so the saved millisecond time is stored and sorted
         * as a string; id as primary key rejects a second row with the same docid.
         */
        public static final String CREATE_TABLE = "CREATE TABLE "+ TABLE_NAME +" ("
				+ DOC_ID + " TEXT PRIMARY KEY, "
				+ IMAGE_URL + " TEXT, "
				+ TITLE + " TEXT, "
				+ DETAIL_URL + " TEXT, "
				+ USER + " TEXT, "
				+ CHANNEL_TITLE + " TEXT, "
                + CONTENT + " TEXT, "
                + CONTENT_KEY + " TEXT, "
                + DATE + " TEXT "
                + ");"
		;
    }
}
