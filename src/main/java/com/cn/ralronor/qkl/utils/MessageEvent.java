package com.cn.ralronor.qkl.utils;

/**
 * EventBus event: an id and its payload.
 */
public class MessageEvent {

	/** [Integer count] of new friend requests; 0 hides the badge. */
	public static final int NEW_FANS_NUM = 1;
	/** No payload: the update package could not be downloaded. */
	public static final int DOWNLOAD_FAILED = 2;
	/** [String targetId, Conversation.ConversationType type]: take a photo for that chat. */
	public static final int SEND_PHOTO = 3;
	/** [Integer topicId] whose like was toggled. */
	public static final int UPDATE_ZAN = 4;
	/** [Integer topicId, String commentJson] of a new comment. */
	public static final int UPDATE_COMMENT = 5;

	private int id;
	private Object[] message;

	public MessageEvent(int id, Object... message) {
		this.id = id;
		this.message = message;
	}

	public int getId() {
		return id;
	}

	public Object[] getMessage() {
		return message;
	}
}
