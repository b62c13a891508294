/*
 * Shows a list of plain strings, one per row, in the eng_content view of the quran_detail_item
 * layout; the rest of that layout is left as inflated.
 */
package com.lanveria.prayscreenlock.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanveria.prayscreenlock.R;

import java.util.ArrayList;
import java.util.List;

public class QuranDetailAdapter extends BaseAdapter {
	private Context mContext;
	private LayoutInflater mInflater;
	private List<String> mQuranList = new ArrayList<String>();
	/**
	 * Reuses QuranViewHolder but fills only mChapter, which is pointed at eng_content. It is
	 * rewritten on each bind.
	 */
	private ViewHolder.QuranViewHolder holder;
	
	public QuranDetailAdapter(Context context, List<String> quranList)
	{
		mContext = context;
		mQuranList = quranList ;
		mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	@Override
	public int getCount() {
		return mQuranList.size();
	}

	@Override
	public String getItem(int position) {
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
			convertView = mInflater.inflate(R.layout.quran_detail_item, null);
			holder.mChapter = (TextView) convertView.findViewById(R.id.eng_content);
			convertView.setTag(holder);
		}else
		{
			holder = (ViewHolder.QuranViewHolder) convertView.getTag();
		}
		String chapter = this.getItem(position);
		holder.mChapter.setText(chapter);
		return convertView;
	}

}
