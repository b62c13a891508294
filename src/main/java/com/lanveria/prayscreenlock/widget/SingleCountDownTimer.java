/*
 * Wraps CountDownTimer so getInstance keeps one live countdown: each call cancels the previous
 * timer, creates a new one and stores the listener that onTick and onFinish forward to.
 */
package com.lanveria.prayscreenlock.widget;

import android.os.CountDownTimer;

/**
 * 一个单例的倒计时工具
 */
public class SingleCountDownTimer extends CountDownTimer {
	
	/**
	 * Static and replaced on every getInstance call; the earlier timer is cancelled first, so it
	 * no longer calls back. getInstance does not start the new timer.
	 */
	private static ICountdown countDownInterface;
	public static SingleCountDownTimer instance = null; 

	private SingleCountDownTimer(long millisInFuture, long countDownInterval) {
		super(millisInFuture, countDownInterval);
	}

	public static SingleCountDownTimer getInstance(long millisInFuture, long countDownInterval, ICountdown icountDown){ 
		if(null != instance){
			instance.cancel();
			instance = null;
		}
		instance = new SingleCountDownTimer(millisInFuture, countDownInterval);
		countDownInterface = icountDown;
		return instance; 
	} 

	@Override
	public void onFinish() {
		countDownInterface.onFinish();
	}

	@Override
	public void onTick(long millisUntilFinished) {
		countDownInterface.onTick(millisUntilFinished);
	}

	/**
	 * 倒计时结束及进行中的接口，需要在调用处实现
	 */
	public interface ICountdown{
		//倒计时进行中
		void onTick(long millisUntilFinished);
		//倒计时结束后
		void onFinish();
	}
}
