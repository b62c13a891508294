/*
 * Binds a list of WishUserEntity rows to a list view and reuses inflated rows through a ViewHolder
 * stored as each row's tag. Every row shows the avatar, nickname and content. Rows of type "1"
 * also show the region, a gender icon and a source label, plus a menu bar that stays hidden on the
 * user's own wish. Tapping the tv_2 text sends a CompleteWish request. On a non-null response it
 * opens MyChatActivity with the returned dialog id if the user is logged in, or LoginActivity
 * otherwise, which is why an Activity is kept.
 */
package com.lanveria.prayscreenlock.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanveria.prayscreenlock.R;
import com.lanveria.prayscreenlock.activity.LoginActivity;
import com.lanveria.prayscreenlock.activity.MyChatActivity;
import com.lanveria.prayscreenlock.entity.DialogEntity;
import com.lanveria.prayscreenlock.entity.WishUserEntity;
import com.lanveria.prayscreenlock.image.ImageLoader;
import com.lanveria.prayscreenlock.network.main.Request;
import com.lanveria.prayscreenlock.network.main.ServerRequest;
import com.lanveria.prayscreenlock.util.LoginUtility;
import com.lanveria.prayscreenlock.widget.PortraitImage;

import java.util.List;

public class AllWishListAdapter extends BaseAdapter {
	
	/**
	 * Held by reference, not copied, so getCount and getView see changes made by the caller once
	 * the list is redrawn.
	 */
	private List<WishUserEntity> mList;
	private Activity mContext;

	public AllWishListAdapter(List<WishUserEntity> list, Activity context) {
		mList =  list;
		mContext = context;
	}
	
	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public WishUserEntity getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so an item's id shifts when rows are inserted or removed
		// before it.
		return position;
	}

	@Override
    public View getView(int position, View convertView, ViewGroup parent) {
		// A new holder is built on every call, but it is kept only when the row is inflated; for a
		// recycled row it is replaced by the holder saved in the tag.
		ViewHolder holder = new ViewHolder();
		
		if(convertView == null)
		{
			// Inflated without a parent, so the root's XML layout params are not applied to the
			// row.
			convertView = View.inflate(mContext,R.layout.fragment_explore_timeline_item, null);
			holder.iv_icon = (PortraitImage) convertView.findViewById(R.id.wish_user_head);
			holder.tv_Identity = (TextView) convertView.findViewById(R.id.user_identity);
			holder.tv_Location = (TextView) convertView.findViewById(R.id.user_location);
			holder.tv_content = (TextView) convertView.findViewById(R.id.user_text);
			holder.tv_ful = (TextView) convertView.findViewById(R.id.tv_2);
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			holder.tv_userFrom = (TextView) convertView.findViewById(R.id.user_from);
			holder.rl = (RelativeLayout) convertView.findViewById(R.id.menu_bar);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		final WishUserEntity message = mList.get(position);
		
		// Any type other than "1" clears the region, icon, label and menu bar, because a recycled
		// row may still carry a type "1" row's values. A null type throws here.
		if(message.getType().equals("1"))
		{
			holder.tv_Location.setText(message.getRegion());
			holder.tv_userFrom.setVisibility(View.VISIBLE);
			// Any gender other than exactly "female", including null, gets the male icon.
			if("female".equals(message.getGender()))
			{
				holder.tv_Identity.setCompoundDrawablesWithIntrinsicBounds(null, null, mContext.getResources().getDrawable(R.drawable.female), null);
			}else
			{
				holder.tv_Identity.setCompoundDrawablesWithIntrinsicBounds(null, null, mContext.getResources().getDrawable(R.drawable.male), null);
			}
			// is_self equal to 1 marks the user's own wish, and the menu bar is hidden for it.
			if(message.getIs_self() == 1)
			{
				holder.rl.setVisibility(View.GONE);
			}else
			{
				holder.rl.setVisibility(View.VISIBLE);
			}
		}else
		{
			holder.tv_userFrom.setVisibility(View.GONE);
			holder.tv_Location.setText("");
			holder.rl.setVisibility(View.GONE);
			holder.tv_Identity.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
		}
		// The shadow avatar is shown until the avatar image has loaded.
		ImageLoader.getInstance().load(message.getAvatar(), holder.iv_icon, R.drawable.mini_avatar_shadow);
		holder.tv_Identity.setText(message.getNickname());
		
		holder.tv_content.setText(message.getContent());
		// A new listener is set on each bind, so it captures this row's message and not the
		// message from the row this view last showed.
		holder.tv_ful.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ServerRequest.CompleteWish(message.getWish_id(), message.getUser_identifier(), new Request.RequestListener<DialogEntity>() {

					@Override
					public void onSuccess(DialogEntity response) {
						// Only a non-null response acts. The login state is checked after the
						// request succeeds: logged in opens the chat for the returned dialog id,
						// otherwise LoginActivity opens with the EXPLORE source.
						if(response != null)
						{
							
							if(LoginUtility.isLogin())
							{
								String mDialogId = response.getDialog_id();
								Intent intent = new Intent();
								intent.setClass(mContext, MyChatActivity.class);
								intent.putExtra("dialog_id", mDialogId);
								mContext.startActivity(intent);
							}else
							{
								Intent JumpIntent =new Intent();
								JumpIntent.setClass(mContext, LoginActivity.class);
								JumpIntent.putExtra("fromType",LoginActivity.EXPLORE);
								mContext.startActivity(JumpIntent);
							}
						}
					}

					@Override
					public void onError(int stCode, String errMsg) {
						
					}}, DialogEntity.class);
			}
		});
		
		return convertView;
	}
	
	 /**
	  * Non-static inner class, so each holder keeps a reference to its adapter. It holds the
	  * cached child views of one row.
	  */
	 class ViewHolder{
		ImageView iv_icon;
		TextView tv_time;
		TextView tv_Location;
		TextView tv_Identity;
		TextView tv_content;
		TextView tv_ful;
		TextView tv_userFrom;
		RelativeLayout rl;
	}
}
