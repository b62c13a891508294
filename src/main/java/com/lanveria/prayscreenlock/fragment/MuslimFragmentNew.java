/*
 * Lists the Quran chapters read from a database through QuranDao and opens a chapter's detail
 * screen on tap. It also opens the bookmark screen from an icon and scrolls the list to a chapter
 * typed into the search field. Each onCreateView reloads the chapters into mQuranList, then showUI
 * either binds a new QuranAdapter with a Quran font or notifies the existing one, so the adapter
 * and the list always share one list object.
 */
package com.lanveria.prayscreenlock.fragment;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanveria.prayscreenlock.R;
import com.lanveria.prayscreenlock.activity.QuranBookMarkActivity;
import com.lanveria.prayscreenlock.activity.QuranDetailNewActivity;
import com.lanveria.prayscreenlock.adapter.QuranAdapter;
import com.lanveria.prayscreenlock.dao.DaoFactory;
import com.lanveria.prayscreenlock.dao.impl.QuranDao;
import com.lanveria.prayscreenlock.entity.QuranEntity;

import java.util.ArrayList;
import java.util.List;

public class MuslimFragmentNew extends BaseFragment implements View.OnClickListener,TextView.OnEditorActionListener{
	private ListView mChapterList;
	private QuranDao mDao;
	private QuranAdapter mAdapter;
	private ImageView mBookMarkIM;
	private EditText mSearch;
	private RelativeLayout mainLayout;
	/**
	 * Backing list shared with the adapter; it is cleared and refilled in place, never replaced,
	 * so the adapter keeps seeing its contents.
	 */
	private List<QuranEntity> mQuranList = new ArrayList<QuranEntity>();
	/**
	 * Result of the last chapter search; -1 means no match was found.
	 */
	private int mSearchPosition = 0;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The root layout is cached between view re-creations and removed from its previous parent,
		// if it still has one, before being returned again.
		if (mainLayout == null) {
			mainLayout = (RelativeLayout) inflater.inflate(
					R.layout.fragment_muslim_new, container, false);
		} else if (mainLayout.getParent() != null) {
			((ViewGroup) mainLayout.getParent()).removeView(mainLayout);
		}
		initView();
		initData();
		showUI();
		return mainLayout; 
	}

	private void initView() {
		mChapterList = (ListView) mainLayout.findViewById(R.id.lv_quran_chapter);
		mChapterList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The chapter id passed on is the row position plus one, so the first row
				// (position 0) opens chapter 1; the transliterated and Arabic names come from the
				// same row of mQuranList.
				Intent intent = new Intent();
				intent.setClass(getActivity(), QuranDetailNewActivity.class);
				intent.putExtra("chapterId", (position + 1));
				intent.putExtra("chapterName", mQuranList.get(position).getName_transliteration());
				intent.putExtra("chapterArabic", mQuranList.get(position).getName_arabic());
				getActivity().startActivity(intent);
			}

		});
		mBookMarkIM = (ImageView) mainLayout.findViewById(R.id.bookmark_im);
		mBookMarkIM.setOnClickListener(this);
		mSearch = (EditText) mainLayout.findViewById(R.id.quran_search);
		mSearch.setOnEditorActionListener(this);
	}

	private void initData() {
		// The DAO is obtained with an archive name and a database file name, and the chapter list
		// is reloaded in full on every view creation.
		mDao = DaoFactory.getQuranDao(getActivity(), "quran_v2.zip", "quran.db");
		mQuranList.clear();
		mQuranList.addAll(mDao.getQuranChapters());
	}

	private void showUI() {

		if (mAdapter == null) {
			// The font is read from assets only when the adapter is first created; later calls
			// just notify the adapter that the refilled list changed.
			Typeface typeFace = Typeface.createFromAsset(getActivity().getAssets(), "fonts/me_quran.ttf");
			mAdapter = new QuranAdapter(getActivity(), mQuranList, typeFace);
			mChapterList.setAdapter(mAdapter);
		} else {
			mAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onStart() {
		super.onStart();
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}
	
	@Override
	public void onPause() {
		super.onPause();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bookmark_im:
			Intent intent = new Intent();
			intent.setClass(getActivity(), QuranBookMarkActivity.class);
			getActivity().startActivity(intent);
			break;
		}
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// Only the search IME action is handled, and an empty query does nothing; returning true
		// reports every editor action as consumed.
		switch (actionId) {
			case EditorInfo.IME_ACTION_SEARCH:
				String s = mSearch.getEditableText().toString();
				if (!"".equals(s)) {
					// A result of -1 shows the no-match toast; any other value scrolls the list.
					this.mSearchPosition = this.mDao.whereChapterInDb(s);
					if (mSearchPosition != -1) {
						scrollListViewToSelection(mSearchPosition);
					} else {
						showToast();
					}
				}
				break;
		}
		return true;
	}
	private void scrollListViewToSelection(final int position) {
		// The selection is posted to the list's message queue so it runs after pending layout. The
		// list is set to position - 1, so a result of 5 selects row index 4.
		mChapterList.post(new Runnable() {
			
			@Override
			public void run() {
				mChapterList.setSelection(position - 1);
			}
		});
	}

	private void showToast() {
		Toast.makeText(getActivity() , R.string.no_search_chapter, Toast.LENGTH_SHORT).show();
	}
	
}
