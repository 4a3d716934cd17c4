// Stand-in for the chat SDK's io.rong.imlib.model.Message: one message in a conversation. For a
// received private message targetId is the sender; for a group message it is the group id.
package io.rong.imlib.model;

public class Message {
	private final int messageId;
	private final Conversation.ConversationType conversationType;
	private final String targetId;
	private final String senderUserId;
	private final MessageContent content;

	public Message(int messageId, Conversation.ConversationType conversationType, String targetId,
			String senderUserId, MessageContent content) {
		this.messageId = messageId;
		this.conversationType = conversationType;
		this.targetId = targetId;
		this.senderUserId = senderUserId;
		this.content = content;
	}

	public int getMessageId() {
		return messageId;
	}

	public Conversation.ConversationType getConversationType() {
		return conversationType;
	}

	public String getTargetId() {
		return targetId;
	}

	public String getSenderUserId() {
		return senderUserId;
	}

	public MessageContent getContent() {
		return content;
	}
}
