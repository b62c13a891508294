/*
 * Groups three nested objects (share data, version update data and ad data) into one BaseEntity so
 * they travel together.
 */
package com.lanveria.prayscreenlock.entity;

public class InitEntity extends BaseEntity {
	private ShareEntity share;
	/**
	 * The field is named update but typed VersionEntity, and getUpdate returns that version
	 * record.
	 */
	private VersionEntity update;
	private AdEntity ad;

	public ShareEntity getShare() {
		return share;
	}

	public void setShare(ShareEntity share) {
		this.share = share;
	}

	public VersionEntity getUpdate() {
		return update;
	}

	public void setUpdate(VersionEntity update) {
		this.update = update;
	}

	public AdEntity getAd() {
		return ad;
	}

	public void setAd(AdEntity ad) {
		this.ad = ad;
	}
}
