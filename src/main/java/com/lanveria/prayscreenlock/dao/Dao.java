/*
 * Base class for data access objects over one SQLiteDatabase handle, opened either from the
 * application's DBHelper, from a zipped asset, or from a raw resource. Subclasses map rows to
 * EntityModel and back, and run writes and queries through doWork and doQueryWork, which wrap each
 * in a transaction that commits only if the callback returns normally.
 */
package com.lanveria.prayscreenlock.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lanveria.prayscreenlock.common.LocationApplication;
import com.lanveria.prayscreenlock.util.EntityModel;

/*
 * dao基类的实现
 */
public abstract class Dao {
	protected DBFactory dbFactory;
	protected DBHelper dbHelper;
	protected SQLiteDatabase db;

	public Dao() {
		dbHelper = LocationApplication.getInstance().getDBHelper();
		db = dbHelper.getWritableDatabase();
	}

	public Dao(Context mContext, String dbFile, String desFileName) {
		dbFactory = new DBFactory();
		db = dbFactory.getAssetDatabase(mContext, dbFile, desFileName);
	}

	public Dao(Context mContext, String desFileName, int dbFile) {
		dbFactory = new DBFactory();
		db = dbFactory.getRawDatabase(mContext, desFileName, dbFile);
	}

	protected interface IDoWork {
		void dowork();
	}

	protected interface IDoQueryWork {
		void doquerywork(Cursor c);
	}

	// 通过cursor的getColumn的索引来获取数据库的字段
	protected Long getLong(Cursor cu, String field) {
		// getColumnIndex returns -1 for a field not in the result, and reading column -1 fails, so
		// field must name a column the query selected.
		return cu.getLong(cu.getColumnIndex(field));
	}

	protected Integer getInt(Cursor cu, String field) {
		return cu.getInt(cu.getColumnIndex(field));
	}

	protected String getString(Cursor cu, String field) {
		return cu.getString(cu.getColumnIndex(field));
	}

	public abstract EntityModel parseEntity(Cursor cu);

	public abstract ContentValues parseValues(EntityModel model);

	protected void doWork(IDoWork work) {
		try {
			db.beginTransaction();
			work.dowork();
			db.setTransactionSuccessful();
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * Exceptions from the query or callback are printed, not rethrown, and the cursor is closed
	 * afterwards, so the callback must copy out what it needs and not keep the cursor.
	 */
	protected void doQueryWork(IDoQueryWork query, String sql, String[] args) {
		Cursor cursor = null;
		try {
			db.beginTransaction();
			cursor = db.rawQuery(sql, args);
			query.doquerywork(cursor);
			db.setTransactionSuccessful();
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			db.endTransaction();
		}
	}
}
