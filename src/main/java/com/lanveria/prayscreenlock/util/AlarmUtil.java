/*
 * Schedules the daily prayer alarms through AlarmManager. setAlarm runs formatAlarmTime to turn
 * the six prayer timestamps into hour and minute maps keyed 0 to 5, then startAllAlarm calls
 * setAlarmTime once per key. Each alarm is a broadcast PendingIntent to AlarmBroadcast with the
 * action "action_set_alarm", and its request code is the alarm id. cancelAlarmTime rebuilds a
 * matching PendingIntent so it can cancel it.
 */
package com.lanveria.prayscreenlock.util;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.lanveria.prayscreenlock.broadcast.AlarmBroadcast;
import com.lanveria.prayscreenlock.entity.PraytimeEntity;

import java.util.Calendar;
import java.util.HashMap;

/**
 * 闹钟管理工具类
 * */
public class AlarmUtil
{
	public static final String TAG = "AlarmUtil" ;
	/**
	 * 设置闹钟时间<br >
	 * @param targetHour 小时(24小时制)
	 * @param targetminute 分钟
	 * @param context
	 * @param id 闹钟id
	 * */
	public static void setAlarmTime( int targetHour , int targetminute , Context context , int id){
		Context mContext= context ;
		AlarmManager am = (AlarmManager) mContext
				.getSystemService(Context.ALARM_SERVICE);
		// Today's date and the current hour and minute are read first. The calendar is then reset
		// to now and moved to the target time on the same day, with seconds cleared.
		Calendar c = Calendar.getInstance();
		int hour = c.get(Calendar.HOUR_OF_DAY);
		int min = c.get(Calendar.MINUTE) ;
		int currentYear = c.get(Calendar.YEAR);
		int currentMonth = c.get(Calendar.MONTH);
		int currentDay = c.get(Calendar.DAY_OF_MONTH);
		
		c.setTimeInMillis(System.currentTimeMillis());
		c.set(Calendar.HOUR_OF_DAY, targetHour);
		c.set(Calendar.MINUTE, targetminute);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);

		// Intent carrying the alarm id and target time
		Intent i = new Intent(mContext, AlarmBroadcast.class);
		i.setAction("action_set_alarm");
		i.putExtra("alarmid", id+"");
		i.putExtra("alarmtimehour", targetHour);
		i.putExtra("alarmtimeminute", targetminute);
		i.putExtra("alarmtimeday", currentDay);
		i.putExtra("alarmtimeYear", currentYear);
		i.putExtra("alarmtimeMonth", currentMonth);
		// Because the id is the request code and FLAG_UPDATE_CURRENT is set, a repeated call with
		// the same id reuses one PendingIntent and replaces its extras. The cancel that follows
		// removes the earlier alarm, so re-arming never leaves two alarms. For example, at 14:20 a
		// target of 13:05 is only cancelled, while a target of 14:20 is armed.
		PendingIntent pi = PendingIntent
				.getBroadcast(mContext, id,i, PendingIntent.FLAG_UPDATE_CURRENT);
		am.cancel(pi);
		// A prayer whose minute has already passed today is not armed; the midnight refresh arms
		// the next day's times.
		if (targetHour > hour || (targetHour == hour && targetminute >= min)) {
			am.set(AlarmManager.RTC_WAKEUP, c.getTimeInMillis(),pi);
		}
		Log.i(TAG , "start alarm ,id is "+id+"current day is "+currentDay+" current year is "+currentYear+" currentMOnth is "+currentMonth+" time is "+targetHour+":"+targetminute);
	}
	
	/**
	 * Compares the stored value under the key id + "alarmtime" (for id 2, "2alarmtime") with time
	 * by exact string equality.
	 */
	public static boolean getIsSetTime(Context context , String time ,int id){
		
		String haveSetTime = SharedPreferenceUtil.getAlamState(context, id+"alarmtime");
		
		if(haveSetTime.equals(time)){
			return true ;
		}
		else{
			return false ;
		}
		
		
	}
	
	
	/**
	 * 
	 * 取消闹钟<br >
	 * 
	 * @param context
	 * @param id 闹钟id
	 * */
	public static void cancelAlarmTime(Context context, int id){
		AlarmManager am = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);
		// Extras are not part of PendingIntent matching, so component, action and request code
		// alone are enough to find the alarm set earlier.
		Intent i = new Intent(context, AlarmBroadcast.class);
		i.setAction("action_set_alarm");
		PendingIntent pi = PendingIntent.getBroadcast(context, id, i,0);
		am.cancel(pi);
		Log.i(TAG , "cancel alarm ,id is "+id);
		
	}
	/**
	 * 批量设置 <br >
	 * @param paryHour 各闹钟的小时, 格式为标准24小时制
	 * @param paryMinute 各闹钟的分钟
	 * @param mContext
	 * */
	public static void startAllAlarm(HashMap<Integer , Integer> paryHour ,HashMap<Integer, Integer> paryMinute , Context mContext ){
		// Reads keys 0 to size-1, so the maps must use those keys. A missing key returns null and
		// fails when unboxed to int.
		for (int i = 0; i < paryHour.size(); i++) {
			AlarmUtil.setAlarmTime(paryHour.get(i), paryMinute.get(i), mContext ,i );
		}
	}
	/**
	 * 取消所有闹钟
	 * */
	public static void cancelAllAlarm(Context context){
		// Ids 0 to 5 cover the six prayer slots filled by formatAlarmTime.
		for(int i = 0 ; i < 6 ;i++){
			AlarmUtil.cancelAlarmTime(context, i );
		}
	}
	
	public static void setAlarm(PraytimeEntity praytimeEntity , Context mContext){
		BLog.d("Ouyang", "设置闹钟setAlarm");
		HashMap<Integer , Integer> paryHour = new HashMap<Integer , Integer>();
		HashMap<Integer , Integer> paryMinites = new HashMap<Integer , Integer>();
		AlarmUtil.formatAlarmTime(praytimeEntity, paryHour, paryMinites);
		startAllAlarm(paryHour, paryMinites, mContext);
	}
	/**
	 * 格式化祈祷时间<br >
	 *  
	 *@param paryHour 祈祷时间里面小时部分,长度固定为6,按顺序填入 , 0 是 fajr , 1是sunrise , 2是zuhr , 3 是asr, 4是 maghrib ,5是 isha
	 *@param paryMinites 祈祷时间里面分钟部分 ,如上
	 * */
	public static void formatAlarmTime(PraytimeEntity  praytimeEntity ,  HashMap<Integer , Integer> paryHour, HashMap<Integer , Integer> paryMinites){
		BLog.d("Ouyang", "格式化祈祷时间为long");
		if(praytimeEntity != null){
			// Each getter's string is parsed as epoch milliseconds, and a non-numeric value throws
			// NumberFormatException. Only the hour and minute in the device time zone are kept.
			// With a null entity the maps stay empty and no alarm is set.
			for (int i = 0; i< 6 ;i++) {
				 long time = 0l;
				 switch (i) {
					case 0:
						time = Long.valueOf(praytimeEntity.getFajr());
						break;
					case 1:
						time = Long.valueOf(praytimeEntity.getSunrise());
						break;
					case 2:
						time = Long.valueOf(praytimeEntity.getZuhr());
						break;
					case 3:
						time = Long.valueOf(praytimeEntity.getAsr());
						break;
					case 4:
						time = Long.valueOf(praytimeEntity.getMaghrib());
						break;
					case 5:
						time = Long.valueOf(praytimeEntity.getIsha());
						break;
	
					default:
						break;
					}
					Calendar c = Calendar.getInstance();
					c.setTimeInMillis(time);
					int hour = c.get(Calendar.HOUR_OF_DAY);
					int minute = c.get(Calendar.MINUTE);
					
					paryHour.put(i , hour);
					paryMinites.put(i , minute);
			}
			
		}
	}
}
