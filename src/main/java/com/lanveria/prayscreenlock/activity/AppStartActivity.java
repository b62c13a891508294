/*
 * Hosts the main tabbed screen: a bottom indicator switches between four lazily created fragments
 * that share one content container, and the activity also computes the day's prayer times,
 * schedules their alarms and reports activity to the server. The lifecycle drives the flow:
 * onCreate restores settings and the update badge, onStart registers the push receiver, checks for
 * a new version and refreshes prayer times, and onStop undoes the receiver registration. A static
 * self reference, the shared prayer-time list in Common and a stored "lastday" string link these
 * steps to code outside the activity.
 */
package com.lanveria.prayscreenlock.activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.RelativeLayout;

import com.lanveria.prayscreenlock.GCMIntentService;
import com.lanveria.prayscreenlock.R;
import com.lanveria.prayscreenlock.common.Common;
import com.lanveria.prayscreenlock.common.LocationApplication;
import com.lanveria.prayscreenlock.entity.ActiveEntity;
import com.lanveria.prayscreenlock.entity.BaseEntity;
import com.lanveria.prayscreenlock.entity.InitEntity;
import com.lanveria.prayscreenlock.entity.PraytimeEntity;
import com.lanveria.prayscreenlock.entity.TabInfo;
import com.lanveria.prayscreenlock.entity.VersionEntity;
import com.lanveria.prayscreenlock.fragment.BaseFragment;
import com.lanveria.prayscreenlock.fragment.ExploreFragment;
import com.lanveria.prayscreenlock.fragment.ExploreFragmentTwo;
import com.lanveria.prayscreenlock.fragment.MoreFragment;
import com.lanveria.prayscreenlock.fragment.MuslimFragmentNew;
import com.lanveria.prayscreenlock.fragment.PrayFragment;
import com.lanveria.prayscreenlock.gcm.GCMClient;
import com.lanveria.prayscreenlock.network.main.Request;
import com.lanveria.prayscreenlock.network.main.ServerRequest;
import com.lanveria.prayscreenlock.praytime.AngleRule;
import com.lanveria.prayscreenlock.praytime.PrayTime;
import com.lanveria.prayscreenlock.service.StarLockService;
import com.lanveria.prayscreenlock.util.AlarmUtil;
import com.lanveria.prayscreenlock.util.AlertDialogUtil;
import com.lanveria.prayscreenlock.util.BLog;
import com.lanveria.prayscreenlock.util.EnviromentUtil;
import com.lanveria.prayscreenlock.util.FileUtils;
import com.lanveria.prayscreenlock.util.ImageDownloadTask;
import com.lanveria.prayscreenlock.util.LoginUtility;
import com.lanveria.prayscreenlock.util.PrayTimeUtil;
import com.lanveria.prayscreenlock.util.SharedPreferenceUtil;
import com.lanveria.prayscreenlock.widget.LanveriaTabFirstPageIndicator;
import com.lanveria.prayscreenlock.widget.PublicDialog;
import com.facebook.FacebookAuthorizationException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.UiLifecycleHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

/**
 * 首页
 * 
 */
public class AppStartActivity extends FragmentActivity {
	
	//fragment 各自的编号
	private static final int FRAGMENT_PRAY = 0;
	/**
	 * Each index must match the position its TabInfo gets in supplyTabs, because the tab listener
	 * switches on the same numbers.
	 */
	private static final int FRAGMENT_MUSLIM = 1;
	private static final int FRAGMENT_EXPLORE = 2;
	private static final int FRAGMENT_MORE = 3;
	
	public RelativeLayout mainLayout;
	/**
	 * Static handle to the live activity, set in onCreate, initSettings and onResume and cleared
	 * in onStop and onDestroy; the version-check callback uses it to skip UI work once the screen
	 * has stopped.
	 */
	public static AppStartActivity mAppStartActivity = null; 
	private AlertDialog mAlertDialog;
	
	private PublicDialog mPublicDialog;
	
	/**
	 * The six prayer times in order Fajr, Sunrise, Zuhr, Asr, Maghrib, Isha; Common.mPrayTimeList
	 * points at this same list object.
	 */
	public List<String> current_time = new ArrayList<String>();
	protected ArrayList<TabInfo> mTabs = new ArrayList<TabInfo>();
	
	private PrayFragment mPrayFragment;
	private MuslimFragmentNew mMuslimFragment;
	private ExploreFragmentTwo mExploreFragment;
	private MoreFragment mMoreFragment;
	private BaseFragment currentFragment;
	/**
	 * Day string (year-month-day) for which prayer times were last computed; compared against
	 * today in getPrayTime.
	 */
	private String mLastDay;
	private LanveriaTabFirstPageIndicator mIndicator;
	
	public static final int GET_LOCATION = 2;
	public static final int LOCATION_FAIL = 3;
	

	private Session.StatusCallback callback = new Session.StatusCallback() {
	    @Override
	    public void call(Session session, SessionState state,
	        Exception exception) {
	    	
	    	AppStartActivity.this.onSessionStateChange(session, state, exception);
	        
	    }
	};

	private void onSessionStateChange(Session session, SessionState state,
	    Exception exception) {
		
		
	    // A cancelled or refused Facebook login only produces an informational dialog; the
	    // token-updated state takes no action.
	    if (exception instanceof FacebookOperationCanceledException
	        || exception instanceof FacebookAuthorizationException) {
	    	
	        new AlertDialog.Builder(this)
	            .setTitle("User Cancelled!")
	            .setMessage("this operation has not been granted yet")
	            .setPositiveButton("confirm", null)
	            .show();
	        
	    } else if (state == SessionState.OPENED_TOKEN_UPDATED) {
	    	
	    }
	    
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Runs before the layout is set, so a launch intent carrying any extras opens the chat
		// screen immediately.
		dispatchIntent(getIntent());
		setContentView(R.layout.app_start_two);
		
		// initView must run before the update-badge block below because that block uses
		// mIndicator.
		initView();
		// initData stores today as "lastday" before initSettings reads it back, so mLastDay equals
		// today on a fresh start and the getPrayTime(false) call from onStart does not recompute
		// the times again that day.
		initData();
		initSettings();
		activeDataReport();
		mAppStartActivity = AppStartActivity.this;
		
		this.mUiHelper = new UiLifecycleHelper(this, callback);
		this.mUiHelper.onCreate(savedInstanceState);
		
		// Show update red dot
		if(Common.getInitInfo().getUpdate() != null){
			if(Common.getInitInfo().getUpdate().getForce() != 2){
				mIndicator.updateChildTips(FRAGMENT_MORE, true,"");
			}else{
				mIndicator.updateChildTips(FRAGMENT_MORE, false,"");
			}
		}else{
			mIndicator.updateChildTips(FRAGMENT_MORE, false,"");
		}
		
	}
	
	private void initData() {
		
		calculatePrayTime();
		SharedPreferenceUtil.saveStringValue(AppStartActivity.this, getCurrentDate(),"lastday");
	}
	
	private void calculatePrayTime(){
		
		// Clearing and refilling the existing list, rather than creating a new one, keeps every
		// holder of Common.mPrayTimeList looking at the current values.
		current_time.clear();
		Common.mPrayTimeList = current_time;

		PrayTime prayers = new PrayTime();
		prayers.setTimeFormat(3);
		prayers.setCalcMethod(AngleRule.Makkah);
		prayers.setAsrJuristic(0);
		prayers.setAdjustHighLats(0);
		prayers.setAdjustSummerTime(0);
		// Seven zero offsets are passed to tune, so no per-prayer minute adjustment is applied.
		int[] offsets = { 0, 0, 0, 0, 0, 0, 0 };
		prayers.tune(offsets);
		// Without a known location the list stays empty and no alarms are set.
		if(EnviromentUtil.isLocationGet()){
			PraytimeEntity mEntity = PrayTimeUtil.getPrayTimeEntity(prayers,
					Double.valueOf(Common.mUserLatitude), Double.valueOf(Common.mUserLongitude));
			current_time.add(mEntity.getFajr());
			current_time.add(mEntity.getSunrise());
			current_time.add(mEntity.getZuhr());
			current_time.add(mEntity.getAsr());
			current_time.add(mEntity.getMaghrib());
			current_time.add(mEntity.getIsha());
			AlarmUtil.setAlarm(mEntity,AppStartActivity.this);
		}
	}

	private void initView() {
		
		mainLayout = (RelativeLayout) findViewById(R.id.mainLayout);
		
		mIndicator = (LanveriaTabFirstPageIndicator) findViewById(R.id.indicator);
		
		// Add TabInfo to Indicator
		supplyTabs(mTabs);
		
		//点击tab事件监听
		mIndicator.setOnTransactionListener(new LanveriaTabFirstPageIndicator.onTransactionListener() {
			
			// Hides every fragment already created, lazily creates and adds the selected one on
			// first use, then shows it; fragments are kept alive and toggled rather than replaced,
			// so their state survives tab switches.
			@Override
			public void onTransaction(int index) {
				
				//取得transaction
				FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
				
				//所有fragment都隐藏
				hideFragment(transaction);
				
				//分别对点击事件进行处理
				switch (index) {
				
				case FRAGMENT_PRAY:
					
					if(mPrayFragment == null) {
						mPrayFragment = new PrayFragment();
						
						transaction.add(R.id.content, mPrayFragment);
					}
					currentFragment = mPrayFragment;
					break;
					
				case FRAGMENT_MUSLIM:
					
					if(mMuslimFragment == null) {
						mMuslimFragment = new MuslimFragmentNew();
						transaction.add(R.id.content, mMuslimFragment);
					}
					currentFragment = mMuslimFragment;
					break;
					
				case FRAGMENT_EXPLORE:
					
					if(mExploreFragment == null) {
						mExploreFragment = new ExploreFragmentTwo();
						transaction.add(R.id.content, mExploreFragment);
					}
					currentFragment = mExploreFragment;
					
					// A pending Explore notification is consumed once: the flag is cleared, the
					// tab badge removed and the user sent to the wish list or login screen.
					if(Common.isRedDotShow){
						Common.isRedDotShow = false;
						dismissExploreRedDot();
						jumpWishList();
					}
					break;
					
				case FRAGMENT_MORE:
					
					if(mMoreFragment == null) {
						mMoreFragment = new MoreFragment();
						transaction.add(R.id.content, mMoreFragment);
					}
					currentFragment = mMoreFragment;
					
					break;
				default:
					break;
				}
				
				transaction.show(currentFragment);
				// commitAllowingStateLoss lets the switch happen even after the activity state has
				// been saved, where a plain commit would throw.
				transaction.commitAllowingStateLoss();
				
			}
		});

		// The listener is registered before init so it is in place when the indicator starts up
		// with the Pray tab index.
		mIndicator.init(FRAGMENT_PRAY, mTabs, null);
		
		if(Common.getInitInfo().getUpdate() != null){
			mIndicator.updateChildTips(FRAGMENT_MORE, true, "");
		}
	};
	
	public void jumpWishList(){
		// Logged-out users go to LoginActivity tagged with the EXPLORE origin; logged-in users go
		// straight to MyWishListActivity.
		Intent JumpIntent = new Intent();
		boolean isLoginSate = LoginUtility.isLogin();		
		if (!isLoginSate){
			JumpIntent.setClass(AppStartActivity.this, LoginActivity.class);
			JumpIntent.putExtra("fromType", LoginActivity.EXPLORE);
			startActivity(JumpIntent);
		} else {
			JumpIntent.setClass(this, MyWishListActivity.class);
			startActivity(JumpIntent);			
		}
	}
	
	public void checkForNewVersion() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		
		// Sends the screen size, version code, package name and language; the response refreshes
		// the shared share and update info in Common.
		ServerRequest.getUpdateVersion(dm.widthPixels, dm.heightPixels, new Request.RequestListener<InitEntity>() {
			
			@Override
			public void onSuccess(InitEntity response) {
				
				if(response != null) {
					
					Common.getInitInfo().setShare(response.getShare());
					Common.getInitInfo().setUpdate(response.getUpdate());
					if(mAppStartActivity != null && response.getUpdate() != null){
							int force = response.getUpdate().getForce();
							// force 1 opens the blocking update dialog, force 0 only badges the
							// More tab, any other value clears the badge; the ad image is handled
							// only when the response carries an update.
							if(force == 1){
							showUpdateDialog();
							}else if(force == 0){
							mIndicator.updateChildTips(FRAGMENT_MORE, true,"");
							}else{
								mIndicator.updateChildTips(FRAGMENT_MORE, false,"");
						    }
					
					    String image = response.getAd().getImage();
					    BLog.d("AppStartActivity", "image file is " + image);
					    // An empty ad image value deletes the cached ad file; otherwise the new
					    // image is downloaded in the background.
					    if("".equals(image)){
					    	File file = new File(FileUtils.IMAGE_DIR, Common.imageFileName);
					    	file.delete();
					    }else{
					    	BLog.d("AppStartActivity", "download image " + image);
					    	ImageDownloadTask task = new ImageDownloadTask(getApplicationContext());
							task.execute(response.getAd().getImage());
					    }
					}
					
				}
				
				
			}
			
			@Override
			public void onError(int stCode, String errMsg) {
				
			}
			
		}, InitEntity.class, EnviromentUtil.getVersionCode(this), getPackageName(), EnviromentUtil.getLocalLanguage(this));
	}
	
	private void showUpdateDialog(){
		final VersionEntity mVersionEntity = Common.getInitInfo().getUpdate();
		if(mVersionEntity != null){
			// The dialog is built once and reused; later calls only reshow it when hidden.
			if (mPublicDialog == null) {
				mPublicDialog = new PublicDialog(AppStartActivity.this,R.style.myDialog);
				mPublicDialog.show();
				mPublicDialog.setTitle(R.string.version_new);
				mPublicDialog.setLeftButtonText(R.string.quit);
				mPublicDialog.setRightButtonText(R.string.update_now);
				// Not cancelable, so the user must either update or quit.
				mPublicDialog.setDialogCancel(false);
				mPublicDialog.setContent(mVersionEntity.getNote());
				mPublicDialog.setOnclickDialogListener(new PublicDialog.DiaLogOnClickListenrer() {

					@Override
					public void setOnClickSureListener() {
						
						//直接执行后台下载更新
						Intent intent = new Intent();
						intent.setAction("action_download");
						intent.setClass(AppStartActivity.this, StarLockService.class);
						Bundle b = new Bundle();
						int type = 0;
						// A non-empty Gp_url is sent with url_type 1; otherwise the Apk_url is
						// sent with url_type 0, and StarLockService performs the download under
						// "action_download".
						if(mVersionEntity.getGp_url() != null && !"".equals(mVersionEntity.getGp_url())){
						type = 1;	
						b.putString("apk_url", mVersionEntity.getGp_url());
						}else{
							type = 0;
							b.putString("apk_url", mVersionEntity.getApk_url());
						}
						b.putInt("url_type", type);
						intent.putExtras(b);
						startService(intent);
						
					}

					@Override
					public void setOnClickCancelListener() {
						// Declining the update closes this activity.
						finish();
					}
				});

			} else {
				if(!mPublicDialog.isShowing()){
					mPublicDialog.show();
				}
			}
		}
		
		
	}
	
	protected int supplyTabs(List<TabInfo> tabs) {

		tabs.add(new TabInfo(FRAGMENT_PRAY, getString(R.string.fragment_pray), R.drawable.pray_choose_selector,0, PrayFragment.class));
		tabs.add(new TabInfo(FRAGMENT_MUSLIM, getString(R.string.fragment_muslim), R.drawable.quran_choose_selector,0, MuslimFragmentNew.class));
		tabs.add(new TabInfo(FRAGMENT_EXPLORE, getString(R.string.fragment_explore),R.drawable.explore_choose_selector, 0,ExploreFragmentTwo.class));
		tabs.add(new TabInfo(FRAGMENT_MORE, getString(R.string.fragment_more),R.drawable.more_choose_selector, 0, MoreFragment.class));
		
		// Always returns 0; callers only rely on the list being filled.
		return 0;
	}
	
	/**
	 * 隐藏Fragment
	 * @param transaction
	 */
	public void hideFragment(FragmentTransaction transaction) {
		// Only fragments that were already created are hidden, since uncreated ones were never
		// added to the container.
		if(mPrayFragment != null){
			transaction.hide(mPrayFragment);
		}
		
		if(mMuslimFragment != null){
			transaction.hide(mMuslimFragment);
		}
		
		if(mExploreFragment != null){
			transaction.hide(mExploreFragment);
		}
			
		if(mMoreFragment != null){
			transaction.hide(mMoreFragment);
		}
	}
	
	private void initSettings(){
		mAppStartActivity = AppStartActivity.this;
		// Loads the saved login user from the "user" preferences into Common before other code
		// reads it.
		SharedPreferenceUtil.spToObject(Common.getLoginUser(),
				AppStartActivity.this.getSharedPreferences("user",
						Context.MODE_PRIVATE));
		Common.isLockScreen = SharedPreferenceUtil.getLockScreenStatus(AppStartActivity.this);
		mLastDay = SharedPreferenceUtil.getStringValue(AppStartActivity.this, "lastday");
	}
	
	private void dispatchIntent(Intent intent) {
		if(intent != null)	{
			// Any extras at all trigger the chat screen; if "dialog_id" is absent, a null id is
			// passed on.
			if(intent.getExtras() != null) {
				String dialog_id = intent.getStringExtra("dialog_id");
				Intent toIntent = new Intent();
				toIntent.setClass(AppStartActivity.this, MyChatActivity.class);
				toIntent.putExtra("dialog_id", dialog_id);
				startActivity(toIntent);
			}
		}
		
		
	}
	
	public void showErrorDialog(){
		mAlertDialog = AlertDialogUtil.initDialog(AppStartActivity.this, R.string.get_no_location, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The dialog is dismissed but the field stays set, so onResume shows the
				// missing-location dialog at most once per activity instance.
				mAlertDialog.dismiss();
			}
		}, null);
		mAlertDialog.show();
	}
	
	@Override
	protected void onDestroy() {
		mAppStartActivity = null;
		mUiHelper.onDestroy();
		super.onDestroy();
	}

	
	@Override
	protected void onPause() {
		super.onPause();
		this.mUiHelper.onPause();
	}

	public UiLifecycleHelper mUiHelper;
	@Override
	protected void onResume() {
		
		super.onResume();
		mUiHelper.onResume();
		mAppStartActivity = AppStartActivity.this;
		// Prompts only when no location is known and the dialog has never been created.
		if(!EnviromentUtil.isLocationGet()&&mAlertDialog == null){
			showErrorDialog();
		}
		
		// When the More tab is showing, a set login or logout flag in the application makes it
		// refresh its login display.
		if(currentFragment!=null&&currentFragment.getClass().getName()==MoreFragment.class.getName())
		{
			Integer loginFlag = (Integer) LocationApplication.getInstance().getParameter("login");
			Integer logoutFlag=(Integer)LocationApplication.getInstance().getParameter("logout");
			
			if(loginFlag!=null&&loginFlag==1){
				if(LoginUtility.isLogin()){
					((MoreFragment) currentFragment).setLoginState();
				}else{
					((MoreFragment) currentFragment).setLoginState();
				}
			}
			if(logoutFlag!=null){
				if(LoginUtility.isLogin()){
					((MoreFragment) currentFragment).setLoginState();
				}else{
					((MoreFragment) currentFragment).setLoginState();
				}
			}
		}
		
		// The Pray tab's share button is visible only for a logged-in user whose login type is
		// Facebook.
		if(mPrayFragment!=null){
			if(LoginUtility.isLogin()){
				if(Common.getLoginUser().getType().toString().equals(Common.Login_type.Type_FB.toString())){
					mPrayFragment.setShareButton(View.VISIBLE);	
				}else{
					mPrayFragment.setShareButton(View.GONE);	
				}
			}else{
				mPrayFragment.setShareButton(View.GONE);	
			}
		}
		
		if(LoginUtility.isLogin()){
			String gcm_id = SharedPreferenceUtil.getStringValue(AppStartActivity.this, "gcm_reg_id");
			BLog.d("AppStartActivity", "gcm_id is " + gcm_id);
			// Resends a stored registration id for a logged-in user unless it is empty or the
			// "already" marker; both tests are always evaluated because the operator is a
			// non-short-circuit &.
			if(("".equals(gcm_id) ? false : true) & (!"already".equals(gcm_id) ? true:false)  ){
				BLog.d("AppStartActivity", "gcm_id is " + gcm_id);
				RegGCM2Server(gcm_id);
			}
		}
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
	  super.onSaveInstanceState(outState);
	  mUiHelper.onSaveInstanceState(outState);
	}
	
	
	
	@Override
	protected void onStart() {
		super.onStart();
		// The receiver registered here is unregistered in onStop; the calls must stay paired,
		// since unregistering a receiver that is not registered throws.
		registGCM();
		checkForNewVersion();
		getPrayTime(false);
	}
	
	public void getPrayTime(boolean isLocationChanged){
		// Without a location change, times are recomputed only when no day is stored or the stored
		// day differs from today, and today is then saved; for example a stored day from before
		// midnight triggers one recompute the next morning, then further starts that day skip it.
		if(!isLocationChanged){
			if("".equals(mLastDay)){
				getPrayTimeUpdate();
			}else if(!mLastDay.equals(getCurrentDate())){
				mLastDay = getCurrentDate();
				SharedPreferenceUtil.saveStringValue(AppStartActivity.this, mLastDay,"lastday");
				getPrayTimeUpdate();
			}
		}else{
			getPrayTimeUpdate();
		}
	}
	
	private void getPrayTimeUpdate(){
		calculatePrayTime();
		// The new times are pushed to the Pray tab only when it is the visible fragment; otherwise
		// it reads them when next shown.
		if(currentFragment==mPrayFragment){
			((PrayFragment) currentFragment).initUIWithData(current_time);
		}
	}

	
	private String getCurrentDate(){
	    Calendar mCalendar = Calendar.getInstance();
	    // Calendar.MONTH is zero-based, so the stored string is only compared for equality with
	    // other values from this method, never parsed as a date.
	    return new StringBuilder().append(mCalendar.get(Calendar.YEAR)).append("-").append(mCalendar.get(Calendar.MONTH)).append("-")
	      .append(mCalendar.get(Calendar.DAY_OF_MONTH)).toString();
	}
	
	
	private void registGCM(){
		registerReceiver(mGCMReceiver, new IntentFilter("com.lanveria.prayscreenlock.DISPLAY_MESSAGE"));
		GCMClient.registGCM(this);
	}
	
	
	@Override
	protected void onStop() {
		super.onStop();
		unregistGCM();
		mAppStartActivity = null;
	}

	
	
	private void unregistGCM(){
		unregisterReceiver(mGCMReceiver);
	}
	
	private final BroadcastReceiver mGCMReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The extras must hold "message" and "type"; for a registration callback the message
			// is the new registration id.
			String newMessage = intent.getExtras().getString("message");
			int type = intent.getExtras().getInt("type");
			switch(type){
				// GCM registration id received
				case GCMIntentService.CALLBACK_TYPE_REGISTERED:
					// A logged-in user's id is sent to the server right away; otherwise it is
					// stored so onResume can send it after login.
					if(LoginUtility.isLogin()){
						RegGCM2Server(newMessage);
					}else{
						SharedPreferenceUtil.saveStringValue(AppStartActivity.this, newMessage, "gcm_reg_id");
					}
				break;
					
				// new message
				case GCMIntentService.CALLBACK_TYPE_MESSAGE:
					
					// A new push message badges the Explore tab, and also the fragment's own dot
					// when Explore is visible and the red-dot flag is set.
					mIndicator.updateChildTips(FRAGMENT_EXPLORE, true,"");
					if (currentFragment != null && currentFragment.getClass().getName() == ExploreFragmentTwo.class.getName() && Common.isRedDotShow){
						((ExploreFragmentTwo)currentFragment).setRedDotVisibility(View.VISIBLE);
					}
					break;
			}
		}
	};
	
	private void RegGCM2Server(final String regid){
		ServerRequest.GCMRegisterID(regid, new Request.RequestListener<BaseEntity>() {
			
			@Override
			public void onSuccess(BaseEntity response) {
				// The id is stored only after the server accepts it; on error the stored value is
				// left as it was.
				SharedPreferenceUtil.saveStringValue(AppStartActivity.this, regid, "gcm_reg_id");	
			}

			@Override
			public void onError(int stCode, String errMsg) {
				
			}
			
		}, BaseEntity.class);
	}
	
	
	public void activeDataReport(){
		// The shared report map from Common is reused with the MAC address added.
		HashMap<String, Object> param = Common.getReportMap();
		param.put("mac", EnviromentUtil.getLocalMacAddress(this));
		// With no stored tracker this is a first activation: the server's tracker is saved to
		// preferences and Common.DATA_TRACKER, so later launches take the plain "statistic/active"
		// branch.
		if(SharedPreferenceUtil.getStringValue(this, "tracker").equals("")){
			ServerRequest.sendUserData(param, "statistic/first-active", new Request.RequestListener<BaseEntity>() {
				
				@Override
				public void onSuccess(BaseEntity response) {
					// The cast holds because ActiveEntity.class is passed as the response type for
					// this request.
					ActiveEntity activeEntity = (ActiveEntity)response;
					Common.DATA_TRACKER = activeEntity.getTracker();
					SharedPreferenceUtil.saveStringValue(AppStartActivity.this, activeEntity.getTracker(), "tracker");
				}
				
				@Override
				public void onError(int stCode, String errMsg) {
					
				}
			}, ActiveEntity.class);
		}else{
			ServerRequest.sendUserData(param, "statistic/active", new Request.RequestListener<BaseEntity>() {
				
				@Override
				public void onSuccess(BaseEntity response) {
				}
				
				@Override
				public void onError(int stCode, String errMsg) {
					
				}
			}, BaseEntity.class);
		}
	}

	public List<String> getCurrent_time() {
		return current_time;
	}

	public void setCurrent_time(List<String> current_time) {
		// Replacing the list does not update Common.mPrayTimeList, which keeps the old list until
		// calculatePrayTime runs again.
		this.current_time = current_time;
	}

	public void dismissExploreRedDot() {
		 mIndicator.updateChildTips(FRAGMENT_EXPLORE, false,"");
	}
}
