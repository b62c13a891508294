package com.lanveria.prayscreenlock.entity;

/**
 * Splash ad: image URL, "" for none.
 */
public class AdEntity {
	/**
	 * Test for empty, not only null, before showing an ad.
	 */
	private String image;

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}
}
