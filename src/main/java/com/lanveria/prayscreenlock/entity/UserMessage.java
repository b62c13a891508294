package com.lanveria.prayscreenlock.entity;

/**
 * One dialog in the user's list, with the other party and the last message.
 */
public class UserMessage {
	/**
	 * Matches PushEntity.dialog_id for the same dialog.
	 */
	private String dialog_id;
	private String nickname;
	private String avatar;
	/**
	 * The dialog's last message, shown under the nickname by MyWishListAdapter.
	 */
	private String content;

	public String getDialog_id() {
		return dialog_id;
	}

	public void setDialog_id(String dialog_id) {
		this.dialog_id = dialog_id;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
