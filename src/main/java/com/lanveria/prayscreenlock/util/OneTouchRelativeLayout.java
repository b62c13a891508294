/*
 * RelativeLayout that hands every touch event it receives to one registered listener and consumes
 * the event.
 */
package com.lanveria.prayscreenlock.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

public class OneTouchRelativeLayout extends RelativeLayout {
	private Context mContext;
	private touchlistener mlistener;

	public OneTouchRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public OneTouchRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public OneTouchRelativeLayout(Context context) {
		super(context);
	}

	public interface touchlistener {
		public void ontouchtrigger();
	}

	public void setOnTouchTriggered(touchlistener listener) {
		mlistener = listener;
	}

	/**
	 * Returning true claims the whole gesture, so its move and up events trigger the listener too.
	 * setOnTouchTriggered must be called before any touch arrives.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		mlistener.ontouchtrigger();
		return true;
	}
}
