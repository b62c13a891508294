/*
 * Shows a paged list of everyone's wishes and the entry points for making a wish or opening the
 * user's own wish list. getAllWish requests one page at a time. Its network callbacks only post
 * message codes to mUIHandler, which toggles the list, the error text and the loading view, and
 * copies each fetched batch from mTmpAllWish into mAllWish, the list the adapter is bound to.
 * mPAGE and isFristLoading decide whether a response replaces the list or is appended to it.
 * Pull-to-refresh, a successful wish and the load-more callback all go through this one path.
 */
package com.lanveria.prayscreenlock.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.lanveria.prayscreenlock.R;
import com.lanveria.prayscreenlock.activity.AppStartActivity;
import com.lanveria.prayscreenlock.activity.LoginActivity;
import com.lanveria.prayscreenlock.activity.MyWishListActivity;
import com.lanveria.prayscreenlock.activity.WishActivity;
import com.lanveria.prayscreenlock.activity.WishPoolActivity;
import com.lanveria.prayscreenlock.adapter.AllWishListAdapter;
import com.lanveria.prayscreenlock.common.Common;
import com.lanveria.prayscreenlock.entity.AllWishEntity;
import com.lanveria.prayscreenlock.entity.BaseEntity;
import com.lanveria.prayscreenlock.entity.CountLimitEntity;
import com.lanveria.prayscreenlock.entity.WishUserEntity;
import com.lanveria.prayscreenlock.network.main.Request;
import com.lanveria.prayscreenlock.network.main.ServerRequest;
import com.lanveria.prayscreenlock.util.LoginUtility;
import com.lanveria.prayscreenlock.util.NetworkUtil;
import com.lanveria.prayscreenlock.util.OnOneClickListener;
import com.lanveria.prayscreenlock.widget.ExplorePopWindow;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ExploreFragmentTwo extends BaseFragment implements
		SwipeMenuListView.OnRefreshListener, SwipeMenuListView.OnLoadListener {
	private final String pageName = "ExploreFragment";
	/**
	 * Number of the next page to request. It starts at 1 and moves on only after a non-empty page
	 * arrives. reFreshInfo and onStart reset it to 1.
	 */
	private int mPAGE = 1;
	private boolean hasMorePages = true;
	private SwipeMenuListView mListView;
	private TextView mTvError;
	List<WishUserEntity> mAllWish = new ArrayList<WishUserEntity>(); // 全部祈愿数据
	List<WishUserEntity> mTmpAllWish = new ArrayList<WishUserEntity>(); // 全部祈愿数据临时存储
	private AllWishListAdapter adapter;
	/**
	 * While true, the next response replaces mAllWish instead of appending to it, and an empty
	 * result shows the error text. Every response, success or error, sets it back to false.
	 */
	boolean isFristLoading = true;
	private ExplorePopWindow mWindow;
	private ImageView mRedDot;
	private ImageView mMakewish;
	private View vLoading;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, null);
		// The inflated view is kept across view recreation; a reused view is detached from its old
		// parent (if any) first, since a view can only have one parent.
		if (null == mContentView) {
			mContentView = (ViewGroup) inflater.inflate(
					R.layout.fragment_explore_two, container, false);
		} else if (mContentView.getParent() != null) {
			((ViewGroup) mContentView.getParent()).removeView(mContentView);
		}
		// Runs on every view creation, but mPAGE and isFristLoading are not reset here. A
		// recreated view therefore asks for the page after the last one already loaded.
		initView();
		getAllWish();
		checkWishLimit();
		return mContentView;
	}

	public void getAllWish() {
		if (!NetworkUtil.isNetworkAvailable()) {
			// MSG_LOADING_DATA_FAILED shows the error text; MSG_NO_NETWORK is never sent here.
			mUIHandler.sendEmptyMessage(MSG_LOADING_DATA_FAILED);
		}else{
			// Pages hold 20 items each. Both callbacks only post message codes, so all view
			// changes happen in mUIHandler.
			ServerRequest.getAllWishList(mPAGE, 20,
					new Request.RequestListener<AllWishEntity>() {
						@Override
						public void onSuccess(AllWishEntity response) {
							// Only status 100 counts as a result; any other status ends the
							// loading as a failed request does.
							if (response.getApi_status() == 100) {
								// Clearing only empties the previous batch. mAllWish took copies
								// of its items through addAll, so it is unaffected.
								if (mTmpAllWish != null) {
									mTmpAllWish.clear();
								}
								if (response.getWish_list().size() != 0) {
									// The batch is parked here for the handler. For example, on
									// first load page 1 with 20 items sends MSG_FRIST_LOADING_DATA
									// and mPAGE becomes 2. If page 2 later comes back empty,
									// MSG_LOADING_NO_MORE_DATA is sent and mPAGE stays at 2.
									mTmpAllWish = response.getWish_list();
									if (isFristLoading) {
										mAllWish.clear();
										mUIHandler
												.sendEmptyMessage(MSG_FRIST_LOADING_DATA);
									} else {
										mUIHandler
												.sendEmptyMessage(MSG_LOADING_MORE_DATA);
									}
									mPAGE++;
								} else {
									if (isFristLoading) {
										mUIHandler
												.sendEmptyMessage(MSG_NO_DATA);
									} else {
										mUIHandler
												.sendEmptyMessage(MSG_LOADING_NO_MORE_DATA);
									}
								}
							} else if (isFristLoading) {
								mUIHandler.sendEmptyMessage(MSG_NO_DATA);
							} else {
								mUIHandler.sendEmptyMessage(MSG_LOADING_NO_MORE_DATA);
							}
							isFristLoading = false;
						}

						@Override
						public void onError(int stCode, String errMsg) {
							// Status code 1 is shown as a failed load with the error text. Any
							// other code ends loading the same way an empty result does.
							if (stCode == 1) {
								mUIHandler.sendEmptyMessage(MSG_LOADING_DATA_FAILED);
							} else {
								if (isFristLoading) {
									mUIHandler
											.sendEmptyMessage(MSG_NO_DATA);
								} else {
									mUIHandler
											.sendEmptyMessage(MSG_LOADING_NO_MORE_DATA);
								}
							}
							isFristLoading = false;
						}
					}, AllWishEntity.class);
		}
	}

	private void initView() {
		mContentView.findViewById(R.id.wish_list).setOnClickListener(mListener);
		mRedDot = (ImageView) mContentView.findViewById(R.id.red_dot);
		mListView = (SwipeMenuListView) mContentView
				.findViewById(R.id.listView_timeline);
		mMakewish = (ImageView) mContentView.findViewById(R.id.iv_make_wish);
		vLoading = mContentView.findViewById(R.id.pr_loading);
		mTvError = (TextView) mContentView.findViewById(R.id.tv_error);
		vLoading.setVisibility(View.VISIBLE);
		mMakewish.setOnClickListener(mListener);
		// The dot's initial state comes from the shared flag Common.isRedDotShow, which the
		// wish_list click clears.
		if (Common.isRedDotShow) {
			mRedDot.setVisibility(View.VISIBLE);
		} else {
			mRedDot.setVisibility(View.GONE);
		}
		mListView.setOnRefreshListener(this);

		mListView.setOnLoadListener(this);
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
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {

			}
		});

	}

	private void initEvent() {

	}

	/**
	 * 将准备好的数据显示在UI上
	 */
	private void updateUIWithData() {
		// The adapter is created once and holds mAllWish, so later updates only notify it. For the
		// list to see new data, mAllWish must be changed in place (clear, addAll), not reassigned.
		if (adapter == null) {
			adapter = new AllWishListAdapter(mAllWish, getActivity());
			mListView.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// This call and onPageEnd in onPause form a matched pair under pageName for the analytics
		// library's page tracking.
		MobclickAgent.onPageStart(pageName);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(pageName);
	}

	/**
	 * Common.WISH_LIMIT holds the put-wish quota written by checkWishLimit. At zero, an
	 * ExplorePopWindow is built instead of opening WishActivity. Until the quota request succeeds,
	 * whatever value Common already holds is used.
	 */
	private void CheckWishTimesLimited() {
		if (Common.WISH_LIMIT == 0) {
			mWindow = new ExplorePopWindow(getActivity());
		} else {
			Intent intent = new Intent();
			intent.setClass(getActivity(), WishActivity.class);
			getActivity().startActivity(intent);
		}
	}

	/**
	 * This does the same with the get-wish quota, choosing between ExplorePopWindow and
	 * WishPoolActivity.
	 */
	private void getWishFromNetwork() {
		if (Common.WISH_POOL_LIMIT == 0) {
			mWindow = new ExplorePopWindow(getActivity());
		} else {
			Intent intent = new Intent();
			intent.setClass(getActivity(), WishPoolActivity.class);
			getActivity().startActivity(intent);
		}
	}

	public boolean checkIsLogin() {
		return LoginUtility.isLogin();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

	}

	/**
	 * The type is sent as a string, and both callbacks ignore the result. The make-wish button
	 * reports type 3.
	 */
	public void exploreDataReport(int type) {
		HashMap<String, Object> param = Common.getReportMap();
		param.put("type", type + "");
		ServerRequest.sendUserData(param, "statistic/discovery",
				new Request.RequestListener<BaseEntity>() {
					@Override
					public void onSuccess(BaseEntity response) {
					}

					@Override
					public void onError(int stCode, String errMsg) {
					}
				}, BaseEntity.class);
	}

	private void setFreeDrawable(AnimationDrawable drawable) {
		for (int i = 0; i < drawable.getNumberOfFrames(); i++) {
			Drawable frame = drawable.getFrame(i);
			if (frame instanceof BitmapDrawable) {
				((BitmapDrawable) frame).getBitmap().recycle();
			}
			frame.setCallback(null);
		}
		drawable.setCallback(null);
	}

	public void setRedDotVisibility(int visibility) {
		mRedDot.setVisibility(visibility);
	}

	/**
	 * The method is static and writes both quotas into Common, where CheckWishTimesLimited and
	 * getWishFromNetwork read them. A failed request leaves the old values in place.
	 */
	public static void checkWishLimit(){
		ServerRequest.checkWishLimit(new Request.RequestListener<BaseEntity>() {
			@Override
			public void onSuccess(BaseEntity response) {
				Common.WISH_LIMIT = ((CountLimitEntity) response).getPut_wish_quota();
				Common.WISH_POOL_LIMIT = ((CountLimitEntity) response).getGet_wish_quota();
			}
			@Override
			public void onError(int stCode, String errMsg) {
			}
		}, CountLimitEntity.class);
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		// Becoming visible refreshes the quotas. The red dot is only ever shown here, never
		// hidden.
		if (!hidden) {
			checkWishLimit();
			if (Common.isRedDotShow) {
				mRedDot.setVisibility(View.VISIBLE);
			}
		}
		super.onHiddenChanged(hidden);

	}

	/**
	 * The list view receives the size of the last fetched batch, for example 20 for a full page or
	 * 0 after an empty one.
	 */
	public void onLoadComplete() {
		mListView.onLoadComplete();
		mListView.setResultSize(mTmpAllWish.size());
	}

	@Override
	public void onStart() {
		super.onStart();
		// The static flag is reset as soon as it is read, so one successful wish triggers exactly
		// one reload, starting again from page 1.
		if (WishActivity.MAKEWISH_SUCCESS) {
			WishActivity.MAKEWISH_SUCCESS = false;
			isFristLoading = true;
			mPAGE = 1;
			getAllWish();
		}
	}

	private static final int MSG_NO_DATA = 102;
	private static final int MSG_LOADING_NO_MORE_DATA = 153;
	private static final int MSG_FRIST_LOADING_DATA = 100;
	private static final int MSG_LOADING_MORE_DATA = 152;
	private static final int MSG_LOADING_DATA_FAILED = 101;
	private static final int MSG_NO_NETWORK = 151;
	/**
	 * The no-argument Handler is bound to the looper of the thread that creates the fragment. Each
	 * case below also ends the refresh or load indicators, so the list does not stay stuck in a
	 * loading state.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mUIHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case MSG_NO_DATA:
				mTvError.setVisibility(View.VISIBLE);
				mListView.setVisibility(View.VISIBLE);
				mListView.onRefreshComplete();
				onLoadComplete();
				vLoading.setVisibility(View.GONE);
				break;
			case MSG_FRIST_LOADING_DATA:
				mListView.setVisibility(View.VISIBLE);
				mTvError.setVisibility(View.GONE);
				// The adapter is created here on the first load, because updateUIWithData is first
				// called from this case.
				mAllWish.addAll(mTmpAllWish);
				mListView.onRefreshComplete();
				onLoadComplete();
				updateUIWithData();
				vLoading.setVisibility(View.GONE);
				// This overrides the size set by onLoadComplete just above. A first page of 20
				// items ends with a result size of 10, while a page of 8 keeps 8.
				if (mTmpAllWish.size() > 10) {
					mListView.setResultSize(10);
				}
				break;
			case MSG_LOADING_NO_MORE_DATA:
				onLoadComplete();
				vLoading.setVisibility(View.GONE);
				mListView.setVisibility(View.VISIBLE);
				break;
			case MSG_LOADING_MORE_DATA:
				vLoading.setVisibility(View.GONE);
				// The new batch is appended after what is already shown, so the earlier pages stay
				// in the list.
				mAllWish.addAll(mTmpAllWish);
				updateUIWithData();
				onLoadComplete();
				mListView.setVisibility(View.VISIBLE);
				break;
			case MSG_NO_NETWORK:
				vLoading.setVisibility(View.GONE);
				break;
			case MSG_LOADING_DATA_FAILED:
				mListView.setVisibility(View.VISIBLE);
				mTvError.setVisibility(View.VISIBLE);
				mListView.onRefreshComplete();
				onLoadComplete();
				vLoading.setVisibility(View.GONE);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * One Intent instance serves every click. setClass replaces its target each time, while extras
	 * put on it earlier stay attached.
	 */
	OnOneClickListener mListener = new OnOneClickListener() {
		Intent JumpIntent = new Intent();

		@Override
		public void onOneClick(View v) {
			boolean isLoginSate = checkIsLogin();
			switch (v.getId()) {
			case R.id.wish_list:
				// 心愿红点处理
				if (mRedDot.getVisibility() == View.VISIBLE) {
					mRedDot.setVisibility(View.GONE);
					Common.isRedDotShow = false;
					((AppStartActivity) getActivity()).dismissExploreRedDot();
				}
				if (!isLoginSate) {
					JumpIntent.setClass(getActivity(), LoginActivity.class);
					JumpIntent.putExtra("fromType", LoginActivity.EXPLORE);// 登陆跳转的页面
					getActivity().startActivity(JumpIntent);
				} else {
					JumpIntent.setClass(getActivity(), MyWishListActivity.class);
					startActivity(JumpIntent);
				}
				break;
			case R.id.iv_make_wish:
				// The click is reported before the login check, so it is counted even when the
				// user is sent to log in.
				exploreDataReport(3);
				if (!isLoginSate) {
					JumpIntent.setClass(getActivity(), LoginActivity.class);
					JumpIntent.putExtra("fromType", LoginActivity.EXPLORE);// 登陆跳转的页面
					getActivity().startActivity(JumpIntent);
				} else {
					CheckWishTimesLimited();
				}
				break;
			default:
				break;
			}

		}
	};

	@Override
	public void onLoad() {
		// Loading more fetches page mPAGE without resetting anything, so the result is appended to
		// the list.
		getAllWish();
	}

	/**
	 * Refreshing resets the paging state before fetching. The first response then clears mAllWish
	 * and shows page 1 again.
	 */
	public void reFreshInfo() {
		isFristLoading = true;
		mPAGE = 1;
		getAllWish();
	}

	@Override
	public void onRefresh() {
		reFreshInfo();
	}

}
