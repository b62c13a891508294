/*
 * Builds a multipart/form-data body in two stages. Text parts are encoded into a byte buffer as
 * soon as they are added, while file parts are only recorded and read from disk when writeTo runs.
 * All parts share one boundary, fixed from the clock when the object is created, and
 * getContentType must report that boundary so the receiver can split the body. writeTo emits the
 * text parts first, then the files in the order they were added, then the closing boundary.
 */
package com.lanveria.prayscreenlock.network.main;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.message.BasicHeader;

/**
 * multipart/form-data body: text parts (null values left out) and file parts (missing files left
 * out), files read when the body is written.
 */
public class MultipartEntity {

	private final String mBoundary = "----PrayBoundary" + System.currentTimeMillis();
	private final ByteArrayOutputStream mTextParts = new ByteArrayOutputStream();
	/**
	 * Keeps files in insertion order; adding a second file under the same name replaces the first.
	 */
	private final Map<String, File> mFiles = new LinkedHashMap<String, File>();

	public void addStringPart(String name, String value) {
		if (value == null) {
			return;
		}
		try {
			mTextParts.write(("--" + mBoundary + "\r\nContent-Disposition: form-data; name=\"" + name
					+ "\"\r\nContent-Type: text/plain; charset=UTF-8\r\n\r\n" + value + "\r\n").getBytes("UTF-8"));
		} catch (IOException e) {
			// Encoding to UTF-8 into a byte buffer does not fail on a standard Java runtime, so
			// the checked exception is rethrown unchecked.
			throw new RuntimeException(e);
		}
	}

	public void addFilePart(String name, File file) {
		// A null file, or one that is not a regular file (missing or a directory), is dropped
		// without notice.
		if (file != null && file.isFile()) {
			mFiles.put(name, file);
		}
	}

	public Header getContentType() {
		return new BasicHeader("Content-Type", "multipart/form-data; boundary=" + mBoundary);
	}

	public void writeTo(OutputStream out) throws IOException {
		mTextParts.writeTo(out);
		for (Map.Entry<String, File> part : mFiles.entrySet()) {
			out.write(("--" + mBoundary + "\r\nContent-Disposition: form-data; name=\"" + part.getKey()
					+ "\"; filename=\"" + part.getValue().getName()
					+ "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
			InputStream in = new FileInputStream(part.getValue());
			try {
				byte[] buf = new byte[4096];
				int n;
				while ((n = in.read(buf)) != -1) {
					out.write(buf, 0, n);
				}
			} finally {
				in.close();
			}
			// The CRLF after each file's bytes puts the next boundary on its own line.
			out.write("\r\n".getBytes());
		}
		// The closing boundary, ending in "--", is written even when no parts were added.
		out.write(("--" + mBoundary + "--\r\n").getBytes());
	}
}
