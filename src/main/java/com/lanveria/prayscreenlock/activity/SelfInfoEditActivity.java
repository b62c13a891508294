/*
 * Lets the user change the nickname. The field starts with the current nickname, and Save sends it
 * to the profile update endpoint. On success the server's avatar, gender and nickname are copied
 * into the login user and the "user" preferences before the screen closes.
 */
package com.lanveria.prayscreenlock.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lanveria.prayscreenlock.R;
import com.lanveria.prayscreenlock.common.Common;
import com.lanveria.prayscreenlock.entity.UserEntity;
import com.lanveria.prayscreenlock.network.main.Request;
import com.lanveria.prayscreenlock.network.main.ServerRequest;
import com.lanveria.prayscreenlock.util.SharedPreferenceUtil;
import com.lanveria.prayscreenlock.widget.ClearEditText;

/**
 * 个人信息编辑界面，可编辑昵称
 */
public class SelfInfoEditActivity extends BaseActivity implements
		View.OnClickListener {
	private ImageView mIvBack;
	private TextView mTvTitle;
	private ClearEditText mEdUserClear;
	private TextView mTvSave;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modify_userinfo);
		initView();
		initEvent();
	}

	private void initView() {
		mIvBack = (ImageView) findViewById(R.id.iv_back);
		mTvTitle = (TextView) findViewById(R.id.tv_title);
		mTvTitle.setText(R.string.user_info);
		mEdUserClear = (ClearEditText) findViewById(R.id.ed_user_clear);
		mTvSave = (TextView) findViewById(R.id.tv_right_save); // 保存
		// Prefilled with the current nickname, so saving without edits sends the same name again.
		mEdUserClear.setText(Common.getLoginUser().getNickname());
	}

	private void initEvent() {
		mIvBack.setOnClickListener(this);
		mTvSave.setOnClickListener(this);
	}

	/**
	 * The progress dialog is dismissed on success and on error; on error the screen stays open so
	 * the user can try again.
	 */
	public void updateUserInfo(UserEntity entity) {
		showProgressDialog();
		ServerRequest.UpdateInfo("user/update-profile",entity,
				new Request.RequestListener<UserEntity>() {
					@Override
					public void onSuccess(UserEntity response) {
						Common.getLoginUser().setAvatar(response.getAvatar());
						Common.getLoginUser().setGender(response.getGender());
						Common.getLoginUser()
								.setNickname(response.getNickname());

						SharedPreferenceUtil.toSharedPreferences(Common.getLoginUser(),
								getSharedPreferences("user", MODE_PRIVATE));
						dismissProgressDialog();
						Toast.makeText(SelfInfoEditActivity.this, R.string.change_nickname_success, Toast.LENGTH_LONG).show();
				        finish();
					}

					@Override
					public void onError(int stCode, String errMsg) {
						dismissProgressDialog();
						Toast.makeText(SelfInfoEditActivity.this, R.string.change_nickname_fail, Toast.LENGTH_LONG).show(); 
					}
				}, UserEntity.class, null);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.tv_right_save:
			// Trimmed first, so a name of only spaces counts as empty and is rejected with a toast
			// before any request is made.
			String nickName = mEdUserClear.getText().toString().trim();
			if (nickName.equals("")) {
				Toast.makeText(this, R.string.register_nickname_empty , Toast.LENGTH_LONG).show();
				break;
			} 
			
			UserEntity entity = new UserEntity();
			// The new entity is discarded; the nickname is set on whatever getLoginUser returns,
			// and that object is what gets sent.
			entity = Common.getLoginUser();
			entity.setNickname(nickName);
			
			updateUserInfo(entity);

		}
	}

}
