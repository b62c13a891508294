/*
 * Holds the dialog id a push message refers to and the message text.
 */
package com.lanveria.prayscreenlock.entity;

/**
 * GCM message payload.
 */
public class PushEntity {
	private String dialog_id;
	private String content;

	public String getDialog_id() {
		return dialog_id;
	}

	public void setDialog_id(String dialog_id) {
		this.dialog_id = dialog_id;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
