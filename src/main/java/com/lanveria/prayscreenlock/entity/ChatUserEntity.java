/*
 * Holds the id and nickname of one chat party. MyChatAdapter compares this id with each message's
 * writer id.
 */
package com.lanveria.prayscreenlock.entity;

/**
 * A party of a chat dialog.
 */
public class ChatUserEntity {
	private String user_id;
	private String nickname;

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
}
