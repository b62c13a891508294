package com.lanveria.prayscreenlock.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.lanveria.prayscreenlock.R;

/**
 * SkinActivity's lock-screen switch. As its caller uses it, state true is the closed look
 * (grey, knob left) and false the open look (green, knob right). A tap flips it and reports
 * open() or close(); setState only redraws.
 */
public class SlideSwitch extends View {
	private boolean mState;
	private SlideListener mListener;
	private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private RectF mRect = new RectF();

	public interface SlideListener {
		void open();

		void close();
	}

	public SlideSwitch(Context context, AttributeSet attrs) {
		super(context, attrs);
		setClickable(true);
	}

	/**
	 * Only redraws; the listener is not told.
	 */
	public void setState(boolean state) {
		mState = state;
		invalidate();
	}

	public void setSlideListener(SlideListener listener) {
		mListener = listener;
	}

	@Override
	public boolean performClick() {
		// The state is flipped first, so the listener sees the new state: true calls close(),
		// false calls open().
		setState(!mState);
		if (mListener != null) {
			if (mState) {
				mListener.close();
			} else {
				mListener.open();
			}
		}
		// super still runs any OnClickListener and the click's accessibility event.
		return super.performClick();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// A corner radius of half the height makes a pill. The knob sits r from one end with
		// radius r - 3, so a 40 px high switch gets a 17 px knob with a 3 px rim.
		float r = getHeight() / 2f;
		mRect.set(0, 0, getWidth(), getHeight());
		mPaint.setColor(getResources().getColor(mState ? R.color.unselected_pray : R.color.selected_pray));
		canvas.drawRoundRect(mRect, r, r, mPaint);
		mPaint.setColor(0xFFFFFFFF);
		canvas.drawCircle(mState ? r : getWidth() - r, r, r - 3, mPaint);
	}
}
