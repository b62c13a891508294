package com.lanveria.prayscreenlock.util;

import android.os.Environment;

import java.io.File;

/**
 * The app's folders on external storage.
 */
public class FileUtils {

	/**
	 * Read once when the class loads.
	 */
	public static final String SDCARD = Environment.getExternalStorageDirectory().getAbsolutePath();
	/**
	 * DB_DIR ends in "/" but IMAGE_DIR does not, so join paths accordingly.
	 */
	public static final String DB_DIR = SDCARD + "/prayscreenlocker/db/";
	public static final String IMAGE_DIR = SDCARD + "/prayscreenlocker/image";

	/**
	 * Deletes a folder under SDCARD with everything in it.
	 */
	public static void deleteDirectory(String path) {
		// path is appended as is and needs its leading "/", e.g. "/prayscreenlocker/image".
		delete(new File(SDCARD + path));
	}

	private static void delete(File file) {
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				delete(child);
			}
		}
		// Children go first because File.delete fails on a non-empty folder. Failed deletes are
		// ignored.
		file.delete();
	}
}
