/*
 * One wish from the server: its type and content, the author's avatar, region, nickname,
 * identifier and gender, plus two int fields, is_self and get_wish_quota.
 */
package com.lanveria.prayscreenlock.entity;

/**
 * One wish: a user's wish (type "1") or a Quran text (TYPE_QURAN).
 */
public class WishUserEntity extends BaseEntity {
	/**
	 * The type is a string and is null until set, so test with TYPE_QURAN.equals(getType()) rather
	 * than == or type.equals.
	 */
	public static final String TYPE_QURAN = "2";

	private String type;
	private String avatar;
	private String region;
	private String content;
	private String nickname;
	private String wish_id;
	private String user_identifier;
	private String gender;
	/**
	 * These read 0 until set.
	 */
	private int is_self;
	private int get_wish_quota;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getRegion() {
		return region;
	}

	public void setRegion(String region) {
		this.region = region;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getWish_id() {
		return wish_id;
	}

	public void setWish_id(String wish_id) {
		this.wish_id = wish_id;
	}

	public String getUser_identifier() {
		return user_identifier;
	}

	public void setUser_identifier(String user_identifier) {
		this.user_identifier = user_identifier;
	}

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public int getIs_self() {
		return is_self;
	}

	public void setIs_self(int is_self) {
		this.is_self = is_self;
	}

	public int getGet_wish_quota() {
		return get_wish_quota;
	}

	public void setGet_wish_quota(int get_wish_quota) {
		this.get_wish_quota = get_wish_quota;
	}
}
