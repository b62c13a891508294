/*
 * Fills the lock view's time and date fields at construction and registers a receiver for minute
 * ticks, clock changes and time-zone changes, each of which reruns refresh. The receiver stays
 * registered on the given context until unregisterComponent, which nulls it so that a second call
 * does nothing.
 */
package com.lanveria.prayscreenlock.widget;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.TextView;

import com.lanveria.prayscreenlock.R;
import com.lanveria.prayscreenlock.util.TimeUtil;

import java.text.DateFormat;
import java.util.Date;

/**
 * The lock screen's clock and date, kept current by the time broadcasts until
 * unregisterComponent.
 */
public class StatusViewManager {
	private Activity mActivity;
	private Context mContext;
	private TextView mTimeView;
	private TextView mDateView;

	private BroadcastReceiver mTimeReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			refresh();
		}
	};

	public StatusViewManager(Activity activity, Context context, View lockView) {
		mActivity = activity;
		mContext = context;
		mTimeView = (TextView) lockView.findViewById(R.id.tv_lock_time);
		mDateView = (TextView) lockView.findViewById(R.id.tv_lock_date);
		// Filled once before registering, so the fields are correct before the first tick, which
		// can be up to a minute away.
		refresh();
		// ACTION_TIME_TICK reaches only receivers registered at run time, such as this one.
		IntentFilter filter = new IntentFilter(Intent.ACTION_TIME_TICK);
		filter.addAction(Intent.ACTION_TIME_CHANGED);
		filter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
		mContext.registerReceiver(mTimeReceiver, filter);
	}

	private void refresh() {
		long now = System.currentTimeMillis();
		// The time text comes from TimeUtil with the activity, while the date uses the default
		// locale's FULL date style.
		mTimeView.setText(TimeUtil.formatLong2Time(mActivity, now));
		mDateView.setText(DateFormat.getDateInstance(DateFormat.FULL).format(new Date(now)));
	}

	public void unregisterComponent() {
		// MainActivity keeps the manager in a static field, so this may be called twice.
		if (mTimeReceiver != null) {
			mContext.unregisterReceiver(mTimeReceiver);
			mTimeReceiver = null;
		}
	}
}
