/*
 * Describes an available release: a version string, a release time string, an int force value, a
 * note, and two download URL strings. It is not a BaseEntity subclass.
 */
package com.lanveria.prayscreenlock.entity;

public class VersionEntity {
	/**
	 * version starts as an empty string, while the other String fields start null.
	 */
	private String version = "";
	private String released_at;
	/**
	 * force is an int, not a boolean; any value can be set, and nothing here interprets it.
	 */
	private int force;
	private String note;
	private String gp_url;
	private String apk_url;
	
	public String getVersion() {
		return version;
	}
	public void setVersion(String version) {
		this.version = version;
	}
	public String getReleased_at() {
		return released_at;
	}
	public int getForce() {
		return force;
	}
	public void setForce(int force) {
		this.force = force;
	}
	public void setReleased_at(String released_at) {
		this.released_at = released_at;
	}
	public String getNote() {
		return note;
	}
	public void setNote(String note) {
		this.note = note;
	}
	public String getGp_url() {
		return gp_url;
	}
	/**
	 * gp_url and apk_url are set independently, and either may be null.
	 */
	public void setGp_url(String gp_url) {
		this.gp_url = gp_url;
	}
	public String getApk_url() {
		return apk_url;
	}
	public void setApk_url(String apk_url) {
		this.apk_url = apk_url;
	}
	
	
}
