package com.lanveria.prayscreenlock.widget;

import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Moves the lock card dx pixels to the right and tilts it about its bottom centre, up to
 * MAX_DEGREE at a drag of the card's full width.
 */
public class ViewAnimation extends Animation {
	private static final float MAX_DEGREE = 15f;
	private int mDx;
	private int mWidth, mHeight;

	public ViewAnimation(int dx) {
		mDx = dx;
	}

	@Override
	public void initialize(int width, int height, int parentWidth, int parentHeight) {
		super.initialize(width, height, parentWidth, parentHeight);
		mWidth = width;
		mHeight = height;
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		Matrix matrix = t.getMatrix();
		// The angle is 15 * dx / width about the bottom centre. For example, dx 200 on a 400 px
		// card tilts it 7.5 degrees. A width of 0 before initialize gives no tilt.
		matrix.setRotate(mWidth > 0 ? MAX_DEGREE * mDx / mWidth : 0, mWidth / 2f, mHeight);
		// The translation is applied after the rotation, so the pivot stays at the card's own
		// bottom centre. interpolatedTime is not used, so the pose is the same throughout.
		matrix.postTranslate(mDx, 0);
	}
}
