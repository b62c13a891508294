package com.lanveria.prayscreenlock.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

public class DBFactory {

	/**
	 * The argument order is swapped relative to this method's names to match
	 * RDatabase.openDatabase.
	 */
	public SQLiteDatabase getRawDatabase(Context context, String desFileName,
			int dbFile) {
		RDatabase rDB = new RawDataBase(context);
		return rDB.openDatabase(desFileName, dbFile);
	}

	/**
	 * openDatabase takes the dbFile first, so desFileName is passed as that argument here. The
	 * caller's order decides which value is the source.
	 */
	public SQLiteDatabase getAssetDatabase(Context context, String desFileName,
			String dbFile) {
		ADatabase aDB = new AssetDatabase(context);
		return aDB.openDatabase(desFileName, dbFile);
	}

}
