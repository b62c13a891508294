/*
 * Shows the compass screen. On creation it computes the qibla bearing from the user's stored
 * latitude and longitude and the device's current UTC offset, stores that bearing on the
 * application object, then sets up the compass view and the saved place name. Drawing and sensor
 * input follow the visible lifetime: onResume starts the sensor and enables drawing, and onPause
 * disables drawing and stops the sensor.
 */
package com.lanveria.prayscreenlock.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanveria.prayscreenlock.R;
import com.lanveria.prayscreenlock.common.Common;
import com.lanveria.prayscreenlock.common.Direction;
import com.lanveria.prayscreenlock.common.Dms;
import com.lanveria.prayscreenlock.common.Jitl;
import com.lanveria.prayscreenlock.common.LocationApplication;
import com.lanveria.prayscreenlock.common.SensorLocation;
import com.lanveria.prayscreenlock.util.LocationUtil;
import com.lanveria.prayscreenlock.widget.CompassView;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;

/**
 * CompassActivity 这是指南针的主界面类<br/>
 */
public class CompassActivity extends BaseActivity implements View.OnClickListener{
	private ImageView mBackImage;
	private TextView mTitle,mTvCity;
	private CompassView mCompass;
	private String mCity;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_compass);
		// initData runs first because initView reads mCity, which initData sets.
		initData();
		initView();
	}
	
	private void initData() {
		
		mCity=LocationUtil.getLocationNameFromSp(this);
		 //获取当前地点的方向角度
		SensorLocation first_location = new SensorLocation(Double.parseDouble(Common.mUserLatitude), Double.parseDouble(Common.mUserLongitude),CompassActivity.getGMTOffset(), 0);
        Dms qibla_1 = Jitl.getNorthQibla(first_location);
        LocationApplication.getInstance();
        // The bearing is converted to decimal degrees measured from north before it is stored.
        LocationApplication.setQiblaDirection((float)qibla_1.getDecimalValue(Direction.NORTH));
		
	}
	
	private void initView() {
		mCompass = (CompassView) findViewById(R.id.compass_pointer);
		// Drawing stays off until onResume starts the sensor.
		mCompass.setmStopDrawing(true);
		mBackImage=(ImageView) findViewById(R.id.iv_back);
		mBackImage.setOnClickListener(this);
		mTitle=(TextView) findViewById(R.id.title);
		mTitle.setText(R.string.compass);
		mTvCity=(TextView) findViewById(R.id.city);
		// Only a single-space name hides the city label; any other value, including an empty
		// string, is shown.
		if(" ".equals(mCity)){
			mTvCity.setVisibility(View.GONE);
		}else{
			mTvCity.setVisibility(View.VISIBLE);
			mTvCity.setText(mCity);
		}
	}

	
	@Override
	protected void onResume() {
		mCompass.startSensor(this);
		mCompass.setmStopDrawing(false);
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mCompass.setmStopDrawing(true);
		mCompass.stopSensor();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	 @Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.iv_back:
				finish();
				break;
			default:
				break;
			}
		}
	 
	 public static double getGMTOffset(){
		    
		    // Offset, depending on  Coordinated Universal Time (UTC) 
		    double diff;
		    
		    Calendar now = new GregorianCalendar();
		    
		    // Get the time zone 
		    TimeZone zone1 = now.getTimeZone();
		    
		    // Difference from calculations, which take into 
		    // Daylight Savings Time 
		    int offset = zone1.getOffset(now.getTimeInMillis());
		    
		    // Offset in whole hours
		    diff = offset/3600000;
		    // Return the result 
		    return diff;
		}
	 
}
