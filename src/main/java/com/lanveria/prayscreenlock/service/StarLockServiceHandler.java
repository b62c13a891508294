/*
 * Receives intents on the caller's thread and re-posts them as messages, so the work runs on the
 * thread of the looper passed to the constructor. handleIntent maps each known action string to a
 * message code and passes the intent extras along as the message object. handleMessage then takes
 * one of three paths. For location it calls LocationUtil.initLocation. For a download it either
 * queues an APK download through DownloadManager or opens a Play Store search. For a location name
 * it resolves the name from coordinates, saves it and broadcasts the change. The download path
 * writes the static fields Common.dir, Common.DL_ID and Common.isDownload, and stores the download
 * id in the default shared preferences.
 */
package com.lanveria.prayscreenlock.service;

import android.annotation.SuppressLint;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.preference.PreferenceManager;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import com.lanveria.prayscreenlock.common.Common;
import com.lanveria.prayscreenlock.common.LocationApplication;
import com.lanveria.prayscreenlock.util.BLog;
import com.lanveria.prayscreenlock.util.LocationUtil;

import java.io.File;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.TimeZone;

public class StarLockServiceHandler extends Handler {
	private Context mContext;
	private DownloadManager manager;
	private SharedPreferences shared_pref;
	/**
	 * Message codes are the enum ordinals, and both handleIntent and handleMessage use them, so
	 * reordering the constants stays consistent inside this class.
	 */
	private enum I_MESSAGE { LOCATE, LOCK, DOWNLOAD,GET_LOCATION_NAME };
	
	public StarLockServiceHandler(Looper looper, Context context) {
		super(looper);
		mContext = context;
		shared_pref = PreferenceManager.getDefaultSharedPreferences(mContext);
	}

	/**
	 * An unknown or null action matches no branch, so no message is sent. The extras bundle
	 * becomes msg.obj and may be null.
	 */
	public void handleIntent(Intent intent) {
		String action = intent.getAction();
		Message msg = null;
		if ("action_locate".equals(action)) {
			msg = obtainMessage(I_MESSAGE.LOCATE.ordinal(), intent.getExtras());
		} else if ("action_lock".equals(action)) {
			msg = obtainMessage(I_MESSAGE.LOCK.ordinal(), intent.getExtras());
		} else if("action_download".equals(action)){
			msg = obtainMessage(I_MESSAGE.DOWNLOAD.ordinal(),intent.getExtras());
		}else if ("get_location_name".equals(action)) {
			BLog.d("Ouyang", "StarLockServiceHandler 收到获取名称消息");
			msg = obtainMessage(I_MESSAGE.GET_LOCATION_NAME.ordinal(), intent.getExtras());
		}
		if (msg != null) {
			sendMessage(msg);
		}
	}
	
	@Override
	@SuppressLint("NewApi")
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		if (msg.what == I_MESSAGE.LOCATE.ordinal()) {
			LocationUtil.initLocation(mContext);
		} else if (msg.what == I_MESSAGE.LOCK.ordinal()) {
		} else if (msg.what == I_MESSAGE.DOWNLOAD.ordinal()){
			manager = (DownloadManager) mContext.getSystemService(Context.DOWNLOAD_SERVICE);
			Bundle bundle = new Bundle();
			bundle = (Bundle) msg.obj;
			// A url_type of 0 downloads the APK directly. Any other value, including a missing
			// key, which reads as 0 only when the bundle holds no other value, goes to the
			// store-search branch.
			int type = bundle.getInt("url_type");
			String projectUrl = bundle.getString("apk_url");
			String downID = bundle.getString("path");
			// The file name is the package name plus ".apk", for example
			// "com.lanveria.prayscreenlock.apk", so Common.dir becomes
			// "/Download/com.lanveria.prayscreenlock.apk".
			String name = mContext.getPackageName()+".apk";
			String userDirStr = "/Download/"+name;
			
			Common.dir = userDirStr;
			if(type == 0){
				Uri uri = Uri.parse(projectUrl);
				DownloadManager.Request request = new DownloadManager.Request(uri);
				request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE| DownloadManager.Request.NETWORK_WIFI);
				request.setAllowedOverRoaming(false);
				MimeTypeMap mimeTypeMap = MimeTypeMap.getSingleton();
				String mimeString = mimeTypeMap.getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(projectUrl));
				
				request.setMimeType(mimeString);
				request.setShowRunningNotification(true);
				request.setVisibleInDownloadsUi(true);
				// Removes any file already at that public path before the request targets the same
				// name in the Downloads directory.
				reUseFolderPath(Environment.getExternalStoragePublicDirectory(userDirStr).getAbsolutePath());
				
				request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS,name);
				long downloadId = manager.enqueue(request);
				// The preference key combines a fixed prefix with the "path" extra. A path of "3"
				// gives the key "DL_PRAY3", and the key is kept in Common.DL_ID so later code can
				// find the queued download id.
				Common.DL_ID = "DL_PRAY"+downID;
				shared_pref.edit().putLong(Common.DL_ID, downloadId).commit();
			}else{
				// Every installed package named com.android.vending opens a search for the text
				// after the last "id=". A url ending "?id=com.x.y" searches for "com.x.y". With no
				// "id=", lastIndexOf gives -1 and the substring starts at index 2.
				PackageManager packageManager = mContext.getPackageManager();
				List<PackageInfo> packageInfos =packageManager.getInstalledPackages(PackageManager.GET_ACTIVITIES);
				int marketSum = packageInfos.size();
				if(marketSum != 0){
					// Open the Play Store search for the app id taken from the url
					for(int i = 0; i < marketSum; i++){
						String marketPackage = packageInfos.get(i).packageName;
						if(marketPackage.equals("com.android.vending")){
							int findID = projectUrl.lastIndexOf("id=");
							projectUrl = projectUrl.substring(findID+3);
							Uri marketUri = Uri.parse("market://search?q="+projectUrl);
							Intent intent = new Intent(Intent.ACTION_VIEW,marketUri);
							// Starting an activity from a non-activity context requires
							// FLAG_ACTIVITY_NEW_TASK.
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							mContext.startActivity(intent);
							
						}
					}
					// Cleared once the scan ends, whether or not the store package was found.
					Common.isDownload = false;
				}else{
					Toast.makeText(LocationApplication.getInstance(), "No Application", Toast.LENGTH_SHORT).show();
				}
			}
			
		} else if (msg.what == I_MESSAGE.GET_LOCATION_NAME.ordinal()) {
			Bundle data = new Bundle();
			data = (Bundle) msg.obj;
			// Missing keys read as 0.0 and 0. The coordinates reach LocationUtil as strings made
			// by concatenation, such as "30.5".
			if(data != null){
				double latitude = data.getDouble("latitude");
				double longitude = data.getDouble("longitude");
				int tpye = data.getInt("type");
				String locationName = LocationUtil.getLocationName(latitude+"", longitude+"");
				BLog.d("Ouyang", "获取城市名："+latitude+" "+longitude+" "+locationName+" 类型："+tpye);
				// An INIT request saves the name permanently and announces a change. Any other
				// type saves it as temporary and asks for it to be shown.
				if(tpye == LocationUtil.INIT){
					LocationUtil.saveLocationNameToSp(mContext, locationName);
					sendBroadcast("action_location_name_change", null);
				}else {
					LocationUtil.saveNameTemp(mContext, locationName);
					sendBroadcast("action_show_location_name", null);
				}
			}
		} 
		
	}
	
	/**
	 * Deletes a file or an empty directory at the path and ignores the result. A path that does
	 * not exist is left alone.
	 */
	public void reUseFolderPath(String folderName){
		File file = new File(folderName);
		if(file.exists()){
			file.delete();
		}
	}
	
	/**
	 * Includes daylight saving in effect now. A zone at +5:30 gives 19800000 ms / 3600000.0 = 5.5
	 * hours.
	 */
	public static double getGMTOffset() {
		Calendar calendar = new GregorianCalendar();
		TimeZone timeZone = calendar.getTimeZone();
		int millsecANDhours = timeZone.getOffset(calendar.getTimeInMillis());
		return millsecANDhours / (60 * 60 * 1000.0);
	}
	/**
	 * Sends an implicit broadcast; the bundle is attached under the "bundle" extra only when it is
	 * non-null.
	 */
	private void sendBroadcast(String action, Bundle msg) {
		Intent intent = new Intent();
		intent.setAction(action);
		if (msg != null) {
			intent.putExtra("bundle", msg);
		}
		
		mContext.sendBroadcast(intent);
	}
	
}
