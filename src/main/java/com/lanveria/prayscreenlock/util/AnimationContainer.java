package com.lanveria.prayscreenlock.util;

import android.os.Handler;
import android.widget.ImageView;

/**
 * Frame animations that set one image resource at a time instead of loading a whole
 * AnimationDrawable.
 */
public class AnimationContainer {

	private static AnimationContainer sInstance;

	/**
	 * Created lazily without locking, so call it from one thread.
	 */
	public static AnimationContainer getInstance() {
		if (sInstance == null) {
			sInstance = new AnimationContainer();
		}
		return sInstance;
	}

	public FramesSequenceAnimation createSplashAnim(ImageView imageView, int[] frames, int fps) {
		return new FramesSequenceAnimation(imageView, frames, fps);
	}

	/**
	 * Loops through the frames at the given rate until the view leaves its window.
	 */
	public class FramesSequenceAnimation {
		/**
		 * Binds to the looper of the creating thread, which must have one. For views, that is the
		 * main thread.
		 */
		private final Handler mHandler = new Handler();
		private final ImageView mImageView;
		private final int[] mFrames;
		private final int mDelay;
		private int mIndex;

		FramesSequenceAnimation(ImageView imageView, int[] frames, int fps) {
			mImageView = imageView;
			mFrames = frames;
			// fps must be between 1 and 1000: 0 throws ArithmeticException, and above 1000 the
			// delay is 0. Example: 25 fps gives 40 ms.
			mDelay = 1000 / fps;
		}

		private final Runnable mNext = new Runnable() {
			@Override
			public void run() {
				// Once the view leaves its window, no next frame is posted. The loop also ends if
				// the view is not yet attached when the first frame runs.
				if (mImageView.getWindowToken() == null) {
					return;
				}
				mImageView.setImageResource(mFrames[mIndex]);
				mIndex = (mIndex + 1) % mFrames.length;
				mHandler.postDelayed(this, mDelay);
			}
		};

		public void start() {
			// Each start adds another loop. Two loops step through the frames twice as fast.
			mHandler.post(mNext);
		}
	}
}
