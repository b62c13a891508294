/*
 * Keeps a progress and a max, each clamped by its setter, and paints them as a ring: first a
 * translucent grey full circle, then a coloured arc whose sweep is 360 times progress over max.
 * Each setter calls invalidate, so onDraw repaints with the new values.
 */
package com.lanveria.prayscreenlock.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.lanveria.prayscreenlock.R;

/**
 * A ring filled clockwise from the top by progress / max (ms elapsed of the gap to the next
 * prayer).
 */
public class CountdownView extends View {
	private long mMax = 1;
	private long mProgress;
	private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private RectF mOval = new RectF();

	public CountdownView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPaint.setStyle(Paint.Style.STROKE);
	}

	public void setMax(long max) {
		// Floored at 1 so that onDraw never divides by zero; a max of 0 or below becomes 1.
		mMax = Math.max(max, 1);
		invalidate();
	}

	public void setProgress(long progress) {
		// Clamped against the max current at the time, so setMax should come first; with max 100,
		// progress 150 becomes 100, a full turn.
		mProgress = Math.max(0, Math.min(progress, mMax));
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float stroke = Math.min(getWidth(), getHeight()) / 16f;
		mPaint.setStrokeWidth(stroke);
		mOval.set(stroke, stroke, getWidth() - stroke, getHeight() - stroke);
		mPaint.setColor(0x40808080);
		canvas.drawOval(mOval, mPaint);
		mPaint.setColor(getResources().getColor(R.color.selected_pray));
		canvas.drawArc(mOval, -90, 360f * mProgress / mMax, false, mPaint);
	}
}
