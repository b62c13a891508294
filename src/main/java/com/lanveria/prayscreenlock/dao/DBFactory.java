/*
 * Builds a new raw-resource or zipped-asset opener on every call and returns what it opens; the
 * two methods take the target name and the source in opposite order.
 */
package com.lanveria.prayscreenlock.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

public class DBFactory {

	public SQLiteDatabase getRawDatabase(Context context, String desFileName,
			int dbFile) {
		RDatabase rDB = new RawDataBase(context);
		return rDB.openDatabase(desFileName, dbFile);
	}

	public SQLiteDatabase getAssetDatabase(Context context, String dbFile,
			String desFileName) {
		ADatabase aDB = new AssetDatabase(context);
		return aDB.openDatabase(dbFile, desFileName);
	}

}
