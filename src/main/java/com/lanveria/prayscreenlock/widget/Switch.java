/*
 * Draws a toggle switch from bitmaps, flips its on/off state on each click and reports the new
 * state to an optional listener. The four bitmaps are decoded once in init, which every
 * constructor runs before any measure or draw, since both paths read them. The size follows the
 * enabled background bitmap plus padding unless the parent fixes it; setSwichState changes the
 * state from code without notifying the listener.
 */
package com.lanveria.prayscreenlock.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;

import com.lanveria.prayscreenlock.R;
import com.lanveria.prayscreenlock.util.ScreenAdapterUtil;

public class Switch extends View implements OnClickListener {

	public static final String TAG = "Switch";
	// 是否打开开关状态
	private boolean isSwitchState = false;

	private OnChangedListener listener;

	private Bitmap mBackGroundEnableDrawable;
	private Bitmap mBackGroundDisableDrawable;
	private Bitmap mThumbDrawable;
	private Bitmap mThumbDrawableLeft;

	public Switch(Context context) {
		super(context);
		init();
	}

	public Switch(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
		invalidate();
	}

	public Switch(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	@Override
	protected void onDraw(Canvas canvas) {

		Log.i(TAG, "--------> OnDraw");
		float x = 0;
		Matrix matrix = new Matrix();
		Paint paint = new Paint();
		// The state picks a background and thumb pair, both drawn from the view's top-left corner
		// with no scaling, so an exactly sized view larger than the bitmaps shows empty space.
		if (isSwitchState) {
			canvas.drawBitmap(mBackGroundEnableDrawable, matrix, paint);
			canvas.drawBitmap(mThumbDrawable, x, 0, paint);
		} else {
			canvas.drawBitmap(mBackGroundDisableDrawable, matrix, paint);
			canvas.drawBitmap(mThumbDrawableLeft, x, 0, paint);
		}
		super.onDraw(canvas);
	}

	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		// Width and height are resolved independently, so one side can be fixed while the other
		// wraps the bitmap.
		int width = getMeasuredSize(widthMeasureSpec, true);
		int height = getMeasuredSize(heightMeasureSpec, false);
		// A zero height, e.g. AT_MOST with specSize 0, falls back to the background bitmap
		// height without padding.
		if (height == 0) {
			height = mBackGroundEnableDrawable.getHeight();
		}
		Log.i(TAG, heightMeasureSpec + "heightMeasureSpec" + "-----" + height);
		setMeasuredDimension(width, height);

	}

	/**
	 * 由于我们设计的控件是通用的，要考虑多种情况，大多数情况下都会出现有一个边是固定值，而另一边是包裹内容或者填充父组件 两种情况都是可以设置的，因此需要单独计算。
	 * 
	 * @param measureSpec
	 * @param isWidth
	 * @return
	 */
	private int getMeasuredSize(int measureSpec, boolean isWidth) {

		int measureSize = 0;

		final int specMode = MeasureSpec.getMode(measureSpec);
		final int specSize = MeasureSpec.getSize(measureSpec);

		int padding = 0;

		if (isWidth) {
			padding = getPaddingLeft() + getPaddingRight();
		} else {
			padding = getPaddingTop() + getPaddingBottom();
		}
		Log.i(TAG, "--------> getMeasuredSize" + specMode);
		if (specMode == MeasureSpec.EXACTLY) { // 具体的值或match_parent
			measureSize = specSize;
		} else {
			// Example: a 100px-wide bitmap with 10px left and right padding gives 120; under
			// AT_MOST with a parent limit of 80 the result is min(120, 80) = 80, while UNSPECIFIED
			// keeps 120.
			if (isWidth) {
				measureSize = mBackGroundEnableDrawable.getWidth() + padding;
			} else {
				measureSize = mBackGroundEnableDrawable.getHeight() + padding;
			}

			// AT_MOST (wrap_content) is capped at the size the parent allows; UNSPECIFIED takes
			// the bitmap size plus padding.
			if (specMode == MeasureSpec.AT_MOST) {
				measureSize = Math.min(measureSize, specSize);
			}
		}
		return measureSize;
	}

	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {

		Log.i(TAG, "--------> onMeasure" + left + "--" + top + "--" + right
				+ "--" + bottom + "ScreenAdapterUtil" + ScreenAdapterUtil.width);
		super.onLayout(changed, left, top, right, bottom);
	}

	private float downX;
	private float nowX;

	public void init() {
		mBackGroundEnableDrawable = BitmapFactory.decodeResource(getResources(),
				R.drawable.switch_opened);
		mBackGroundDisableDrawable = BitmapFactory
				.decodeResource(getResources(), R.drawable.switch_closed);
		mThumbDrawable = BitmapFactory.decodeResource(getResources(),
				R.drawable.switch_thumb);
		mThumbDrawableLeft = BitmapFactory.decodeResource(getResources(),
				R.drawable.switch_thumb_left);
		// The view listens to its own clicks; a caller that later sets another click listener
		// replaces this one and clicking would no longer toggle.
		setOnClickListener(this);
	}

	public void setOnChangedListener(OnChangedListener listener) {
		this.listener = listener;
	}

	/**
	 * Unlike a click, this does not call the OnChangedListener, so setting the initial state from
	 * code raises no change event.
	 */
	public void setSwichState(boolean State) {
		isSwitchState = State;

		if (!State) {
			nowX = 0;
		} else {
			nowX = mBackGroundEnableDrawable.getWidth()
					- mThumbDrawable.getWidth();
		}
		invalidate();
	}

	@Override
	public void onClick(View v) {
		if (isSwitchState) {
			isSwitchState = false;
			nowX = 0;
		} else {
			nowX = mBackGroundEnableDrawable.getWidth()
					- mThumbDrawable.getWidth();
			isSwitchState = true;
		}
		// The listener gets the state after the flip, and only if one was registered; the redraw
		// follows either way.
		if (listener != null) {
			listener.OnChanged(isSwitchState);
		}
		invalidate();
	}

	/**
	 * Implemented by clients to learn the new state after each click; state set through
	 * setSwichState is not reported.
	 */
	public interface OnChangedListener {
		public void OnChanged(boolean state);
	}
}
