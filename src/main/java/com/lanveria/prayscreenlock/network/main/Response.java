package com.lanveria.prayscreenlock.network.main;

import org.apache.http.StatusLine;

/**
 * HTTP status line and body; parsing may replace the status code with the server's error code.
 */
public class Response {

	private StatusLine mStatusLine;
	private byte[] mRawData;
	/**
	 * Starts as the HTTP code. ResponseDelivery treats any value other than 200 as an error,
	 * including one set during parsing.
	 */
	private int mStatusCode;
	/**
	 * Null unless parsing sets it. It is passed to onError unchanged.
	 */
	private String mErrMessage;

	public Response(StatusLine statusLine, byte[] rawData) {
		mStatusLine = statusLine;
		mRawData = rawData;
		mStatusCode = statusLine.getStatusCode();
	}

	public StatusLine getStatusLine() {
		return mStatusLine;
	}

	/**
	 * From HttpWorker, this is an empty array, not null, when the HTTP code was not 200.
	 */
	public byte[] getRawData() {
		return mRawData;
	}

	public int getStatusCode() {
		return mStatusCode;
	}

	public void setStatusCode(int statusCode) {
		mStatusCode = statusCode;
	}

	public String getErrMessage() {
		return mErrMessage;
	}

	public void setErrMessage(String errMessage) {
		mErrMessage = errMessage;
	}
}
