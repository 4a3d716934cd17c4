// Stand-in for the chat SDK's io.rong.imlib.model.Conversation: one conversation of one user, kept in
// memory by the stand-in RongIMClient.
package io.rong.imlib.model;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class Conversation {
	public enum ConversationType {
		PRIVATE, GROUP, SYSTEM;

		/** The lowercase name used in rong:// URIs ("private", "group", "system"). */
		public String getName() {
			return name().toLowerCase(Locale.US);
		}
	}

	private final ConversationType conversationType;
	private final String targetId;
	// State kept by the stand-in RongIMClient.
	public final List<Message> messages = new ArrayList<Message>();
	public int unread;
	public boolean top;
	public long time;
	public String title;

	public Conversation(ConversationType conversationType, String targetId) {
		this.conversationType = conversationType;
		this.targetId = targetId;
	}

	public ConversationType getConversationType() {
		return conversationType;
	}

	public String getTargetId() {
		return targetId;
	}

	public String getConversationTitle() {
		return title;
	}

	public String getSenderUserId() {
		return messages.isEmpty() ? null : messages.get(messages.size() - 1).getSenderUserId();
	}

	public MessageContent getLatestMessage() {
		return messages.isEmpty() ? null : messages.get(messages.size() - 1).getContent();
	}
}
