/*
 * Shows every ayah of one chapter, chosen by the chapterId extra, and keeps bookmarks in sync with
 * the database. onCreate must read the intent first, since the title and the DAO query use its
 * values, then load content before building the adapter. The adapter reports bookmark taps back
 * through onAdd and onRemove, and onDestroy stores the chapter as the last one read for the
 * bookmark screen.
 */
package com.lanveria.prayscreenlock.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lanveria.prayscreenlock.R;
import com.lanveria.prayscreenlock.adapter.QuranContentAdapter;
import com.lanveria.prayscreenlock.dao.DaoFactory;
import com.lanveria.prayscreenlock.dao.impl.QuranDao;
import com.lanveria.prayscreenlock.entity.QuranBookMarkEntity;
import com.lanveria.prayscreenlock.entity.QuranContentEntity;
import com.lanveria.prayscreenlock.util.BLog;

import java.util.ArrayList;
import java.util.List;

public class QuranDetailNewActivity extends BaseActivity implements
		QuranContentAdapter.onBookMarkComplete, View.OnClickListener {

	/**
	 * Stays -1 when the intent carries no chapterId.
	 */
	private int mChapterId = -1;
	private ListView mQuranLV;
	private QuranContentAdapter adapter = null;
	private QuranDao mDao;
	private List<QuranContentEntity> mContentList = new ArrayList<QuranContentEntity>();
	private String mChapterName;
	private String mChapterArabic;
	private int mPosition = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_quran_new);
		getDataFromIntent();
		initView();
		initData();
		showUI();
	}

	private void getDataFromIntent() {
		Intent in = getIntent();
		mChapterId = in.getIntExtra("chapterId", -1);
		mChapterName = in.getStringExtra("chapterName");
		mChapterArabic = in.getStringExtra("chapterArabic");
		mPosition = in.getIntExtra("position", 0);
	}

	private void initData() {
		mDao = DaoFactory.getQuranDao(this, "quran_v2.zip",
				"quran.db");
		// Replaces the list outright; this runs before the adapter exists, so no notify is needed
		// here.
		mContentList = mDao.getQuranChapterContent(mChapterId);

	}

	private void showUI() {
		if (adapter == null) {
			Typeface typeFace = Typeface.createFromAsset(getAssets(),
					"fonts/me_quran.ttf");
			adapter = new QuranContentAdapter(this, typeFace, mContentList,
					mChapterId,mChapterName);
			adapter.setOnBookMarkCompleteListener(this);
			mQuranLV.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}
		
		// 从书签进入的情况下才执行listview的定位
		if (mPosition != 0) {
			// The selection is posted so it runs after the ListView has taken its adapter and laid
			// out rows; position 0 is skipped since the list already starts at the top.
			mQuranLV.post(new Runnable() {

				@Override
				public void run() {
					BLog.d("QuranDao", "mPosition is " + mPosition);
					mQuranLV.setSelection(mPosition);
				}
			});
		}
	}

	private void initView() {
		mQuranLV = (ListView) findViewById(R.id.quran_list);
		TextView title = (TextView) findViewById(R.id.tv_title);
		title.setText(mChapterName);
		findViewById(R.id.iv_back).setOnClickListener(this);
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
		// Saved on every destroy, whatever the entry path, so this chapter becomes the last-read
		// link; each key is committed in its own synchronous edit.
		SharedPreferences sp = getSharedPreferences("default", MODE_PRIVATE); 
		sp.edit().putString("chapterName",mChapterName).commit();
		sp.edit().putInt("chapterId",mChapterId).commit();
		sp.edit().putString("chapterArabic",mChapterArabic).commit();
		super.onDestroy();
	}

	@Override
	public void onAdd(QuranBookMarkEntity mEntity) {
		// The existence check stops a second row for the same ayah; the Arabic chapter name from
		// the intent is set on the entity before the insert, and then the ayah row is flagged as
		// bookmarked.
		if (!mDao.isBookMarkExist(mEntity)) {
			mEntity.setSurah_arabic(mChapterArabic);
			mDao.addBookMarkToDB(mEntity);
			mDao.updateQuranBookMarkStatus(mEntity.getSurah_no(),
					mEntity.getAyah_no(), true);
		}
	}

	@Override
	public void onRemove(QuranBookMarkEntity mEntity) {
		// Mirrors onAdd in reverse: only an existing bookmark is cleared, first the ayah flag,
		// then the bookmark row.
		if (mDao.isBookMarkExist(mEntity)) {
			mDao.updateQuranBookMarkStatus(mEntity.getSurah_no(),
					mEntity.getAyah_no(), false);
			mDao.deleteBookMarkFromDB(mEntity.getSurah_no(),
					mEntity.getAyah_no());
		}
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.iv_back:
			finish();
			break;
		}
	}
}
