/*
 * Adapts the user's dialog list to a ListView. Each my_wish_list_item row shows the other party's
 * avatar and nickname and the last message of one UserMessage, with avatars loaded through the
 * shared ImageLoader.
 */
package com.lanveria.prayscreenlock.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanveria.prayscreenlock.R;
import com.lanveria.prayscreenlock.entity.UserMessage;
import com.lanveria.prayscreenlock.image.ImageLoader;

import java.util.List;

/**
 * One row per dialog of the user; the list is held by reference.
 */
public class MyWishListAdapter extends BaseAdapter {

	private List<UserMessage> mList;
	private Activity mContext;

	public MyWishListAdapter(List<UserMessage> list, Activity context) {
		mList = list;
		mContext = context;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public UserMessage getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Rows are inflated without a parent and reused when the ListView hands one back.
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.my_wish_list_item, null);
		}
		UserMessage message = mList.get(position);
		// ImageLoader tracks pending loads by the ImageView's identity, so a recycled row drops
		// its older avatar request. An empty avatar url shows the mini_avatar_shadow placeholder.
		ImageLoader.getInstance().load(message.getAvatar(),
				(ImageView) convertView.findViewById(R.id.iv_dialog_avatar), R.drawable.mini_avatar_shadow);
		((TextView) convertView.findViewById(R.id.tv_dialog_nickname)).setText(message.getNickname());
		((TextView) convertView.findViewById(R.id.tv_dialog_content)).setText(message.getContent());
		return convertView;
	}
}
