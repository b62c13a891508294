package com.lanveria.prayscreenlock.chatWidget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.lanveria.prayscreenlock.R;

/**
 * Holds the chat list. Pulling down while the list is at the top, or the list coming to rest at
 * the top (startTopScroll), shows a loading view over the list for 400 ms; when it closes, the
 * older data is requested unless a scroll has meanwhile cleared the permission to refresh.
 */
public class UserChatPullDownView extends FrameLayout {
	/**
	 * Milliseconds the loading view stays visible after a release or startTopScroll.
	 */
	private static final int CLOSE_DELAY = 400;

	private View mTopView;
	private OnRefreshAdapterDataListener mOnRefreshAdapterDataListener;
	private OnListViewTopListener mOnListViewTopListener;
	private boolean mIsCloseTopAllowRefresh;
	private float mDownY;
	private final int mTouchSlop;

	private final Runnable mCloseTop = new Runnable() {
		@Override
		public void run() {
			mTopView.setVisibility(INVISIBLE);
			// A scroll after startTopScroll can clear the flag through setIsCloseTopAllowRefersh;
			// the view then closes without a refresh.
			if (mIsCloseTopAllowRefresh && mOnRefreshAdapterDataListener != null) {
				mOnRefreshAdapterDataListener.refreshData();
			}
		}
	};

	public UserChatPullDownView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	/**
	 * Adds the loading view on top of the list; without it the view never refreshes.
	 */
	public void setTopViewInitialize(boolean initialize) {
		// Repeated calls add no second view, and passing false never removes one already added.
		if (initialize && mTopView == null) {
			mTopView = LayoutInflater.from(getContext()).inflate(R.layout.chatting_list_header, this, false);
			mTopView.setVisibility(INVISIBLE);
			addView(mTopView);
		}
	}

	public void setOnRefreshAdapterDataListener(OnRefreshAdapterDataListener listener) {
		mOnRefreshAdapterDataListener = listener;
	}

	public void setOnListViewTopListener(OnListViewTopListener listener) {
		mOnListViewTopListener = listener;
	}

	public int getTopViewHeight() {
		return mTopView == null ? 0 : mTopView.getHeight();
	}

	public void setIsCloseTopAllowRefersh(boolean allow) {
		mIsCloseTopAllowRefresh = allow;
	}

	public void startTopScroll() {
		if (mTopView == null) {
			return;
		}
		mTopView.setVisibility(VISIBLE);
		mIsCloseTopAllowRefresh = true;
		// Restarting the delay makes repeated calls give one close and one refresh, 400 ms after
		// the last call.
		removeCallbacks(mCloseTop);
		postDelayed(mCloseTop, CLOSE_DELAY);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (mTopView == null || mOnListViewTopListener == null) {
			return false;
		}
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			mDownY = ev.getY();
		} else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
			// Intercepts only a downward move of more than the touch slop from the down point
			// while the list is at the top. Upward moves, and moves while the list is not at the
			// top, stay with the list.
			return ev.getY() - mDownY > mTouchSlop && mOnListViewTopListener.getIsListViewToTop();
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mTopView == null) {
			return super.onTouchEvent(ev);
		}
		// After interception, each move keeps the loading view shown, and release or cancel starts
		// the timed close. Returning true keeps the rest of the gesture here.
		if (ev.getAction() == MotionEvent.ACTION_MOVE) {
			mTopView.setVisibility(VISIBLE);
		} else if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
			startTopScroll();
		}
		return true;
	}
}
