/*
 * One message of a dialog with its id and text. Extending BaseEntity also gives it an api_status,
 * so a server answer about a single message can parse into it.
 */
package com.lanveria.prayscreenlock.entity;

/**
 * One chat message; user_id is its writer.
 */
public class SingleChatEntity extends BaseEntity {
	private String chat_id;
	private String content;
	private String user_id;

	public String getChat_id() {
		return chat_id;
	}

	public void setChat_id(String chat_id) {
		this.chat_id = chat_id;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}
}
