/*
 * A full-screen lock screen activity that appears over the system keyguard, shows its layout
 * through a lock layer overlay, and dismisses itself when the user swipes the content to the
 * right. onCreate inflates the layout, hands it to the lock layer, binds views in initViews and
 * registers a receiver. When a pray-time-done broadcast arrives, updateCountdownDate and
 * getCountdownTime refresh the labels and start a countdown whose finish calls updateCountdownDate
 * again. onResume reads the launch intent, which onNewIntent may replace, and chooses plain unlock
 * or alarm mode. A nested thread sends a cell-and-wifi geolocation request built from telephony
 * data and shows the result in a toast.
 */
package com.lanveria.prayscreenlock.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.Interpolator;
import android.view.animation.OvershootInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanveria.admobile.util.LanveriaADUtil;
import com.lanveria.prayscreenlock.R;
import com.lanveria.prayscreenlock.common.Common;
import com.lanveria.prayscreenlock.common.LocationApplication;
import com.lanveria.prayscreenlock.entity.BaseEntity;
import com.lanveria.prayscreenlock.network.main.Request;
import com.lanveria.prayscreenlock.network.main.ServerRequest;
import com.lanveria.prayscreenlock.util.BLog;
import com.lanveria.prayscreenlock.util.CountDownUtil;
import com.lanveria.prayscreenlock.util.MediaUtil;
import com.lanveria.prayscreenlock.util.PermissionUtil;
import com.lanveria.prayscreenlock.util.PrayTimeUtil;
import com.lanveria.prayscreenlock.util.ScreenAdapterUtil;
import com.lanveria.prayscreenlock.util.SharedPreferenceUtil;
import com.lanveria.prayscreenlock.util.TimeUtil;
import com.lanveria.prayscreenlock.widget.CountdownView;
import com.lanveria.prayscreenlock.widget.LockLayer;
import com.lanveria.prayscreenlock.widget.SingleCountDownTimer;
import com.lanveria.prayscreenlock.widget.StarLockView;
import com.lanveria.prayscreenlock.widget.StatusViewManager;
import com.lanveria.prayscreenlock.widget.UnlockTextView;
import com.lanveria.prayscreenlock.widget.ViewAnimation;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Touches on the root layout arrive in onTouch through the OnTouchListener interface. mInstance
 * holds the running activity from onCreate until onDestroy.
 */
@SuppressLint("NewApi")
public class MainActivity extends BaseActivity implements

View.OnTouchListener
{
	private SensorManager mSensorManager;// 传感器管理
	private Sensor mOrientationSensor;
	View lock;
	private static final boolean DBG = true;
	private static final int FLAG_HOMEKEY_DISPATCHED = 0x80000000;
	public static final int MSG_LAUNCH_HOME = 0;
	public static final int MSG_LAUNCH_DIAL = 1;
	public static final int MSG_LAUNCH_SMS = 2;
	public static final int MSG_LAUNCH_CAMERA = 3;
	public static MainActivity mInstance;
	private static final String TAG = "MainActivity";
	public static final String B_PHONE_STATE = "android.intent.action.PHONE_STATE";

	private float mDirection; // 当前浮点方向
	private float mTargetDirection; // 目标浮点方向
	public static StatusViewManager mStatusViewManager;

	private final float MAX_ROATE_DEGREE = 1.0f;

	private ImageView mImageView;
	private boolean mStopDrawing;

	private LocationApplication mApplication;
	private RelativeLayout layout;
	private UnlockTextView mUnlockTextView; // 滑动解锁
	private StarLockView mLockView;

	private VelocityTracker mVelocityTracker;
	private int mLastMotionX, mLastMotionY;

	private ViewAnimation animation;
	private boolean isRequest = false;

	private Interpolator mInterpolator;
	private int clo = 0;

	private TextView mTipTextView;
	/**
	 * 0 means plain unlock and 1 means launched by an alarm. onResume sets it, and both slideview
	 * and onDestroy read it to decide whether to stop the ring and the vibration.
	 */
	public int locktype = 0;
	private RelativeLayout mRlRoot;

	private TextView remainTime_tv;

	private TextView prayTimeName_tv;

	private TextView currentPrayTime_tv;

	private CountdownView countdownView;

	private GetPraytimeBroadcastRecevier getPraytimeBroadcastRecevier;

	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState)
	{

		if (DBG)
			BLog.d("Ouyang", "Mainactivity onCreate");
		super.onCreate(savedInstanceState);
		if (DBG)
			Log.d(TAG, "onCreate()");

		// Window features must be requested before any content is added to the window, so this
		// comes first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 去标题
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		mApplication = LocationApplication.getInstance();

		Window win = getWindow();
		// SHOW_WHEN_LOCKED lets the activity appear above the keyguard, and DISMISS_KEYGUARD
		// removes a non-secure keyguard behind it.
		win.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
		// 解除系统锁屏
		win.addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);

		// The layout is inflated without a parent and is never set as the content view; the lock
		// layer displays it, so every view lookup in initViews goes through lock.
		lock = View.inflate(this, R.layout.main, null);
		/**
		 * 因为要锁定屏幕,所以弹出一个覆盖了窗口的布局
		 * */
		LockLayer lockLayer = LockLayer.getInstance(this);
		lockLayer.setLockView(lock);
		lockLayer.lock();
		// Must run after lock is inflated, because every view it binds comes from that layout.
		initViews();
		mInstance = this;
		mStatusViewManager = new StatusViewManager(this,
				getApplicationContext(), lock);
		// 申请权限
		PermissionUtil.getPermisson(this);
		
		// Both actions are registered, but only the done action is handled. onDestroy unregisters
		// the receiver.
		getPraytimeBroadcastRecevier = new GetPraytimeBroadcastRecevier();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("action_get_pray_time");
		intentFilter.addAction("action_pray_time_done");
		registerReceiver(getPraytimeBroadcastRecevier, intentFilter);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return disableKeycode(keyCode, event);
	}

	/**
	 * Back and volume keys are consumed by returning true, so they do nothing on the lock screen.
	 * Power and every other key go to the default handling.
	 */
	private boolean disableKeycode(int keyCode, KeyEvent event) {
		switch (event.getKeyCode()) {
		case KeyEvent.KEYCODE_BACK:
		case KeyEvent.KEYCODE_VOLUME_DOWN:
		case KeyEvent.KEYCODE_VOLUME_UP:
			return true;
		case KeyEvent.KEYCODE_POWER:
		default:
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (DBG)
			Log.d(TAG, "onDestroy()");
		if (getPraytimeBroadcastRecevier != null) {
			unregisterReceiver(getPraytimeBroadcastRecevier);
		}

		// In alarm mode, closing the activity without swiping still stops the vibration and the
		// ring.
		if (locktype == 1) {
			MediaUtil.cancelShake(this);
			MediaUtil.getInstance().cancelAlarmRing();
		}
		if (lock != null) {
			lock = null;
		}
		// Clears the static reference so it does not keep pointing at a destroyed activity.
		mInstance = null;
	}

	@Override
	protected void onPause() {
		lock = null;
		super.onPause();
	}

	@Override
	protected void onStart() {
		if (DBG)
			BLog.d("Ouyang", "Mainactivity onStart");
		super.onStart();
		// Runs on every start, not only on creation, so the pray-time check repeats each time the
		// lock screen returns.
		PrayTimeUtil.checkPrayTimeBCR(this);
	}

	/**
	 * Keys 0 to 5 are the alarm index carried in the "alarmtype" extra; values are string resource
	 * ids of the prayer names.
	 */
	public HashMap<Integer, Integer> map = new HashMap<Integer, Integer>();
	String alarmId = "0";
	/**
	 * Each pass of the loop matches exactly one if, so the result is a fixed six-entry map; for
	 * example, index 3 maps to R.string.Zuher. Calling it again overwrites the same keys.
	 */
	public void setPrayNameMap() {
		for (int i = 0; i < 6; i++) {
			if (i == 0) {
				map.put(i, R.string.Fajar);
			}
			if (i == 1) {
				map.put(i, R.string.Sunrise);
			}
			if (i == 2) {
				map.put(i, R.string.Shorook);
			}
			if (i == 3) {
				map.put(i, R.string.Zuher);
			}
			if (i == 4) {
				map.put(i, R.string.Maghrib);
			}
			if (i == 5) {
				map.put(i, R.string.Isha);
			}
		}
	}

	@Override
	protected void onResume() {
		// The map is rebuilt before reading the intent, because the alarm branch looks up the
		// prayer name in it.
		setPrayNameMap();
		Intent intent = getIntent();
		if (intent != null) {
			String fromType = intent.getStringExtra("fromtype");
			alarmId = intent.getStringExtra("alarmtype");
			if (fromType != null && fromType.equals("alarm")) {
				HashMap<String, String> paraterMap = new HashMap<>();
				paraterMap.put("fb_appId", "YOUR_FB_APP_ID");
				LanveriaADUtil.push(MainActivity.this, paraterMap, 4);
				// Alarm mode: the slider text changes and the unlock path will also stop the
				// alarm.
				locktype = 1;
				mUnlockTextView.setText(R.string.fling_close_alarm);
				// 显示文字提示
				mTipTextView.setVisibility(View.VISIBLE);
				// alarmtype must be a decimal string from "0" to "5"; for example, "4" gives the
				// Maghrib name. Any other key makes map.get return null, and the unboxing then
				// throws.
				String prayTimeTitle = getString(map.get(Integer
						.valueOf(alarmId)));
				if (DBG)
					BLog.d("Ouyang", "闹钟响："+Integer
							.valueOf(alarmId)+" "+prayTimeTitle );
				mTipTextView.setTextColor(getResources().getColor(
						R.color.selected_pray));
				mTipTextView.setText(getString(R.string.time_alarm, prayTimeTitle));
			} else {
				// A missing or different fromtype restores plain unlock mode and hides the tip.
				locktype = 0;
				mUnlockTextView.setText(R.string.unlock_text);
				mTipTextView.setVisibility(View.GONE);
			}
		}
		super.onResume();
		if (DBG)
			Log.d(TAG, "onResume()");
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		if (intent != null) {
			String fromType = intent.getStringExtra("fromtype");
			if (fromType != null && !fromType.equals("")) {
				setIntent(intent);
			}
		}
	}

	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if (DBG)
			Log.d(TAG, "onDetachedFromWindow()");
		// mStatusViewManager is static, so this acts on whichever instance onCreate stored last.
		mStatusViewManager.unregisterComponent();
	}

	@SuppressLint("NewApi")
	public void initViews() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		ScreenAdapterUtil.init(this);
		// ll_root is the part that moves and receives touches; rl_root carries the chosen
		// background.
		mRlRoot = (RelativeLayout) lock.findViewById(R.id.ll_root);
		layout = (RelativeLayout) lock.findViewById(R.id.rl_root);
		mTipTextView = (TextView) lock.findViewById(R.id.tv_alarm_tip);
		mUnlockTextView = (UnlockTextView) lock.findViewById(R.id.slider);
		mRlRoot.setOnTouchListener(this);
		mImageView = (ImageView) lock.findViewById(R.id.iv_lock_bg);
		// The "bg_id" preference holds a drawable resource id. The image view is drawn at 0.7
		// alpha for two of the backgrounds and fully opaque for the rest.
		int currentId = SharedPreferenceUtil.getSkinIdState(MainActivity.this,
				"bg_id");
		if (currentId == R.drawable.bg_four || currentId == R.drawable.bg_two) {
			mImageView.setAlpha(0.7f);
		} else {
			mImageView.setAlpha(1f);
		}
		int mCurrentBgId = SharedPreferenceUtil.getSkinIdState(MainActivity.this,"bg_id");
		// The stored id is used directly as a drawable, so it must be a valid drawable resource.
		layout.setBackground(getResources().getDrawable(mCurrentBgId));
		remainTime_tv = (TextView) lock.findViewById(R.id.count_down_remain_tv);
		prayTimeName_tv = (TextView) lock.findViewById(R.id.count_down_name_tv);
		currentPrayTime_tv = (TextView) lock
				.findViewById(R.id.count_down_current_time_tv);

		countdownView = (CountdownView) lock
				.findViewById(R.id.count_down_view);

	}

	/**
	 * Holds the offset of the last move from the touch-down point, so ACTION_UP can judge how far
	 * the content was dragged.
	 */
	int dx ;
	int dy ;

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		int x = (int) event.getX(); // 获取当前x坐标
		int y = (int) event.getY(); // 获取当前y坐标

		// The tracker is created on the first touch and reused for later gestures.
		if (mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();
		}
		// 所有跟速率，加速度有关的都在这里计算
		mVelocityTracker.addMovement(event);

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastMotionX = x;
			mLastMotionY = y;
			break;
		case MotionEvent.ACTION_MOVE:
			// Velocity is measured in pixels per 300 ms and capped at 300 in each direction.
			mVelocityTracker.computeCurrentVelocity(300, 300); // 计算300ms内的速率，上限300

			// dx is positive for a drag to the right; dy is positive for an upward drag, because y
			// decreases going up.
			dx = x - mLastMotionX;
			dy = mLastMotionY - y;

			// Only drags to the right tilt the content; leftward moves leave it unchanged.
			if (dx > 0) {
				doRotate(dx);
			}
			break;
		case MotionEvent.ACTION_UP:
			// On release the velocity is recomputed in the same units, without the cap.
			mVelocityTracker.computeCurrentVelocity(300); // 300ms内的速率
			int velocitx = (int) mVelocityTracker.getXVelocity(); // 获取x轴的速率
			int velocitY = (int) mVelocityTracker.getYVelocity(); // 获取y轴的速率
			Log.i(TAG, Math.abs(velocitx) + "====" + Math.abs(velocitY));

			// Unlocks if the x velocity exceeds 1500 per 300 ms or the drag passes half the screen
			// width. On a 1080 px screen, a 600 px drag unlocks even when slow, while a 400 px
			// drag needs a fast fling.
			if (velocitx > 1500 || dx > ScreenAdapterUtil.width / 2) {
				slideview(x, ScreenAdapterUtil.width, true);
			} else {
				// Otherwise a rightward drag springs back from the view's current left edge to 0.
				if(dx>0)
				slideview(mRlRoot.getLeft(), 0, false);
			}

			break;
		}
		return true;

	}

	/**
	 * Each move event builds a new ViewAnimation from the current dx and replaces the running one;
	 * fill-after keeps the tilted state once it ends.
	 */
	private void doRotate(int dx) {
		animation = new ViewAnimation(dx);
		mRlRoot.startAnimation(animation);
		animation.setFillAfter(true);
	}

	/**
	 * Slides mRlRoot horizontally over 500 ms with an overshoot. A view animation only changes how
	 * the view is drawn, so the end callback moves the real layout to endX. When isFinish is set,
	 * the end callback reports the unlock, removes the lock layer and finishes the activity.
	 */
	public void slideview(final float startX, final float endX,
			final boolean isFinish) {
		// 位移动画
		TranslateAnimation animation = new TranslateAnimation(startX, endX, 0,
				0);
		animation.setInterpolator(new OvershootInterpolator());
		animation.setDuration(500);
		animation.setStartOffset(0);

		// 给动画设置监听
		animation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				int left = (int) endX;
				int top = mRlRoot.getTop();
				int width = mRlRoot.getWidth();
				int height = mRlRoot.getHeight();
				// The fill-after transform must be cleared first; otherwise it would be added on
				// top of the new layout position and shift the view twice.
				mRlRoot.clearAnimation();
				mRlRoot.layout(left, top, left + width, top + height); // 上下左右平移
				if (isFinish) {
					unLockDataReport();
					LockLayer lockLayer = LockLayer.getInstance(MainActivity.this);
					// The overlay is removed before finish so the lock view does not stay on
					// screen after the activity ends.
					lockLayer.unlock();
					finish();
					if (locktype == 1) {
						MediaUtil.cancelShake(MainActivity.this);
						MediaUtil.getInstance().cancelAlarmRing();
					}
				}
			}
		});

		mRlRoot.startAnimation(animation);
		animation.setFillAfter(true);

	}

	/**
	 * 向服务器上传解锁消息
	 */
	public void unLockDataReport() {
		// Both callbacks are empty, so the unlock goes ahead whatever the report's result or
		// error.
		HashMap<String, Object> param = Common.getReportMap();
		ServerRequest.sendUserData(param, "statistic/unlock",
				new Request.RequestListener<BaseEntity>() {

					@Override
					public void onSuccess(BaseEntity response) {

					}

					@Override
					public void onError(int stCode, String errMsg) {

					}
				}, BaseEntity.class);

	}

	/**
	 * The countdown length comes from the pray-time list. The timer ticks every 1000 ms to update
	 * the remaining-time label, and its finish calls updateCountdownDate, which calls back here to
	 * chain to the next prayer.
	 */
	private void getCountdownTime(final List<String> pray_time,long fromm) {
		final int countdown_time = CountDownUtil.getCurrentCountTime(pray_time);
		SingleCountDownTimer timer = SingleCountDownTimer.getInstance(
				countdown_time, 1000, new SingleCountDownTimer.ICountdown() {

					@Override
					public void onTick(long millisUntilFinished) {
						// Shows one second less than the time left; for example, 61,000 ms is
						// formatted as 60,000.
						remainTime_tv.setText(TimeUtil
								.timeHour(millisUntilFinished - 1000));
					}

					@Override
					public void onFinish() {
						updateCountdownDate(pray_time);
					}
				});
		timer.start();
	}

	/**
	 * Starts the next countdown, then fills the name and time labels for the current prayer index.
	 */
	private void updateCountdownDate(List<String> pray_time) {
		getCountdownTime(pray_time,0);
		int currentIndex = CountDownUtil.getCurrentIndex(pray_time);
		String currentName = PrayTimeUtil.getPrayTimeTypeByindex(this, currentIndex);
		long currentTime = PrayTimeUtil.getPrayTimeByIndex(pray_time, currentIndex);
		prayTimeName_tv.setText(currentName);
		currentPrayTime_tv.setText(TimeUtil.formatLong2Time(this, currentTime));
	}

	private class GetPraytimeBroadcastRecevier extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Only the done action is acted on; "action_get_pray_time" reaches this receiver but
			// does nothing.
			if (intent.getAction().equals("action_pray_time_done")) {
				List<String> pray_time = PrayTimeUtil
						.getPrayTimeListFromSp(MainActivity.this);
				updateCountdownDate(pray_time);
			}
		}
	}

	/**
	 * The constructor reads the cell data on the thread that creates the object; run then does the
	 * network call on the worker thread.
	 */
	class HttpThread extends Thread {
		TelephonyManager tm = null;
		GsmCellLocation gcl = null;
		int cid = 0;
		int lac = 0;
		int mcc = 0;
		int mnc = 0;
		StringBuffer sb = null;

		HttpThread(Context context) {
			tm = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			// The cast requires a GSM cell location; a null result or another location type would
			// throw here.
			gcl = (GsmCellLocation) tm.getCellLocation();
			cid = gcl.getCid();
			lac = gcl.getLac();
			// The network operator string starts with the country code and then the network code;
			// "12345" gives mcc 123 and mnc 45, and only the first two network digits are kept.
			mcc = Integer.valueOf(tm.getNetworkOperator().substring(0, 3));
			mnc = Integer.valueOf(tm.getNetworkOperator().substring(3, 5));

			// sb collects the toast text: the cell values first, then a status line with the
			// response body, or an exception message.
			sb = new StringBuffer();
			sb.append("cid:" + cid + "\n");
			sb.append("lac:" + lac + "\n");
			sb.append("mcc:" + mcc + "\n");
			sb.append("mnc:" + mnc + "\n");

		}

		@Override
		public void run() {
			try {
				// The JSON body has the device codes at the top level, one cell tower entry with
				// the measured cid and lac plus fixed age and signal values, and two wifi entries
				// with fixed values.
				JSONObject jObject = new JSONObject();
				jObject.put("homeMobileCountryCode", mcc);
				jObject.put("homeMobileNetworkCode", mnc);
				jObject.put("carrier", "T-Mobile");
				jObject.put("radioType", "gsm");

				JSONArray jArray = new JSONArray();
				JSONObject jData = new JSONObject();
				jData.put("cellId", cid);
				jData.put("locationAreaCode", lac);
				jData.put("mobileCountryCode", mcc);
				jData.put("mobileNetworkCode", mnc);
				jData.put("age", 0);
				jData.put("signalStrength", -95);
				jArray.put(jData);
				jObject.put("cellTowers", jArray);

				JSONArray jArray1 = new JSONArray();
				JSONObject jData1 = new JSONObject();
				JSONObject jData2 = new JSONObject();
				jData1.put("macAddress", "01:23:45:67:89:AB");
				jData1.put("signalStrength", 8);
				jData1.put("age", 0);
				jData1.put("signalToNoiseRatio", -65);
				jData1.put("channel", 8);
				jData2.put("macAddress", "01:23:45:67:89:AB");
				jData2.put("signalStrength", 8);
				jData2.put("age", 0);
				jArray1.put(jData1);
				jArray1.put(jData2);
				jObject.put("wifiAccessPoints", jArray1);

				// The Apache client call blocks, which is why it runs inside run rather than on
				// the creating thread.
				DefaultHttpClient client = new DefaultHttpClient();
				HttpPost post = new HttpPost(
						"https://www.googleapis.com/geolocation/v1/geolocate?key=YOUR_API_KEY");
				StringEntity se = new StringEntity(jObject.toString());

				post.setEntity(se);
				HttpResponse resp = client.execute(post);

				BufferedReader br = null;

				// The body is read only on status 200. Otherwise br stays null, the loop is
				// skipped, and sb gets just the failure line.
				if (resp.getStatusLine().getStatusCode() == 200) {
					sb.append("联网成功" + "\n");
					br = new BufferedReader(new InputStreamReader(resp
							.getEntity().getContent()));
				} else {
					sb.append("联网获取数据失败!" + "\n");
				}
				String result = br != null ? br.readLine() : null;

				// Response lines are appended without separators.
				while (result != null) {
					sb.append(result);
					result = br.readLine();
				}

			} catch (Exception ex) {
				// Any exception adds its message, which may append the text "null".
				sb.append(ex.getMessage());
			}
			// The message is sent after both success and failure, so the toast always appears.
			Message msg = new Message();
			msg.what = 1;
			handler.sendMessage(msg);
		}

		/**
		 * The no-argument Handler binds to the looper of the thread that constructs HttpThread, so
		 * handleMessage runs there and not on the worker. That thread must have a looper.
		 */
		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 1:
					Toast.makeText(MainActivity.this, sb.toString(), 33000)
							.show();
					break;
				}
				super.handleMessage(msg);
			}
		};

	}
}
