/*
 * Shows a launch screen and decides when to hand over to AppStartActivity. If the launching intent
 * carries any extras, it forwards them at once (only "dialog_id" is copied) and skips the splash.
 * Otherwise it loads saved settings into Common, shows the splash image, and either waits one
 * second when a location is already known, or asks StarLockService to locate. It then waits for
 * the result broadcasts that LocationBroadcastReceiver handles. The receiver is registered in
 * onResume and unregistered in onPause, so results only arrive while this screen is in the
 * foreground.
 */
package com.lanveria.prayscreenlock.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.provider.Settings;
import android.widget.ImageView;

import com.lanveria.admobile.util.LanveriaADUtil;
import com.lanveria.prayscreenlock.R;
import com.lanveria.prayscreenlock.common.Common;
import com.lanveria.prayscreenlock.service.StarLockService;
import com.lanveria.prayscreenlock.util.AlertDialogUtil;
import com.lanveria.prayscreenlock.util.BLog;
import com.lanveria.prayscreenlock.util.EnviromentUtil;
import com.lanveria.prayscreenlock.util.FileUtils;
import com.lanveria.prayscreenlock.util.ScreenAdapterUtil;

import java.io.File;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

/**
 * SplashActivity for show splash
 * 
 */
public class SplashActivity extends Activity {

    private ImageView mSplashImage;
    /**
     * Set by dispatchIntent when the activity forwards and finishes at once; onCreate checks it so
     * no layout, image or location work starts after finish().
     */
    private boolean isLoad = false;
    private static final int NETWORK_SETTING = 1;
    private static final int LOCATION_SETTING = 2;
    private AlertDialog mAlertDialog;
    private Bitmap mBitmap;
    private IntentFilter filter;
    private boolean isLocateNeed = false;
    private LocationBroadcastReceiver mReceiver = new LocationBroadcastReceiver();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	dispatchIntent(getIntent());
    	HashMap<String, String> paraterMap = new HashMap<String, String>();
    	paraterMap.put("fb_appId", "YOUR_FACEBOOK_APP_ID");
    	LanveriaADUtil.push(SplashActivity.this, paraterMap, 1);
    	// Runs even on the forwarding path, so the preference values in Common are loaded before
    	// AppStartActivity reads them.
    	initSettings();
    	if(!isLoad){
    		setContentView(R.layout.activity_splash);
    		initView();
    		showFullScreen();
    		// Must follow initView, because showFullScreen writes into mSplashImage.
    		doGetLocation();
    	}
    }

    private void initView() {
        mSplashImage = (ImageView) findViewById(R.id.splash_image);
    }

    private void doGetLocation() {
        // When a location is already stored, no service call or broadcast is needed and the splash
        // just times out.
        boolean locationState = EnviromentUtil.isLocationGet();
        if (!locationState) {
            getLocation();
        }else{
            showSplashActivity();
        }
    }

    private void showSplashActivity() {
        // if user's location was get, show splash 1s, no matter network is enable.
        TimerTask task = new TimerTask(){
            
            // Runs on the Timer's own thread 1000 ms after scheduling, then starts
            // AppStartActivity and closes the splash.
            @Override
            public void run() {
                Intent intent = new Intent();
                intent.setClass(SplashActivity.this, AppStartActivity.class);
                startActivity(intent);
                finish();
            }
        };
        
        new Timer().schedule(task, 1000);
    }

    /**
     * Whatever action is passed, the settings screen is launched with request code
     * LOCATION_SETTING, which is the code onActivityResult reacts to. The negative button only
     * dismisses the dialog and starts nothing.
     */
    private void showAlertDialog(int rId, final String action) {
        mAlertDialog = AlertDialogUtil.initDialog(SplashActivity.this,
                rId, new DialogInterface.OnClickListener() {

				public void onClick(DialogInterface dialog, int which) {
				    mAlertDialog.dismiss();
				    startActivityForResult(new Intent(action), LOCATION_SETTING);
				}
				}, new DialogInterface.OnClickListener() {

				public void onClick(DialogInterface dialog, int which) {
				    mAlertDialog.dismiss();
				}
		});
        mAlertDialog.show();
    }

    @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		switch (requestCode) {
		// The result code is ignored: returning from location settings always sends a new locate
		// request, whether or not the user enabled a provider.
		case LOCATION_SETTING:
			getLocation();
			break;
		default:
			break;
		}
	}

    private void getLocation() {
        Intent intent = new Intent();
        intent.setClass(this, StarLockService.class);
        // StarLockService answers this action with one of the broadcasts registered in onResume.
        intent.setAction("action_locate");
        startService(intent);
    }

    private class LocationBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Both "location_success" and "location_fail" lead to AppStartActivity, so a failed
            // lookup never blocks startup.
            if("location_success".equals(action)){
                Bundle bundle = intent.getBundleExtra("bundle");
                Intent one_intent = new Intent();
                one_intent.setClass(SplashActivity.this, AppStartActivity.class);
                startActivity(one_intent);
                finish();
            }else if("location_fail".equals(action)){
                Intent two_intent = new Intent();
                two_intent.setClass(SplashActivity.this, AppStartActivity.class);
                startActivity(two_intent);
                finish();
            }else if("no_provider".equals(action)){
                // With no provider available, the user is offered the system location settings,
                // and the return path in onActivityResult retries.
                showAlertDialog(R.string.location_warning, Settings.ACTION_LOCATION_SOURCE_SETTINGS);
            }else if("no_network_provider".equals(action)){
                
            }
        }
    }
    
    /**
     * show full screen
     */
    private void showFullScreen() {
        File image = new File(FileUtils.IMAGE_DIR,
                "image_locker.jpg");
        BLog.d("SplashActivity", "if image exist " + image.exists() +image.getAbsolutePath());
		if (image.exists()) {
            BitmapFactory.Options bmOptions = new BitmapFactory.Options();
            // decodeFile returns null for an unreadable or corrupt file, which falls back to the
            // bundled drawable.
            mBitmap = BitmapFactory.decodeFile(image.getAbsolutePath(), bmOptions);
			if (mBitmap != null) {
	            // scale the image to 720x1280
	            mBitmap = Bitmap.createScaledBitmap(mBitmap, 720, 1280, true);
				// mBitmap keeps the scaled bitmap so onDestroy can recycle it.
				mSplashImage.setImageBitmap(mBitmap);
			} else {
				mSplashImage.setBackgroundResource(R.drawable.splash_image);
			}
		} else {
			mSplashImage.setBackgroundResource(R.drawable.splash_image);
		}
		mSplashImage.setBackgroundResource(R.drawable.splash_image);
    }
    private void initSettings(){
        SharedPreferences sp = getSharedPreferences("default",
                MODE_PRIVATE);
        // Missing keys default to false, meaning a tutorial counts as not yet shown.
        Common.isFirstTutorialShow = sp.getBoolean("first_tutorial", false);
        Common.isSecondTutorialShow = sp.getBoolean("second_tutorial", false);
        Common.isThirdTutorialShow = sp.getBoolean("third_tutorial", false);
        
        // A single space is the default when no location has been saved.
        Common.mUserLatitude = sp.getString("user_latitude", " ");
        Common.mUserLongitude = sp.getString("user_longitude", " ");
        
        ScreenAdapterUtil.init(this);

        // The default of true makes a fresh install take the first-run branch exactly once.
        boolean isFirst = sp.getBoolean("isFirst", true);
        BLog.d("SplashActivity", "isFirst is " +  isFirst);
        if(isFirst){
            // commit() writes synchronously, so the flag is saved before the folder cleanup below
            // runs.
            sp.edit().putBoolean("isFirst", false).commit();
            // clean the app folder on first launch
            FileUtils.deleteDirectory("/prayscreenlocker");
            File dir = new File(FileUtils.DB_DIR);
            if(!dir.exists()){
                dir.mkdirs();
            }
        }
    }

    @Override
	protected void onStart() {
		super.onStart();
	}
    
    @Override
	protected void onResume() {
		// Registration here and unregistration in onPause form a pair, so a broadcast sent while
		// this screen is paused is not received.
		filter = new IntentFilter();
		filter.addAction("location_success");
		filter.addAction("location_fail");
		filter.addAction("no_provider");
		filter.addAction("no_network_provider");
		registerReceiver(mReceiver, filter);
		super.onResume();
	}
    
    @Override
    protected void onPause() {
    	super.onPause();
    	unregisterReceiver(mReceiver);
    }
    
    @Override
	protected void onStop() {
		super.onStop();
	}
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The check guards against recycling a bitmap twice, and mBitmap stays null when no custom
        // image was decoded.
        if (mBitmap != null && !mBitmap.isRecycled()) {
            mBitmap.recycle();
        }
        mBitmap = null;
    }
    
    private void dispatchIntent(Intent intent){
		if(intent != null){
			// Any extras at all trigger the forward, even when "dialog_id" is absent, in which
			// case a null dialog_id is passed on.
			if(intent.getExtras() != null){
				String dialog_id = intent.getStringExtra("dialog_id");
				Intent toIntent = new Intent();
				toIntent.setClass(SplashActivity.this, AppStartActivity.class);
				toIntent.putExtra("dialog_id", dialog_id);
				startActivity(toIntent);
				isLoad = true;
				finish();
			}
		}
	}
}
