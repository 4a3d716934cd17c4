// Stand-in for the chat SDK's io.rong.imkit.model.UIConversation: one row of the conversation list
// as the list adapter renders it.
package io.rong.imkit.model;

import io.rong.imlib.model.Conversation;

public class UIConversation {
	public enum UnreadRemindType {
		/** a dot without the count */
		REMIND_ONLY,
		/** the count */
		REMIND_WITH_COUNTING
	}

	private final Conversation.ConversationType conversationType;
	private final String targetId;
	private final String title;
	private final String content;
	private int unReadMessageCount;
	private UnreadRemindType unreadType = UnreadRemindType.REMIND_WITH_COUNTING;

	public UIConversation(Conversation.ConversationType conversationType, String targetId, String title,
			String content, int unReadMessageCount) {
		this.conversationType = conversationType;
		this.targetId = targetId;
		this.title = title;
		this.content = content;
		this.unReadMessageCount = unReadMessageCount;
	}

	public Conversation.ConversationType getConversationType() {
		return conversationType;
	}

	public String getConversationTargetId() {
		return targetId;
	}

	public String getUIConversationTitle() {
		return title;
	}

	public String getConversationContent() {
		return content;
	}

	public int getUnReadMessageCount() {
		return unReadMessageCount;
	}

	public void setUnReadMessageCount(int count) {
		unReadMessageCount = count;
	}

	public UnreadRemindType getUnreadType() {
		return unreadType;
	}

	public void setUnreadType(UnreadRemindType type) {
		unreadType = type;
	}
}
