/*
 * Shows the about screen: the about-us title and the app's version name formatted into the
 * about_version string. Tapping the back icon closes it.
 */
package com.lanveria.prayscreenlock.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lanveria.prayscreenlock.R;
import com.lanveria.prayscreenlock.util.EnviromentUtil;

/**
 * 关于我们: the app's name and version
 */
public class AboutUsActivity extends BaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about_us);
		((TextView) findViewById(R.id.tv_title)).setText(R.string.about_us);
		((TextView) findViewById(R.id.tv_version)).setText(getString(R.string.about_version, EnviromentUtil.getVersionName(this)));
		findViewById(R.id.iv_back).setOnClickListener(this);
	}

	/**
	 * The back icon is the only view with this listener, so any click finishes the activity.
	 */
	@Override
	public void onClick(View v) {
		finish();
	}
}
