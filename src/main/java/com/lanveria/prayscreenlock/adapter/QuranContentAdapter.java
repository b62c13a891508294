/*
 * Shows the verses of one chapter, each with Arabic text in the supplied typeface, numbered
 * translated text and a bookmark icon. The adapter is itself the icon's click listener. Each bind
 * stores the entry's bookmark state and position as view tags. onClick reads them back, flips the
 * entity's status and the icon, and reports a QuranBookMarkEntity with the chapter id, chapter
 * name and 1-based verse number through onAdd or onRemove. onClick calls the listener without a
 * null check, so setOnBookMarkCompleteListener has to be called before any icon can be tapped.
 */
package com.lanveria.prayscreenlock.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanveria.prayscreenlock.R;
import com.lanveria.prayscreenlock.entity.QuranBookMarkEntity;
import com.lanveria.prayscreenlock.entity.QuranContentEntity;
import com.lanveria.prayscreenlock.util.ClickLimit;

import java.util.List;

public class QuranContentAdapter extends BaseAdapter implements View.OnClickListener {
	private Context mContext;
	private LayoutInflater inflater;
	
	private List<QuranContentEntity> mContentList;
	private Typeface mTypeFace;
	/**
	 * Receives add and remove events and is set through setOnBookMarkCompleteListener.
	 */
	private onBookMarkComplete mListener;
	/**
	 * The chapter id and name are fixed at construction and copied into every bookmark event.
	 */
	private int mChapterId;
	private String mChapterName;
	
	public QuranContentAdapter(Context context, Typeface tf, List<QuranContentEntity> list, int id, String chaptName)
	{
		mContext = context ;
		inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mTypeFace = tf;
		mContentList = list;
		mChapterId = id;
		mChapterName = chaptName;
	}
	
	@Override
	public int getCount() {
		return mContentList.size();
	}

	@Override
	public Object getItem(int position) {
		return mContentList.get(position);
	}

	@Override
	public long getItemId(int position) {
		
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder.QuranContentViewHolder holder = new ViewHolder.QuranContentViewHolder();
		if(convertView == null)
		{
			convertView = inflater.inflate(R.layout.quran_detail_item, null);
			holder.mBookMark = (ImageView) convertView.findViewById(R.id.bookmark_image);
			holder.mArabContent = (TextView) convertView.findViewById(R.id.arab_content);
			holder.mEngContent = (TextView) convertView.findViewById(R.id.eng_content);
			convertView.setTag(holder);
		}
		else
		{
			holder = (ViewHolder.QuranContentViewHolder) convertView.getTag();
		}
		
		QuranContentEntity mEntity = mContentList.get(position);
		holder.mBookMark.setImageResource(R.drawable.bookmark_unselected);
		if(mEntity.isStatus())
		{
			holder.mBookMark.setImageResource(R.drawable.bookmark_selected);
		}
		else
		{
			holder.mBookMark.setImageResource(R.drawable.bookmark_unselected);
		}
		
		// State and position go into id-keyed tags so onClick can find the entity without a
		// holder. They are rewritten on every bind, so a recycled icon always points at its
		// current row.
		holder.mBookMark.setTag(R.id.quran_status, mEntity.isStatus());
		holder.mBookMark.setTag(R.id.quran_position, position);
		holder.mBookMark.setOnClickListener(this);
		
		holder.mArabContent.setTypeface(mTypeFace);
		holder.mArabContent.setText(mEntity.getArabContent());
		// Verses are numbered from position + 1, so position 0 shows "1."; onClick reports the
		// same 1-based number.
		holder.mEngContent.setText((position + 1) + "." + mEntity.getEngContent());
		return convertView;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bookmark_image:
			// The tap is handled only when ClickLimit.mutipleClick returns false.
			if(!ClickLimit.mutipleClick())
			{
				Boolean result = (Boolean) v.getTag(R.id.quran_status);
				Integer position = (Integer) v.getTag(R.id.quran_position);
				
				// The tag holds the state from the last bind or click, so tapping a bookmarked
				// verse removes it and tapping an unmarked verse adds it.
				if(result)
				{
					((ImageView)v).setImageResource(R.drawable.bookmark_unselected);
					// The entity and the tag are both updated so that a later rebind and the next
					// tap agree on the state.
					mContentList.get(position).setStatus(false);
					v.setTag(R.id.quran_status, false);
					
					QuranBookMarkEntity entity = new QuranBookMarkEntity();
					entity.setSurah_name(mChapterName);
					entity.setSurah_no(mChapterId);
					// Example: tapping the icon at position 4 reports verse 5.
					entity.setAyah_no(position+1);
					mListener.onRemove(entity);
				}
				else
				{
					((ImageView)v).setImageResource(R.drawable.bookmark_selected);
					mContentList.get(position).setStatus(true);
					v.setTag(R.id.quran_status, true);
					
					QuranBookMarkEntity entity = new QuranBookMarkEntity();
					entity.setSurah_name(mChapterName);
					entity.setSurah_no(mChapterId);
					entity.setAyah_no(position+1);
					mListener.onAdd(entity);
				}
			}
			break;
			default:
			break;
		}
		
	}
	
	public void setOnBookMarkCompleteListener(onBookMarkComplete listener)
	{
		mListener = listener;
	}
	
	/**
	 * Callbacks for a toggled bookmark. The entity carries only the chapter name, chapter number
	 * and verse number, not the Arabic name.
	 */
	public interface onBookMarkComplete
	{
		void onAdd(QuranBookMarkEntity entity);
		void onRemove(QuranBookMarkEntity entity);
	}
}
