/*
 * Plays an alarm sound and vibrates, waking the screen with a wake lock held in a static field.
 * getInstance lazily creates one MediaUtil holding a single MediaPlayer. startAlarmRing creates
 * the player on first use, and cancelAlarmRing stops and frees it and releases the wake lock.
 * startShake and cancelShake drive the vibrator, and startShake also takes the wake lock, which
 * only cancelAlarmRing releases.
 */
package com.lanveria.prayscreenlock.util;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.PowerManager;
import android.os.Vibrator;
import android.util.Log;

public class MediaUtil {
	
	public static final String TAG = "MediaUtil";
	
	private static MediaUtil mMediaUtil;
	private MediaPlayer mediaPlayer;
	private static PowerManager.WakeLock mWakeLock;
	
	
	private MediaUtil(){
		
	}
	
	/**
	 * Creates the instance on the first call and returns the same one afterwards.
	 */
	public static MediaUtil getInstance(){
		if(mMediaUtil == null){
			mMediaUtil = new MediaUtil();
		}
		return mMediaUtil;
	}
	
	/**
	 * ringType is a raw sound resource id. While a player exists, later calls reuse it and ignore
	 * any different ringType. If MediaPlayer.create returns null, nothing plays and the screen is
	 * not woken.
	 */
	public void startAlarmRing(Context context, int ringType){
		if(mediaPlayer == null){
			mediaPlayer = MediaPlayer.create(context, ringType);
		}
		if(mediaPlayer != null){
			Log.i(TAG, "startAlarmRing");
			mediaPlayer.start();
			setScreenLight(context);
		}
	}
	
	
	public void cancelAlarmRing(){
		if(mediaPlayer != null){
			mediaPlayer.stop();
			mediaPlayer.release();
			// Clearing the field lets the next startAlarmRing create a fresh player.
			mediaPlayer = null;
			Log.i(TAG, "cancelAlarmRing");
		}
		if(mWakeLock != null){
			mWakeLock.release();
			mWakeLock = null;
		}
	}
	
	/**
	 * shakeTime is a duration in milliseconds.
	 */
	public static void startShake(Context context, long shakeTime) {
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
		vibrator.vibrate(shakeTime);     
		setScreenLight(context);
	}

	public static void cancelShake(Context context) {
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
       vibrator.cancel();
	}
	
	/**
	 * Wakes the screen with a full wake lock, held until cancelAlarmRing releases it.
	 */
	public static void setScreenLight(Context context){
		PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE); 
		if(mWakeLock == null){
			mWakeLock = powerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK |
					PowerManager.ACQUIRE_CAUSES_WAKEUP, "Gank");
			// With reference counting off, any number of acquire calls needs only one release.
			mWakeLock.setReferenceCounted(false);
		}
		mWakeLock.acquire();
	}
}
