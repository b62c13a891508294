/*
 * Holds two integer quotas, one for getting wishes and one for putting them; both are 0 until set.
 */
package com.lanveria.prayscreenlock.entity;

public class CountLimitEntity extends BaseEntity{
	/**
	 * These fields are package-private, so classes in this package can reach them without the
	 * getters.
	 */
	int get_wish_quota;
	int put_wish_quota;
	public int getGet_wish_quota() {
		return get_wish_quota;
	}
	public void setGet_wish_quota(int get_wish_quota) {
		this.get_wish_quota = get_wish_quota;
	}
	public int getPut_wish_quota() {
		return put_wish_quota;
	}
	public void setPut_wish_quota(int put_wish_quota) {
		this.put_wish_quota = put_wish_quota;
	}
	
	
}
