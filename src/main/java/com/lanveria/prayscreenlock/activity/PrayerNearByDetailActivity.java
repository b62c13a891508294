/*
 * Shows one nearby user's name, area, distance, avatar and gender icon, all taken from the intent
 * extras set by the nearby list, and sends that user a greeting. onCreate reads the extras before
 * initView fills the views. The send button trims the text field and passes it to sendMes, which
 * checks the network and empty input before calling sendGreet behind a progress dialog.
 */
package com.lanveria.prayscreenlock.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lanveria.prayscreenlock.R;
import com.lanveria.prayscreenlock.entity.BaseEntity;
import com.lanveria.prayscreenlock.image.ImageLoader;
import com.lanveria.prayscreenlock.network.main.Request;
import com.lanveria.prayscreenlock.network.main.ServerRequest;
import com.lanveria.prayscreenlock.util.NetworkUtil;

public class PrayerNearByDetailActivity extends BaseActivity implements View.OnClickListener{
	
	
	private ImageView mIvBack ,mIvIcon,mIvGenderIcon;
	private TextView mTvTitle,mTvUserName,mTvUserArea,mTvUserDistance;
	private Button mBtnSendMes;
	private EditText mEdGreet;
	
	/**
	 * Filled from the "username", "userdistance", "userarea", "usericon", "user_identifier" and
	 * "gender" extras.
	 */
	private String userName = "",userDistance,userArea,userIcon,user_identifier,mGender;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_prayer_nearby_detail);
		Intent intent = getIntent();
		
		if(intent != null){
			userName = intent.getStringExtra("username");
			userDistance = intent.getStringExtra("userdistance");
			userArea = intent.getStringExtra("userarea");
			userIcon = intent.getStringExtra("usericon");
			user_identifier = intent.getStringExtra("user_identifier");
			mGender = intent.getStringExtra("gender");
		}
		initView();
		initEvent();
		initData();
	}

	private void initView() {
		mIvBack = (ImageView) findViewById(R.id.iv_back);
		mTvTitle = (TextView) findViewById(R.id.tv_title);
		mTvUserName = (TextView) findViewById(R.id.tv_detail_user_name);
		mTvUserArea = (TextView) findViewById(R.id.tv_detail_user_location);
		mTvUserDistance = (TextView) findViewById(R.id.tv_detail_user_distance);
		mIvIcon = (ImageView) findViewById(R.id.iv_prayer_nearby);
		mBtnSendMes = (Button) findViewById(R.id.btn_send_mes);
		mEdGreet = (EditText) findViewById(R.id.ed_hello_mes);
		mIvGenderIcon = (ImageView) findViewById(R.id.iv_pray_detail_gender);
		
		mTvTitle.setText(R.string.explore_near_prayer_detail);
		mTvUserName.setText(userName);
		mTvUserArea.setText(userArea);
		// The distance extra must be a decimal integer in metres; a missing or non-numeric value
		// makes Integer.valueOf throw NumberFormatException.
		mTvUserDistance.setText(showDistanceUnit(Integer.valueOf(userDistance)));
		
		ImageLoader.getInstance().load(userIcon, mIvIcon);
		// Any gender other than "male", ignoring case, gets the female icon, and so does null.
		if(mGender != null && mGender.equalsIgnoreCase("male")){
			mIvGenderIcon.setImageDrawable(getResources().getDrawable(R.drawable.male));
		}else{
			mIvGenderIcon.setImageDrawable(getResources().getDrawable(R.drawable.female));
		}
	}
	
	/**
	 * From 1000 up, the distance is shown in km rounded to the nearest whole number: 1499 gives 1
	 * and 1500 gives 2. Values from 0 to 99 all show as 100 m, values from 100 to 999 as they are,
	 * and negative values fall to the last branch unchanged.
	 */
	public String showDistanceUnit(int distance){
		String d;
		if (distance>=1000) {//超过1000米,显示单位为公里,四舍五入保留整数
			d = this.getString(R.string.distance_km,String.valueOf(Math.round(distance/1000f)));
		}else if((distance>=0&&distance<100)){
			d = this.getString(R.string.distance_m,"100");
		}else {
			d = this.getString(R.string.distance_m,String.valueOf(Math.round(distance)));

		}
		return d;
	}


	private void initEvent() {
		mIvBack.setOnClickListener(this);
		mBtnSendMes.setOnClickListener(this);
	}
	
	public void initData() {
		
	}
	
	/**
	 * 发送打招呼信息
	 */
	public void sendMes(String mes) {
		if (!NetworkUtil.isNetworkAvailable()) {
			Toast.makeText(PrayerNearByDetailActivity.this, R.string.no_network,Toast.LENGTH_SHORT).show();
		} else if (mes.equals("")) {
			Toast.makeText(PrayerNearByDetailActivity.this,R.string.no_content_to_send, Toast.LENGTH_LONG).show();
		} else {
			showProgressDialog();
			ServerRequest.sendGreet(mes,user_identifier, new Request.RequestListener<BaseEntity>() {
				@Override
				public void onSuccess(BaseEntity response) {
					dismissProgressDialog();
					Toast.makeText(PrayerNearByDetailActivity.this,R.string.greed_success, Toast.LENGTH_LONG).show();
					// The field is cleared only on success; after an error the text stays so it
					// can be sent again.
					mEdGreet.setText("");
				}

				@Override
				public void onError(int stCode, String errMsg) {
					dismissProgressDialog();
					Toast.makeText(PrayerNearByDetailActivity.this,R.string.greed_fail, Toast.LENGTH_LONG).show();
				}

			},BaseEntity.class);
		}

	}
	
	@Override
	public void onClick(View v) {

		switch (v.getId()) {
			case R.id.iv_back:
			finish();
			break;
			case R.id.btn_send_mes :
				String content = mEdGreet.getText().toString().trim();
				sendMes(content);
			break;

		default:
			break;
		}
		
	}

}
