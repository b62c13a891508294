/*
 * Lets the user pick a lock screen background from a grid and turn the lock screen on or off.
 * Tapping a grid item shows a full preview, and Cancel only hides it. Set stores that drawable id
 * under "bg_id", reports it to the statistics endpoint and switches the lock screen on. The lock
 * flag lives in Common.isLockScreen and the preferences, and each change updates the flag, the
 * adapter status and the stored value together.
 */
package com.lanveria.prayscreenlock.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanveria.prayscreenlock.R;
import com.lanveria.prayscreenlock.adapter.SkinAdapter;
import com.lanveria.prayscreenlock.common.Common;
import com.lanveria.prayscreenlock.entity.BaseEntity;
import com.lanveria.prayscreenlock.network.main.Request;
import com.lanveria.prayscreenlock.network.main.ServerRequest;
import com.lanveria.prayscreenlock.util.SharedPreferenceUtil;
import com.lanveria.prayscreenlock.widget.SlideSwitch;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 锁屏样式设置页
 *
 */
public class SkinActivity extends BaseActivity implements View.OnClickListener {
	private GridView mGvSkin;
	private ImageView mIvBack;
	private TextView mTvTitle;
	private RelativeLayout mRlPreview;
	private ImageView mIvSkin;
	private Button mBtnCancle, mBtnSet;

	private SlideSwitch mSwitch;
	/**
	 * Drawable resource id of the last tapped item; it stays 0 until an item is tapped.
	 */
	int mCurrentBgId;

	/**
	 * Drawable ids in grid order, so a grid position indexes this list directly.
	 */
	private List<Integer> mSkinList = new ArrayList<Integer>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_skin);
		initView();
		initEvent();
	}

	private void initView() {
		mGvSkin = (GridView) findViewById(R.id.gv_skin_list);
		mIvBack = (ImageView) findViewById(R.id.iv_back);
		mTvTitle = (TextView) findViewById(R.id.tv_title);
		mRlPreview = (RelativeLayout) findViewById(R.id.rl_skin_pre);
		mIvSkin = (ImageView) findViewById(R.id.iv_pre);
		mBtnCancle = (Button) findViewById(R.id.btn_cancel);
		mBtnSet = (Button) findViewById(R.id.btn_set);

		mTvTitle.setText(R.string.more_change_skin);
		
		mSkinList.add(R.drawable.background);
		mSkinList.add(R.drawable.bg_one);
		mSkinList.add(R.drawable.bg_two);
		mSkinList.add(R.drawable.bg_three);
		mSkinList.add(R.drawable.bg_four);
		mSkinAdapter = new SkinAdapter(this, mSkinList);
		mGvSkin.setAdapter(mSkinAdapter);
		
		mSwitch = (SlideSwitch) findViewById(R.id.slide_switch);
		
		// The switch state is the reverse of the lock flag: with the lock screen on, both the
		// switch state and the adapter status are false.
		if(!Common.isLockScreen){
			mSwitch.setState(true);
			mSkinAdapter.setSkinStatus(true);
		}else {
			mSwitch.setState(false);
			mSkinAdapter.setSkinStatus(false);
		}
		
		
		mSwitch.setSlideListener(new SlideSwitch.SlideListener() {
			
			@Override
			public void open() {
				// open turns the lock screen on and close turns it off, each storing the flag and
				// redrawing the grid so the adapter's new status shows.
				Common.isLockScreen = true;
				mSkinAdapter.setSkinStatus(false);
				SharedPreferenceUtil.storeLockScreenStatus(SkinActivity.this,
						true);
				notifyData();
			}
			
			@Override
			public void close() {
				Common.isLockScreen = false;
				mSkinAdapter.setSkinStatus(true);
				SharedPreferenceUtil.storeLockScreenStatus(SkinActivity.this,
						false);
				notifyData();
			}
		});
	}

	private void notifyData() {
		if (mSkinAdapter != null) {
			mSkinAdapter.notifyDataSetChanged();
		}
	}

	private void initEvent() {
		mBtnCancle.setOnClickListener(this);
		mBtnSet.setOnClickListener(this);
		mIvBack.setOnClickListener(this);
		mGvSkin.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			@SuppressLint("NewApi")
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				mRlPreview.setVisibility(View.VISIBLE);
				// The id kept here is the one Set later saves and reports.
				mCurrentBgId = mSkinList.get(position);
				mIvSkin.setBackground(getResources().getDrawable(
						mCurrentBgId));
			}
		});
	}

	/**
	 * Assigned in initView; notifyData checks it for null before use.
	 */
	private SkinAdapter mSkinAdapter;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.btn_cancel:
			mRlPreview.setVisibility(View.GONE);
			break;
		case R.id.btn_set:

			SharedPreferenceUtil.saveSkinIdState(this, "bg_id", mCurrentBgId);
			mRlPreview.setVisibility(View.GONE);
			
			skinDataReport(mCurrentBgId);
			
			Toast.makeText(this, R.string.change_skin_success, Toast.LENGTH_SHORT).show();
			if (mSkinAdapter != null) {
				mSkinAdapter.notifyDataSetChanged();
			}
			
			// 自动打开锁屏状态
			runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					mSwitch.setState(false);
					mSwitch.invalidate();
					mSkinAdapter.setSkinStatus(false);
					
					Common.isLockScreen = true;
					SharedPreferenceUtil.storeLockScreenStatus(SkinActivity.this,
							true);
				}
			});
			break;
		}
	}
	
	public void skinDataReport(int id) {
		   // The id goes into the shared report map as a string; both callbacks are empty, so the
		   // result never reaches the user.
		   HashMap<String, Object> param = Common.getReportMap();
		   param.put("skin_id", id + "");
		   ServerRequest.sendUserData(param, "statistic/skin", new Request.RequestListener<BaseEntity>() {

				@Override
				public void onSuccess(BaseEntity response) {
					
				}

				@Override
				public void onError(int stCode, String errMsg) {
					
				}
			}, BaseEntity.class);
	   }
}
