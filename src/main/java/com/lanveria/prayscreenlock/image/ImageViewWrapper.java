package com.lanveria.prayscreenlock.image;

import android.graphics.Bitmap;
import android.widget.ImageView;

import java.lang.ref.WeakReference;

/**
 * Holds an ImageView weakly, so a pending load does not keep a closed screen alive.
 */
public class ImageViewWrapper {

	private final WeakReference<ImageView> mViewRef;
	private final int mId;

	public ImageViewWrapper(ImageView view) {
		mViewRef = new WeakReference<ImageView>(view);
		// Identity hash, not the view's resource id, so rows that share one layout id still get
		// distinct keys.
		mId = System.identityHashCode(view);
	}

	/**
	 * Same for every wrapper of the same view, so a recycled row is recognised.
	 */
	public int getId() {
		return mId;
	}

	public void setImageBitmap(Bitmap bitmap) {
		ImageView view = mViewRef.get();
		if (view != null) {
			view.setImageBitmap(bitmap);
		}
	}
}
