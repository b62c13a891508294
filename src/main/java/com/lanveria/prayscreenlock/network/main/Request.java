package com.lanveria.prayscreenlock.network.main;

import java.util.HashMap;

/**
 * One HTTP call: method, url, params (values of any type, null ones left out) and the listener
 * that gets the parsed result.
 */
public abstract class Request<T> {

	public enum HttpMethod {
		GET, POST
	}

	public interface RequestListener<T> {
		void onSuccess(T response);

		void onError(int stCode, String errMsg);
	}

	private HttpMethod mMethod;
	private String mUrl;
	private RequestListener<T> mListener;
	/**
	 * A HashMap, so fields go into the body in hash order, not insertion order.
	 */
	private HashMap<String, Object> mParams = new HashMap<String, Object>();

	public Request(HttpMethod method, String url, RequestListener<T> l) {
		mMethod = method;
		mUrl = url;
		mListener = l;
	}

	/**
	 * A null method means GET; null params add nothing.
	 */
	public Request(String url, HttpMethod method, HashMap<String, String> params, RequestListener<T> l) {
		this(method == null ? HttpMethod.GET : method, url, l);
		if (params != null) {
			putParams(params);
		}
	}

	/**
	 * Params accumulate across calls. A key that is already present is overwritten.
	 */
	public void putParams(HashMap<String, String> params) {
		// The callers' maps really hold Objects, so they are copied without a String cast.
		mParams.putAll(params);
	}

	public String getBodyContentType() {
		return "application/x-www-form-urlencoded; charset=UTF-8";
	}

	/**
	 * Rebuilt from the params on each call. URLEncoder output is ASCII, so the default charset of
	 * getBytes does not change the bytes.
	 */
	public byte[] getBody() {
		return RequestConfig.encodeParams(mParams).getBytes();
	}

	/**
	 * Runs on the worker thread before any listener call. It may set the status code and error
	 * message on the response.
	 */
	public abstract T parseResponse(Response response);

	public HttpMethod getMethod() {
		return mMethod;
	}

	public String getUrl() {
		return mUrl;
	}

	public RequestListener<T> getListener() {
		return mListener;
	}
}
