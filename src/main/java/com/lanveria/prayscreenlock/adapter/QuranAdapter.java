/*
 * Lists chapters, each showing its number, transliterated name, first sentence followed by a verse
 * count in parentheses, and Arabic name drawn in the supplied typeface. The verse count is taken
 * from the next entry's first verse id, so the list has to be in chapter order with contiguous
 * verse ids. Rows are reused through a holder stored as the view tag.
 */
package com.lanveria.prayscreenlock.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanveria.prayscreenlock.R;
import com.lanveria.prayscreenlock.entity.QuranEntity;
import com.lanveria.prayscreenlock.util.EnviromentUtil;

import java.util.ArrayList;
import java.util.List;

public class QuranAdapter extends BaseAdapter {
	private Context mContext;
	private LayoutInflater mInflater;
	private List<QuranEntity> mQuranList = new ArrayList<QuranEntity>();
	/**
	 * Rewritten on every getView call; it only serves the current bind.
	 */
	private ViewHolder.QuranViewHolder holder;
	private Typeface mTypeFace;
	
	public QuranAdapter(Context context, List<QuranEntity> quranList, Typeface typeFace)
	{
		mContext = context;
		mQuranList = quranList ;
		mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mTypeFace = typeFace;
	}
	
	@Override
	public int getCount() {
		return mQuranList.size();
	}

	@Override
	public QuranEntity getItem(int position) {
		return mQuranList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}

	@SuppressLint("NewApi")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		holder = new ViewHolder.QuranViewHolder();
		if(convertView == null)
		{
			convertView = mInflater.inflate(R.layout.quran_item, null);
			holder.mSequence = (TextView) convertView.findViewById(R.id.sequence);
			holder.mChapter = (TextView) convertView.findViewById(R.id.ChapterName);
			holder.mChapterFirstSent = (TextView) convertView.findViewById(R.id.ChapterFirst);
			holder.mChapterArab = (TextView) convertView.findViewById(R.id.ChapterInArab);
			
			convertView.setTag(holder);
		}else
		{
			holder = (ViewHolder.QuranViewHolder) convertView.getTag();
		}
		// The return value is not used.
		EnviromentUtil.getLocalLanguage(mContext);
		QuranEntity quranEntity = this.getItem(position);
		holder.mSequence.setText(quranEntity.getSura()+".");
		// Appending "" turns a null name into the text "null" instead of throwing.
		holder.mChapter.setText(quranEntity.getName_transliteration()+"");
		String firstSent = quranEntity.getFirst_sent();
		Integer count = 0;
		
		// Verse count is the gap to the next chapter's first verse; the last chapter has 6
		if(position < mQuranList.size() -1)
		{
			// Example: if this chapter's first verse id is 8 and the next chapter's is 294, the
			// count is 286 and the row reads "first sentence(286)".
			count = mQuranList.get(position+1).getFirst_aya_id() - quranEntity.getFirst_aya_id();
		}else
		{
			count = 6;
		}
		
		holder.mChapterFirstSent.setText(firstSent+"("+count+")");
		holder.mChapterArab.setTypeface(mTypeFace);
		holder.mChapterArab.setText(quranEntity.getName_arabic()+"");
		
		return convertView;
	}

	
}
