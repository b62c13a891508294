/*
 * Sends one Request over HttpURLConnection and wraps the reply's status line in a Response. The
 * body is kept only for a 200 reply. For POST, the request's body and content type are written
 * before the status is read; any other method sends a plain GET to the url. The connection is
 * released in every case, including when an IOException leaves the method.
 */
package com.lanveria.prayscreenlock.network.main;

import com.lanveria.prayscreenlock.network.main.Request.HttpMethod;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.apache.http.HttpVersion;
import org.apache.http.message.BasicStatusLine;

/**
 * Runs one request over HttpURLConnection: GET on the url as given, POST with the request's body.
 */
public class HttpWorker {

	public Response doHttpRquest(Request request) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(request.getUrl()).openConnection();
		// Both connect and read wait at most 10 seconds; a timeout reaches the caller as an
		// IOException.
		conn.setConnectTimeout(10000);
		conn.setReadTimeout(10000);
		try {
			if (request.getMethod() == HttpMethod.POST) {
				conn.setDoOutput(true);
				conn.setRequestMethod("POST");
				conn.setRequestProperty("Content-Type", request.getBodyContentType());
				OutputStream out = conn.getOutputStream();
				out.write(request.getBody());
				out.close();
			}
			// For any code other than 200 the body is not read, so the Response carries an empty
			// byte array.
			int code = conn.getResponseCode();
			ByteArrayOutputStream data = new ByteArrayOutputStream();
			if (code == HttpURLConnection.HTTP_OK) {
				InputStream in = conn.getInputStream();
				byte[] buf = new byte[4096];
				int n;
				while ((n = in.read(buf)) != -1) {
					data.write(buf, 0, n);
				}
				in.close();
			}
			return new Response(new BasicStatusLine(HttpVersion.HTTP_1_1, code, conn.getResponseMessage()),
					data.toByteArray());
		} finally {
			// Runs after the return value is built or after an exception, so no path leaves the
			// connection open.
			conn.disconnect();
		}
	}
}
