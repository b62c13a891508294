/*
 * Feedback screen with a fixed six-entry question-and-answer list above a text box whose contents
 * are uploaded to the server. onCreate builds one group per question, each holding exactly one
 * answer child, takes both strings from getStringForExpandable, and hands the list to the nested
 * adapter. Tapping a group expands or collapses it with animation and swaps its arrow icon. The
 * confirm button checks the network, empty text and minimum length, then shows a progress dialog
 * and sends the text. Success dismisses the dialog and closes the screen; failure dismisses it and
 * shows the server's message.
 */
package com.lanveria.prayscreenlock.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanveria.prayscreenlock.R;
import com.lanveria.prayscreenlock.entity.BaseEntity;
import com.lanveria.prayscreenlock.network.main.Request;
import com.lanveria.prayscreenlock.network.main.ServerRequest;
import com.lanveria.prayscreenlock.util.NetworkUtil;
import com.lanveria.prayscreenlock.widget.AnimatedExpandableListView;
import com.lanveria.prayscreenlock.widget.CustomProgressDialog;

import java.util.ArrayList;
import java.util.List;

public class FeedBackActivity extends BaseActivity implements View.OnClickListener{
	private AnimatedExpandableListView mAEList;
	private ExampleAdapter mAEAdapter;
	private EditText mFeed_ET;
	private TextView mTvTitle;
	private ImageView mIvBack;
	private RelativeLayout mConfirm;
	/**
	 * Separate from BaseActivity's private dialog; only the upload path and showToast use this
	 * one.
	 */
	private CustomProgressDialog mDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.feed_back);
		initView();

		// Six question/answer groups
		List <GroupItem>items = new ArrayList <GroupItem>();
		// The bound of 6 matches the cases in getStringForExpandable; an index past 5 would fall
		// back to the first question for both title and answer.
		for (int i = 0; i < 6; i++) {
			GroupItem item = new GroupItem();
			item.title = getString(getStringForExpandable(0, i));
			ChildItem child_item = new ChildItem();
			child_item.title = getString(getStringForExpandable(1, i));
			item.item = child_item;
			items.add(item);
		}
		mAEAdapter = new ExampleAdapter(this);
		mAEAdapter.setData(items);
		mAEList = (AnimatedExpandableListView) findViewById(R.id.feedback_expandlist);
		mAEList.setAdapter(mAEAdapter);
		mAEList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v,
					int groupPosition, long id) {
				// The arrow is looked up inside the clicked row view, so only the tapped group's
				// icon changes.
				ImageView im =(ImageView) v.findViewById(R.id.feed_expand_im);
				
				if (mAEList.isGroupExpanded(groupPosition)) {
					mAEList.collapseGroupWithAnimation(groupPosition);
					im.setImageDrawable(getResources().getDrawable(R.drawable.back_arrow));
				} else {
					im.setImageDrawable(getResources().getDrawable(R.drawable.up_arrow));
					mAEList.expandGroupWithAnimation(groupPosition);
				}
				// Returning true consumes the click, so the list's default expand/collapse does
				// not run on top of the animated one.
				return true;
			}
		});
	}

	/**
	 * Type 1 picks the answer resource; any other type picks the question.
	 */
	private int GroupOrItemChooser(int type,int GroupInt,int ItemInt){
		return type==1?ItemInt:GroupInt;
	}
	private int getStringForExpandable(int type,int groupNo) {

		// Default used for group numbers outside 0–5, whatever the type.
		int result = R.string.question_first;
		switch (groupNo) {
		case 0:
			result = GroupOrItemChooser(type,R.string.question_first, R.string.answer_first);
			break;
		case 1:
			result = GroupOrItemChooser(type,R.string.question_second, R.string.answer_second);
			break;
		case 2:
			result = GroupOrItemChooser(type,R.string.question_third, R.string.answer_third);
			break;
		case 3:
			result = GroupOrItemChooser(type,R.string.question_fourth, R.string.answer_fourth);
			break;
		case 4:
			result = GroupOrItemChooser(type,R.string.question_five, R.string.answer_five);
			break;
		case 5:
			result = GroupOrItemChooser(type,R.string.question_six, R.string.answer_six);
			break;
		}

		return result;
	}

	private void initView() {
		mConfirm=(RelativeLayout) findViewById(R.id.confirm_btn);
		mFeed_ET=(EditText) findViewById(R.id.et_feedback);
		mIvBack=(ImageView) findViewById(R.id.iv_back);
		mTvTitle=(TextView) findViewById(R.id.tv_title);
		mTvTitle.setText(R.string.more_feedback);
		mIvBack.setOnClickListener(this);
		mConfirm.setOnClickListener(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.confirm_btn:
			// Checks run in order: no network, empty text, then fewer than 15 characters. A
			// 14-character message gets the length toast and nothing is sent, and spaces count
			// toward the length.
			if(!NetworkUtil.isNetworkAvailable()){
				Toast.makeText(this, R.string.no_network, Toast.LENGTH_SHORT).show();
				break;
			}else{
				String s=mFeed_ET.getEditableText().toString();
				if("".equals(s)){
					Toast.makeText(this, R.string.feedback_no_content, Toast.LENGTH_SHORT).show();
					break;
				}else if(s.length()<15){
					Toast.makeText(this, R.string.feedback_content_length, Toast.LENGTH_SHORT).show();
					break;
				}
			}
			// Reached only when all checks pass, because each failing branch breaks out of the
			// switch.
			mDialog = CustomProgressDialog.createDialog(this);
			mDialog.show();
			ServerRequest.uploadFeedBack(new Request.RequestListener<BaseEntity>() {
				@Override
				public void onSuccess(BaseEntity response) {
					// showToast dismisses the progress dialog before the toast, then the screen
					// closes.
					showToast(R.string.feedback_success);
					finish();
				}

				@Override
				public void onError(int stCode, String errMsg) {
					if(mDialog!=null){
						mDialog.dismiss();
					}
					Toast.makeText(FeedBackActivity.this, errMsg, Toast.LENGTH_SHORT).show();
				}
			}, BaseEntity.class,mFeed_ET.getEditableText().toString());
			break;
		default:
			break;
		}
	}

	/**
	 * Both overloads dismiss this class's progress dialog, if one was created, before showing the
	 * toast.
	 */
	private void showToast(int rId) {
		if(mDialog!=null){
			mDialog.dismiss();
		}
		Toast.makeText(this, rId, Toast.LENGTH_SHORT).show();
	}

	private void showToast(String res) {
		if(mDialog!=null){
			mDialog.dismiss();
		}
		Toast.makeText(this, res, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Each group holds a single child item, and the adapter relies on that one-to-one shape.
	 */
	private static class GroupItem {
		String title;
		ChildItem item;
	}

	private static class ChildItem {
		String title;
	}

	private static class ChildHolder {
		TextView title;
	}

	private static class GroupHolder {
		TextView title;
	}

	/**
	 * Every count and lookup reads items directly, so setData must be called before the adapter is
	 * attached to the list.
	 */
	private class ExampleAdapter extends AnimatedExpandableListView.AnimatedExpandableListAdapter {
		private LayoutInflater inflater;

		private List<GroupItem> items;

		public ExampleAdapter(Context context) {
			inflater = LayoutInflater.from(context);
		}

		public void setData(List<GroupItem> items) {
			this.items = items;
		}

		@Override
		public ChildItem getChild(int groupPosition, int childPosition) {
			return items.get(groupPosition).item;
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		@Override
		public View getRealChildView(int groupPosition, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {
			ChildItem item = getChild(groupPosition, childPosition);
			ChildHolder holder;
			// A recycled row reuses the holder stored in its tag instead of searching for the
			// TextView again.
			if (convertView == null) {
				holder = new ChildHolder();
				convertView = inflater.inflate(R.layout.feed_back_child,
						parent, false);
				holder.title = (TextView) convertView
						.findViewById(R.id.child_tx);
				convertView.setTag(holder);
			} else {
				holder = (ChildHolder) convertView.getTag();
			}

			holder.title.setText(item.title);

			return convertView;
		}

		@Override
		public int getRealChildrenCount(int groupPosition) {
			// Always one child per group, matching the single answer in GroupItem.
			return 1;
		}

		@Override
		public GroupItem getGroup(int groupPosition) {
			return items.get(groupPosition);
		}

		@Override
		public int getGroupCount() {
			return items.size();
		}

		@Override
		public long getGroupId(int groupPosition) {
			// Group ids equal positions, which stay stable because the list is built once in
			// onCreate and not changed afterwards.
			return groupPosition;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {
			GroupItem item = getGroup(groupPosition);
			GroupHolder holder;
			if (convertView == null) {
				holder = new GroupHolder();
				convertView = inflater.inflate(
						R.layout.expandable_feedback_group, parent, false);
				holder.title = (TextView) convertView
						.findViewById(R.id.feed_expand_tx);
				convertView.setTag(holder);
			} else {
				holder = (GroupHolder) convertView.getTag();
			}

			holder.title.setText(item.title);

			return convertView;
		}

		@Override
		public boolean hasStableIds() {
			return true;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}

	}

}
