package com.lanveria.prayscreenlock.util;

import java.io.InputStream;
import java.io.OutputStream;

public class Utils {

	/**
	 * Copies the stream to its end; a read or write error ends the copy silently.
	 */
	public static void CopyStream(InputStream is, OutputStream os) {
		// Neither stream is flushed or closed here; the caller owns both.
		byte[] bytes = new byte[1024];
		try {
			int count;
			while ((count = is.read(bytes)) != -1) {
				os.write(bytes, 0, count);
			}
		} catch (Exception ex) {
		}
	}
}
