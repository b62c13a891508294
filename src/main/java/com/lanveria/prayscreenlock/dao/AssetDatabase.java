/*
 * Opens the database file FileUtils.DB_DIR plus desFileName, unpacking it first with UnZipUtil
 * when it is absent.
 */
package com.lanveria.prayscreenlock.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.lanveria.prayscreenlock.util.BLog;
import com.lanveria.prayscreenlock.util.FileUtils;
import com.lanveria.prayscreenlock.util.UnZipUtil;

import java.io.File;

public class AssetDatabase implements ADatabase {
	Context mContext;

	public AssetDatabase(Context context) {
		mContext = context;
	}

	@Override
	public SQLiteDatabase openDatabase(String dbFile, String desFileName) {
		SQLiteDatabase db = null;
		String fileName = FileUtils.DB_DIR + desFileName;
		File f = new File(fileName);

		// When unzip returns anything but 0 the database stays null and null is returned; an
		// existing file is opened as is, without checking its contents.
		if (!f.exists()) {
			UnZipUtil mUnZip = new UnZipUtil(mContext, dbFile, desFileName);
			if(mUnZip.unzip()==0)
				db = SQLiteDatabase.openOrCreateDatabase(fileName, null);
			BLog.d("AssetDatabase", " unzip DB!!!!");
		} else
			db = SQLiteDatabase.openOrCreateDatabase(fileName, null);
		return db;
	}

}
