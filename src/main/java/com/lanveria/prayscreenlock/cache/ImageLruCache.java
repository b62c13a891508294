/*
 * In-memory bitmap cache whose size is counted in kilobytes, backed by the support LruCache, which
 * evicts the least recently used entries once the total exceeds the limit.
 */
package com.lanveria.prayscreenlock.cache;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

public class ImageLruCache extends Cache<Bitmap> {

    private static final int MaxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);
    /**
     * One eighth of the heap limit in KB; for example, a 64 MB heap gives 8192 KB.
     */
    private static final int DEFAULT_CACHE_SIZE = MaxMemory / 8;
    
    private LruCache<String, Bitmap> mBitmapCache;
    
    private class BitmapCache extends LruCache<String, Bitmap> {

        public BitmapCache(int maxSize) {
            super(maxSize);
        }

        @Override
        protected int sizeOf(String key, Bitmap value) {
        	// Pixel bytes in KB, rounded down: a 100x100 bitmap with 400 row bytes counts as 39,
        	// and bitmaps under 1 KB count as 0.
        	return  value.getRowBytes() * value.getHeight() / 1024;
        }
    }
    
    public ImageLruCache() {
       this(DEFAULT_CACHE_SIZE);  
    }
    
    public ImageLruCache(int size) {
        mBitmapCache = new BitmapCache(size);
    }
    
    @Override
    public void put(String cacheKey, Bitmap bitmap) {
        mBitmapCache.put(cacheKey, bitmap);
    }

    @Override
    public Bitmap get(String cacheKey) {
        return mBitmapCache != null ? mBitmapCache.get(cacheKey) : null;
    }
    
    public void clear() {
        mBitmapCache.evictAll();
    }
}
