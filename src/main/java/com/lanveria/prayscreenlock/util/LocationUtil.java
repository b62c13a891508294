/*
 * Gets the device location through MyLocation, turns it into app state and broadcasts, and then
 * resolves a place name for it. initLocation stores the coordinates in Common and in preferences
 * and broadcasts location_success, location_fail or no_provider. updateLocation reports to a
 * caller-supplied IupdateLocation instead. After a successful fix, both pass the coordinates to
 * createLocationNameThread tagged INIT or UPDATE, which hands a get_location_name intent to a
 * StarLockServiceHandler on its own HandlerThread. getLocationName does the blocking HTTP
 * reverse-geocoding lookup, and the remaining methods read and write stored location data in
 * preferences.
 */
package com.lanveria.prayscreenlock.util;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.os.Bundle;
import android.os.HandlerThread;
import android.util.Log;

import com.lanveria.prayscreenlock.R;
import com.lanveria.prayscreenlock.common.Common;
import com.lanveria.prayscreenlock.common.LocationApplication;
import com.lanveria.prayscreenlock.common.MyLocation;
import com.lanveria.prayscreenlock.entity.LocationEntity;
import com.lanveria.prayscreenlock.service.StarLockServiceHandler;

import java.io.IOException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class LocationUtil {

	/**
	 * Type tags sent with the place-name request; INIT marks a first fix and UPDATE marks a
	 * refresh.
	 */
	public static int INIT = 0;
	public static int UPDATE = 1;

	/**
	 * Reverse-geocoding address, read from the geocode_url setting.
	 */
	public static String GEOCODE_URL = LocationApplication.getInstance().getString(R.string.geocode_url);

	/**
	 * Asks MyLocation for a fix and reports the outcome through broadcasts on mContext; when
	 * getLocation returns false, no_provider is broadcast at once.
	 */
	public static void initLocation(final Context mContext) {
		MyLocation.LocationResult locationResult = new MyLocation.LocationResult() {
			@Override
			public void gotLocation(Location location) {
				// Got the location!
				if (location == null) {
					BLog.d("Locator", "初始化locaition!!失败");
					Intent intent = new Intent();
					intent.setAction("location_fail");
					mContext.sendBroadcast(intent);
				} else {
					BLog.d("Locator", "初始化locaition!!成功");
					// Coordinates are kept as strings, so latitude 21.4225 becomes "21.4225", both
					// in Common and under the user_latitude and user_longitude keys.
					Common.mUserLatitude = location.getLatitude() + "";
					Common.mUserLongitude = location.getLongitude() + "";
					SharedPreferenceUtil.saveStringValue(mContext,
							Common.mUserLatitude, "user_latitude");
					SharedPreferenceUtil.saveStringValue(mContext,
							Common.mUserLongitude, "user_longitude");
					Intent intent = new Intent();
					intent.setAction("location_success");
					mContext.sendBroadcast(intent);
					// The name lookup starts only after location_success has been sent.
					createLocationNameThread(mContext, location.getLatitude(),
							location.getLongitude(), INIT);
				}
			}
		};
		MyLocation myLocation = new MyLocation();
		boolean result = myLocation.getLocation(
				LocationApplication.getInstance(), locationResult);
		if (!result) {
			Intent intent = new Intent();
			intent.setAction("no_provider");
			mContext.sendBroadcast(intent);
		}
	}

	/**
	 * Callback for updateLocation: onResult says whether a fix was found, and onLocation follows
	 * with the coordinates only on success.
	 */
	public interface IupdateLocation {
		public void onLocation(double latitude, double longitude);

		public void onResult(boolean locationResult);
	}

	
	public static void updateLocation(final Context context,
			final IupdateLocation updateLocation) {
		MyLocation.LocationResult locationResult = new MyLocation.LocationResult() {
			@Override
			public void gotLocation(Location location) {
				// Got the location!
				if (null == location) {
					updateLocation.onResult(false);
				} else {
					BLog.d("Locator", "获取到定位信息！");
					// onResult(true) always comes before onLocation for the same fix.
					updateLocation.onResult(true);
					updateLocation.onLocation(location.getLatitude(),
							location.getLongitude());
					createLocationNameThread(context, location.getLatitude(),
							location.getLongitude(), UPDATE);
				}
			}
		};

		MyLocation myLocation = new MyLocation();
		boolean result = myLocation.getLocation(
				LocationApplication.getInstance(), locationResult);
		// With no usable provider, the caller gets onResult(false) straight away.
		if (!result) {
			BLog.d("Locator", "获取不到信息，请检查GPS是否已经打开");
			updateLocation.onResult(false);
		}
	}

	/**
	 * Each call starts a new HandlerThread named get_location_name and builds the handler on its
	 * looper. The coordinates and the INIT/UPDATE type travel in the intent extras under latitude,
	 * longitude and type.
	 */
	public static void createLocationNameThread(Context context,
			double latitude, double longitude, int type) {
		HandlerThread mHandlerThread = new HandlerThread("get_location_name");
		mHandlerThread.start();
		StarLockServiceHandler mHandler = new StarLockServiceHandler(
				mHandlerThread.getLooper(), context);
		Intent intent = new Intent();
		intent.setAction("get_location_name");
		Bundle args = new Bundle();
		args.putDouble("latitude", latitude);
		args.putDouble("longitude", longitude);
		args.putInt("type", type);
		intent.putExtras(args);
		mHandler.handleIntent(intent);
	}

	/**
	 * Returns a new LocationEntity filled by SharedPreferenceUtil from the private location_entity
	 * preferences file.
	 */
	public static LocationEntity getLocationEntityFromSp(Context mContext) {
		LocationEntity mLocationEntity = new LocationEntity();
		SharedPreferences sp = mContext.getSharedPreferences(
				"location_entity", Context.MODE_PRIVATE);
		SharedPreferenceUtil.spToObject(mLocationEntity, sp);
		return mLocationEntity;
	}

	/**
	 * Does blocking network I/O, so it must run off the main thread. It returns an empty string on
	 * any exception, on a non-200 status, or when no component's first type is locality.
	 */
	public static String getLocationName(String latitude, String longitude) {

		// Asks the geocoding address (Google Geocoding API answers) for these coordinates; the city is taken
		// from the first result.
		String requesturl = GEOCODE_URL + "?latlng="
				+ latitude + "," + longitude + "&sensor=true";
		DefaultHttpClient httpclient = new DefaultHttpClient();
		HttpParams httpParameters = httpclient.getParams();
		HttpGet httpRequest = new HttpGet(requesturl);
		String cityName = "";
		try {
			HttpConnectionParams.setConnectionTimeout(httpParameters, 10000);
			HttpConnectionParams.setSoTimeout(httpParameters, 10000);
			HttpResponse httpResponse = httpclient.execute(httpRequest);
			int code = httpResponse.getStatusLine().getStatusCode();
			if (code == 200) {
				HttpEntity httpEntity = httpResponse.getEntity();
				String strResult = EntityUtils.toString(httpEntity, "UTF-8");
				JSONObject jsonObject = new JSONObject(strResult);
				JSONArray addressJsons = (JSONArray) ((JSONObject) jsonObject
						.getJSONArray("results").get(0))
						.get("address_components");

				// Scans every component of the first result and keeps the long_name of the last
				// one whose first type is locality. For example, components typed [route],
				// [locality, political], [country] yield the second component's long_name.
				for (int i = 0; i < addressJsons.length(); i++) {
					JSONObject addressJson = (JSONObject) addressJsons.get(i);
					JSONArray typeJsons = (JSONArray) addressJson.get("types");
					if (typeJsons.get(0).toString().equals("locality")) {
						cityName = addressJson.getString("long_name");
					}
				}

				BLog.d("Locator", "请求城市最终结果：" + cityName);
			} else {
				Log.e("Locator", "SetLocationDialog getLocationName request fail:"
						+ code);
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return cityName;
	}

	public static String getLocationNameFromSp(Context mContext) {
		return SharedPreferenceUtil.getStringValue(mContext,
				"location_name");
	}

	/**
	 * location_name and name_temp are separate keys, so saving one never changes the other.
	 */
	public static void saveLocationNameToSp(Context mContext,
			String locationName) {
		SharedPreferenceUtil.saveStringValue(mContext, locationName,
				"location_name");
	}

	public static void saveNameTemp(Context mContext, String locationName) {
		SharedPreferenceUtil.saveStringValue(mContext, locationName,
				"name_temp");
	}

	public static String getNameTemp(Context mContext) {
		return SharedPreferenceUtil.getStringValue(mContext, "name_temp");
	}
}
