/*
 * Handles alarm broadcasts. A midnight action is forwarded as a prayer-time update broadcast. Any
 * other action is treated as a prayer alarm that carries its id and its target year, month, day,
 * hour and minute as extras. A prayer alarm rings and opens MainActivity only when the current
 * minute matches those extras, the switch preference for that id (the same key as
 * TimeListAdapter's row position) is on, and AlarmUtil reports that it has not already been set
 * for that minute.
 */
package com.lanveria.prayscreenlock.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.lanveria.prayscreenlock.R;
import com.lanveria.prayscreenlock.activity.MainActivity;
import com.lanveria.prayscreenlock.util.AlarmUtil;
import com.lanveria.prayscreenlock.util.BLog;
import com.lanveria.prayscreenlock.util.MediaUtil;
import com.lanveria.prayscreenlock.util.SharedPreferenceUtil;

import java.util.Calendar;

/**
 * 闹钟广播
 * 收到闹钟后处理逻辑放于此类
 */
public class AlarmBroadcast extends BroadcastReceiver {
	public static final String TAG = "AlarmBroadcast";

	@Override
	public void onReceive(Context context, Intent intent) {
		BLog.d("Ouyang", "AlarmBroadcast收到广播");
		// The midnight case only relays a broadcast; it reads no alarm extras.
		if (intent.getAction().equals("action_time_reach_24")) {
			BLog.d("Ouyang", "AlarmBroadcast到达24点");
			Intent updateIntent = new Intent();
			updateIntent.setAction("action_update_pray_time_at24");
			context.sendBroadcast(updateIntent);
		} else {
			String alarmid = null;
			int alarmtimehour = -1;
			int alarmtimeminute = -1;
			// A missing extra stays -1, which no Calendar field can equal, so the match test below
			// fails and nothing rings.
			int alarmtimeday = -1;
			int alarmtimeYear = -1;
			int alarmtimeMonth = -1;
			if (intent != null) {
				alarmid = intent.getStringExtra("alarmid");
				alarmtimehour = intent.getIntExtra("alarmtimehour", -1);
				alarmtimeminute = intent.getIntExtra("alarmtimeminute", -1);
				alarmtimeday = intent.getIntExtra("alarmtimeday", -1);
				alarmtimeYear = intent.getIntExtra("alarmtimeYear", -1);
				alarmtimeMonth = intent.getIntExtra("alarmtimeMonth", -1);
			}
			Log.i(TAG, "---------onReceive alarm" + String.valueOf(alarmid)
					 + "minute" + alarmtimeminute + "soundState"
					+ alarmtimehour);
			
			Calendar c = Calendar.getInstance();
			int nowhour = c.get(Calendar.HOUR_OF_DAY);
			int nowminuter = c.get(Calendar.MINUTE);
			int nowYear = c.get(Calendar.YEAR);
			// Calendar.MONTH is zero-based, so the alarmtimeMonth extra must use the same
			// numbering to match.
			int nowMonth = c.get(Calendar.MONTH);
			int nowDay = c.get(Calendar.DAY_OF_MONTH);
			
			// 统一按天为单位
			 if (nowYear ==alarmtimeYear && nowMonth == alarmtimeMonth && nowDay == alarmtimeday
	                 && nowhour == alarmtimehour && nowminuter == alarmtimeminute && (alarmtimehour != nowhour || nowminuter <= alarmtimeminute)) {
	            // Identifies this exact minute; for hour 9 and minute 5 it ends in " 9:5", because
	            // neither value is zero-padded and the month is zero-based.
	            String alarmState = nowYear+"-"+nowMonth+"-"+nowDay+" "+alarmtimehour+":"+alarmtimeminute;
	            // alarmid must parse as an integer here; a null or non-numeric id throws
	            // NumberFormatException instead of ringing.
	            boolean hasRung = AlarmUtil.getIsSetTime(context, alarmState,
	                    Integer.valueOf(alarmid));
	            boolean soundState = !hasRung && SharedPreferenceUtil.getSwitchState(
	                    context, String.valueOf(alarmid));
	            // The alarm only rings and opens the app if the user enabled the switch for that
	            // prayer index and it has not already rung at this minute.
	            if (soundState) {
	                Log.i(TAG, "---------onReceive alarm with sound"
	                        +String.valueOf(alarmid) + "minute"
	                        + alarmtimeminute + "soundState" + alarmtimehour);
	                MediaUtil.getInstance().startAlarmRing(context, getPrayVoice(alarmid));
	                // Saves the minute string under the id followed by "alarmtime".
	                SharedPreferenceUtil.saveAlamState(context, alarmid
	                		+ "alarmtime", alarmState);
	            }
	            if (soundState) {
	            	Intent mainIntent = new Intent();
	            	mainIntent.setClass(context, MainActivity.class);
	            	mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	            	// These extras tell MainActivity that it was opened by an alarm, and for which
	            	// prayer id.
	            	mainIntent.putExtra("fromtype", "alarm");
	            	mainIntent.putExtra("alarmtype",alarmid);
	            	context.startActivity(mainIntent);
	            }
	            Log.i(TAG, "---------onReceive" +String.valueOf(alarmid)+ soundState
	                    + "soundState");
	        }
		}

	}
	/**
	 * Id "0" gets R.raw.chenli; every other id, including null, gets R.raw.other.
	 */
	public int getPrayVoice(String Id) {
		int voice = R.raw.other;
		if ("0".equals(Id)) {
			voice = R.raw.chenli;
		} 
			return voice;
		
	}
}
