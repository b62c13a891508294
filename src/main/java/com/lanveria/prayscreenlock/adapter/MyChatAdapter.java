/*
 * Adapts a dialog's messages to a ListView. Each my_chat_item row holds two text views, and
 * getView shows exactly one of them, chosen per message. The sender passed to the constructor is
 * not kept.
 */
package com.lanveria.prayscreenlock.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanveria.prayscreenlock.R;
import com.lanveria.prayscreenlock.entity.ChatUserEntity;
import com.lanveria.prayscreenlock.entity.SingleChatEntity;

import java.util.List;

/**
 * Chat messages: the user's own (written by the receiver) on the right, the other party's on the
 * left. The list is held by reference.
 */
public class MyChatAdapter extends BaseAdapter {

	private Activity mContext;
	private List<SingleChatEntity> mList;
	private ChatUserEntity mReceiver;

	public MyChatAdapter(Activity context, List<SingleChatEntity> list, ChatUserEntity receiver,
			ChatUserEntity sender) {
		mContext = context;
		mList = list;
		mReceiver = receiver;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public SingleChatEntity getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.my_chat_item, null);
		}
		SingleChatEntity entity = mList.get(position);
		// With a null receiver id no message counts as mine, so every message lands on the left.
		// For example, receiver id "7" and writer id "7" give the right bubble.
		boolean mine = mReceiver.getUser_id() != null && mReceiver.getUser_id().equals(entity.getUser_id());
		TextView left = (TextView) convertView.findViewById(R.id.tv_chat_left);
		TextView right = (TextView) convertView.findViewById(R.id.tv_chat_right);
		// Both visibilities are set on every call because a recycled row may still carry the other
		// side's state.
		left.setVisibility(mine ? View.GONE : View.VISIBLE);
		right.setVisibility(mine ? View.VISIBLE : View.GONE);
		(mine ? right : left).setText(entity.getContent());
		return convertView;
	}
}
