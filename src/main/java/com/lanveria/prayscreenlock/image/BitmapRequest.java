/*
 * A network request whose parser turns the response's raw bytes into a Bitmap. Decoding runs under
 * one static lock. A failed decode and an out-of-memory error both give null instead of throwing.
 */
package com.lanveria.prayscreenlock.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.lanveria.prayscreenlock.network.main.Request;
import com.lanveria.prayscreenlock.network.main.Response;
import com.lanveria.prayscreenlock.util.BLog;

public class BitmapRequest extends Request<Bitmap> {

	/**
	 * A one-byte array used only as a monitor; because it is static, at most one decode runs at a
	 * time across all BitmapRequest instances.
	 */
	private static final byte[] sDecodeLock = new byte[1] ;
	
	
	private Bitmap.Config mConfig ;
	public Bitmap mResponse;
	
	public BitmapRequest(String url) {
		super(url, null, null, null);
	}
	
	public BitmapRequest(String url, Request.RequestListener listener) {
		super(url, null, null, listener);
	}
	
	@Override
	public Bitmap parseResponse(Response response) {

		BitmapFactory.Options options = new BitmapFactory.Options() ;
	    options.inPreferredConfig = mConfig;
		options.inPreferredConfig = Bitmap.Config.RGB_565;
		
		synchronized(sDecodeLock) {		
			try {
				Bitmap mBitmap = BitmapFactory.decodeByteArray(response.getRawData(), 0, response.getRawData().length, options);
				if (mBitmap != null) {
					BLog.d("BitmapRequest", "bitmap is not null!!!!!");
					return mBitmap;
				} else {
					BLog.d("BitmapRequest", "bitmap is null!!!!!");
					return null;
				}
			} catch (OutOfMemoryError e) {
				// A too-large image ends as a null result here rather than an error escaping the
				// parser.
				return null;
			}
		}
	}
}
