/*
 * Carries what one share is built from: an image, a link url and the text content, all strings
 * with plain accessors.
 */
package com.lanveria.prayscreenlock.entity;

public class ShareEntity {
	private String image;
	private String url;
	private String content;

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
