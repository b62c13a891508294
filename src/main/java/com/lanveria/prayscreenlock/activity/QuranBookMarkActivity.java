/*
 * Lists the user's Quran bookmarks and a last-read chapter link, both reloaded on every onStart.
 * initData pulls bookmark rows from the Quran database and the last chapter from the "default"
 * preferences, then showUI pushes them into the list and the last-read text. Tapping a bookmark or
 * the last-read line starts QuranDetailNewActivity with chapter extras; a bookmark also passes a
 * zero-based row to scroll to.
 */
package com.lanveria.prayscreenlock.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.lanveria.prayscreenlock.R;
import com.lanveria.prayscreenlock.adapter.QuranBookMarkAdapter;
import com.lanveria.prayscreenlock.dao.DaoFactory;
import com.lanveria.prayscreenlock.dao.impl.QuranDao;
import com.lanveria.prayscreenlock.entity.QuranBookMarkEntity;
import com.lanveria.prayscreenlock.util.BLog;

import java.util.ArrayList;
import java.util.List;

public class QuranBookMarkActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Filled in place by initData and handed to the adapter once, so later reloads keep the same
	 * list instance rather than replacing it.
	 */
	private List<QuranBookMarkEntity> mList = new ArrayList<QuranBookMarkEntity>();
	private QuranBookMarkAdapter adapter;
	private ListView mBookMarkLv;
	private QuranDao mDao;
	private TextView mTitle;
	private String mLastChapterName;
	private TextView mLastReadTX;
	private int mLastChapterId;
	private String mLastChapterArabic;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_quran_bookmark);
		initView();
	}

	private void initView() {
		mBookMarkLv = (ListView) findViewById(R.id.bookmark_list);
		mTitle = (TextView) findViewById(R.id.tv_title);
		mTitle.setText(R.string.bookmark);
		findViewById(R.id.iv_back).setOnClickListener(this);
		mLastReadTX = (TextView) findViewById(R.id.lastposition);
		mLastReadTX.setOnClickListener(this);
	}
	
	/**
	 * Runs from every onStart, so bookmarks changed in the detail screen appear when the user
	 * returns; the list is cleared first so rows are not doubled on each reload.
	 */
	private void initData(){
		mDao = DaoFactory.getQuranDao(this,"quran_v2.zip","quran.db");
		mList.clear();
		mList.addAll(mDao.getBookMarkFromDB());
		SharedPreferences sp = this.getSharedPreferences("default", Context.MODE_PRIVATE);
		// Without saved values the last-read link points at chapter 1, Al-Faatiha.
		mLastChapterName = sp.getString("chapterName", "Al-Faatiha");
		mLastChapterId = sp.getInt("chapterId", 1);
		mLastChapterArabic = sp.getString("chapterArabic", "الفاتحة");
		
	}

	private void showUI(){
		mLastReadTX.setText(getString(R.string.last_read_position)+":"+mLastChapterName);
		BLog.d("QuranBookMarkActivity", "showUI called!!!!!");
		// The adapter and its font are built only on the first call; later calls just tell it the
		// refilled list changed.
		if (adapter == null) {
			Typeface typeFace = Typeface.createFromAsset(getAssets(),
					"fonts/me_quran.ttf");
			adapter = new QuranBookMarkAdapter(this, mList, typeFace);
			mBookMarkLv.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}

		// 点击进入对应的章节、并定位到对应的页面
		mBookMarkLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent in = new Intent();
				in.setClass(QuranBookMarkActivity.this,
						QuranDetailNewActivity.class);
				in.putExtra("chapterId", mList.get(position).getSurah_no());
				// Ayah numbers are 1-based but list rows are 0-based, so ayah 5 opens row 4; ayah
				// 1 gives 0, which the detail screen treats as no scroll.
				in.putExtra("position", mList.get(position).getAyah_no()-1);
				in.putExtra("chapterName", mList.get(position).getSurah_name());
				in.putExtra("chapterArabic", mList.get(position).getSurah_arabic());
				startActivity(in);
			}
		});
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		initData();
		showUI();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.lastposition:
			Intent in = new Intent();
			in.setClass(QuranBookMarkActivity.this,
					QuranDetailNewActivity.class);
			// No position extra is sent, so the detail screen falls back to 0 and opens at the top
			// of the chapter.
			in.putExtra("chapterId", mLastChapterId);
			in.putExtra("chapterName", mLastChapterName);
			in.putExtra("chapterArabic", mLastChapterArabic);
			startActivity(in);
			break;
		}
	}
}
