/*
 * Contract for opening a SQLite database from a source file into a named target file.
 */
package com.lanveria.prayscreenlock.dao;

import android.database.sqlite.SQLiteDatabase;

public interface ADatabase {
	/*
	 * dbFile 要读取的数据库文件 desFileName 目标数据库文件名
	 */
	SQLiteDatabase openDatabase(String dbFile, String desFileName);
}
