/*
 * Collects a new account's name, password, nickname and gender, checks them locally and sends them
 * to the server. onClick routes the register button to checkNameAndPassword, which stops at the
 * first empty or mismatched field with a toast and only then checks the network and calls
 * registerUser. On success the returned user is saved locally and the screen either sets result
 * code 2000 or opens PrayerNearByActivity, depending on the fromType extra, before finishing.
 */
package com.lanveria.prayscreenlock.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.lanveria.admobile.util.LanveriaADUtil;
import com.lanveria.prayscreenlock.R;
import com.lanveria.prayscreenlock.entity.UserEntity;
import com.lanveria.prayscreenlock.network.main.Request;
import com.lanveria.prayscreenlock.network.main.ServerRequest;
import com.lanveria.prayscreenlock.util.LoginUtility;
import com.lanveria.prayscreenlock.util.NetworkUtil;
import com.lanveria.prayscreenlock.widget.ServiceTermsDialog;

import java.util.HashMap;

public class RegisterActivity extends BaseActivity implements View.OnClickListener {

	private EditText mEdUserName;
	private EditText mEdUserPassword;
	private EditText mEdUserPasswordRepeat;
	private EditText mEdUserNickName;
	private CheckBox mCbAgree;
	private RadioButton mRbMale;
	private RadioButton mRbFemale;
	private Button mBtnRegister;
	private ImageView mIvBack;
	private TextView mTvTitle;
	private TextView mTvService;
	/**
	 * Set from the fromType extra; -1 when the extra is missing, which onSuccess handles like the
	 * default branch.
	 */
	private int fromType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		Intent fromIntent = getIntent();
		if (fromIntent != null) {
			fromType = fromIntent.getIntExtra("fromType", -1);
		}
		initView();
		initEvent();
	}

	private void initView() {

		mEdUserName = (EditText) findViewById(R.id.ed_register_account);
		mEdUserPassword = (EditText) findViewById(R.id.ed_register_password);
		mEdUserPasswordRepeat = (EditText) findViewById(R.id.ed_register_repeat_password);
		mEdUserNickName = (EditText) findViewById(R.id.ed_register_nickname);
		mRbMale = (RadioButton) findViewById(R.id.rb_male);
		mRbFemale = (RadioButton) findViewById(R.id.rb_female);
		mCbAgree = (CheckBox) findViewById(R.id.cb_agree);
		mBtnRegister = (Button) findViewById(R.id.btn_register);
		mIvBack = (ImageView) findViewById(R.id.iv_back);
		mTvTitle = (TextView) findViewById(R.id.tv_title);
		mTvTitle.setText(R.string.more_register);
		mTvService = (TextView) findViewById(R.id.tv_service);
		// Male and agreement start checked, so the register button begins enabled.
		mRbMale.setChecked(true);
		mCbAgree.setChecked(true);

		mTvService.setOnClickListener(this);
	}

	private void initEvent() {

		mBtnRegister.setOnClickListener(this);
		mIvBack.setOnClickListener(this);
		// The register button is enabled exactly while the terms box is ticked, so unticking it
		// blocks submission.
		mCbAgree.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					mBtnRegister.setEnabled(true);
				} else {
					mBtnRegister.setEnabled(false);
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.tv_service:
			ServiceTermsDialog d = new ServiceTermsDialog(
					RegisterActivity.this, R.style.myDialog);
			d.show();
			// Loads the bundled user-agreement page into the dialog after it is shown.
			d.loadUrl("file:///android_asset/user-agreement.html");
			break;
		case R.id.btn_register:
			checkNameAndPassword();
			break;
		}
	}

	public void checkNameAndPassword() {

		// 输入校验
		String name = mEdUserName.getText().toString();
		String password = mEdUserPassword.getText().toString();
		String passwordRepeat = mEdUserPasswordRepeat.getText().toString();
		String nickName = mEdUserNickName.getText().toString();
		// Gender starts as male and is overwritten only if the female button is checked, so a form
		// with neither checked still sends male.
		String gender = "male";
		if (mRbMale.isChecked()) {
			gender = "male";
		}
		if (mRbFemale.isChecked()) {
			gender = "female";
		}

		// Checks run in order and only the first failure is reported; for example name "a",
		// password "x", repeat "y" stops at the mismatch toast, the nickname is never checked and
		// nothing is sent.
		if (name.equals("")) {
			Toast.makeText(this, R.string.register_username_empty,
					Toast.LENGTH_LONG).show();
		} else if (password.equals("")) {
			Toast.makeText(this, R.string.register_pwd_empty, Toast.LENGTH_LONG)
					.show();
		} else if (passwordRepeat.equals("")) {
			Toast.makeText(this, R.string.register_confirmpwd_empty,
					Toast.LENGTH_LONG).show();
		} else if (!password.equals(passwordRepeat)) {
			Toast.makeText(this, R.string.register_pwd_different,
					Toast.LENGTH_LONG).show();
		} else if (nickName.equals("")) {
			Toast.makeText(this, R.string.register_nickname_empty,
					Toast.LENGTH_LONG).show();
		} else {
			// The network is checked only after every field passes, so input errors are shown even
			// offline.
			if (!NetworkUtil.isNetworkAvailable()) {
				Toast.makeText(this, R.string.no_network, Toast.LENGTH_SHORT)
						.show();
			} else {
				registerUser(name, password, nickName, gender);
			}
		}

	}

	public void registerUser(String userName, String userpass, String nickName,
			String gender) {
		// The progress dialog is dismissed on both the success and the error path.
		showProgressDialog();
		ServerRequest.registerUser(new Request.RequestListener<UserEntity>() {
			
			@Override
			public void onSuccess(UserEntity response) {
				HashMap<String, String> paraterMap = new HashMap<String, String>();
				paraterMap.put("fb_appId", "YOUR_FACEBOOK_APP_ID");
				LanveriaADUtil.push(RegisterActivity.this, paraterMap,
						2);
				// 保存用户信息到本地
				LoginUtility.saveUserInfoToLocal(RegisterActivity.this,
						response);
				Intent backIntent = new Intent();
				// EXPLORE and any other fromType return result 2000 to the caller; EXPLORE_NEARBY
				// instead starts the nearby screen and sets no result.
				if (fromType == LoginActivity.EXPLORE) {
					setResult(2000);
				} else if (fromType==LoginActivity.EXPLORE_NEARBY){
					backIntent.setClass(RegisterActivity.this, PrayerNearByActivity.class);
					startActivity(backIntent);
				}else{
					setResult(2000);
				}
				dismissProgressDialog();
				Toast.makeText(RegisterActivity.this, R.string.register_success, Toast.LENGTH_LONG).show();
				// Finishing after the toast closes registration on every success path.
				finish();
			}

			@Override
			public void onError(int stCode, String errMsg) {
				dismissProgressDialog();
				// On failure the screen stays open with the server's message, so the user can
				// correct the form and resubmit.
				Toast.makeText(RegisterActivity.this, errMsg, Toast.LENGTH_LONG).show();
			}
		}, UserEntity.class, userName, userpass, nickName, gender);
	}
}
