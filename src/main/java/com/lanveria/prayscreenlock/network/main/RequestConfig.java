package com.lanveria.prayscreenlock.network.main;

import com.lanveria.prayscreenlock.R;
import com.lanveria.prayscreenlock.common.Common;
import com.lanveria.prayscreenlock.common.LocationApplication;
import com.lanveria.prayscreenlock.util.LoginUtility;

import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * Server address and the fields every call carries: user_token while logged in, and token, an
 * MD5 over the method and the sorted string fields.
 */
public class RequestConfig {

	/**
	 * Read from the server_url setting; ends in "/".
	 */
	public static String SERVER_RUL = LocationApplication.getInstance().getString(R.string.server_url);

	/**
	 * Example: method "a" gives SERVER_RUL + "a?" followed by the caller's fields plus user_token
	 * and token.
	 */
	public static String createApi(String method, HashMap<String, Object> p) {
		return SERVER_RUL + method + "?" + encodeParams(addCommonFields(method, p));
	}

	/**
	 * The added fields also go into e, whose body ignores the returned map.
	 */
	public static Map createApiWithTokenFeedBack(String method, HashMap<String, Object> p, MultipartEntity e) {
		HashMap<String, Object> params = addCommonFields(method, p);
		if (e != null) {
			// Only the fields added by addCommonFields (user_token, token) go into e. The caller's
			// own keys are skipped here.
			for (String key : params.keySet()) {
				if (!p.containsKey(key)) {
					e.addStringPart(key, String.valueOf(params.get(key)));
				}
			}
		}
		return params;
	}

	private static HashMap<String, Object> addCommonFields(String method, HashMap<String, Object> p) {
		// Works on a copy, so the caller's map is left unchanged.
		HashMap<String, Object> params = new HashMap<String, Object>(p);
		if (LoginUtility.isLogin()) {
			params.put("user_token", Common.getLoginUser().getUser_token());
		}
		// TreeMap sorts the keys, so the signature does not depend on HashMap order. user_token is
		// signed, but token is not, because it is added after. Example: method "a" with {b=1, a=2}
		// signs "a?a=2&b=1".
		String signed = method + "?" + encodeParams(new TreeMap<String, Object>(params));
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(signed.getBytes("UTF-8"));
			// BigInteger(1, ...) reads the digest as positive, and %032x keeps leading zeros. The
			// token is therefore always 32 lowercase hex digits.
			params.put("token", String.format("%032x", new BigInteger(1, digest)));
		} catch (NoSuchAlgorithmException ex) {
			throw new RuntimeException(ex);
		} catch (UnsupportedEncodingException ex) {
			throw new RuntimeException(ex);
		}
		return params;
	}

	/**
	 * URL-encodes the fields as text; null values are left out.
	 */
	static String encodeParams(Map<String, ?> params) {
		StringBuilder sb = new StringBuilder();
		try {
			for (Map.Entry<String, ?> entry : params.entrySet()) {
				if (entry.getValue() == null) {
					continue;
				}
				// '&' goes only between included fields, so a skipped null value leaves no stray
				// separator.
				if (sb.length() > 0) {
					sb.append('&');
				}
				// Any value type is sent as its String.valueOf text. URLEncoder turns spaces into
				// "+".
				sb.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
						.append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
			}
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
		return sb.toString();
	}
}
