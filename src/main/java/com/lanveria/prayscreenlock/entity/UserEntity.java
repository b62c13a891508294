/*
 * Holds the signed-in user's profile, token and login type, plus gcm_reg_id and local_image, which
 * have setters but no getters here.
 */
package com.lanveria.prayscreenlock.entity;

import com.lanveria.prayscreenlock.common.Common;

/**
 * The signed-in user. Saved by reflection to the "user" prefs, so the kept fields are Strings;
 * type is never null ("3" = not logged in).
 */
public class UserEntity extends BaseEntity {
	private String nickname;
	private String avatar;
	private String gender;
	private String user_token;
	/**
	 * Starts as the text of Common.Login_type.None, so code that checks the type can compare
	 * strings without a null check.
	 */
	private String type = Common.Login_type.None.toString();
	private String gcm_reg_id;
	private String local_image;
	/**
	 * The only int field; a value never set reads as 0.
	 */
	private int is_new;

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public String getUser_token() {
		return user_token;
	}

	public void setUser_token(String user_token) {
		this.user_token = user_token;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setGcm_reg_id(String gcm_reg_id) {
		this.gcm_reg_id = gcm_reg_id;
	}

	public void setLocal_image(String local_image) {
		this.local_image = local_image;
	}

	public int getIs_new() {
		return is_new;
	}

	public void setIs_new(int is_new) {
		this.is_new = is_new;
	}
}
