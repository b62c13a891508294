/*
 * Base class for the app's activities that reports each page's start, end, resume and pause to the
 * analytics agent, offers a progress dialog, and registers every instance with the application
 * object in onCreate. Each instance also listens for the token-error broadcast from onCreate until
 * onDestroy. So every subclass instance still alive gets that broadcast and can show its own
 * re-login dialog.
 */
package com.lanveria.prayscreenlock.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.lanveria.prayscreenlock.R;
import com.lanveria.prayscreenlock.common.Common;
import com.lanveria.prayscreenlock.common.LocationApplication;
import com.lanveria.prayscreenlock.util.SharedPreferenceUtil;
import com.lanveria.prayscreenlock.widget.CustomProgressDialog;
import com.lanveria.prayscreenlock.widget.PublicDialog;
import com.facebook.Session;
import com.umeng.analytics.MobclickAgent;

/**
 * BaseActivity 它是所有Activity的父类,负责处理三个比较重要的操作:<br>
 * 统计APP在后台运行情况<br>
 * 打开等待条<br>
 * 关闭等待条<br>
 * 
 */
public class BaseActivity extends Activity {
	private CustomProgressDialog mDialog;
	/**
	 * Message codes for subclasses to use; none of them is read in this class.
	 */
	public final static int NETWORK_ERROR=0,INIT_LOAD_OVER=1111,LOAD_OVER=2222,NO_DATA=3333;
	private UserErrorReceiver mErrorReceiver;
	/**
	 * Broadcast action that opens the re-login dialog; onReceive compares it to the incoming
	 * action exactly.
	 */
	public static final String USER_TOKEN_ERROR="com.lanveria.lock.tokenerror";
	PublicDialog publicDialog;
	

	@Override
	protected void onResume() {
		//友盟统计操作
		MobclickAgent.onPageStart(this.getClass().getName()); // 统计页面
		MobclickAgent.onResume(this);
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(this.getClass().getName());// 保证 onPageEnd 在onPause 之前调用
		MobclickAgent.onPause(this);
	}
	public void showProgressDialog() {
		// Each call builds a new dialog and overwrites the field, so dismissProgressDialog only
		// reaches the most recent one.
		mDialog = CustomProgressDialog.createDialog(this);
		mDialog.show();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregistering here pairs with the registration in onCreate, so the receiver does not
		// outlive the activity.
		if(mErrorReceiver!=null)
		unregisterReceiver(mErrorReceiver);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		IntentFilter intentFilter=new IntentFilter(USER_TOKEN_ERROR);
		mErrorReceiver=new UserErrorReceiver();
		registerReceiver(mErrorReceiver, intentFilter);
		/**
		 * 将每个Acyivity在LocationApplication中进行管理
		 */
		LocationApplication.getInstance().addActivity(this);
		super.onCreate(savedInstanceState);
	}

	public void dismissProgressDialog() {
		if(mDialog!=null&&mDialog.isShowing()){
			mDialog.dismiss();
		}
		
	}
	
	class UserErrorReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(final Context context, Intent intent) {
			
			if(intent.getAction().equals(USER_TOKEN_ERROR)){
				// One dialog per activity at a time: a second broadcast while it is still showing
				// is ignored.
				if(!(publicDialog!=null&&publicDialog.isShowing())){
					publicDialog = new PublicDialog(context, R.style.myDialog);
					publicDialog.show();
					publicDialog.setTitle("");
					publicDialog.setLeftButtonText(R.string.quit);
					publicDialog.setRightButtonText(R.string.confirm_button);
					publicDialog.setDialogCancel(false);
					publicDialog.setContent(R.string.usertoken_error);
					publicDialog.setOnclickDialogListener(new PublicDialog.DiaLogOnClickListenrer() {
						
						/** 删除原先的帐号,设置为空值,跳转到登录界面 */
						@Override
						public void setOnClickSureListener() {
							finish();
							 // The Facebook session is closed and cleared only for users whose
							 // login type is the Facebook one; other login types go straight to
							 // clearing the profile.
							 if (Common.getLoginUser().getType().toString().equals(Common.Login_type.Type_FB.toString())) {
							if (Session.getActiveSession() != null) {
								Session.getActiveSession().closeAndClearTokenInformation();
							}

							Session.setActiveSession(null);
							 }

							Common.getLoginUser().setAvatar("");
							Common.getLoginUser().setGender("");
							Common.getLoginUser().setNickname("");
							Common.getLoginUser().setUser_token("");
							// The blanked profile, including the empty token, is written to the
							// private "user" preferences so it stays cleared after a restart.
							SharedPreferenceUtil.toSharedPreferences(Common.getLoginUser(), getSharedPreferences("user", Context.MODE_PRIVATE));
							Intent JumpIntent=new Intent();
							JumpIntent.setClass(context, LoginActivity.class);
							/** 标识 是从用户失效的条件下跳入LoginActivity的 */
							JumpIntent.putExtra("fromType", 100);
							context.startActivity(JumpIntent);
						}

						@Override
						public void setOnClickCancelListener() {
							// Quit finishes this activity, then calls the application's exit
							// instead of opening the login screen.
							finish();
							LocationApplication.getInstance().exit();
						}
					});
				}
				
				
			}
			
		}
		
	}

}
