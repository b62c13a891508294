/*
 * Adapts a list of LocationEntity search results to a ListView, one location_result_item row per
 * city. The list is kept by reference, so the owner's changes show after notifyDataSetChanged.
 */
package com.lanveria.prayscreenlock.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanveria.prayscreenlock.R;
import com.lanveria.prayscreenlock.entity.LocationEntity;

import java.util.List;

/**
 * Cities found by the set-location search: name and country per row.
 */
public class LocationResultAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private List<LocationEntity> mList;

	public LocationResultAdapter(Context context, List<LocationEntity> list) {
		mInflater = LayoutInflater.from(context);
		mList = list;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public LocationEntity getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the row id, so ids shift when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused as is. The parent is passed only for layout params, and
		// attachToRoot is false because the ListView adds the row itself.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.location_result_item, parent, false);
		}
		LocationEntity location = mList.get(position);
		((TextView) convertView.findViewById(R.id.location_result_name)).setText(location.getName());
		((TextView) convertView.findViewById(R.id.location_result_country)).setText(location.getCountry_name());
		return convertView;
	}
}
