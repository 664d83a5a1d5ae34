/*
 * Stores, reads and removes Article rows in the table that DBHelper creates. Each method opens its
 * own connection through the shared helper and closes it before returning, so no connection is
 * held between calls. getContentValues and searchData are the two halves of the row mapping: one
 * turns an Article into column values, stamped with the save time as its date, and the other
 * rebuilds an Article from a cursor row. Most methods print or swallow errors and signal failure
 * through a false, null or unchanged result instead of throwing.
 */
package com.teldalin.weishu.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.teldalin.weishu.model.Article;

import java.util.ArrayList;
import java.util.List;

/** 用户收藏表 */
public class CollectDatabase extends BaseDatabase<Article>{
	
	public CollectDatabase(Context context) {
		super(context);
	}
	
	@Override
	public void deleteById(String id, String tableName) {
		SQLiteDatabase db = null;
		try {
			db = helper.getWritableDatabase();
			// Matches on the id column, which is the primary key, so at most one row is removed; a
			// missing id is not an error.
			db.delete(tableName, "id=?", new String[]{id});
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (db != null) {
				db.close();
			}
		}
	}

	@Override
	public boolean insert(Article item, String tableName) {
		SQLiteDatabase db = null;
		try {
			db = helper.getWritableDatabase();
			// insert returns -1 on failure, for example when the id already exists, since id is
			// the primary key; that case and any thrown exception both give false.
			long insert = db.insert(tableName, null, getContentValues(item));
			return !(insert == -1);
		} catch (Exception e) {
			return false;
		} finally {
			if (db != null) {
				db.close();
			}
		}
	}
	
	@Override
	public void update(Article item, String tableName) {
		SQLiteDatabase db = null;
		try {
			db = helper.getWritableDatabase();
			// Matches the row by docid; because getContentValues stamps a fresh date, an update
			// also gives the row the latest date for queryAll's descending sort.
			db.update(tableName, getContentValues(item), "id=?", new String[]{String.valueOf(item.getDocid())});
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (db != null) {
				db.close();
			}
		}
	}

	@Override
	public List<Article> queryAll(String tableName) {
		SQLiteDatabase db = null;
		Cursor cursor = null;
		List<Article> channelItem = new ArrayList<Article>();
		try {
			db = helper.getReadableDatabase();
			String selection = null;
			String[] selectionArgs = null;
			// Sorts by the stored save time, largest first; the date column is TEXT, so this
			// compares the millisecond values as strings.
			String orderBy = DATE + " DESC" + ", " + DATE + " DESC";
			// A null column list selects every column, which searchData needs because it looks
			// each one up by name.
			cursor = db.query(tableName, null, selection, selectionArgs, null, null, orderBy);
			while (cursor.moveToNext()) {
				Article data = searchData(cursor);
				channelItem.add(data);
			}
		} catch (Exception e) {
			// Gives null on error but an empty list when the table has no rows, so callers must
			// handle both.
			channelItem = null;
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (db != null) {
				db.close();
			}
		}
		return channelItem;
	}
	
	public Article queryById(String id) {
		SQLiteDatabase db = null;
		Cursor cursor = null;
		Article channelItem = null;
		String selection = DOC_ID + "=?";
		String[] selectionArgs = {id};
		try {
			db = helper.getReadableDatabase();
			// Unlike queryAll, this always reads DBHelper.TABLE_NAME and only the columns from
			// getColumns; it returns null when no row matches or the query fails.
			cursor = db.query(DBHelper.TABLE_NAME, getColumns(), selection, selectionArgs, null, null, null);
			if (cursor.moveToFirst()) {
				channelItem = searchData(cursor);
			}
		} catch (Exception e) {
			channelItem = null;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (db != null) {
				db.close();
			}
		}
		return channelItem;
	}
	
	public ContentValues getContentValues(Article item) {
		ContentValues values = new ContentValues();
		values.put(DOC_ID, item.getDocid());
		values.put(TITLE, item.getTitle());
		// The date is the moment of saving, not any date carried by the Article, so both insert
		// and update overwrite it.
		values.put(DATE, String.valueOf(System.currentTimeMillis()));
		values.put(IMAGE_URL, item.getImage());
		values.put(CONTENT_KEY, item.getContentKey());
		values.put(CONTENT, item.getContent());
		values.put(DETAIL_URL, item.getDetailUrl());
		values.put(USER, item.getAuthorid());
		values.put(CHANNEL_TITLE, item.getChannelTitle());
		return values;
	}
	
	private Article searchData(Cursor mCursor) {
		// Each column is found by name, so the cursor must include all nine columns, as the
		// projections used by queryAll and queryById do.
		String docId = mCursor.getString(mCursor.getColumnIndex(DOC_ID));
		String title = mCursor.getString(mCursor.getColumnIndex(TITLE));
		String date = mCursor.getString(mCursor.getColumnIndex(DATE));
		String imageUrl = mCursor.getString(mCursor.getColumnIndex(IMAGE_URL));
		String content = mCursor.getString(mCursor.getColumnIndex(CONTENT));
		String detailUrl = mCursor.getString(mCursor.getColumnIndex(DETAIL_URL));
		String contentKey = mCursor.getString(mCursor.getColumnIndex(CONTENT_KEY));
		String channelTitle = mCursor.getString(mCursor.getColumnIndex(CHANNEL_TITLE));
		String user = mCursor.getString(mCursor.getColumnIndex(USER));
		
		Article data = new Article();
		data.setDocid(docId);
		data.setImage(imageUrl);
		data.setTitle(title);
		data.setDate(date);
		data.setContent(content);
		data.setDetailUrl(detailUrl);
		data.setContentKey(contentKey);
		data.setChannelTitle(channelTitle);
		data.setAuthorid(user);
		return data;
	}
	
	public long getCount(String tableName) {
		SQLiteDatabase db = helper.getReadableDatabase();
		// The table name is concatenated into the SQL; count(*) always yields one row, so
		// moveToFirst and getLong(0) read the total, e.g. 0 for an empty table.
		Cursor cursor = db.rawQuery("select count(*) from " + tableName, null);
		cursor.moveToFirst();
		long count = cursor.getLong(0);
		cursor.close();
		return count;
		
	}
	
	public void clear() {
		// A null where clause removes every row of the table, and any error propagates to the
		// caller.
		SQLiteDatabase db = helper.getWritableDatabase();
		db.delete(DBHelper.TABLE_NAME, null, null);
		db.close();
	}
	
	/**
	 * Aliases for the DBHelper column names, so renaming a column in DBHelper.Column carries
	 * through to every query and mapping here.
	 */
	private static final String DOC_ID = DBHelper.Column.DOC_ID;
	private static final String TITLE = DBHelper.Column.TITLE;
	private static final String DATE = DBHelper.Column.DATE;
	private static final String IMAGE_URL = DBHelper.Column.IMAGE_URL;
	private static final String CONTENT = DBHelper.Column.CONTENT;
	private static final String DETAIL_URL = DBHelper.Column.DETAIL_URL;
	private static final String CONTENT_KEY = DBHelper.Column.CONTENT_KEY;
	private static final String CHANNEL_TITLE = DBHelper.Column.CHANNEL_TITLE;
	private static final String USER = DBHelper.Column.USER;
	
	public String[] getColumns() {
		return new String[] {
				DOC_ID,
				DATE,
				CONTENT,
				IMAGE_URL,
				CONTENT_KEY,
				CHANNEL_TITLE,
				USER,
				DETAIL_URL,
				TITLE,
				
		};
	}
	
}
