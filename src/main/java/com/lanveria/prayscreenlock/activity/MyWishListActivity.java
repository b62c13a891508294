/*
 * Shows the user's wishes as a paged list with pull-to-refresh, load-more and a swipe-to-delete
 * menu. getNetworkData requests page mPAGE and posts the outcome to mUIHandler. The handler clears
 * mList on page 1, appends the rows, and switches between the list and the empty text. onRefresh
 * and onLoad move mPAGE and share hasMorePages with the callbacks. A swipe delete removes the row
 * only after the server confirms, and tapping a row opens MyChatActivity for that dialog.
 */
package com.lanveria.prayscreenlock.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.lanveria.prayscreenlock.R;
import com.lanveria.prayscreenlock.adapter.MyWishListAdapter;
import com.lanveria.prayscreenlock.entity.BaseEntity;
import com.lanveria.prayscreenlock.entity.MyWishEntity;
import com.lanveria.prayscreenlock.entity.UserMessage;
import com.lanveria.prayscreenlock.network.main.Request;
import com.lanveria.prayscreenlock.network.main.ServerRequest;
import com.lanveria.prayscreenlock.util.ScreenAdapterUtil;
import com.lanveria.prayscreenlock.widget.CustomProgressDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * <br>类描述: 我的愿望界面
 */

public class MyWishListActivity extends BaseActivity implements View.OnClickListener,
		SwipeMenuListView.OnRefreshListener, SwipeMenuListView.OnLoadListener {

	/**
	 * The what codes for mUIHandler: a page with rows, or an empty or null result.
	 */
	private static final int TYPE_SUCCESS = 1111;
	private static final int TYPE_EMPTY = 3333;

	/**
	 * Shared with MyWishListAdapter by reference.
	 */
	private List<UserMessage> mList = new ArrayList<UserMessage>();
	private SwipeMenuListView mListView;
	private MyWishListAdapter adapter;
	/**
	 * One-based page number; onRefresh resets it to 1 and onLoad advances it.
	 */
	private int mPAGE = 1;
	/**
	 * Taken from the last successful response; onLoad requests more only while it is true.
	 */
	private boolean hasMorePages = true;
	private TextView mNoDataText;
	private CustomProgressDialog mDialog;

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_wish_list);
		initView();
		showProgressDialog();
		getNetworkData();
	}

	/**
	 * 初始化组件
	 */
	private void initView() {
		((TextView) findViewById(R.id.title_id)).setText(R.string.my_wish);
		findViewById(R.id.setting_return_arrow).setOnClickListener(this);

		mListView = (SwipeMenuListView) findViewById(R.id.listView);
		mNoDataText = (TextView) findViewById(R.id.no_wish_tx);

		// Builds one red delete item 60 dp wide, so index 0 in the click listener is delete.
		SwipeMenuCreator creator = new SwipeMenuCreator() {
			@Override
			public void create(SwipeMenu menu) {
				SwipeMenuItem deleteItem = new SwipeMenuItem(
						getApplicationContext());
				deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9,
						0x3F, 0x25)));
				deleteItem.setWidth(ScreenAdapterUtil.dip2px(60));
				deleteItem.setIcon(R.drawable.ic_delete);
				menu.addMenuItem(deleteItem);
			}
		};
		mListView.setMenuCreator(creator);

		mListView.setOnRefreshListener(this);
		mListView.setOnLoadListener(this);

		mListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
			@Override
			public void onMenuItemClick(int position, SwipeMenu menu, int index) {
				switch (index) {
				case 0:
					adapter.notifyDataSetChanged();
					// The row stays until the server confirms; see deleteDialogFromNetwork.
					deleteDialogFromNetwork(mList.get(position).getDialog_id());
					break;
				}
			}
		});

		mListView.setOnSwipeListener(new SwipeMenuListView.OnSwipeListener() {

			@Override
			public void onSwipeStart(int position) {

			}

			@Override
			public void onSwipeEnd(int position) {

			}
		});

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent();
				intent.setClass(MyWishListActivity.this, MyChatActivity.class);
				// position - 1 converts the list position to an mList index, so position 1 opens
				// mList.get(0).
				intent.putExtra("dialog_id", mList.get(position-1).getDialog_id());
				startActivity(intent);
			}
		});
	}

	// 根据页码从网络获取数据
	private void getNetworkData() {
		ServerRequest.getWishList(0, mPAGE, 20, new Request.RequestListener<MyWishEntity>() {
			@Override
			public void onSuccess(MyWishEntity response) {
				dismissProgressDialog();
				if(response != null){
					// Set before posting, so the handler reads the new value.
					hasMorePages = response.isHas_more_pages();
					if(response.getDialog_list().size() != 0){
						Message message = new Message();
						message.what = TYPE_SUCCESS;
						message.obj = response.getDialog_list();
						mUIHandler.sendMessage(message);
					} else {
						Message message = new Message();
						message.what = TYPE_EMPTY;
						mUIHandler.sendMessage(message);
					}
				} else {
					// A null response is handled like an empty page.
					Message message = new Message();
					message.what = TYPE_EMPTY;
					mUIHandler.sendMessage(message);
				}
			}

			// On error the progress dialog goes, the list's refresh or load state is completed, and
			// a failed load-more asks for the same page next time.
			@Override
			public void onError(int stCode, String errMsg) {
				dismissProgressDialog();
				mListView.onLoadComplete();
				mListView.onRefreshComplete();
				if (mPAGE > 1) {
					mPAGE--;
				}
			}
		},MyWishEntity.class);
	}

	/**
	 * 删除服务器对应的愿望
	 * @param dialog_id
	 */
	private void deleteDialogFromNetwork(final String dialog_id) {
		ServerRequest.deleteWish(dialog_id, new Request.RequestListener<BaseEntity>() {
			@Override
			public void onSuccess(BaseEntity response) {
				//成功删除服务器上的，然后删除列表中的数据，再更新ＵＩ
				int size = mList.size();
				// Scans every row; if several match, the last match is removed, and if none match
				// the list is unchanged but still redrawn.
				int deleteResult = - 1 ;
				for (int i = 0; i < size; i++) {
					if(dialog_id.equals(mList.get(i).getDialog_id())){
						deleteResult = i ;
					}
				}
				if (deleteResult != -1) {
					mList.remove(deleteResult);
				}
				adapter.notifyDataSetChanged();
			}

			@Override
			public void onError(int stCode, String errMsg) {

			}
		},BaseEntity.class);
	}

	private Handler mUIHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// A page-1 result replaces the list. Example: a refresh that returns 5 rows leaves
			// exactly those 5.
			if(mPAGE == 1){ // 清空原始数据
				mList.clear();
			}
			// TYPE_EMPTY carries no obj, so it can only clear rows.
			if (msg.obj != null) {
				mList.addAll((ArrayList<UserMessage>)msg.obj);
			}
			switch (msg.what) {
			case TYPE_SUCCESS:
				mNoDataText.setVisibility(View.GONE);
				mListView.setVisibility(View.VISIBLE);
				updateUIWithData(mList);
				// 请求完毕以后停止刷新或者加载
				mListView.onLoadComplete();
				mListView.onRefreshComplete();
				if(!hasMorePages){ // 没有更多页面,标记全部数据
					// With no more pages, the total row count is passed as the result size.
					mListView.setResultSize(mList.size());
				}

				break;
			// An empty page beyond page 1 keeps the rows already shown.
			case TYPE_EMPTY:
				mListView.onLoadComplete();
				mListView.onRefreshComplete();
				if (mList.size() == 0) {
					mNoDataText.setVisibility(View.VISIBLE);
					mListView.setVisibility(View.GONE);
				}
				break;
			}
		}
	};

	/**
	 * Builds the adapter once over mList; later calls only notify it.
	 */
	private void updateUIWithData(List<UserMessage> list) {
		if (adapter == null) {
			adapter = new MyWishListAdapter(mList, this);
			mListView.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.setting_return_arrow:
			finish();
			break;
		}
	}

	@Override
	public void onLoad() {
		// mPAGE advances before the request; a failed request steps it back.
		if(hasMorePages){
			mPAGE ++;
			getNetworkData();
		} else {
			mListView.onLoadComplete();
			mListView.onRefreshComplete();
			// With no more pages, load-more ends without a request and the result size is set to
			// 0.
			mListView.setResultSize(0);
		}
	}

	@Override
	public void onRefresh() {
		// Page 1 makes the handler clear the old rows; hasMorePages is updated by the response.
		mPAGE =1;
		getNetworkData();
	}
}
