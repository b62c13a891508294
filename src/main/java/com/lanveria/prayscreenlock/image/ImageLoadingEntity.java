/*
 * Holds the data for one image load: source uri, target view wrapper, listener, cache key, lock
 * and image type. All of them are fixed at construction.
 */
package com.lanveria.prayscreenlock.image;

import java.util.concurrent.locks.ReentrantLock;

public class ImageLoadingEntity {

	/**
	 * Values for mImageType, running from 1 to 4; the constructor does not check that imageType is
	 * one of them.
	 */
	public static final int IMAGE_TYPE_ICON = 1 ;
	
	public static final int IMAGE_TYPE_THUMBNAIL = 2 ;

	public static final int IMAGE_TYPE_ORIGINAL = 3 ;
	
	public static final int IMAGE_TYPE_DEFAULT = 4 ;
	
	final String uri;
	final ImageViewWrapper imageWrapper;
	final ImageLoader.ImageLoadListener listener;
	final String cacheKey;
	/**
	 * Supplied by the caller rather than created here, so several entities can share one lock.
	 */
	final ReentrantLock mLock ;
	
	final int mImageType ;
	
	/**
	 * @param uri uri地址
	 * @param imageWrapper ImageViewWrapper
	 * @param listener ImageLoadListener
	 * @param cacheKey 缓存key
	 * @param lock ReentrantLock
	 * @param imageType 图片类型
	 */
	public ImageLoadingEntity(String uri, ImageViewWrapper imageWrapper, ImageLoader.ImageLoadListener listener,
			String cacheKey, ReentrantLock lock, int imageType) {
		this.uri = uri;
		this.imageWrapper = imageWrapper;
		this.listener = listener;
		this.cacheKey = cacheKey;
		mLock = lock ;
		mImageType = imageType ;
	}
}
