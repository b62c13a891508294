/*
 * Request type that posts a multipart body built up in its own MultipartEntity, which callers
 * reach through getMultiPartEntity to add parts before sending. getBody writes that entity out as
 * bytes, and getBodyContentType reports the entity's own content type. Replies go through the same
 * api_status check and fastjson mapping as JsonRequest.
 */
package com.lanveria.prayscreenlock.network.request;

import android.content.Intent;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.lanveria.prayscreenlock.R;
import com.lanveria.prayscreenlock.common.LocationApplication;
import com.lanveria.prayscreenlock.network.main.Error;
import com.lanveria.prayscreenlock.network.main.MultipartEntity;
import com.lanveria.prayscreenlock.network.main.Request;
import com.lanveria.prayscreenlock.network.main.Response;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class MultiPartRequest<T> extends Request{

	private Class<?> mClz;
	/**
	 * Field initializer runs before each constructor body, so the constructors can add parts to
	 * it.
	 */
	MultipartEntity mMultiPartEntity = new MultipartEntity();
	
	public MultiPartRequest(HttpMethod method, String url, RequestListener listener,
			Class<?> clz) {
		// The method argument is ignored; every constructor passes POST to the base class.
		super(HttpMethod.POST, url, listener);
		mClz = clz;
	}
	
	
	public MultiPartRequest(HttpMethod method, String url, RequestListener listener,
			Class<?> clz,HashMap<String, Object> param) {
		super(HttpMethod.POST, url, listener);
		mClz = clz;
		for (String key : param.keySet()) {
			Object value = param.get(key);
			// Each value is sent as text through String.valueOf, e.g. Integer 3 becomes "3"; a
			// null value stays null.
			mMultiPartEntity.addStringPart(key, value == null ? null : String.valueOf(value));
		}
	}

	public MultiPartRequest(HttpMethod method, String url, RequestListener listener,
			HashMap<String, String> params) {
		super(HttpMethod.POST,url, listener);
		for (String key : params.keySet()) {
			// String values are added as parts unchanged.
			mMultiPartEntity.addStringPart(key, params.get(key));
		}
	}
	
	public MultipartEntity getMultiPartEntity() {
		// Returns the live entity, not a copy; parts added through it go into the body that
		// getBody writes.
		return mMultiPartEntity;
	}
	
	@Override
	public String getBodyContentType() {
		// Header value comes from the entity, so the content type always matches the body it
		// writes.
		return mMultiPartEntity.getContentType().getValue();
	}
	
	@Override
	public byte[] getBody() {
		// Writes the whole entity into memory and returns those bytes as the POST body.
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try {
        	mMultiPartEntity.writeTo(bos);
        } catch (IOException e) {
            // On IOException the error is only logged, and whatever bytes were written before it
            // are returned.
            Log.e("MultiPartEntity", "IOException writing to ByteArrayOutputStream");
        }
        return bos.toByteArray();
	}

	@SuppressWarnings("unchecked")
	@Override
	public T parseResponse(Response response) {
		// Same flow as JsonRequest.parseResponse: null on a null response, an error code or a
		// mapping failure, with status 5 and "failure" for the last case.
		T result = null;
		if (response != null) {
			String str = new String(response.getRawData());
			Error error = parseResult(str);
			if(error != null) {
				response.setStatusCode(error.errorCode);
				response.setErrMessage(error.errorDescription);
			}
			else{
				try{
					result = (T)JSON.parseObject(str, mClz);
				} catch(Exception e){
					response.setStatusCode(5);
					response.setErrMessage("failure");	
				}
			}	
		}
		return result;
	}

	
	/**
	 * Same code-to-message table as JsonRequest.parseResult, but it looks up the application
	 * instance on each call rather than holding it in a static field.
	 */
	public static Error parseResult(String json) {
		Error err = null;
		try {
			JSONObject respose = new JSONObject(json);
			int code = respose.getInt("api_status");
			// Value unused; a missing msg throws JSONException and the method returns null.
			respose.getString("msg");
			Log.d("RequestToPhp", "code is " + code);
			switch (code) {
			case 100:
				break;
			case 100101:
				Intent intent = new Intent();
				intent.setAction("com.lanveria.lock.tokenerror");
				// Broadcasts the token-error action so the app can respond before the error is
				// returned.
				LocationApplication.getInstance().sendBroadcast(intent);
				err = new Error(code);
				break;
			case 100102:
				err = new Error(code);
				err.errorDescription = getStringFromResource(R.string.register_user_exit);
				break;
			case 100104:
				err = new Error(code);
				err.errorDescription = getStringFromResource(R.string.login_no_forbit);
				break;
			case 100105:
				err = new Error(code);
				err.errorDescription = getStringFromResource(R.string.login_no_exit);
				break;
			case 100202:
				err = new Error(code);
				err.errorDescription = getStringFromResource(R.string.register_pwd_error);
				break;
			case 100201:
				err = new Error(code);
				err.errorDescription = getStringFromResource(R.string.register_pwd_length_error);
				break;
			case 100200:
				err = new Error(code);
				err.errorDescription = getStringFromResource(R.string.login_pwd_verify_faile);
				break;
			default:
				err = new Error(code);
				break;
			}
		} catch (JSONException e) {
			err = null;
		}
		return err;
	}
	
	private static String getStringFromResource(int mResourceID){
		// Resolves the text through the application's resources on every call.
		return LocationApplication.getInstance().getResources().getString(mResourceID);
	}

}
