/*
 * Gives each table-access class a DBHelper built from the given context and declares the four CRUD
 * operations subclasses must supply, each taking the table name on every call.
 */
package com.teldalin.weishu.database;

import android.content.Context;

import java.util.List;

public abstract class BaseDatabase<T> {
	public DBHelper helper;
	
	public BaseDatabase(Context context) {
		helper = new DBHelper(context);
	}
	
	public abstract boolean insert(T item, String tableName);
	public abstract void deleteById(String id, String tableName);
	public abstract void update(T item, String tableName);
	public abstract List<T> queryAll(String tableName);
	
}
