/*
 * Drives the explore screen. On first display it plays a chained intro: a shade fades out, then
 * glow, smoke, lamp and flame views are added in code and animated, then three entry layouts fade
 * in one after another. Only when the last fade ends are click handlers attached and, if not yet
 * seen, a tutorial overlay is laid over the host activity. Clicks report the chosen entry to a
 * statistics endpoint and send logged-out users to login. Otherwise they open the matching screen,
 * gated for the wish and wish-pool entries by quotas in Common, which are refreshed from the
 * server when the view is created and whenever the fragment is shown again.
 */
package com.lanveria.prayscreenlock.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.lanveria.prayscreenlock.R;
import com.lanveria.prayscreenlock.activity.AppStartActivity;
import com.lanveria.prayscreenlock.activity.LoginActivity;
import com.lanveria.prayscreenlock.activity.MyWishListActivity;
import com.lanveria.prayscreenlock.activity.PrayerNearByActivity;
import com.lanveria.prayscreenlock.activity.WishActivity;
import com.lanveria.prayscreenlock.activity.WishPoolActivity;
import com.lanveria.prayscreenlock.common.Common;
import com.lanveria.prayscreenlock.entity.BaseEntity;
import com.lanveria.prayscreenlock.entity.CountLimitEntity;
import com.lanveria.prayscreenlock.network.main.Request.RequestListener;
import com.lanveria.prayscreenlock.network.main.ServerRequest;
import com.lanveria.prayscreenlock.util.AnimationContainer;
import com.lanveria.prayscreenlock.util.AnimationContainer.FramesSequenceAnimation;
import com.lanveria.prayscreenlock.util.LoginUtility;
import com.lanveria.prayscreenlock.util.OnOneClickListener;
import com.lanveria.prayscreenlock.util.OneTouchRelativeLayout;
import com.lanveria.prayscreenlock.util.PrayAnimationUtils;
import com.lanveria.prayscreenlock.util.ScreenAdapterUtil;
import com.lanveria.prayscreenlock.widget.ExplorePopWindow;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

/**
 * Must be hosted by AppStartActivity: the tutorial overlay and the red-dot dismissal cast
 * getActivity() to it, so any other host throws ClassCastException.
 */
public class ExploreFragment extends BaseFragment {

	/**
	 * Lamp image added by showAladin; once faded in, it runs its frame sequence and a repeating
	 * R.anim.aladin_anim.
	 */
	private ImageView aladin;

	private RelativeLayout mRl_1, mRl_2, mRl_3, mShade;

	/**
	 * mRl_1..3 and these three fields are looked up from the same three layout ids; the mRl_
	 * fields drive the intro fade-ins, these receive the click listener.
	 */
	private RelativeLayout mTvPrayerNearBy, mTvPrayerOtherWish, mTvPrayerWish;

	/**
	 * Frame resource lists handed to createSplashAnim; rebuilt by initAni on every onCreateView
	 * and cleared in onDestroy.
	 */
	private int[] mIconAni_1, mIconAni_2, mIconAni_3, mAladinFrontAni,
			mAladinBottomAni, mAladinAni;
	
	private ImageView mIcon_1, mIcon_2, mIcon_3, mAladinFrontView,
			mBottomImage, mSmoke, mRedDot;

	private OneTouchRelativeLayout second_tutorial;

	/**
	 * Holds the latest pop window made when a quota is zero; each such click replaces it.
	 */
	private ExplorePopWindow mWindow;

	private final String pageName;

	public ExploreFragment() {
		super();
		pageName = "ExploreFragment";
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, null);
		// The content view is kept across view recreation; when reused it is detached from its old
		// parent (if any) first, because adding a view that already has a parent to the new
		// container throws.
		if (mContentView == null) {
			mContentView = (ViewGroup) inflater.inflate(
					R.layout.fragment_explore, container, false);
		} else if (mContentView.getParent() != null) {
			((ViewGroup) mContentView.getParent()).removeView(mContentView);
		}
		// 检查是否有次数限制
		checkWishLimit();
		
		// initAni must fill the frame arrays before initContentView starts the intro chain, whose
		// callbacks pass them to createSplashAnim.
		initAni();

		initContentView(mContentView);
		return mContentView;
	}

	/**
	 * fragment中动画所需图片数组初始化
	 */
	private void initAni() {
		mIconAni_1 = new int[] { R.drawable.praynearby_1,
				R.drawable.praynearby_2, R.drawable.praynearby_3,
				R.drawable.praynearby_4 };
		mIconAni_2 = new int[] { R.drawable.wish_1, R.drawable.wish_2,
				R.drawable.wish_3, R.drawable.wish_4 };
		mIconAni_3 = new int[] { R.drawable.wishpool_1, R.drawable.wishpool_2,
				R.drawable.wishpool_3, R.drawable.wishpool_4 };
		mAladinAni = new int[] { R.drawable.aladin_1, R.drawable.aladin_2,
				R.drawable.aladin_3 };
		mAladinFrontAni = new int[] { R.drawable.aladinfire_1,
				R.drawable.aladinfire_2, R.drawable.aladinfire_3,
				R.drawable.aladinfire_4, R.drawable.aladinfire_5,
				R.drawable.aladinfire_6 };
		mAladinBottomAni = new int[] { R.drawable.aladinbottom_1,
				R.drawable.aladinbottom_2, R.drawable.aladinbottom_3,
				R.drawable.aladinbottom_4, R.drawable.aladinbottom_5,
				R.drawable.aladinbottom_6, R.drawable.aladinbottom_7,
				R.drawable.aladinbottom_8 };
	}

	private void initContentView(ViewGroup mainView) {

		mShade = (RelativeLayout) mainView.findViewById(R.id.shade_rl);
		mRedDot = (ImageView) mainView.findViewById(R.id.red_dot);
		//根据红点逻辑判断是否显示
		if (Common.isRedDotShow) {
			mRedDot.setVisibility(View.VISIBLE);
		} else {
			mRedDot.setVisibility(View.GONE);
		}
		// A kept view has shown its intro already, and its shade is gone.
		if (mShade == null) {
			return;
		}

		// fillAfter keeps the shade transparent after the fade, and setAnimation rather than
		// startAnimation lets the fade begin when the view is first drawn.
		Animation anim = PrayAnimationUtils.fadeOutAnimation(500);
		anim.setFillAfter(true);
		anim.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// Removing the shade is what makes the null check above hold on later reuse of
				// this view; every later intro step is chained from here.
				mainView.removeView(mShade);
				showBottomImage();
			}
		});
		mShade.setAnimation(anim);
	}

	private DisplayMetrics dm;

	/**
	 * 灯底动画展示
	 */
	private void showBottomImage() {

		// dm is filled here and read again by showAladin and showAladinBackground, so both must
		// run after this method.
		dm = new DisplayMetrics();

		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);

		mBottomImage = new ImageView(getActivity());
		mBottomImage.setImageResource(R.drawable.explore_light);
		RelativeLayout.LayoutParams bottom_param = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		bottom_param.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		bottom_param.addRule(RelativeLayout.CENTER_HORIZONTAL);
		// Example: a display 1920 pixels high gives a bottom margin of 96 pixels; the smoke, lamp
		// and flame views are all offset upward from this same base.
		bottom_param.bottomMargin = dm.heightPixels / 20;
		mBottomImage.setId(0);
		mContentView.addView(mBottomImage, bottom_param);

		Animation image_anim = PrayAnimationUtils.fadeInAnimation(500);
		image_anim.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// The glow's frame sequence and the lamp start only after the glow has faded in.
				FramesSequenceAnimation anim = AnimationContainer.getInstance()
						.createSplashAnim(mBottomImage, mAladinBottomAni, 6);
				anim.start();
				showAladin();
			}
		});
		mBottomImage.setAnimation(image_anim);
	}

	/**
	 * 烟雾&神灯动画展示
	 */
	private void showAladin() {
		mSmoke = new ImageView(getActivity());
		mSmoke.setImageResource(R.drawable.smoke);
		// The smoke's fade is not chained; it starts with the smoke's first draw, alongside the
		// lamp's fade.
		mSmoke.setAnimation(PrayAnimationUtils.fadeInAnimation(500));
		RelativeLayout.LayoutParams smoke_param = new RelativeLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		smoke_param.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		smoke_param.addRule(RelativeLayout.CENTER_HORIZONTAL);
		// Each layer adds its own offset through dip2px to the 96-pixel example base: 135 for the
		// smoke, 70 for the lamp, 80 for the flame.
		smoke_param.bottomMargin = dm.heightPixels / 20
				+ ScreenAdapterUtil.dip2px(135);
		mContentView.addView(mSmoke, smoke_param);

		aladin = new ImageView(getActivity());
		aladin.setImageResource(R.drawable.aladin_1);

		RelativeLayout.LayoutParams aladin_param = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		aladin_param.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		aladin_param.addRule(RelativeLayout.CENTER_HORIZONTAL);
		aladin_param.bottomMargin = dm.heightPixels / 20
				+ ScreenAdapterUtil.dip2px(70);
		mContentView.addView(aladin, aladin_param);

		// Called after the lamp is added, so the flame view is added later and, in a
		// RelativeLayout, drawn above the lamp.
		showAladinBackground();

		Animation aladin_anim = PrayAnimationUtils.fadeInAnimation(500);
		aladin_anim.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				FramesSequenceAnimation aladin_anim = AnimationContainer
						.getInstance().createSplashAnim(aladin, mAladinAni, 6);
				aladin_anim.start();

				final Animation aladin_anim_2 = AnimationUtils.loadAnimation(
						getActivity(), R.anim.aladin_anim);
				// Restarting aladin_anim_2 from its own end callback keeps the lamp's motion
				// looping for as long as the view lives.
				aladin_anim_2.setAnimationListener(new AnimationListener() {

					@Override
					public void onAnimationStart(Animation animation) {

					}

					@Override
					public void onAnimationRepeat(Animation animation) {

					}

					@Override
					public void onAnimationEnd(Animation animation) {
						aladin.startAnimation(aladin_anim_2);
					}
				});
				aladin.startAnimation(aladin_anim_2);
				// The entry layouts begin appearing once the lamp has faded in.
				showIcon(mContentView);
			}
		});
		aladin.setAnimation(aladin_anim);
	}

	/**
	 * 神灯火焰动画展示
	 */
	private void showAladinBackground() {
		mAladinFrontView = new ImageView(getActivity());
		RelativeLayout.LayoutParams front_param = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		front_param.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		front_param.addRule(RelativeLayout.CENTER_HORIZONTAL);
		front_param.bottomMargin = dm.heightPixels / 20
				+ ScreenAdapterUtil.dip2px(80);
		mContentView.addView(mAladinFrontView, front_param);
		// The flame view has no image of its own; its frames come only from this sequence, which
		// starts at once instead of waiting for a fade.
		FramesSequenceAnimation aladin_front = AnimationContainer
				.getInstance().createSplashAnim(mAladinFrontView,
						mAladinFrontAni, 6);
		aladin_front.start();
	}

	private void showIcon(ViewGroup mainView) {
		mRl_1 = (RelativeLayout) mainView.findViewById(R.id.tv_prayer_nearby);
		// Only the first entry is made visible here; the second and third become visible just
		// before their own fade-ins, so they appear one by one.
		mRl_1.setVisibility(View.VISIBLE);
		mRl_2 = (RelativeLayout) mainView.findViewById(R.id.tv_prayer_wish);
		mRl_3 = (RelativeLayout) mainView
				.findViewById(R.id.tv_prayer_other_wish);

		mIcon_1 = (ImageView) mainView
				.findViewById(R.id.tv_prayer_nearby_im);
		mIcon_2 = (ImageView) mainView
				.findViewById(R.id.tv_prayer_wish_im);
		mIcon_3 = (ImageView) mainView
				.findViewById(R.id.tv_prayer_other_wish_im);

		Animation anim = PrayAnimationUtils.fadeInAnimation(500);
		anim.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				mIcon_1.setVisibility(View.VISIBLE);
				FramesSequenceAnimation icon_1 = AnimationContainer
						.getInstance().createSplashAnim(mIcon_1, mIconAni_1, 4);
				icon_1.start();

				mRl_2.setVisibility(View.VISIBLE);

				Animation anim_2 = PrayAnimationUtils.fadeInAnimation(500);
				anim_2
						.setAnimationListener(new AnimationListener() {

							@Override
							public void onAnimationStart(Animation animation) {

							}

							@Override
							public void onAnimationRepeat(Animation animation) {

							}

							@Override
							public void onAnimationEnd(Animation animation) {
								FramesSequenceAnimation icon_2 = AnimationContainer
										.getInstance().createSplashAnim(
												mIcon_2, mIconAni_2, 4);
								icon_2.start();

								mRl_3.setVisibility(View.VISIBLE);

								Animation anim_3 = PrayAnimationUtils
										.fadeInAnimation(500);
								anim_3.setAnimationListener(new AnimationListener() {

									@Override
									public void onAnimationStart(
											Animation animation) {

									}

									@Override
									public void onAnimationRepeat(
											Animation animation) {

									}

									@Override
									public void onAnimationEnd(
											Animation animation) {
										FramesSequenceAnimation icon_3 = AnimationContainer
												.getInstance()
												.createSplashAnim(mIcon_3,mIconAni_3,4);
										icon_3.start();

										// The overlay goes into the host activity's layout, so it
										// covers more than this fragment; the flag is set only
										// when the overlay is dismissed.
										if (!Common.isSecondTutorialShow) {
											showSecondTutorial();
										}
										// Clicks are wired only after the whole intro, so taps
										// during it do nothing; on a reused view the early return
										// in initContentView skips this, and the listeners already
										// set on the kept views stay in place.
										initView(mContentView);
										initEvent();
									}
								});
								mRl_3.setAnimation(anim_3);
							}
						});
				mRl_2.setAnimation(anim_2);
			}
		});
		mRl_1.setAnimation(anim);
	}

	private void showSecondTutorial() {
		second_tutorial = new OneTouchRelativeLayout(getActivity());
		LinearLayout ll = (LinearLayout) getActivity().getLayoutInflater()
				.inflate(R.layout.tutorial_linear, null);
		RelativeLayout.LayoutParams param_1 = new RelativeLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		// Overlay children are placed by fixed top margins (110, 195, 235 and 315 passed through
		// dip2px) rather than by relative rules, so the card, arrow, text and ok image keep that
		// vertical order.
		param_1.topMargin = ScreenAdapterUtil.dip2px(110);
		param_1.rightMargin = ScreenAdapterUtil.dip2px(15);
		param_1.leftMargin = ScreenAdapterUtil.dip2px(15);
		ll.setId(0);
		second_tutorial.addView(ll, param_1);

		ImageView im_2 = new ImageView(getActivity());
		im_2.setImageResource(R.drawable.tutorial_arrow_up);
		RelativeLayout.LayoutParams param_2 = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		param_2.topMargin = ScreenAdapterUtil.dip2px(195);
		param_2.addRule(RelativeLayout.CENTER_HORIZONTAL);
		second_tutorial.addView(im_2, param_2);

		ImageView im_text = new ImageView(getActivity());
		im_text.setImageResource(R.drawable.tutorial_text2);
		RelativeLayout.LayoutParams param_3 = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		param_3.topMargin = ScreenAdapterUtil.dip2px(235);
		param_3.addRule(RelativeLayout.CENTER_HORIZONTAL);
		second_tutorial.addView(im_text, param_3);

		ImageView im_ok = new ImageView(getActivity());
		im_ok.setImageResource(R.drawable.tutorial_ok);
		RelativeLayout.LayoutParams param_ok = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		param_ok.topMargin = ScreenAdapterUtil.dip2px(315);
		param_ok.addRule(RelativeLayout.CENTER_HORIZONTAL);
		second_tutorial.addView(im_ok, param_ok);

		RelativeLayout.LayoutParams rl_param = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.FILL_PARENT);
		second_tutorial.setLayoutParams(rl_param);

		second_tutorial.setBackgroundResource(R.color.full_screen);
		// Dismissal records the tutorial as seen both in Common and under "second_tutorial" in the
		// "default" preferences; commit writes synchronously before the handler returns.
		second_tutorial
				.setOnTouchTriggered(new OneTouchRelativeLayout.touchlistener() {

					@Override
					public void ontouchtrigger() {
						if (second_tutorial != null) {
							((AppStartActivity) getActivity()).mainLayout
									.removeView(second_tutorial);
							Common.isSecondTutorialShow = true;
							SharedPreferences sp = getActivity()
									.getSharedPreferences("default", Context.MODE_PRIVATE);
							sp.edit().putBoolean("second_tutorial", true)
									.commit();
						}
					}
				});
		((AppStartActivity) getActivity()).mainLayout.addView(second_tutorial);
	}

	private void initView(View view) {
		// Also hooks the wish_list view to the shared listener; the entries are already visible
		// from the intro, so these setVisibility calls repeat that state.
		view.findViewById(R.id.wish_list).setOnClickListener(mListener);
		mTvPrayerNearBy = (RelativeLayout) view
				.findViewById(R.id.tv_prayer_nearby);
		mTvPrayerNearBy.setVisibility(View.VISIBLE);
		mTvPrayerOtherWish = (RelativeLayout) view
				.findViewById(R.id.tv_prayer_other_wish);
		mTvPrayerOtherWish.setVisibility(View.VISIBLE);
		mTvPrayerWish = (RelativeLayout) view
				.findViewById(R.id.tv_prayer_wish);
		mTvPrayerWish.setVisibility(View.VISIBLE);
	}

	private void initEvent() {

		mTvPrayerNearBy.setOnClickListener(mListener);
		mTvPrayerOtherWish.setOnClickListener(mListener);
		mTvPrayerWish.setOnClickListener(mListener);

	}

	@Override
	public void onResume() {
		super.onResume();
		// The name must match the one passed to onPageEnd in onPause for the two calls to form one
		// page visit.
		MobclickAgent.onPageStart("ExploreFragment");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("ExploreFragment");
	}

	/**
	 * 探索页各按钮的点击监听
	 */
	OnOneClickListener mListener = new OnOneClickListener() {
		// One Intent is reused for every click, so each branch sets its target class before
		// starting; extras put on it by earlier clicks stay on it.
		Intent JumpIntent = new Intent();

		@Override
		public void onOneClick(View v) {
			// Checked once per click, though the nearby entry opens without using it.
			boolean isLoginSate = checkIsLogin();

			switch (v.getId()) {
			case R.id.wish_list:
				// 我的愿望列表
				if(mRedDot.getVisibility() == View.VISIBLE){
					mRedDot.setVisibility(View.GONE);
					Common.isRedDotShow = false;
					//同时去掉探索入口上的红点
					((AppStartActivity) getActivity()).dismissExploreRedDot();
				}
				if (!isLoginSate) {
					JumpIntent.setClass(getActivity(),LoginActivity.class);
					JumpIntent.putExtra("fromType", LoginActivity.EXPLORE);
					getActivity().startActivity(JumpIntent);
				} else {
					JumpIntent.setClass(getActivity(),MyWishListActivity.class);
					startActivity(JumpIntent);	
				}
				break;
			case R.id.tv_prayer_nearby:
				// 祈祷附近人
				exploreDataReport(1);
				JumpIntent
						.setClass(getActivity(), PrayerNearByActivity.class);
				startActivity(JumpIntent);
				break;
			case R.id.tv_prayer_other_wish:
				// 许愿池
				exploreDataReport(2);
				if (isLoginSate) {
					getWishFromNetwork();
				} else{
					JumpIntent.setClass(getActivity(),LoginActivity.class);
					JumpIntent.putExtra("fromType", LoginActivity.EXPLORE);
					getActivity().startActivity(JumpIntent);
				}
				break;
			case R.id.tv_prayer_wish:
				exploreDataReport(3);
				// 许愿
				if (isLoginSate) {
					CheckWishTimesLimited();
				} else{
					JumpIntent.setClass(getActivity(),LoginActivity.class);
					JumpIntent.putExtra("fromType", LoginActivity.EXPLORE);
					getActivity().startActivity(JumpIntent);
				}
				break;

			default:
				break;
			}
		}
	};

	/**
	 * 判断是否有许愿次数限制，若达到限制，则弹出窗口
	 * 若无次数限制，则进入 WishActivity 页面进行许愿
	 */
	private void CheckWishTimesLimited() {
		// Zero means no wish quota left; any other value opens WishActivity, including a negative
		// one or whatever Common holds before the first quota response arrives.
		if (Common.WISH_LIMIT == 0) {
			// Only the pop window is constructed here; what it shows is left to ExplorePopWindow.
			mWindow = new ExplorePopWindow(getActivity());
		} else {
				Intent intent = new Intent();
				intent.setClass(getActivity(), WishActivity.class);
				getActivity().startActivity(intent);
		}
	}

	/**
	 * 许愿池次数用尽时弹出窗口，否则进入许愿池页面
	 */
	private void getWishFromNetwork() {
		// No request is made here; the decision uses the WISH_POOL_LIMIT cached by checkWishLimit,
		// with zero meaning the pool quota is used up.
		if(Common.WISH_POOL_LIMIT == 0){
			mWindow = new ExplorePopWindow(getActivity());
		}else{
			Intent intent = new Intent();
			intent.setClass(getActivity(), WishPoolActivity.class);
			getActivity().startActivity(intent);
		}
	}

	/**
	 * 判断用户是否已登录
	 */
	public boolean checkIsLogin() {

		return LoginUtility.isLogin();
	}

	@Override
	public void onDestroy() {
		// Dropping the arrays is safe across recreation because onCreateView calls initAni again
		// before any animation reads them.
		mIconAni_1 = null;
		mIconAni_2 = null;
		mIconAni_3 = null;
		mAladinAni = null;
		mAladinFrontAni = null;
		mAladinBottomAni = null;
		super.onDestroy();
	}

	public void exploreDataReport(int type) {
		HashMap<String, Object> param = Common.getReportMap();
		// The type is sent as a string, so 2 becomes "2"; both callbacks are empty, so the jump
		// never waits for the report and failures are dropped.
		param.put("type", type + "");
		ServerRequest.sendUserData(param, "statistic/discovery",
				new RequestListener<BaseEntity>() {

					@Override
					public void onSuccess(BaseEntity response) {

					}

					@Override
					public void onError(int stCode, String errMsg) {

					}

				}, BaseEntity.class);

	}

	private void setFreeDrawable(AnimationDrawable drawable) {
		Drawable frame;
		// Recycles the bitmap of each frame that is a BitmapDrawable and detaches every frame and
		// the drawable itself from callbacks; recycled bitmaps can't be drawn again, so the
		// drawable must not be shown afterward.
		for (int i = 0; i < drawable.getNumberOfFrames(); i++) {
			frame = drawable.getFrame(i);
			if (frame instanceof BitmapDrawable) {
				((BitmapDrawable) frame).getBitmap().recycle();
			}
			frame.setCallback(null);
		}
		drawable.setCallback(null);
	}
	
	/**
	 * 设置祈祷红点的可见性
	 * @param visibility
	 */
	public void setRedDotVisibility(int visibility){
		// Callable only after onCreateView, since mRedDot is assigned in initContentView and is
		// null before.
		mRedDot.setVisibility(visibility);
	}
	
	/**
	 * 请求限制次数
	 */
	public static void checkWishLimit() {
		// Static, so it can run without a view; on success it overwrites both global quotas from
		// the CountLimitEntity, and on error the previous values stay in place.
		ServerRequest.checkWishLimit(
				new RequestListener<BaseEntity>() {

					@Override
					public void onSuccess(BaseEntity response) {
						// The put quota gates making a wish and the get quota gates the wish pool,
						// as read by CheckWishTimesLimited and getWishFromNetwork.
						Common.WISH_LIMIT = ((CountLimitEntity) response).getPut_wish_quota();
						Common.WISH_POOL_LIMIT = ((CountLimitEntity) response).getGet_wish_quota();
					}

					@Override
					public void onError(int stCode, String errMsg) {

					}
				}, CountLimitEntity.class);
	}
	
	/**
	 * 界面重新显示时请求
	 */
	@Override
	public void onHiddenChanged(boolean hidden) {
		// Showing the fragment refreshes quotas and can only turn the red dot on; turning it off
		// happens in the wish_list click.
		if(!hidden){
			checkWishLimit();
			//根据红点标志判断是否需要显示红点
			if(Common.isRedDotShow){
				mRedDot.setVisibility(View.VISIBLE);
			}
		}
		super.onHiddenChanged(hidden);
	}
}
