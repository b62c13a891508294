/*
 * Shows skin choices as grid cells, each Integer in the list being a drawable resource used as the
 * cell background. Cell size comes from the screen dimensions held in ScreenAdapterUtil. A check
 * mark marks the skin whose id matches the stored "bg_id" preference unless setSkinStatus(true)
 * has hidden it. Both the preference and the flag are read in getView, so changes show on the next
 * redraw.
 */
package com.lanveria.prayscreenlock.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.lanveria.prayscreenlock.R;
import com.lanveria.prayscreenlock.util.ScreenAdapterUtil;
import com.lanveria.prayscreenlock.util.SharedPreferenceUtil;

import java.util.ArrayList;
import java.util.List;

public class SkinAdapter extends BaseAdapter{
	
	private Context mContext;
	private LayoutInflater mInflater;
	private List<Integer> mSkinList = new ArrayList<Integer>();
	private ViewHolder.SkinViewHolder holder;
	/**
	 * When true, no cell shows the check mark.
	 */
	private boolean skin_status =false;
	
	public SkinAdapter(Context context, List<Integer> skinList)
	{
		mContext = context;
		mSkinList = skinList ;
		mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	@Override
	public int getCount() {
		return mSkinList.size();
	}

	@Override
	public Integer getItem(int position) {
		return mSkinList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}
	public void setSkinStatus(boolean status){
		
		skin_status = status;
	}
	
	@SuppressLint("NewApi")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		holder = new ViewHolder.SkinViewHolder();
		
		if (convertView == null) {
			
			convertView = mInflater.inflate(R.layout.skin_item, null);
			holder.mIvSkin = (ImageView) convertView.findViewById(R.id.iv_skin);
			holder.mIvSkinCheck = (ImageView) convertView.findViewById(R.id.iv_check_bg);
			
			convertView.setTag(holder);
		}else
		{
			holder = (ViewHolder.SkinViewHolder) convertView.getTag();
		}
		// The screen width minus two pairs of px2dip(10) margins, split into three columns. If the
		// width is 1080 and px2dip(10) returns 10, the result is (1080-20-20)/3 = 346.
		int width = (ScreenAdapterUtil.width-ScreenAdapterUtil.px2dip(10)*2-ScreenAdapterUtil.px2dip(10)*2)/3;
		int itemHeight=ScreenAdapterUtil.height/3;
		holder.mIvSkin.setBackground(mContext.getResources().getDrawable(mSkinList.get(position)));
		// The cell height keeps the screen's aspect ratio: a width of 346 on a 1080x1920 screen
		// gives a cell 331 wide and 331*1920/1080 = 588 high, using integer division.
		convertView.setLayoutParams( new AbsListView.LayoutParams(width-15, (width-15)*ScreenAdapterUtil.height/ScreenAdapterUtil.width));
		
		int mCurrentBgId = SharedPreferenceUtil.getSkinIdState(mContext, "bg_id");
		// getItem returns an Integer, which is unboxed when compared with the int, so values are
		// compared rather than references.
		if(mCurrentBgId == getItem(position)){
			
			if(!skin_status){
				
				holder.mIvSkinCheck.setVisibility(View.VISIBLE);
			}else{
				
				holder.mIvSkinCheck.setVisibility(View.GONE);
			}
		}else{
			
			holder.mIvSkinCheck.setVisibility(View.GONE);
		}
		return convertView;
	}
}
