/*
 * Contract for opening a SQLite database copied from a raw resource id into a named file.
 */
package com.lanveria.prayscreenlock.dao;

import android.database.sqlite.SQLiteDatabase;

public interface RDatabase {
	/*
	 * desFileName 目标数据库文件名 dbFile 要读取的raw数据库资源
	 */
	SQLiteDatabase openDatabase(String desFileName, int dbFile);
}
