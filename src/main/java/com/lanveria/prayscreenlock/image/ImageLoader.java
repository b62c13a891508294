/*
 * Loads images for ImageViews through three tiers: a memory cache, a disk cache in the app cache's
 * images folder, and an HTTP fetch on a ServerRequester worker. load runs on the main thread, sets
 * a placeholder and records the key the view waits for. loadInBackground serialises work per url
 * and fills both caches, and show posts the result back to the main thread. initDefault must run
 * before any load, because both caches start null.
 */
package com.lanveria.prayscreenlock.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.ImageView;

import com.lanveria.prayscreenlock.R;
import com.lanveria.prayscreenlock.cache.Cache;
import com.lanveria.prayscreenlock.cache.ImageDiskCache;
import com.lanveria.prayscreenlock.cache.ImageLruCache;
import com.lanveria.prayscreenlock.common.LocationApplication;
import com.lanveria.prayscreenlock.network.main.HttpWorkerFactory;
import com.lanveria.prayscreenlock.network.main.Response;
import com.lanveria.prayscreenlock.network.threadmanage.ServerRequester;
import com.lanveria.prayscreenlock.util.BLog;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.locks.ReentrantLock;

import org.apache.http.HttpStatus;

/**
 * Shows an image from memory, else from disk, else from the network, with a placeholder while it
 * loads and for an empty url. Call load on the main thread.
 */
public class ImageLoader {

	public interface ImageLoadListener {
	}

	private static ImageLoader instance;

	private Cache<Bitmap> mMemoryCache;
	private Cache<Bitmap> mDiskCache;
	/**
	 * View id to the key it waits for (main thread only); a recycled row keeps only its latest.
	 */
	private final Map<Integer, String> mViewKeys = new HashMap<Integer, String>();
	/**
	 * One lock per uri, so the same image is not fetched twice at once.
	 */
	private final Map<String, ReentrantLock> mUriLocks = new WeakHashMap<String, ReentrantLock>();

	public static synchronized ImageLoader getInstance() {
		if (instance == null) {
			instance = new ImageLoader();
		}
		return instance;
	}

	public void initDefault() {
		mMemoryCache = new ImageLruCache();
		mDiskCache = new ImageDiskCache(new File(LocationApplication.getInstance().getCacheDir(), "images"));
	}

	/**
	 * RGB_565 stores two bytes per pixel instead of the four of ARGB_8888, which halves the
	 * decoded size but drops alpha.
	 */
	public static BitmapFactory.Options getDefaultOptions() {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inPreferredConfig = Bitmap.Config.RGB_565;
		return options;
	}

	public void load(String url, ImageView view) {
		load(url, view, R.drawable.mini_avatar_shadow);
	}

	public void load(String url, ImageView view, int defaultRes) {
		ImageViewWrapper wrapper = new ImageViewWrapper(view);
		// Clears any earlier wait for this view first, so a late result for a previous url cannot
		// land on a reused view.
		mViewKeys.remove(wrapper.getId());
		if (TextUtils.isEmpty(url)) {
			view.setImageResource(defaultRes);
			return;
		}
		// The cache key is the url's String.hashCode as decimal text, so the same url always maps
		// to the same key in both caches.
		String cacheKey = String.valueOf(url.hashCode());
		Bitmap bitmap = mMemoryCache.get(cacheKey);
		if (bitmap != null) {
			view.setImageBitmap(bitmap);
			return;
		}
		view.setImageResource(defaultRes);
		mViewKeys.put(wrapper.getId(), cacheKey);
		final ImageLoadingEntity entity = new ImageLoadingEntity(url, wrapper, null, cacheKey, getLock(url),
				ImageLoadingEntity.IMAGE_TYPE_DEFAULT);
		ServerRequester.getInstance().doNewThread(new Runnable() {
			@Override
			public void run() {
				show(entity, loadInBackground(entity));
			}
		});
	}

	private synchronized ReentrantLock getLock(String uri) {
		ReentrantLock lock = mUriLocks.get(uri);
		if (lock == null) {
			lock = new ReentrantLock();
			mUriLocks.put(uri, lock);
		}
		return lock;
	}

	private Bitmap loadInBackground(ImageLoadingEntity entity) {
		// While one thread holds the per-url lock, a second load of the same url waits, then finds
		// the bitmap in memory on the re-check below instead of fetching again.
		entity.mLock.lock();
		try {
			Bitmap bitmap = mMemoryCache.get(entity.cacheKey);
			if (bitmap != null) {
				return bitmap;
			}
			bitmap = mDiskCache.get(entity.cacheKey);
			if (bitmap == null) {
				BitmapRequest request = new BitmapRequest(entity.uri);
				try {
					Response response = HttpWorkerFactory.createHttpWorker().doHttpRquest(request);
					// Only an HTTP 200 is parsed and written to disk. Any other status, or an
					// IOException, leaves the bitmap null, so the view keeps its placeholder.
					if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
						bitmap = request.parseResponse(response);
						mDiskCache.put(entity.cacheKey, bitmap);
					}
				} catch (IOException e) {
					BLog.e("ImageLoader", "load failed: " + entity.uri);
				}
			}
			if (bitmap != null) {
				mMemoryCache.put(entity.cacheKey, bitmap);
			}
			return bitmap;
		} finally {
			entity.mLock.unlock();
		}
	}

	private void show(final ImageLoadingEntity entity, final Bitmap bitmap) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				int id = entity.imageWrapper.getId();
				// The bitmap is applied only if the view still waits for this exact key. A row
				// recycled to another url, or reset by an empty url, has a different entry or
				// none.
				if (entity.cacheKey.equals(mViewKeys.get(id))) {
					mViewKeys.remove(id);
					if (bitmap != null) {
						entity.imageWrapper.setImageBitmap(bitmap);
					}
				}
			}
		});
	}
}
