/*
 * A mutable holder of Facebook profile fields with one shared instance, created lazily and kept
 * for the life of the process. link, updated_time and user_head can be set but have no getters
 * here.
 */
package com.lanveria.prayscreenlock.entity;

/**
 * The Facebook user being signed in, as read from the Graph user.
 */
public class FacebookUserEntity {
	private static FacebookUserEntity loginUser;

	private String id;
	private String name;
	private String FB_gender;
	private String first_name;
	private String last_name;
	/**
	 * An Integer rather than an int, so an absent value stays null.
	 */
	private Integer timezone;
	private String locale;
	private String link;
	private String updated_time;
	private String user_head;

	/**
	 * The first call creates the shared instance, and every later call returns that same object,
	 * so fields set by one caller are seen by all.
	 */
	public static FacebookUserEntity getLoginUser() {
		if (loginUser == null)
			loginUser = new FacebookUserEntity();
		return loginUser;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getFB_gender() {
		return FB_gender;
	}

	public void setFB_gender(String FB_gender) {
		this.FB_gender = FB_gender;
	}

	public String getFirst_name() {
		return first_name;
	}

	public void setFirst_name(String first_name) {
		this.first_name = first_name;
	}

	public String getLast_name() {
		return last_name;
	}

	public void setLast_name(String last_name) {
		this.last_name = last_name;
	}

	public Integer getTimezone() {
		return timezone;
	}

	public void setTimezone(Integer timezone) {
		this.timezone = timezone;
	}

	public String getLocale() {
		return locale;
	}

	public void setLocale(String locale) {
		this.locale = locale;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public void setUpdated_time(String updated_time) {
		this.updated_time = updated_time;
	}

	public void setUser_head(String user_head) {
		this.user_head = user_head;
	}
}
