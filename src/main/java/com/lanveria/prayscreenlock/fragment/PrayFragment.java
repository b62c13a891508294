/*
 * Shows the day's prayer times with a countdown to the current entry, the location name, and
 * buttons for the compass, location setting and Facebook sharing. In onResume the host
 * AppStartActivity supplies the time list; initUIWithData copies it into the list the adapter
 * shares, then updateCountdownDate and getCountdownTime start a one-second timer whose finish
 * recomputes the index and starts the next countdown. A receiver registered in onCreateView
 * refreshes the location name and asks the activity for new times when the location changes. Until
 * the tutorial has been dismissed once, a layout listener on the list locates the current row's
 * alarm switch and, through mUIHandler, places a full-screen guide over the activity's main
 * layout.
 */
package com.lanveria.prayscreenlock.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanveria.prayscreenlock.R;
import com.lanveria.prayscreenlock.activity.AppStartActivity;
import com.lanveria.prayscreenlock.activity.CompassActivity;
import com.lanveria.prayscreenlock.adapter.TimeListAdapter;
import com.lanveria.prayscreenlock.common.Common;
import com.lanveria.prayscreenlock.util.BLog;
import com.lanveria.prayscreenlock.util.CountDownUtil;
import com.lanveria.prayscreenlock.util.EnviromentUtil;
import com.lanveria.prayscreenlock.util.FacebookShare;
import com.lanveria.prayscreenlock.util.LocationUtil;
import com.lanveria.prayscreenlock.util.OneTouchRelativeLayout;
import com.lanveria.prayscreenlock.util.PrayTimeUtil;
import com.lanveria.prayscreenlock.util.ScreenAdapterUtil;
import com.lanveria.prayscreenlock.util.TimeUtil;
import com.lanveria.prayscreenlock.widget.CountdownView;
import com.lanveria.prayscreenlock.widget.SetLocationDialog;
import com.lanveria.prayscreenlock.widget.SingleCountDownTimer;

import java.util.ArrayList;
import java.util.List;

public class PrayFragment extends BaseFragment implements View.OnClickListener {
	private ListView mTimeLv;
	private RelativeLayout mShareRL;
	private ImageView mCompassBtn;
	private ImageView mLocationBtn;
	private TextView remainTime_tv;
	private TextView location_name_tv;
	private TextView prayTimeName_tv;
	private TextView currentPrayTime_tv;
	private CountdownView countdownView;
	private LinearLayout location_name_lay;
	private TimeListAdapter adapter;
	/**
	 * Backing list handed to TimeListAdapter; it is cleared and refilled in place rather than
	 * replaced, so the adapter keeps seeing the same object and notifyDataSetChanged is enough.
	 */
	private List<String> pray_time = new ArrayList<String>();
	private OneTouchRelativeLayout tutorial;

	/**
	 * Message code sent from the list's layout listener to mUIHandler, carrying the switch's
	 * screen coordinates as an int[2].
	 */
	private final int SHOW_TUTORIAL_GUIDE = 1;
	/**
	 * Receiver for "action_location_name_change", registered in onCreateView and unregistered in
	 * onDestroy.
	 */
	private PrayFragmentBroadcast localBCR;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The inflated view is cached in mContentView and reused; a reused view still attached to
		// an old parent is detached first, since Android refuses to add a view that already has a
		// parent.
		if (mContentView == null) {
			mContentView = (ViewGroup) inflater.inflate(
					R.layout.fragment_pray, container, false);
		} else if (mContentView.getParent() != null) {
			((ViewGroup) mContentView.getParent()).removeView(mContentView);
		}
		initView(mContentView);
		// onCreateView can run again for the same fragment, so any earlier receiver is
		// unregistered before a new one is created and registered.
		if (localBCR != null) {
			getActivity().unregisterReceiver(localBCR);
		}
		localBCR = new PrayFragmentBroadcast();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("action_location_name_change");
		getActivity().registerReceiver(localBCR, intentFilter);
		return mContentView;
	}

	/**
	 * 在闹铃开关位置上显示引导层
	 */
	private void showTutorial(final int[] switchLocation) {
		tutorial = new OneTouchRelativeLayout(getActivity());

		// 默认开关闹铃按钮引导
		ImageView img = new ImageView(getActivity());
		img.setId(0);
		img.setImageResource(R.drawable.tutorial_alarm);

		RelativeLayout.LayoutParams im_param = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		// switchLocation holds screen coordinates of the alarm switch. Vertical margins subtract the
		// status-bar height, taken from the visible frame's top, so the overlay images line up
		// inside the activity's layout.
		im_param.leftMargin = switchLocation[0] - ScreenAdapterUtil.dip2px(10);
		Rect frame = new Rect();
		getActivity().getWindow().getDecorView()
				.getWindowVisibleDisplayFrame(frame);
		// The top of the visible display frame is used as the status-bar height.
		int statusBarHeight = frame.top;
		im_param.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		im_param.topMargin = switchLocation[1] - statusBarHeight
				- ScreenAdapterUtil.dip2px(5);
		tutorial.addView(img, im_param);

		// add箭头
		ImageView im_arrow = new ImageView(getActivity());
		im_arrow.setImageResource(R.drawable.tutorial_arrow_right_down);
		RelativeLayout.LayoutParams arrow_param = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		arrow_param.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		arrow_param.topMargin = switchLocation[1] - statusBarHeight
				- ScreenAdapterUtil.dip2px(50);
		arrow_param.leftMargin = switchLocation[0] - ScreenAdapterUtil.dip2px(30);

		tutorial.addView(im_arrow, arrow_param);

		// 进入闹铃引导
		ImageView im_text = new ImageView(getActivity());
		im_text.setImageResource(R.drawable.tutorial_text1);

		RelativeLayout.LayoutParams text_param = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		text_param.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		text_param.topMargin = switchLocation[1] - statusBarHeight
				- ScreenAdapterUtil.dip2px(94);
		text_param.addRule(RelativeLayout.CENTER_HORIZONTAL);
		tutorial.addView(im_text, text_param);

		// ok按钮
		ImageView im_ok = new ImageView(getActivity());
		im_ok.setImageResource(R.drawable.tutorial_ok);

		RelativeLayout.LayoutParams ok_param = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		ok_param.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		// This margin adds to switchLocation[1] without subtracting the status-bar height, unlike
		// the images above.
		ok_param.topMargin = switchLocation[1] + ScreenAdapterUtil.dip2px(34);
		ok_param.addRule(RelativeLayout.CENTER_HORIZONTAL);
		tutorial.addView(im_ok, ok_param);

		RelativeLayout.LayoutParams rl_param = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		tutorial.setLayoutParams(rl_param);
		tutorial.setBackgroundResource(R.color.full_screen);
		tutorial.setOnTouchTriggered(new OneTouchRelativeLayout.touchlistener() {
			@Override
			public void ontouchtrigger() {
				// The overlay is removed and both the in-memory flag and the "first_tutorial"
				// preference are set, so the layout listener in postListview stops posting guide
				// messages. The tutorial field stays non-null, so mUIHandler will not build a
				// second overlay in this fragment.
				if (tutorial != null) {
					((AppStartActivity) getActivity()).mainLayout
							.removeView(tutorial);
					Common.isFirstTutorialShow = true;
					SharedPreferences sp = getActivity()
							.getSharedPreferences("default",
									android.content.Context.MODE_PRIVATE);
					sp.edit().putBoolean("first_tutorial", true).commit();
				}
			}
		});
		((AppStartActivity) getActivity()).mainLayout.addView(tutorial);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	private void initView(View mainLayout) {
		mTimeLv = (ListView) mainLayout.findViewById(R.id.timeList);
		mShareRL = (RelativeLayout) mainLayout.findViewById(R.id.setting_icon);
		mCompassBtn = (ImageView) mainLayout.findViewById(R.id.compass_btn);
		mLocationBtn = (ImageView) mainLayout.findViewById(R.id.location_btn);
		remainTime_tv = (TextView) mainLayout
				.findViewById(R.id.count_down_remain_tv);
		prayTimeName_tv = (TextView) mainLayout
				.findViewById(R.id.count_down_name_tv);
		currentPrayTime_tv = (TextView) mainLayout
				.findViewById(R.id.count_down_current_time_tv);
		location_name_tv = (TextView) mainLayout
				.findViewById(R.id.location_show_name_tv);
		location_name_lay = (LinearLayout) mainLayout
				.findViewById(R.id.location_name_lay);
		countdownView = (CountdownView) mainLayout
				.findViewById(R.id.count_down_view);
		// The share button is shown and clickable only when the logged-in user's type string
		// matches the Facebook login type; setShareButton lets callers change this later.
		if (!Common.getLoginUser().getType().toString()
				.equals(Common.Login_type.Type_FB.toString())) {
			mShareRL.setVisibility(View.GONE);
		} else {
			mShareRL.setVisibility(View.VISIBLE);
			mShareRL.setOnClickListener(this);
		}

		mCompassBtn.setOnClickListener(this);
		mLocationBtn.setOnClickListener(this);
		location_name_lay.setOnClickListener(this);
	}

	public void initUIWithData(List<String> timeList) {
		// Expects epoch-millisecond strings, since getCurrentPosition parses each entry with
		// Long.parseLong and compares it with System.currentTimeMillis.
		pray_time.clear();
		pray_time.addAll(timeList);
		// The adapter is built once on the first call; later calls only notify it because
		// pray_time was already refilled.
		if (adapter == null) {
			adapter = new TimeListAdapter(getActivity(), pray_time);
			mTimeLv.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}
		updateCountdownDate();
		// getCurrentPosition reads the first and last entries, so scrolling and tutorial setup are
		// skipped for an empty list.
		if (mTimeLv != null && pray_time != null && pray_time.size() > 0) {
			postListview(mTimeLv, pray_time);
		}
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onResume() {
		BLog.d("Ouyang", "PrayFragment onResume()");
		// With coordinates available, the time list comes from the activity and the stored
		// location name is shown; otherwise the label asks the user to relocate and the location
		// button is put in its selected state.
		if (EnviromentUtil.isLocationGet()) {// 经纬度得到
			initUIWithData(((AppStartActivity) getActivity())
					.getCurrent_time());
			String locationNameStr = LocationUtil
					.getLocationNameFromSp(getActivity());

			location_name_tv.setText(locationNameStr);
			mLocationBtn.setSelected(false);
		} else {// 经纬度没得到
			location_name_tv.setText(getActivity().getResources().getString(
					R.string.re_locate));
			mLocationBtn.setSelected(true);
		}
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Matches the registration made in onCreateView.
		if (localBCR != null) {
			getActivity().unregisterReceiver(localBCR);
		}
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.setting_icon:
			BLog.d("AppStartActivity", "share button onClick called!!!!");
			FacebookShare facebookShare = new FacebookShare(getActivity(),
					((AppStartActivity) getActivity()).mUiHelper);
			facebookShare.requestShare(Common.getInitInfo().getShare());
			break;

		case R.id.compass_btn:
			Intent intent = new Intent();
			intent.setClass(getActivity(), CompassActivity.class);
			getActivity().startActivity(intent);
			break;
		// The location label and the location button both open the same location dialog.
		case R.id.location_name_lay:
		case R.id.location_btn:
			SetLocationDialog dialog = new SetLocationDialog(getActivity(),
					R.style.common_dialog_style);
			dialog.show();
			break;
		default:
			break;
		}
	}

	/**
	 * Starts a countdown of the duration CountDownUtil gives for the current slot, ticking every
	 * 1000 ms; max is the length set on countdownView as its maximum.
	 */
	private void getCountdownTime(final long max) {
		int countdown_time = CountDownUtil.getCurrentCountTime(pray_time);
		SingleCountDownTimer countDownTimerUtils = SingleCountDownTimer.getInstance(
				countdown_time, 1000, new SingleCountDownTimer.ICountdown() {
					@Override
					public void onTick(long millisUntilFinished) {
						// Progress counts up as time runs out. With max 3,600,000 and 3,599,000 ms
						// left, progress is 3,600,000 - 3,599,000 + 1000 = 2000, while the label
						// shows 3,598,000 ms.
						long progress = max - millisUntilFinished + 1000;
						remainTime_tv.setText(TimeUtil
								.timeHour((millisUntilFinished - 1000)));
						countdownView.setProgress(progress);
					}

					// When the countdown ends, the list is redrawn and updateCountdownDate picks
					// the next slot and starts a new timer, so the countdown chains from one
					// prayer time to the next.
					@Override
					public void onFinish() {
						if (adapter != null) {
							adapter.notifyDataSetChanged();
						}
						updateCountdownDate();
					}
				});
		countDownTimerUtils.start();
	}

	/**
	 * 更新countdown的数据
	 */
	private void updateCountdownDate() {
		// The current index drives the countdown length, the prayer name and the time shown.
		int currentIndex = CountDownUtil.getCurrentIndex(pray_time);
		long max = CountDownUtil.getCountdownMaxByIndex(pray_time, currentIndex);
		// The maximum is set before the timer starts so that the first onTick progress is measured
		// against the new slot's length.
		countdownView.setMax(max);
		getCountdownTime(max);
		String currentName = PrayTimeUtil.getPrayTimeTypeByindex(
				getActivity(), currentIndex);
		long currentTime = PrayTimeUtil.getPrayTimeByIndex(pray_time,
				currentIndex);
		prayTimeName_tv.setText(currentName);
		currentPrayTime_tv.setText(TimeUtil.formatLong2Time(getActivity(),
				currentTime));
	}

	/**
	 * Also attaches the click listener, so making the button visible here makes sharing clickable
	 * even if initView left it hidden.
	 */
	public void setShareButton(int visibility) {
		mShareRL.setVisibility(visibility);
		mShareRL.setOnClickListener(this);
	}

	private void postListview(final ListView mTimeLv, final List<String> timeList) {
		// post defers the work until the list has been attached and laid out, so setSelection and
		// the row lookups see real children.
		mTimeLv.post(new Runnable() {
			@Override
			public void run() {
				mTimeLv.setSelection(getCurrentPosition(timeList));
				getActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// The listener fires on each later layout pass of the list, so the guide
						// is placed once the current row and its switch have been laid out.
						mTimeLv.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {

							@SuppressWarnings("unused")
							@Override
							public void onLayoutChange(View v, int left,
									int top, int right, int bottom,
									int oldLeft, int oldTop, int oldRight,
									int oldBottom) {
								if (!Common.isFirstTutorialShow) {
									// Rows are looked up by a tag equal to their Integer position;
									// if the current row is not found, the last row's tag is
									// tried.
									LinearLayout child_two = (LinearLayout) mTimeLv
											.findViewWithTag(getCurrentPosition(timeList));
									if (child_two == null) {
										child_two = (LinearLayout) mTimeLv
												.findViewWithTag(timeList
														.size() - 1);
									}
									CheckBox iv = (CheckBox) child_two
											.findViewById(R.id.iv_alarm_switch);
									int[] location = new int[2];
									// getLocationOnScreen gives screen coordinates, which
									// showTutorial converts using the status-bar height.
									if (iv != null) {
										iv.getLocationOnScreen(location);
										Message message = new Message();
										message.what = SHOW_TUTORIAL_GUIDE;
										message.obj = location;
										mUIHandler.sendMessage(message);
									}
								}
							}
						});
					}
				});
			}
		});
	}

	/**
	 * 得到当前时间所在的位置
	 */
	private int getCurrentPosition(List<String> mList) {
		// The branches treat the list as sorted ascending. For entries 1000, 2000, 3000: now 500
		// gives 0, now 3500 gives 2, now 2500 gives 2.
		int size = mList.size();
		Long currentTime = System.currentTimeMillis();
		if (currentTime < Long.parseLong(mList.get(0))) {
			return 0;
		} else if (currentTime > Long.parseLong(mList.get(size - 1))) {
			return size - 1;
		} else {
			int index = 0;
			// The comparisons are strict, so a current time exactly equal to an entry matches no
			// pair and leaves index at 0.
			for (int i = 1; i < size; i++) {
				if (currentTime < Long.parseLong(mList.get(i))
						&& currentTime > Long.parseLong(mList.get(i - 1))) {
					index = i;
				}
			}
			// A time between the first and second entries yields index 1, which becomes 2: with
			// entries 1000, 2000, 3000, now 1500 returns 2.
			if (index == 1) {
				index = 2;
			}
			return index;
		}
	}

	private class PrayFragmentBroadcast extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Updates the label from the stored name, clears the button's relocate state and asks
			// the activity to fetch prayer times again.
			if (intent.getAction().equals(
					"action_location_name_change")) {
				String locationNameStr = LocationUtil
						.getLocationNameFromSp(getActivity());
				location_name_tv.setText(locationNameStr);
				mLocationBtn.setSelected(false);
				((AppStartActivity) getActivity()).getPrayTime(true);
			}
		}
	}

	/**
	 * Runs on the thread that created the fragment and builds the guide overlay only when none
	 * exists yet, so repeated layout messages add at most one overlay.
	 */
	private Handler mUIHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case SHOW_TUTORIAL_GUIDE:
				int[] data = (int[]) msg.obj;
				if (tutorial == null) {
					showTutorial(data);
				}
				break;
			}
		}
	};

}
