package com.lanveria.prayscreenlock.entity;

/**
 * Answer of every server call: api_status 100 means success.
 */
public class BaseEntity {
	/**
	 * Every reply type inherits this, so each can be checked the same way.
	 */
	private int api_status;

	public int getApi_status() {
		return api_status;
	}

	public void setApi_status(int api_status) {
		this.api_status = api_status;
	}
}
