/*
 * Carries one passage as Arabic text and English text, plus a boolean status flag.
 */
package com.lanveria.prayscreenlock.entity;

public class QuranContentEntity extends BaseEntity{
	/**
	 * Both text fields start as empty strings, so their getters return an empty string rather than
	 * null until set.
	 */
	private String arabContent = "";
	private String engContent = "";
	/**
	 * status is false until setStatus is called.
	 */
	private boolean status ;
	public String getArabContent() {
		return arabContent;
	}
	public void setArabContent(String arabContent) {
		this.arabContent = arabContent;
	}
	public String getEngContent() {
		return engContent;
	}
	public void setEngContent(String engContent) {
		this.engContent = engContent;
	}
	public boolean isStatus() {
		return status;
	}
	public void setStatus(boolean status) {
		this.status = status;
	}
	
	
}
