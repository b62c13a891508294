package com.lanveria.prayscreenlock.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.lanveria.prayscreenlock.R;
import com.lanveria.prayscreenlock.common.Common;
import com.lanveria.prayscreenlock.common.LocationApplication;
import com.lanveria.prayscreenlock.util.SharedPreferenceUtil;
import com.lanveria.prayscreenlock.widget.CustomProgressDialog;
import com.lanveria.prayscreenlock.widget.PublicDialog;
import com.facebook.Session;
import com.umeng.analytics.MobclickAgent;

/**
 * The FragmentActivity twin of BaseActivity: Umeng page statistics, the progress dialog,
 * the activity list of LocationApplication and the token-error dialog.
 */
public class BaseFragmentActivity extends FragmentActivity {
	private CustomProgressDialog mDialog;
	private UserErrorReceiver mErrorReceiver;
	PublicDialog publicDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		mErrorReceiver = new UserErrorReceiver();
		registerReceiver(mErrorReceiver, new IntentFilter(BaseActivity.USER_TOKEN_ERROR));
		LocationApplication.getInstance().addActivity(this);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onResume() {
		MobclickAgent.onPageStart(this.getClass().getName());
		MobclickAgent.onResume(this);
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(this.getClass().getName());
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mErrorReceiver != null)
			unregisterReceiver(mErrorReceiver);
	}

	public void showProgressDialog() {
		mDialog = CustomProgressDialog.createDialog(this);
		mDialog.show();
	}

	public void dismissProgressDialog() {
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
		}
	}

	class UserErrorReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(final Context context, Intent intent) {
			if (publicDialog != null && publicDialog.isShowing()) {
				return;
			}
			publicDialog = new PublicDialog(context, R.style.myDialog);
			publicDialog.show();
			publicDialog.setTitle("");
			publicDialog.setLeftButtonText(R.string.quit);
			publicDialog.setRightButtonText(R.string.confirm_button);
			publicDialog.setDialogCancel(false);
			publicDialog.setContent(R.string.usertoken_error);
			publicDialog.setOnclickDialogListener(new PublicDialog.DiaLogOnClickListenrer() {

				@Override
				public void setOnClickSureListener() {
					finish();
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
					SharedPreferenceUtil.toSharedPreferences(Common.getLoginUser(), getSharedPreferences("user", Context.MODE_PRIVATE));
					Intent jumpIntent = new Intent(context, LoginActivity.class);
					jumpIntent.putExtra("fromType", 100);
					context.startActivity(jumpIntent);
				}

				@Override
				public void setOnClickCancelListener() {
					finish();
					LocationApplication.getInstance().exit();
				}
			});
		}
	}
}
