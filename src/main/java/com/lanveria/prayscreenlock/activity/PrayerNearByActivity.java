/*
 * Shows a paged list of nearby users fetched from the server around the device's location,
 * filtered by the gender choice kept in shared preferences. onCreate reads that choice, builds the
 * views and the settings popup, then initData asks MyLocation for a fix, and its callback stores
 * the coordinates and requests page 1. Request callbacks put the page into mTmpPrayerList and post
 * a code (100, 101, 102, 152, 153) to mHandler, which appends it to mPrayerList, refreshes the
 * adapter and sets the loading and empty views. isFristLoading separates a first load or refresh,
 * which replaces the list, from a load-more, which appends; reFreshInfo resets it with the page
 * number. The popup changes the filter, opens the wish list or asks the server to clear this
 * user's location.
 */
package com.lanveria.prayscreenlock.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.lanveria.prayscreenlock.R;
import com.lanveria.prayscreenlock.adapter.PrayerNearAdapter;
import com.lanveria.prayscreenlock.common.Common;
import com.lanveria.prayscreenlock.common.LocationApplication;
import com.lanveria.prayscreenlock.common.MyLocation;
import com.lanveria.prayscreenlock.entity.BaseEntity;
import com.lanveria.prayscreenlock.entity.NearPrayerEntity;
import com.lanveria.prayscreenlock.entity.NearPrayerListEntity;
import com.lanveria.prayscreenlock.network.main.Request;
import com.lanveria.prayscreenlock.network.main.ServerRequest;
import com.lanveria.prayscreenlock.util.LoginUtility;
import com.lanveria.prayscreenlock.util.NetworkUtil;
import com.lanveria.prayscreenlock.util.ScreenAdapterUtil;
import com.lanveria.prayscreenlock.util.SharedPreferenceUtil;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi")
public class PrayerNearByActivity extends BaseActivity implements View.OnClickListener, SwipeMenuListView.OnRefreshListener, SwipeMenuListView.OnLoadListener{
	
	public static final String TAG = "PrayerNearByActivity";
	/**
	 * Message code posted by the clear request's error callback and handled in mHandler.
	 */
	public static final int CLEAR_LOACTION_FAILE = 100001;
	
	private ImageView mIvBack;
	private TextView mTvTitle;
	private SwipeMenuListView mListView;
	private ImageButton mIbPraySetting;
	private View vEmpty , vLoading;
	private PrayerNearAdapter mPrayerNearAdapter;
	private TextView mTvNoMoreTip;
	private PopupWindow pop;
	private TextView mTvFemale,mTvMale,mTvAll,mTvClear,mTvHiList;
	View view;
	
	/**
	 * mPrayerList is the list the adapter shows; mTmpPrayerList holds only the last page received,
	 * and the handler appends it to mPrayerList.
	 */
	List<NearPrayerEntity> mPrayerList = new ArrayList<NearPrayerEntity>();
	List<NearPrayerEntity> mTmpPrayerList = new ArrayList<NearPrayerEntity>();
	
	/**
	 * Gender filter sent with every request; the "all" option sets it to an empty string, and
	 * onCreate overwrites this default with the saved value.
	 */
	private String sex = "male";
	/**
	 * Next page to request; it advances only when a page comes back with rows.
	 */
	private int mCurrentPage = 1;
	public final static int PAGECOUNT = 20;
	/**
	 * Stay null until the location callback sets them, so a refresh or load before that sends null
	 * coordinates.
	 */
	private String latitude,longitude;
	/**
	 * True until the first answer or error callback arrives, and set again by reFreshInfo.
	 */
	boolean isFristLoading = true;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_prayer_nearby);
		sex = SharedPreferenceUtil.getPrayerState(PrayerNearByActivity.this, "sex");
		initView();
		initEvent();
		initData();
	}

	private void initView() {
		mIvBack = (ImageView) findViewById(R.id.iv_back);
		mTvTitle = (TextView) findViewById(R.id.tv_title);
		mListView = (SwipeMenuListView) findViewById(R.id.lv_prayer_near);
		mTvNoMoreTip = (TextView) findViewById(R.id.tv_no_more_muslin);
		mIbPraySetting = (ImageButton) findViewById(R.id.ib_right);
		// Kept disabled until a first load returns rows (handler case 100).
		mIbPraySetting.setEnabled(false);
		vEmpty = findViewById(R.id.lv_prayer_empty);
		vLoading = findViewById(R.id.pr_loading);
		mIbPraySetting.setVisibility(View.VISIBLE);
		mTvTitle.setText(R.string.explore_near_prayer);
		
		iniPopWindowView();
	}
	
	public void iniPopWindowView(){
		
		view =  LayoutInflater.from(this).inflate(R.layout.pray_popwindows, null);

		pop = new PopupWindow(view,LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		mTvFemale = (TextView)view.findViewById(R.id.prayer_setting_female);
		mTvMale = (TextView)view.findViewById(R.id.prayer_setting_male);
		mTvAll = (TextView)view.findViewById(R.id.prayer_setting_all);
		mTvClear = (TextView)view.findViewById(R.id.prayer_setting_clear);
		mTvHiList = (TextView)view.findViewById(R.id.prayer_setting_hi);
		
		// A background drawable together with outside-touchable and focusable lets a tap outside
		// the popup dismiss it.
		pop.setBackgroundDrawable(new BitmapDrawable());
		pop.setOutsideTouchable(true);
		pop.setFocusable(true);
	}
	
	public void showPopWindows(View v){

		if(pop != null && !pop.isShowing()){
			// The popup content is measured with unspecified specs so its width is known before it
			// is shown.
			int w = View.MeasureSpec.makeMeasureSpec(0,
					View.MeasureSpec.UNSPECIFIED);
			int h = View.MeasureSpec.makeMeasureSpec(0,
					View.MeasureSpec.UNSPECIFIED);
			view.measure(w, h);
			int width = view.getMeasuredWidth();
			// Example: with ScreenAdapterUtil.width 1080, a popup 300 wide and the button at x
			// 980, x is 980 - 780 = 200 and the x offset is -203. The popup's left edge lands at
			// 777, so its right edge sits 3 short of 1080.
			int x =  (int)v.getX()-(ScreenAdapterUtil.width-width);
			pop.showAsDropDown(v,-(x+3), 2);
		}
	}
	
	
	private void initEvent() {
		mIvBack.setOnClickListener(this);
		mIbPraySetting.setOnClickListener(this);
		mTvFemale.setOnClickListener(this);
		mTvMale.setOnClickListener(this);
		mTvAll.setOnClickListener(this);
		mTvClear.setOnClickListener(this);
		mTvHiList.setOnClickListener(this);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				Log.i(TAG, LoginUtility.isLogin()+"-----");
				position = position-1;//下拉刷新控件会增加一行
				
				// A guest is sent to the login screen, tagged as coming from the nearby list,
				// instead of to the detail screen.
				if (!LoginUtility.isLogin()) {
					Intent JumpIntent = new Intent();
					JumpIntent.setClass(PrayerNearByActivity.this, LoginActivity.class);
					JumpIntent.putExtra("fromType", LoginActivity.EXPLORE_NEARBY);
					startActivity(JumpIntent);
				}else{
					NearPrayerEntity	prayerNearBy= mPrayerList.get(position);
					if(prayerNearBy != null){
						// These extra keys match the ones PrayerNearByDetailActivity reads in its
						// onCreate.
						Intent intent = new Intent();
						intent.putExtra("username", prayerNearBy.getNickname());
						intent.putExtra("user_identifier",prayerNearBy.getUser_identifier());
						intent.putExtra("userarea", prayerNearBy.getRegion());
						intent.putExtra("usericon", prayerNearBy.getAvatar());
						intent.putExtra("userdistance", prayerNearBy.getDistance());
						intent.putExtra("gender", prayerNearBy.getGender());
						intent.setClass(PrayerNearByActivity.this, PrayerNearByDetailActivity.class);
						startActivity(intent);
					}
				}
			}
			
		});
		mListView.setOnRefreshListener(this);
		mListView.setOnLoadListener(this);
	}
	
	public void initData() {
		setViewVisibles(vLoading, View.VISIBLE);
	// A null fix posts LOCATION_FAIL to the application's top handler. A real fix starts the
	// page-1 request, stores the location in Common.mUserLocation and posts GET_LOCATION with it.
	MyLocation.LocationResult locationResult = new MyLocation.LocationResult() {
			public void gotLocation(Location location) {
				
				if(location == null){
					
					Message message = new Message();
					message.what = AppStartActivity.LOCATION_FAIL;
					LocationApplication.getInstance().getmTopHandler().sendMessage(message);
				}else{
					latitude = String.valueOf(location.getLatitude());
					longitude = String.valueOf(location.getLongitude());
					getPrayerNearByList(mCurrentPage, latitude, longitude);
					Common.mUserLocation = location;
					Message message = new Message();
					message.what = AppStartActivity.GET_LOCATION;
					message.obj = location;
					LocationApplication.getInstance().getmTopHandler().sendMessage(message);
				}
			}
		};
		MyLocation myLocation = new MyLocation();
		// When getLocation returns false, LOCATION_FAIL is posted with the no_sensor string
		// resource as its object.
		boolean result = myLocation.getLocation(LocationApplication.getInstance(),locationResult); // 是否打开应用使用GPS传感器
		if (!result) {
			Message message = new Message();
			message.what = AppStartActivity.LOCATION_FAIL;
			message.obj = R.string.no_sensor;
			LocationApplication.getInstance().getmTopHandler().sendMessage(message);
		}
	}
	
	/**
	 * The adapter wraps mPrayerList itself, so later addAll calls on that list appear after
	 * notifyDataSetChanged.
	 */
	public void updatePrayer() {

		if (mPrayerNearAdapter != null) {
			mPrayerNearAdapter.notifyDataSetChanged();
		} else {
			mPrayerNearAdapter = new PrayerNearAdapter(this,mPrayerList);
			mListView.setAdapter(mPrayerNearAdapter);
		}
	}
	
	private void getPrayerNearByList(int page, String latitude, String longitude) {
		// Without a network it posts 101 at once, leaving isFristLoading and the page number
		// unchanged.
		if (!NetworkUtil.isNetworkAvailable()) {
			mHandler.sendEmptyMessage(101);
		} else {
			ServerRequest.getPrayerNearList(page+"", sex, latitude, longitude,new Request.RequestListener<NearPrayerListEntity>() {
						@Override
						public void onSuccess(NearPrayerListEntity response) {
							// Only status 100 counts as a successful answer; any other status
							// ends the loading as a failed request does.
							if (response.getApi_status() == 100) { // 请求数据成功
								Log.i("jun", "------------->"+response.getData().size());
								if(mTmpPrayerList != null){
									mTmpPrayerList.clear();
								}
								// Example: a first load of page 1 returning 20 rows clears
								// mPrayerList, posts 100 and sets mCurrentPage to 2, so the next
								// onLoad asks for page 2.
								if (response.getData().size() != 0) {
									mTmpPrayerList = response.getData();
									if(isFristLoading){
										mPrayerList.clear();
										mHandler.sendEmptyMessage(100);
									}else{
										mHandler.sendEmptyMessage(152);
									}
									mCurrentPage++;
									
								} else {
									// An empty page on a first load clears the list and shows the
									// empty view (102); on a load-more it only shows a toast
									// (153).
									if(isFristLoading){
										mPrayerList.clear();
										mHandler.sendEmptyMessage(102);
									}else{
										mHandler.sendEmptyMessage(153);
									}
									
								}
								
							} else if (isFristLoading) {
								mHandler.sendEmptyMessage(102);
							} else {
								mHandler.sendEmptyMessage(153);
							}

							// From here on, every request is treated as a load-more until
							// reFreshInfo resets the flag.
							isFristLoading = false;
						}

						@Override
						public void onError(int stCode, String errMsg) {
							// Status code 1 posts 101 whether this is a first load or a load-more.
							if (stCode == 1) {// 网络异常
								mHandler.sendEmptyMessage(101);
								
							} else {// 数据请求失败
								
								if(isFristLoading){
									mHandler.sendEmptyMessage(102);
								}else{
									mHandler.sendEmptyMessage(153);
								}
								
							}
							isFristLoading = false;

						}

					},NearPrayerListEntity.class);
		}

	}

	/**
	 * 一键清除请求
	 */
	public void setClearPrayerInfo() {

			// Success closes this screen; any error posts CLEAR_LOACTION_FAILE for a toast.
			ServerRequest.getPrayerNearExit(
					new Request.RequestListener<BaseEntity>() {
						@Override
						public void onSuccess(BaseEntity response) {
							finish();
						}

						@Override
						public void onError(int errorCode, String errorMsg) {
							mHandler.sendEmptyMessage(CLEAR_LOACTION_FAILE);
						}

					}, BaseEntity.class);

	}
	
	/**
	 * Ignores a null view, so a layout without the loading or empty view does not crash.
	 */
	public void setViewVisibles(View v ,int visibility){
		if(v != null ){
			v.setVisibility(visibility);
		}
	}
	
	
	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;

		case R.id.ib_right://设置
			showPopWindows(mIbPraySetting);
			break;

		// Each filter choice refreshes from page 1 and saves the choice, so the next onCreate
		// restores it.
		case R.id.prayer_setting_male://筛选
			mListView.setResultSize(10);
			sex = "male";
			pop.dismiss();
			reFreshInfo();
			SharedPreferenceUtil.savePrayerState(PrayerNearByActivity.this, "sex", sex);
			break;

		case R.id.prayer_setting_female://筛选
			mListView.setResultSize(10);
			sex = "female";
			pop.dismiss();
			reFreshInfo();
			SharedPreferenceUtil.savePrayerState(PrayerNearByActivity.this, "sex", sex);
			break;

		case R.id.prayer_setting_all://筛选
			mListView.setResultSize(10);
			sex = "";
			reFreshInfo();
			pop.dismiss();
			SharedPreferenceUtil.savePrayerState(PrayerNearByActivity.this, "sex", sex);
			break;

		case R.id.prayer_setting_hi:

			pop.dismiss();
			Intent wishPoolIntent = new Intent();
			wishPoolIntent.putExtra("wishtype", 1);
			wishPoolIntent.setClass(PrayerNearByActivity.this, MyWishListActivity.class);
			PrayerNearByActivity.this.startActivity(wishPoolIntent);
			break;
		case R.id.prayer_setting_clear://一键清除

			pop.dismiss();
			setClearPrayerInfo();

			break;

		default:
			break;
		}

	}
	
	//重新刷新数据
	public void reFreshInfo(){
		// With the flag reset, the next answer replaces mPrayerList instead of appending to it.
		isFristLoading = true;
		mCurrentPage = 1;
		getPrayerNearByList(mCurrentPage, latitude, longitude);
	}
	
	/**
	 * Codes: 100 first page with rows, 152 further rows, 153 empty or failed load-more, 102 empty
	 * or failed first load, 101 no network or network error.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			
			case 152:
				setViewVisibles(vLoading, View.GONE);
				setViewVisibles(vEmpty, View.GONE);
				mPrayerList.addAll(mTmpPrayerList);
				updatePrayer();
				onLoadComplete();
				mListView.setVisibility(View.VISIBLE);
				break;
			
			case 153:
				setViewVisibles(vLoading, View.GONE);
				setViewVisibles(vEmpty, View.GONE);
				onLoadComplete();
				mListView.setVisibility(View.VISIBLE);
				// The same toast appears for an empty load-more page and for a failed one.
				Toast.makeText(PrayerNearByActivity.this, R.string.prayer_nearby_empty, Toast.LENGTH_LONG).show();
				break;
				
			case 102:
				setViewVisibles(vLoading, View.GONE);
				setViewVisibles(vEmpty, View.VISIBLE);
				mListView.setVisibility(View.VISIBLE);
				mListView.onRefreshComplete();
				onLoadComplete();
				// After an empty answer the list was cleared, so the adapter shows nothing. After
				// a failed refresh the old rows stay.
				updatePrayer();
				break;
				
			case 101:
				setViewVisibles(vLoading, View.GONE);
				setViewVisibles(vEmpty, View.VISIBLE);
				mListView.setVisibility(View.VISIBLE);
				mListView.onRefreshComplete();
				onLoadComplete();
				break;
				
			case 100:
				mListView.setVisibility(View.VISIBLE);
				setViewVisibles(vLoading, View.GONE);
				setViewVisibles(vEmpty, View.GONE);
				mIbPraySetting.setEnabled(true);
				mPrayerList.addAll(mTmpPrayerList);
				mListView.onRefreshComplete();
				onLoadComplete();
				updatePrayer();
				// This runs after onLoadComplete, so it overrides the size set there. For example,
				// 20 rows leave a result size of 10, while 8 rows keep 8.
				if(mTmpPrayerList.size() > PAGECOUNT/2){//有更多数据
					mListView.setResultSize(PAGECOUNT/2);
				}
				break;
				
			// Sent by the clear request's error callback.
			case CLEAR_LOACTION_FAILE://一键清除请求错误
				Toast.makeText(PrayerNearByActivity.this, R.string.prayer_clear_tip, Toast.LENGTH_LONG).show();
				break;
				
			}
		}

	
};

/**
 * 上滑加载
 */
@Override
public void onLoad() {
	// Requests mCurrentPage, which was already advanced after the last page that had rows.
	getPrayerNearByList(mCurrentPage, latitude, longitude);
}

/**
 * 下拉刷新
 */
@Override
public void onRefresh() {
	reFreshInfo();
}

public void onLoadComplete(){
	mListView.onLoadComplete();
	// Passes the size of the last page. It is 0 after an empty answer (the list was cleared), but
	// it keeps the previous page's size after an error.
	mListView.setResultSize(mTmpPrayerList.size());
}
}
