/*
 * Shows nearby users with an avatar, nickname, gender icon and formatted distance, reusing rows
 * through a holder saved as the view tag. getView turns each entry's distance string into an int
 * and passes it to showDistanceUnit, which picks the meter or kilometer string resource.
 */
package com.lanveria.prayscreenlock.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanveria.prayscreenlock.R;
import com.lanveria.prayscreenlock.entity.NearPrayerEntity;
import com.lanveria.prayscreenlock.image.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class PrayerNearAdapter extends BaseAdapter{
	
	private Context mContext;
	private LayoutInflater mInflater;
	private List<NearPrayerEntity> mPrayerList = new ArrayList<NearPrayerEntity>();
	/**
	 * A field that getView overwrites on every call, so it only refers to the row currently being
	 * bound.
	 */
	private ViewHolder.PrayerNearViewHolder holder;
	
	public PrayerNearAdapter(Context context, List<NearPrayerEntity> prayerList)
	{
		mContext = context;
		mPrayerList = prayerList ;
		mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	@Override
	public int getCount() {
		return mPrayerList.size();
	}

	@Override
	public NearPrayerEntity getItem(int position) {
		return mPrayerList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		holder = new ViewHolder.PrayerNearViewHolder();
		
		if (convertView == null) {
			
			convertView = mInflater.inflate(R.layout.prayer_near_item, null);
			holder.mIvIcon = (ImageView) convertView.findViewById(R.id.iv_prayer_user_item);
			holder.mUserName = (TextView) convertView.findViewById(R.id.tv_prayer_name_item);
			holder.mUserInstance = (TextView) convertView.findViewById(R.id.tv_prayer_instance_item);
			holder.mIvgender = (ImageView) convertView.findViewById(R.id.iv_prayer_gender_item);
			
			convertView.setTag(holder);
		}else
		{
			holder = (ViewHolder.PrayerNearViewHolder) convertView.getTag();
		}
		NearPrayerEntity nearBy = mPrayerList.get(position);
		// A null entry skips all binding, so the row keeps whatever it showed before.
		if(nearBy != null){
			
			ImageLoader.getInstance().load(nearBy.getAvatar(), holder.mIvIcon, R.drawable.icon);
			holder.mUserName.setText(nearBy.getNickname());
			
			// The distance arrives as a string, and Integer.valueOf throws NumberFormatException
			// on text that is not a whole number.
			String distanceText = showDistanceUnit(Integer.valueOf(nearBy.getDistance()));
			holder.mUserInstance.setText(distanceText);
			// Any gender other than "male", in any letter case, gets the female icon; a null
			// gender throws.
			if(nearBy.getGender().equalsIgnoreCase("male")){
				
				holder.mIvgender.setImageDrawable(mContext.getResources().getDrawable(R.drawable.male));
			}else{
				
				holder.mIvgender.setImageDrawable(mContext.getResources().getDrawable(R.drawable.female));
			}
		}
		return convertView;
	}

	// Formats a distance in meters; under 100 m is shown as 100 m, from 1000 m on in km
	public String showDistanceUnit(int distance){
		String strdistance;
		// Example: 1499 m becomes 1.499, which rounds to 1 km, while 1500 m becomes 1.5, which
		// rounds to 2 km.
		if(distance >= 1000) {
			strdistance = mContext.getString(R.string.distance_km, String.valueOf(Math.round(distance/1000f)));
		} else if(distance >=0 && distance < 100){

			// Every value from 0 to 99 shows the same 100 m text.
			strdistance = mContext.getString(R.string.distance_m, "100");
		}else {
			// Reached for 100 to 999 m and for negative values, which are printed as they are.
			strdistance = mContext.getString(R.string.distance_m, String.valueOf(Math.round(distance)));
		}
		return strdistance;
	}
}
