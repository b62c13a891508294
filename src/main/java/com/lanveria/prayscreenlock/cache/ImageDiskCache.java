/*
 * Stores bitmaps as PNG files named by their cache key under one directory, and decodes them back
 * with the options ImageLoader supplies. clear deletes the directory's entries.
 */
package com.lanveria.prayscreenlock.cache;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.lanveria.prayscreenlock.image.ImageLoader;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageDiskCache extends Cache<Bitmap> {
    
    File mCacheDir ;
    
    /**
     * Shared decode options, applied to every read.
     */
    BitmapFactory.Options mOptions = ImageLoader.getDefaultOptions();
    
    public ImageDiskCache(File dir) {
        mCacheDir = dir;
    }
    
    @Override
    public void put(String cacheKey, Bitmap value) {
        // A null or empty key, or a null bitmap, is ignored.
        if (TextUtils.isEmpty(cacheKey) || value == null) {
            return;
        }
        File file = new File(mCacheDir, cacheKey);
        // An existing file is never overwritten, so a second put with the same key keeps the first
        // image.
        if (!file.exists()) {
            File parent = file.getParentFile();
            // The key may contain path separators; missing parent folders are created, and nothing
            // is written if that fails.
            if (parent.exists() || parent.mkdirs()) {
                FileOutputStream out = null;
                try {
                    out = new FileOutputStream(file);
                    // PNG is lossless, so the quality argument 100 does not change the output.
                    value.compress(Bitmap.CompressFormat.PNG, 100, out);
                    out.flush();
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    if (out != null) {
                        try {
                            out.close();
                        } catch (IOException e) {
                        }
                    }
                }
            }
        }
    }

    @Override
    public Bitmap get(String cacheKey) {
        File file = new File(mCacheDir, cacheKey);
        Bitmap bitmap = null;
        // Returns null when the file is absent or cannot be decoded, or when decoding runs out of
        // memory.
        if (file.exists()) {
            FileInputStream in = null;
            try {
                in = new FileInputStream(file);
                bitmap = BitmapFactory.decodeStream(in, null, mOptions);
            } catch (FileNotFoundException e) {
            } catch(OutOfMemoryError e) {
                
            }finally {
                if(in != null) {
                    try {
                        in.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }                
            }
        }
        return bitmap;
    }

    @Override
    public void clear() {
        if (mCacheDir != null && mCacheDir.isDirectory()) {
            // Deletes only the directory's direct entries; a subfolder is removed only if it is
            // already empty, because File.delete does not remove non-empty directories.
            File[] listFiles = mCacheDir.listFiles();
            if(listFiles != null) {
                for(File child : listFiles) {
                    child.delete();
                }
            }
        }
        
    }

}
