/*
 * Background service that shows the lock activity on screen events and keeps today's prayer times
 * current. onCreate loads the lock flag, registers one receiver for screen, boot, time-change and
 * custom prayer-time actions, starts a handler thread and schedules a daily midnight alarm. Prayer
 * times come from the latitude and longitude saved in preferences. They are stored as a
 * PraytimeEntity under praytime_entity, announced with action_pray_time_done and passed to
 * AlarmUtil. onDestroy restarts the service and onStartCommand returns START_STICKY.
 */
package com.lanveria.prayscreenlock.service;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.KeyguardManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.HandlerThread;
import android.os.IBinder;
import android.util.Log;

import com.lanveria.prayscreenlock.activity.MainActivity;
import com.lanveria.prayscreenlock.broadcast.AlarmBroadcast;
import com.lanveria.prayscreenlock.common.Common;
import com.lanveria.prayscreenlock.entity.PraytimeEntity;
import com.lanveria.prayscreenlock.praytime.AngleRule;
import com.lanveria.prayscreenlock.praytime.AsrMethod;
import com.lanveria.prayscreenlock.praytime.HigherLatitudes;
import com.lanveria.prayscreenlock.praytime.PrayTime;
import com.lanveria.prayscreenlock.praytime.Times;
import com.lanveria.prayscreenlock.util.AlarmUtil;
import com.lanveria.prayscreenlock.util.BLog;
import com.lanveria.prayscreenlock.util.DateDBEntity;
import com.lanveria.prayscreenlock.util.PrayTimeUtil;
import com.lanveria.prayscreenlock.util.SharedPreferenceUtil;
import com.lanveria.prayscreenlock.util.TimeUtil;
import com.lanveria.prayscreenlock.widget.MediaControl;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class StarLockService extends Service implements MediaControl {

	private static final String TAG = "FxLockService";
	private static final boolean DBG = true;

	/** 定时检测时间间隔 */
	public static final long CHECK_TIME = 60000;

	private Intent mFxLockIntent = null;
	private KeyguardManager mKeyguardManager = null;
	private KeyguardManager.KeyguardLock mKeyguardLock = null;
	private StarLockServiceHandler mHandler;
	/** 是否开始定时检测进程 */
	public boolean isCheckTime = false;

	// 锁屏广播接收器
	private ScreenOnOrOffReceiver mScreenOnOrOffReceiver = new ScreenOnOrOffReceiver();

	@Override
	public void onCreate() {
		super.onCreate();
	
		// Loads Common.isLockScreen before the receiver is registered, so the very first screen
		// event already sees the saved setting.
		refreshInfo();

		if (DBG)
			Log.d(TAG, "-->onCreate()");

		mFxLockIntent = new Intent(this, MainActivity.class);
		mFxLockIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		registerComponent();
		
		
		HandlerThread worker = new HandlerThread("downloadthread");
		worker.start();
		isCheckTime = true;
		// mHandler must exist before onStartCommand, which calls mHandler.handleIntent. onDestroy
		// quits this thread's looper.
		mHandler = new StarLockServiceHandler(worker.getLooper(),this);
		updatePrayAlarm();
	
	}
	/**
	 * 判断Service是否已经存在
	 * @return
	 */
	public boolean isWorked(){
		// Checks at most 30 running services, comparing their class names with this class's fully
		// qualified name as a literal string. If the class moves or is renamed, that string must
		// change too.
		ActivityManager myManager=(ActivityManager)getSystemService(Context.ACTIVITY_SERVICE);
		
		ArrayList<ActivityManager.RunningServiceInfo> runningService = 
				(ArrayList<ActivityManager.RunningServiceInfo>) myManager.getRunningServices(30);
		
		for(int i = 0 ; i<runningService.size();i++){
			//判断该Service对应的类名
			if(runningService.get(i).service.getClassName().toString()
					.equals("com.lanveria.prayscreenlock.service.StarLockService")){
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Set alarm time by date
	 * @param
	 * @param
	 */
	public void setAlarmTime(DateDBEntity de,HashMap<Integer, Integer> paryHour,
			HashMap<Integer, Integer> paryMinites){
		
		// Fills keys 0 to 4 of both maps from five stored epoch-millisecond strings in the order
		// fajar, shorook, zuher, maghrib, isha, so Asr gets no key. For example, a fajar value
		// falling at 05:12 local time stores hour 5 and minute 12 under key 0. A null entity
		// leaves the maps untouched, and a non-numeric string throws NumberFormatException.
		if(de != null)
			for(int i = 0; i<5;i++){
				long time = 0;
				switch (i) {
				case 0:
					time = Long.valueOf(de.getfajar());
					break;
				case 1:
					time = Long.valueOf(de.getShorook());
					break;
				case 2:
					time = Long.valueOf(de.getZuher());
					break;
				case 3:
					time = Long.valueOf(de.getMaghrib());
					break;
				case 4:
					time = Long.valueOf(de.getIsha());
					break;
				default:
					break;
				}
				Calendar c = Calendar.getInstance();

				c.setTimeInMillis(time);
				int hour = c.get(Calendar.HOUR_OF_DAY);
				int minute = c.get(Calendar.MINUTE);
				paryHour.put(i, hour);
				paryMinites.put(i, minute);
			}
	}
	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);

		if (DBG)
			Log.d(TAG, "-->onStart()");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		BLog.e("Ouyang", "StarLockService-->onDestroy()");

		unregisterComponent();
		mHandler.getLooper().quit();

		// 重新开启服务
		Intent intent = new Intent();
		// Starting itself again from onDestroy brings the service back after a stop. The new
		// instance's onStartCommand forwards this action_locate intent to the handler.
		intent.setClass(StarLockService.this, StarLockService.class);
		intent.setAction("action_locate");
		startService(intent);
	}

	@Override
	public IBinder onBind(Intent intent) {
		if (DBG)
			Log.d(TAG, "-->onBind()");
		return null;
	}

	@SuppressWarnings("deprecation")
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		BLog.d("Ouyang", "starLockService-->onStartCommand()");
		// The system delivers a null intent when it restarts a START_STICKY service. It is
		// replaced with an action_lock intent so the handler always receives an action.
		if (intent != null) {
			Log.d(TAG, "intent not null!!!!");
			mHandler.handleIntent(intent);
			
		} else {
			Intent s_intent = new Intent();
			s_intent.setAction("action_lock");
			mHandler.handleIntent(s_intent);
		}
		
		return START_STICKY;

	}

	// 判断前台应用程序是否有自己的程序在运行
	public static boolean isApplicationBroughtToBackground(
			final Context context) {
		ActivityManager am = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		// Only the top task is examined. The method returns true when that task's top activity
		// belongs to another package, and false when the list is empty, the activity is null or it
		// belongs to this app.
		List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
		if (!tasks.isEmpty()) {
			ComponentName topActivity = tasks.get(0).topActivity;
			if (topActivity != null
					&& !topActivity.getPackageName().equals(context.getPackageName())) {
				return true;
			}
		}
		return false;
	}

	private void refreshInfo() {
		Common.isLockScreen = SharedPreferenceUtil.getLockScreenStatus(this);
	}

	@Override
	public void connectMediaService() {
	};

	/**
	 * 描 述：锁屏广播接收器 输入参数：无 返回值：无
	 */
	private class ScreenOnOrOffReceiver extends BroadcastReceiver {
		public void onReceive(Context context, Intent intent) {
			String reason = intent.getStringExtra("reason");
			Log.d(TAG, reason + "mScreenOffReceiver-->" + intent.getAction());
			// Screen on, screen off and boot all take the same path. While the lock setting is on
			// and no call is ringing, the system keyguard is disabled through a new KeyguardLock
			// and the lock activity is started.
			if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)
					|| intent.getAction().equals(Intent.ACTION_SCREEN_OFF)
					|| intent.getAction().equals(Intent.ACTION_BOOT_COMPLETED)) {
				if (Common.isLockScreen == true) {
					if (Common.isCallRing) {
						return;
					}

					refreshInfo();
					mKeyguardManager = (KeyguardManager) context
							.getSystemService(KEYGUARD_SERVICE);
					mKeyguardLock = mKeyguardManager.newKeyguardLock("");
					mKeyguardLock.disableKeyguard();
					StarLockService.this.startActivity(mFxLockIntent);
				}
			}else if(intent.getAction().equals("action_get_pray_time")){
				String dateBefore =  SharedPreferenceUtil.getStringValue(StarLockService.this, "today_date");
				Date date = new Date();
				String dateNow = TimeUtil.dateToString(date);
				// Times are recomputed only when the saved date differs from today or no Fajr
				// value is stored. Otherwise the stored times are reused and action_pray_time_done
				// is simply broadcast again.
				if(TimeUtil.isSameDay(dateNow, dateBefore) && hasPraytimeInSp()){
					BLog.d("Ouyang", "为同一天，且数据不为空");
					Intent praytimeDone = new Intent();
					praytimeDone.setAction("action_pray_time_done");
					sendBroadcast(praytimeDone);
				}else{
					// The date is saved before computing. If no location is stored yet, nothing is
					// saved, so the empty-Fajr check forces a retry on the next request the same
					// day.
					SharedPreferenceUtil.saveStringValue(StarLockService.this, dateNow, "today_date");
					updateAndSavePrayTime();
				}
			}else if(intent.getAction().equals(Intent.ACTION_TIME_CHANGED)){
				BLog.d("Ouyang", "系统时间发生变化！");
				updateAndSavePrayTime();
			
			}else if(intent.getAction().equals("action_update_pray_time_at24")){
				BLog.d("Ouyang", "到达24点了");
				updateAndSavePrayTime();
			}else if(intent.getAction().equals("action_location_name_change")){
				BLog.d("Ouyang", "地址发生改变");
				updateAndSavePrayTime();
			}
			
			
		}

	}

	/**
	 * 描 述：注册广播监听和观察者 输入参数：无 返回值：无
	 */
	public void registerComponent() {
		if (DBG)
			Log.d(TAG, "registerComponent()");

		// 添加屏幕开启广播接收器
		IntentFilter mScreenOnOrOffFilter = new IntentFilter();
		mScreenOnOrOffFilter.addAction(Intent.ACTION_SCREEN_ON);
		mScreenOnOrOffFilter.addAction(Intent.ACTION_SCREEN_OFF);
		mScreenOnOrOffFilter.addAction(Intent.ACTION_BOOT_COMPLETED);
		// Close-system-dialogs intents are received but match no branch in onReceive, so they are
		// only logged.
		mScreenOnOrOffFilter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
		mScreenOnOrOffFilter.addAction(Intent.ACTION_TIME_CHANGED);// 设置系统时间
		mScreenOnOrOffFilter.addAction("action_get_pray_time");//获取祈祷时间
		mScreenOnOrOffFilter.addAction("action_update_pray_time_at24");//到达24点更新
		mScreenOnOrOffFilter.addAction("action_location_name_change");//地址发生改变自动更新
		registerReceiver(mScreenOnOrOffReceiver, mScreenOnOrOffFilter);
	}

	/**
	 * 描 述：注销广播监听和观察者 输入参数：无 返回值：无
	 */
	public void unregisterComponent() {
		if (DBG)
			Log.d(TAG, "unregisterComponent()");
		if (mScreenOnOrOffReceiver != null) {
			unregisterReceiver(mScreenOnOrOffReceiver);
		}

	}

	@Override
	public void initViews() {

	}
	private boolean hasPraytimeInSp(){
		PraytimeEntity praytimeEntity = new PraytimeEntity();
		SharedPreferenceUtil.spToObject(praytimeEntity, getSharedPreferences(
				"praytime_entity", 0));
		BLog.d("Ouyang", "hasPraytimeInSp："+praytimeEntity.getFajr());
		// A non-empty Fajr string is taken to mean the full set of times is stored.
		return praytimeEntity != null && !praytimeEntity.getFajr().equals("");
	}
	private void updateAndSavePrayTime(){
		// The settings are fixed: Makkah method, Shafii Asr, no high-latitude adjustment, no
		// summer-time shift and zero offsets for all seven times.
		PrayTime prayers = new PrayTime();
		prayers.setTimeFormat(Times.FLOATING);
		prayers.setCalcMethod(AngleRule.Makkah);
		prayers.setAsrJuristic(AsrMethod.SHAFII);
		prayers.setAdjustHighLats(HigherLatitudes.NONE);
		prayers.setAdjustSummerTime(0);
		int[] offsets = { 0, 0, 0, 0, 0, 0, 0 }; // {Fajr, Sunrise, Dhuhr, Asr,
													// Sunset, Maghrib, Isha}
		prayers.tune(offsets);
		//存储文件
		String latitude = SharedPreferenceUtil.getStringValue(this,"user_latitude");
		String longitude = SharedPreferenceUtil.getStringValue(this,"user_longitude");
		// Without both saved coordinates nothing is computed, stored or broadcast, and existing
		// alarms stay untouched. Non-numeric strings make Double.parseDouble throw.
		if(!latitude.equals("") && ! longitude.equals("")){
			PraytimeEntity praytimeEntity = PrayTimeUtil.getPrayTimeEntity(prayers,
					Double.parseDouble(latitude), Double.parseDouble(longitude));
			BLog.d("Ouyang", "getFrom Common: " + Common.mUserLatitude
					+ " " + Common.mUserLongitude);
			BLog.d("Ouyang", "getFrom sp: " + latitude
					+ " " + longitude);
			// The entity is saved before the broadcast, so listeners for action_pray_time_done
			// read the new values.
			SharedPreferenceUtil.toSharedPreferences(praytimeEntity, getSharedPreferences(
					"praytime_entity", 0));
			//存完后发送一个广播，更新前台
			Intent intent = new Intent();
			intent.setAction("action_pray_time_done");
			sendBroadcast(intent);
			//设置alarm
			AlarmUtil.setAlarm(praytimeEntity, this);
		}
		
	}
	
	private void updatePrayAlarm(){
		int hours24 = 24;//24小时
		AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);

		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(System.currentTimeMillis());

		// Hour 24 rolls over to 00:00 of the next day in the lenient default Calendar. If this is
		// called at 15:30, the first alarm fires at the coming midnight and then every 24 hours.
		c.set(Calendar.HOUR_OF_DAY, hours24);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);

		int id = 24;
		long intervalTime = AlarmManager.INTERVAL_DAY;
		
		Intent alarmReceiver = new Intent(this,AlarmBroadcast.class);
		alarmReceiver.setAction("action_time_reach_24");
		// Request code 24 together with the action identifies this PendingIntent, so cancel
		// removes an alarm set by an earlier call before the repeating one is set again.
		PendingIntent pendingIntent = PendingIntent.getBroadcast(
				this, id, alarmReceiver, 0);
		alarmManager.cancel(pendingIntent);
		alarmManager.setRepeating(AlarmManager.RTC_WAKEUP,
					c.getTimeInMillis(), intervalTime,pendingIntent);
		BLog.d("Ouyang", "设置0点自动更新闹钟："+c.toString());
	}

}
