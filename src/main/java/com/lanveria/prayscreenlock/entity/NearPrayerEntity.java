/*
 * A nearby user as sent by the server: nickname, identifier, region, avatar url, distance and
 * gender, all kept as strings.
 */
package com.lanveria.prayscreenlock.entity;

/**
 * A nearby user; distance in whole metres.
 */
public class NearPrayerEntity {
	private String nickname;
	private String user_identifier;
	private String region;
	/**
	 * An avatar url; if it is empty, ImageLoader shows its placeholder instead.
	 */
	private String avatar;
	/**
	 * Kept as a string, not a number, so callers must parse it before comparing or formatting
	 * distances.
	 */
	private String distance;
	private String gender;

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getUser_identifier() {
		return user_identifier;
	}

	public void setUser_identifier(String user_identifier) {
		this.user_identifier = user_identifier;
	}

	public String getRegion() {
		return region;
	}

	public void setRegion(String region) {
		this.region = region;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getDistance() {
		return distance;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}
}
