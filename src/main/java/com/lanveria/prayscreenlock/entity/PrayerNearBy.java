/*
 * Plain holder for one nearby person's display data: icon URL, name, location, area and a sex
 * code. Unlike most classes here it does not extend BaseEntity.
 */
package com.lanveria.prayscreenlock.entity;

public class PrayerNearBy {
	private String imageIconUrl;
	private String userName;
	private String userLoaction;
	// 0 男 1女
	private int sex;
	/**
	 * userArea and userLoaction are separate free strings, and nothing here keeps them consistent
	 * with each other.
	 */
	private String userArea;
	public String getUserArea() {
		return userArea;
	}
	public void setUserArea(String userArea) {
		this.userArea = userArea;
	}
	public String getImageIconUrl() {
		return imageIconUrl;
	}
	public void setImageIconUrl(String imageIconUrl) {
		this.imageIconUrl = imageIconUrl;
	}
	public String getUserName() {
		return userName;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	public String getUserLoaction() {
		return userLoaction;
	}
	public void setUserLoaction(String userLoaction) {
		this.userLoaction = userLoaction;
	}
	public int getSex() {
		return sex;
	}
	/**
	 * Stores any int without checking it against the 0 and 1 codes noted on the field, so other
	 * values pass through unchanged.
	 */
	public void setSex(int sex) {
		this.sex = sex;
	}
	
	
	
}
