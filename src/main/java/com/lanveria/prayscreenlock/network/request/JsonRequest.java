/*
 * Request type for calls whose reply is JSON. It first reads the api_status envelope; known
 * failure codes are turned into an Error and written onto the Response. Only when that check
 * returns null is the body mapped with fastjson onto the class given at construction.
 */
package com.lanveria.prayscreenlock.network.request;

import android.content.Intent;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.lanveria.prayscreenlock.R;
import com.lanveria.prayscreenlock.common.LocationApplication;
import com.lanveria.prayscreenlock.network.main.Error;
import com.lanveria.prayscreenlock.network.main.Request;
import com.lanveria.prayscreenlock.network.main.Response;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonRequest<T>  extends Request{
	/**
	 * Application instance captured once when the class is initialized; used for string resources
	 * and the token-error broadcast.
	 */
	private static LocationApplication locationApplication = LocationApplication.getInstance();
	
	/**
	 * Target class that fastjson maps a successful reply body onto in parseResponse.
	 */
	private Class< ? > mClz;
	
	/**
	 * 错误标记
	 */
	private boolean errorFlag = false;
	public JsonRequest(HttpMethod method, String url,RequestListener<org.json.JSONObject> listener, Class< ? > clz){
		super(method,url,listener);
		mClz = clz;
	}
	public JsonRequest(HttpMethod method, String url, RequestListener<org.json.JSONObject> listener,
			Class< ? > clz,HashMap<String, String> params) {
		super(method,url,listener);
		// Adds the body parameters through the base Request; the GET constructor above sets none.
		putParams(params);
		mClz = clz;
	}
	
	
	@SuppressWarnings("unchecked")
	@Override
	public T parseResponse(Response response) {
		// Returns null for a null response, an error code or a failed mapping, so callers must
		// check the Response status. For example, {"api_status":100105,"msg":""} sets status
		// 100105 with the login_no_exit text and returns null.
		T result = null;
		if(response != null){						
			// Decodes the raw bytes with the platform default charset.
			String str = new String(response.getRawData());
			Error error = parseResult(str);
			if(error != null) {
				response.setStatusCode(error.errorCode);
				response.setErrMessage(error.errorDescription);
			}else{
				try{
					result = (T)JSON.parseObject(str, mClz);
				} catch(Exception e){
					// Status 5 with "failure" marks a body that passed the status check but could
					// not be mapped onto mClz.
					response.setStatusCode(5);
					response.setErrMessage("failure");	
				}
			}
		}
		return result;
	}
	
	public boolean isErrorFlag() {
		return errorFlag;
	}
	public void setErrorFlag(boolean errorFlag) {
		this.errorFlag = errorFlag;
	}
	
	private static String getStringFromResource(int mResourceID){
		return locationApplication.getResources().getString(mResourceID);
	}

	/**
	 * Returns null for success (code 100) and also when the body is not JSON or lacks api_status
	 * or msg; any other code gives an Error.
	 */
	public static Error parseResult(String json) {
		Error err = null;
		try {
			JSONObject respose = new JSONObject(json);
			int code = respose.getInt("api_status");
			// The msg value is not used, but getString throws when it is missing, which makes the
			// method return null.
			respose.getString("msg");
			Log.d("RequestToPhp", "code is " + code);
			switch (code) {
			case 100:
				break;
			case 100101:
				// Token failure is broadcast app-wide with the "com.lanveria.lock.tokenerror"
				// action before the Error is returned; no description is set here.
				Intent intent = new Intent();
				intent.setAction("com.lanveria.lock.tokenerror");
				locationApplication.sendBroadcast(intent);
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
				// Unlisted codes carry only the code, with no localized description.
				err = new Error(code);
				break;
			}
		} catch (JSONException e) {
			err = null;
		}
		return err;
	}

	
}
