/*
 * Keeps the logged-in user in the shared Common.getLoginUser() object and mirrors it to the
 * private user preferences file. saveUserInfoToLocal copies a new user's fields in, sets the login
 * parameter to 1 and persists the object. setUserEntity reloads the object from preferences, and
 * isLogin judges the login state from it.
 */
package com.lanveria.prayscreenlock.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.lanveria.prayscreenlock.common.Common;
import com.lanveria.prayscreenlock.common.LocationApplication;
import com.lanveria.prayscreenlock.entity.UserEntity;

public class LoginUtility {

	/**
	 * Counts as logged in only when both nickname and token are non-null and non-empty, so a user
	 * with a token but a blank nickname is logged out.
	 */
	public static boolean isLogin() {
		boolean isLogin = false;
		UserEntity user = Common.getLoginUser();
		String userName = user.getNickname();
		String token = user.getUser_token();
		if (userName != null && !userName.equals("") && token != null
				&& !token.equals("")) {
			isLogin = true;
		}
		return isLogin;
	}

	public static void saveUserInfoToLocal(Context mContext, UserEntity user) {

		// Fields are copied onto the existing shared object instead of replacing it, so every
		// holder of that reference sees the new values.
		Common.getLoginUser().setNickname(user.getNickname());
		Common.getLoginUser().setAvatar(user.getAvatar());
		Common.getLoginUser().setGender(user.getGender());
		Common.getLoginUser().setUser_token(user.getUser_token());
		Common.getLoginUser().setType(user.getType());
		LocationApplication.getInstance();
		LocationApplication.setParameter("login", 1);
		SharedPreferenceUtil.toSharedPreferences(Common.getLoginUser(),
				mContext.getSharedPreferences("user",
						Context.MODE_PRIVATE));
	}

	/**
	 * Loads the stored fields into the shared user object in place, which reverses the save done
	 * in saveUserInfoToLocal.
	 */
	public static void setUserEntity(Context mContext) {
		SharedPreferences sp = mContext.getSharedPreferences("user",
				Context.MODE_PRIVATE);
		UserEntity user = Common.getLoginUser();
		SharedPreferenceUtil.spToObject(user, sp);
	}
}
