/*
 * Lists saved verse bookmarks, one per row. Each row shows the chapter's Arabic name in the
 * supplied typeface, the chapter name, and the localized verse label followed by the verse number.
 * Rows are reused through a holder stored as the view tag.
 */
package com.lanveria.prayscreenlock.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanveria.prayscreenlock.R;
import com.lanveria.prayscreenlock.entity.QuranBookMarkEntity;

import java.util.ArrayList;
import java.util.List;

public class QuranBookMarkAdapter extends BaseAdapter {
	private Context mContext;
	private LayoutInflater mInflater;
	/**
	 * The empty initial list is replaced by the constructor's list, which is kept by reference.
	 */
	private List<QuranBookMarkEntity> mList = new ArrayList<QuranBookMarkEntity>();
	private Typeface mTypeFace;
	
	public QuranBookMarkAdapter(Context context, List<QuranBookMarkEntity> list, Typeface typeFace)
	{
		mContext = context;
		mList = list;
		mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mTypeFace = typeFace;
	}
	
	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder.QuranBookMarkViewHolder holder = new ViewHolder.QuranBookMarkViewHolder();
		if(convertView == null)
		{
			convertView = mInflater.inflate(R.layout.quran_bm_item, null);
			holder.mArabicName = (TextView) convertView.findViewById(R.id.ChapterInArab);
			holder.mChapterName = (TextView) convertView.findViewById(R.id.ChapterName);
			holder.mSentence = (TextView) convertView.findViewById(R.id.ChapterFirst);
			
			convertView.setTag(holder);
		}
		else
		{
			holder = (ViewHolder.QuranBookMarkViewHolder) convertView.getTag();
		}
		
		QuranBookMarkEntity mEntity = mList.get(position);
		// The typeface is set on every bind, whether the row was just inflated or recycled.
		holder.mArabicName.setTypeface(mTypeFace);
		holder.mArabicName.setText(mEntity.getSurah_arabic());
		holder.mChapterName.setText(mEntity.getSurah_name());
		// The label and number are joined with no separator, so a label of "Verse " and verse 5
		// give "Verse 5".
		holder.mSentence.setText(mContext.getResources().getString(R.string.verse)+mEntity.getAyah_no());
		return convertView;
	}

}
