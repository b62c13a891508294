/*
 * Lets the user pick a location either from a device fix (auto tab) or by searching a bundled
 * countries database by name (manual tab). onCreate sizes the window and finds the views, then
 * wires the listeners and starts LocationUtil.updateLocation, then registers a receiver for
 * action_show_location_name. The location callback and the background search report back through
 * mHandler. Picking a search result, or confirming an obtained fix, stores the coordinates in
 * Common and shared preferences and saves the name. Both paths then broadcast
 * action_location_name_change and dismiss, and dismiss unregisters the receiver.
 */
package com.lanveria.prayscreenlock.widget;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanveria.prayscreenlock.R;
import com.lanveria.prayscreenlock.adapter.LocationResultAdapter;
import com.lanveria.prayscreenlock.common.Common;
import com.lanveria.prayscreenlock.dao.DaoFactory;
import com.lanveria.prayscreenlock.dao.impl.LocationDao;
import com.lanveria.prayscreenlock.entity.LocationEntity;
import com.lanveria.prayscreenlock.util.BLog;
import com.lanveria.prayscreenlock.util.ClickLimit;
import com.lanveria.prayscreenlock.util.LocationUtil;
import com.lanveria.prayscreenlock.util.SharedPreferenceUtil;

import java.util.List;

public class SetLocationDialog extends Dialog implements View.OnClickListener {
	
	private Context mContext;
	
	/**
	 * Fractions of the screen's pixel size used for the dialog window in initView.
	 */
	private float percentWidth = 0.8f;
	
	private float percentHeight = 0.6f;
	
	private RadioGroup setLocation_switch;
	private RadioButton autoBtn, handsetBtn;
	
	private RelativeLayout tabAtuo_lay;
	private LinearLayout handSet_lay;
	
	private LinearLayout auto_result_lay;
	private LinearLayout loading_lay;
	private Button searchBtn;
	private Button sureBtn;
	private EditText location_input_Et;
	private ListView resultListView;
	private TextView locationName_tv;
	private TextView loading_tips_tv;
	private LocationResultAdapter resultAdapter;
	
	private GetLocationNameBroadcast getLocationBCR;
	
	/**
	 * Set by the location callback's onResult; it decides whether the confirm button saves the
	 * auto coordinates.
	 */
	private boolean isGetedLocation = false;
	
	/**
	 * Last fix delivered to onLocation; both stay 0 until a fix arrives.
	 */
	private double autoLatitude = 0f, autoLongitude = 0f;
	
	/**
	 * Message codes for mHandler: UPDATE_LIST and NO_RESULT come from the search thread, and
	 * GET_LOCATION_RESULT comes from the location callback.
	 */
	private final int UPDATE_LIST = 0;
	private final int NO_RESULT = 1;
	private final int GET_LOCATION_RESULT = 2;
	/**
	 * Created with no looper argument, so it runs on the looper of the thread that constructs the
	 * dialog; the search thread builds resultAdapter, and the adapter is only attached here.
	 */
	private Handler mHandler = new Handler(){
		public void handleMessage(Message msg) {
			BLog.d("Ouyang", "收到 handleMessage");
			switch (msg.what) {
			case UPDATE_LIST:
				if(resultAdapter != null){
					// Each search builds a new adapter, so it is set again rather than only
					// notified; an empty result still replaces the list and shows the no-result
					// toast.
					resultListView.setAdapter(resultAdapter);
					resultAdapter.notifyDataSetChanged();
					if(resultAdapter.getCount() == 0){
						Toast.makeText(mContext, R.string.find_no_result, Toast.LENGTH_SHORT).show();
					}
				}
				break;
			case NO_RESULT:
				Toast.makeText(mContext, R.string.find_no_result, Toast.LENGTH_SHORT).show();
				break;
			case GET_LOCATION_RESULT:
				showLocationResult(isGetedLocation);
				break;
			default:
				break;
			}
		};
	};

	public SetLocationDialog(Context context) {
		super(context);
		mContext = context;
	}
	
	public SetLocationDialog(Context context, int theme) {
		super(context, theme);
		mContext = context;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initView's findViewById calls, and initEvent relies on the
		// views initView found.
		setContentView(R.layout.dialog_set_location);
		initView();
		initEvent();
		initBroadcast();
	}
	
	@Override
	public void dismiss() {
		super.dismiss();
		// The null check and reset stop a repeated dismiss from unregistering the receiver a
		// second time.
		if(getLocationBCR != null){
			mContext.unregisterReceiver(getLocationBCR);
			getLocationBCR = null;
		}
	}
	
	/**
	 * 设置参数，查找组件等
	 */
	public void initView() {
		
		DisplayMetrics dm = new DisplayMetrics();  
		dm = mContext.getResources().getDisplayMetrics();  
		
		WindowManager.LayoutParams lp = this.getWindow().getAttributes();
		// Sizes are truncated to int; a 1080x1920 screen gives an 864x1152 window.
		lp.width = (int) (dm.widthPixels*percentWidth);
		lp.height = (int) (dm.heightPixels*percentHeight);
		this.getWindow().setAttributes(lp);
		
		setLocation_switch = (RadioGroup) findViewById(R.id.set_location_switch);
		autoBtn = (RadioButton) findViewById(R.id.auto_btn);
		handsetBtn = (RadioButton) findViewById(R.id.hanset_btn);
		tabAtuo_lay = (RelativeLayout) findViewById(R.id.tab_auto_lay);
		handSet_lay = (LinearLayout) findViewById(R.id.tab_handset_lay);
		auto_result_lay = (LinearLayout) findViewById(R.id.auto_result_lay);
		loading_lay = (LinearLayout) findViewById(R.id.loading_lay);
		searchBtn = (Button) findViewById(R.id.search_location_btn);
		sureBtn = (Button) findViewById(R.id.location_sure_btn);
		location_input_Et = (EditText) findViewById(R.id.location_input_et);
		resultListView = (ListView) findViewById(R.id.location_result_lv);
		locationName_tv = (TextView) findViewById(R.id.location_name_tv);
		loading_tips_tv = (TextView) findViewById(R.id.loading_tips_tv);
	}
	
	/**
	 * 设置事件监听，处理逻辑等
	 */
	public void initEvent() {
		// The auto tab is checked before the change listener is attached, so the listener does not
		// fire for this initial state.
		autoBtn.setChecked(true);
		searchBtn.setOnClickListener(this);
		sureBtn.setOnClickListener(this);
		setLocation_switch.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@SuppressLint("ResourceAsColor")
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Shows the matching panel and swaps the two green text colors, so the selected
				// tab always uses location_text_color_green1.
				if (checkedId == autoBtn.getId()) {
					tabAtuo_lay.setVisibility(View.VISIBLE);
					handSet_lay.setVisibility(View.GONE);
					autoBtn.setTextColor(mContext.getResources().getColor(R.color.location_text_color_green1));
					handsetBtn.setTextColor(mContext.getResources().getColor(R.color.location_text_color_green2));

				} else if (checkedId == handsetBtn.getId()){
					tabAtuo_lay.setVisibility(View.GONE);
					handSet_lay.setVisibility(View.VISIBLE);
					autoBtn.setTextColor(mContext.getResources().getColor(R.color.location_text_color_green2));
					handsetBtn.setTextColor(mContext.getResources().getColor(R.color.location_text_color_green1));
				}
			}
		});
		AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

			LocationEntity location;
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// On an empty list nothing is saved, but the dialog still broadcasts and closes
				// below.
				if(resultListView != null && resultListView.getCount() > 0){
					location = (LocationEntity) resultListView.getItemAtPosition(position);
					// The whole entity goes to the location_entity preferences file, and the
					// coordinates also go into Common as strings, e.g. 24.7 becomes "24.7".
					SharedPreferenceUtil.toSharedPreferences(location, mContext.getSharedPreferences("location_entity", Context.MODE_PRIVATE));
					//手动设置完经纬度后，更新经纬度全局变量值    begin
					Common.mUserLatitude = location.getLatitude()+"";
					Common.mUserLongitude = location.getLongitude()+"";
					SharedPreferenceUtil.saveStringValue(mContext, Common.mUserLatitude, "user_latitude");
					SharedPreferenceUtil.saveStringValue(mContext, Common.mUserLongitude, "user_longitude");
					//手动设置完经纬度后，更新经纬度全局变量值    end
					LocationUtil.saveLocationNameToSp(mContext, location.getName());
				}
				changeLocationName();
			}
		};
		resultListView.setOnItemClickListener(onItemClickListener);
		
		location_input_Et.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Only the IME search action starts a search, but returning true consumes every
				// editor action.
				if(actionId == EditorInfo.IME_ACTION_SEARCH){
					// The search is skipped when ClickLimit.mutipleClick() returns true, the same
					// gate the search button uses.
					if(!ClickLimit.mutipleClick()){
						searchFromDB();
					}
				}
				return true;
			}
		});
		
		// onLocation only records coordinates; onResult stores whether a fix is available and
		// posts GET_LOCATION_RESULT, so showLocationResult runs on mHandler's thread.
		LocationUtil.updateLocation(mContext, new LocationUtil.IupdateLocation() {
			@Override
			public void onLocation(double latitude, double longitude) {
				autoLatitude = latitude;
				autoLongitude = longitude;
				BLog.d("Ouyang", "setLocationdialog获取到经纬度："+autoLatitude+" "+autoLongitude);
			}
			@Override
			public void onResult(boolean result) {
				isGetedLocation = result;
				mHandler.sendEmptyMessage(GET_LOCATION_RESULT);
			}
		});
	}
	
	/**
	 * Registered in onCreate and unregistered in dismiss; the receiver swaps the loading panel for
	 * the resolved name.
	 */
	private void initBroadcast() {
		getLocationBCR = new GetLocationNameBroadcast();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("action_show_location_name");
		mContext.registerReceiver(getLocationBCR, intentFilter);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.search_location_btn:
			if(!ClickLimit.mutipleClick()){
				searchFromDB();
			}
			break;
		case R.id.location_sure_btn:
			// Without a fix this button saves nothing and only broadcasts and closes through
			// changeLocationName.
			if(isGetedLocation){
				Common.mUserLatitude = autoLatitude+"";
				Common.mUserLongitude = autoLongitude+"";
				// The name comes from LocationUtil.getNameTemp, the same source the receiver
				// displays, and is stored with the coordinates.
				String locationName = LocationUtil.getNameTemp(mContext);
				LocationEntity locationEntity = new LocationEntity();
				locationEntity.setLatitude(autoLatitude);
				locationEntity.setLongitude(autoLongitude);
				locationEntity.setName(locationName);
				LocationUtil.saveLocationNameToSp(mContext, locationName);
				SharedPreferenceUtil.toSharedPreferences(locationEntity, mContext.getSharedPreferences("location_entity", Context.MODE_PRIVATE));
				SharedPreferenceUtil.saveStringValue(mContext, Common.mUserLatitude, "user_latitude");
				SharedPreferenceUtil.saveStringValue(mContext, Common.mUserLongitude, "user_longitude");
				
			}
			changeLocationName();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Each call starts a new thread that opens the DAO through DaoFactory with countries.db and
	 * the raw countries resource, then hands the matches to mHandler as a new adapter.
	 */
	private void searchFromDB() {
		Thread thread = new Thread(new Runnable() {
			
			@Override
			public void run() {
				String nameStr = location_input_Et.getText().toString();
				if(nameStr == null){
					nameStr = "";
				}
				// An empty query posts NO_RESULT without touching the database.
				if(nameStr.equals("")){
					mHandler.sendEmptyMessage(NO_RESULT);
				} else {
					long start = System.currentTimeMillis();
					LocationDao locationDB = DaoFactory.getLocationDao(mContext, "countries.db", R.raw.countries);
					// Milliseconds spent obtaining the DAO, used only for the log line.
					long end = System.currentTimeMillis() - start;
					BLog.d("Ouyang", "创建数据库使用时间:"+end+"ms");
					List<LocationEntity> result= locationDB.getLocationList(nameStr);
					resultAdapter = new LocationResultAdapter(mContext, result);
					mHandler.sendEmptyMessage(UPDATE_LIST);
				}
			}
		});
		thread.start();
	}
	
	/**
	 * 通过广播来告知主页面，位置已更新，需要重新取一下名字
	 * */
	private void changeLocationName(){
		// Sent before dismiss so listeners can re-read the saved name; dismiss also unregisters
		// this dialog's receiver.
		Intent intent = new Intent();
		intent.setAction("action_location_name_change");
		mContext.sendBroadcast(intent);
		this.dismiss();
	}
	
	private void showLocationResult(boolean result) {
		// The loading panel is shown in both cases and only the tip text differs; the receiver
		// hides it again when action_show_location_name arrives.
		auto_result_lay.setVisibility(View.GONE);
		loading_lay.setVisibility(View.VISIBLE);
		if(result){ //打开了网络或者GPS定位服务
			loading_tips_tv.setText(mContext.getResources().getString(R.string.updating_location));
		} else {
			loading_tips_tv.setText(mContext.getResources().getString(R.string.gps_network_not_available));
		}
	}
	
	private class GetLocationNameBroadcast extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent.getAction().equals("action_show_location_name")){
				String locationNameStr = LocationUtil.getNameTemp(mContext);
				auto_result_lay.setVisibility(View.VISIBLE);
				loading_lay.setVisibility(View.GONE);
				// An empty temporary name shows the not-available string instead of a blank label.
				if(!locationNameStr.equals("")){ //更新地址名
					locationName_tv.setText(locationNameStr);
				} else { //获取不到地址名，提示获取不到
					locationName_tv.setText(mContext.getResources().getString(R.string.location_name_not_available));
				}
			}
		}
	}
}
