/*
 * Makes an audio file the device's default tone. It finds the file's MediaStore row by absolute
 * path and rewrites that row's ringtone, notification, alarm and music flags for the type chosen
 * by the constants. It then registers the row's content URI as the default for that type, or for
 * all three types, and plays the tone at once.
 */
package com.lanveria.prayscreenlock.util;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.provider.MediaStore;

public class AppConstant {
	// 设置各种音频的ID
	// Set ringtone
	public final static int RINGTONE = 0;
	// Set notification tone
	public final static int NOTIFICATION = 1;
	// Set alarm tone
	public final static int ALARM = 2;
	// Set all
	public final static int ALL = 3;
	
	// 需要传入的参数 : 1, 音乐文件的绝对路径
	//				2, 设置音频的类型
	//				3, Context
	// 把音频设置为手机默认铃声
	public static void setVoice(String path, int id,Context context) {
		ContentValues cv = new ContentValues();
		Uri newUri = null;
	    // The content URI is chosen from the path, which picks the internal or external audio
	    // table.
	    Uri uriPath = MediaStore.Audio.Media.getContentUriForPath(path);
	    // The row whose DATA column equals the path supplies the _ID appended to the table URI. If
	    // no row matches, newUri stays null and the defaults are set to null.
	    Cursor cursor = context.getContentResolver().query(uriPath, null,
	              MediaStore.MediaColumns.DATA + "=?" , new String[] { path }, null);
	    if (cursor != null) {
	        if (cursor.moveToFirst()) {
	            newUri = ContentUris.withAppendedId(uriPath,
	                    cursor.getLong(cursor.getColumnIndex(MediaStore.MediaColumns._ID)));
	        }
	        cursor.close();
	    }
		// Every listed type clears IS_MUSIC. An unlisted id leaves the values empty and sets no
		// default in the second switch.
		switch (id) {
		case RINGTONE:
			cv.put(MediaStore.Audio.Media.IS_RINGTONE, true);
			cv.put(MediaStore.Audio.Media.IS_NOTIFICATION, false);
			cv.put(MediaStore.Audio.Media.IS_ALARM, false);
			cv.put(MediaStore.Audio.Media.IS_MUSIC, false);
			break;
		case NOTIFICATION:
			cv.put(MediaStore.Audio.Media.IS_RINGTONE, false);
			cv.put(MediaStore.Audio.Media.IS_NOTIFICATION, true);
			cv.put(MediaStore.Audio.Media.IS_ALARM, false);
			cv.put(MediaStore.Audio.Media.IS_MUSIC, false);
			break;
		case ALARM:
			cv.put(MediaStore.Audio.Media.IS_RINGTONE, false);
			cv.put(MediaStore.Audio.Media.IS_NOTIFICATION, false);
			cv.put(MediaStore.Audio.Media.IS_ALARM, true);
			cv.put(MediaStore.Audio.Media.IS_MUSIC, false);
			break;
		case ALL:
			cv.put(MediaStore.Audio.Media.IS_RINGTONE, true);
			cv.put(MediaStore.Audio.Media.IS_NOTIFICATION, true);
			cv.put(MediaStore.Audio.Media.IS_ALARM, true);
			cv.put(MediaStore.Audio.Media.IS_MUSIC, false);
			break;
		default:
			break;
		}
	    // The update matches rows by path, the same filter the query used, so the flags land on
	    // the row whose URI was built above.
	    context.getContentResolver().update(uriPath, cv, MediaStore.MediaColumns.DATA + "=?"  , new String[] {path});

		switch (id) {
		case RINGTONE:
			RingtoneManager.setActualDefaultRingtoneUri(context , RingtoneManager.TYPE_RINGTONE, newUri);
			break;
		case NOTIFICATION:
			RingtoneManager.setActualDefaultRingtoneUri(context , RingtoneManager.TYPE_NOTIFICATION, newUri);
			break;
		case ALARM:
			RingtoneManager.setActualDefaultRingtoneUri(context , RingtoneManager.TYPE_ALARM, newUri);
			break;
		case ALL:
			// ALL points the ringtone, notification and alarm defaults at the same URI.
			RingtoneManager.setActualDefaultRingtoneUri(context , RingtoneManager.TYPE_RINGTONE, newUri);
			RingtoneManager.setActualDefaultRingtoneUri(context , RingtoneManager.TYPE_NOTIFICATION, newUri);
			RingtoneManager.setActualDefaultRingtoneUri(context , RingtoneManager.TYPE_ALARM, newUri);
			break;
		default:
			break;
		}
		Ringtone rt = RingtoneManager.getRingtone(context, newUri);
		rt.play();
	}
}
