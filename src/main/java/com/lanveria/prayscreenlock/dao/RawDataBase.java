/*
 * Copies a raw resource into FileUtils.DB_DIR under desFileName when that file is absent, then
 * opens it as a SQLiteDatabase and returns it.
 */
package com.lanveria.prayscreenlock.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.lanveria.prayscreenlock.util.BLog;
import com.lanveria.prayscreenlock.util.FileUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class RawDataBase implements RDatabase {
	private Context mContext;
	/**
	 * Each read fills at most 400000 bytes, so a 1,000,000-byte resource is written in at least
	 * three chunks.
	 */
	private final int BUFFER_SIZE = 400000;

	public RawDataBase(Context context) {
		mContext = context;
	}

	@Override
	public SQLiteDatabase openDatabase(final String desFileName, int dbFile) {
		try {
			String fileName = FileUtils.DB_DIR + desFileName;
			File f = new File(fileName);
			// The copy runs only when the file is absent. It is written under a temporary name and
			// renamed when complete, so an interrupted copy is made again by a later call.
			if (!f.exists()) {
				InputStream input = mContext.getResources().openRawResource(
						dbFile);
				FileOutputStream fos = new FileOutputStream(fileName + ".tmp");
				byte[] buffer = new byte[BUFFER_SIZE];
				int count = 0;
				try {
					while ((count = input.read(buffer)) > 0) {
						fos.write(buffer, 0, count);
					}
				} finally {
					fos.close();
					input.close();
				}
				new File(fileName + ".tmp").renameTo(f);
			}

			// openOrCreateDatabase creates a new empty database if no file exists at fileName.
			SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(fileName,
					null);
			
			if(db!=null)
				BLog.d("Database", "get Raw database!!!!");
			else {
				BLog.d("Database", "not get Raw database!!!!");
			}
			return db;
		} catch (FileNotFoundException e) {
			BLog.e("Database", "File not found");
			e.printStackTrace();
		} catch (IOException e) {
			BLog.e("Database", "IO exception");
			e.printStackTrace();
		}
		return null;
	}

}
