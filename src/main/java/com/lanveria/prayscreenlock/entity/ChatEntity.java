package com.lanveria.prayscreenlock.entity;

import java.util.List;

/**
 * A page of a dialog: sender is the other party, receiver the requesting user.
 */
public class ChatEntity extends BaseEntity {
	private List<SingleChatEntity> chat_list;
	private ChatUserEntity sender;
	/**
	 * MyChatAdapter compares each message's user_id with this party's id to put the user's own
	 * messages on the right.
	 */
	private ChatUserEntity receiver;

	public List<SingleChatEntity> getChat_list() {
		return chat_list;
	}

	public void setChat_list(List<SingleChatEntity> chat_list) {
		this.chat_list = chat_list;
	}

	public ChatUserEntity getSender() {
		return sender;
	}

	public void setSender(ChatUserEntity sender) {
		this.sender = sender;
	}

	public ChatUserEntity getReceiver() {
		return receiver;
	}

	public void setReceiver(ChatUserEntity receiver) {
		this.receiver = receiver;
	}
}
