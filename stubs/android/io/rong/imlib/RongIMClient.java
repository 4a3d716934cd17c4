// Stand-in for the chat SDK's client io.rong.imlib.RongIMClient: an in-process IM. Conversations and
// messages live in memory, one store per user id, so accounts switched in one process behave like two
// devices. The current user is the one last connected (RongIM.connect). A private message goes to the
// target user; a group message goes to every user who has opened or written to that group. A receiver
// gets the message handed to the receive listener when he is current and a listener is set.
package io.rong.imlib;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class RongIMClient {
	private static RongIMClient instance;

	private String userId;
	private final Map<String, Map<String, Conversation>> stores = new HashMap<String, Map<String, Conversation>>();
	private final Map<String, List<Message>> pending = new HashMap<String, List<Message>>();
	private final Map<String, Set<String>> groupMembers = new HashMap<String, Set<String>>();
	private final List<Runnable> observers = new ArrayList<Runnable>();
	private OnReceiveMessageListener receiveListener;
	private int nextId = 1;

	/** Stand-in plumbing for RongIM.init: a fresh, empty IM for the process. */
	public static void init() {
		instance = new RongIMClient();
	}

	public static RongIMClient getInstance() {
		if (instance == null) {
			instance = new RongIMClient();
		}
		return instance;
	}

	public abstract static class ResultCallback<T> {
		public abstract void onSuccess(T t);

		public abstract void onError(ErrorCode errorCode);
	}

	public abstract static class ConnectCallback extends ResultCallback<String> {
		public abstract void onTokenIncorrect();
	}

	public abstract static class SendMessageCallback {
		public abstract void onSuccess(Integer messageId);

		public abstract void onError(Integer messageId, ErrorCode errorCode);
	}

	public interface OnReceiveMessageListener {
		boolean onReceived(Message message, int left);
	}

	public enum ErrorCode {
		NOT_CONNECTED
	}

	/** Stand-in plumbing for RongIM.connect: makes userId the current user. */
	public void connect(String userId) {
		this.userId = userId;
		deliverPending();
		changed();
	}

	public String getCurrentUserId() {
		return userId;
	}

	/** Stand-in plumbing for RongIM.setOnReceiveMessageListener. */
	public void setReceiveListener(OnReceiveMessageListener listener) {
		receiveListener = listener;
		deliverPending();
	}

	/** Stand-in plumbing: the views register here to be told when conversations change. */
	public void addObserver(Runnable observer) {
		observers.add(observer);
	}

	public void removeObserver(Runnable observer) {
		observers.remove(observer);
	}

	public Message sendMessage(Conversation.ConversationType type, String targetId, MessageContent content,
			String pushContent, String pushData, SendMessageCallback callback) {
		int id = nextId++;
		if (userId == null) {
			callback.onError(id, ErrorCode.NOT_CONNECTED);
			return null;
		}
		Message sent = new Message(id, type, targetId, userId, content);
		store(userId, sent);
		Set<String> receivers = new LinkedHashSet<String>();
		if (type == Conversation.ConversationType.GROUP) {
			receivers.addAll(members(targetId));
			members(targetId).add(userId);
		} else {
			receivers.add(targetId);
		}
		receivers.remove(userId);
		for (String receiver : receivers) {
			Message got = new Message(id, type, type == Conversation.ConversationType.GROUP ? targetId : userId,
					userId, content);
			store(receiver, got).unread++;
			List<Message> queue = pending.get(receiver);
			if (queue == null) {
				queue = new ArrayList<Message>();
				pending.put(receiver, queue);
			}
			queue.add(got);
		}
		changed();
		callback.onSuccess(id);
		return sent;
	}

	/** The current user's conversations, top ones first, then the latest first; null when not connected. */
	public List<Conversation> getConversationList() {
		if (userId == null) {
			return null;
		}
		List<Conversation> list = new ArrayList<Conversation>(store(userId).values());
		for (Conversation c : list) {
			c.title = RongIM.nameOf(c.getConversationType(), c.getTargetId());
		}
		Collections.sort(list, new Comparator<Conversation>() {
			@Override
			public int compare(Conversation a, Conversation b) {
				if (a.top != b.top) {
					return a.top ? -1 : 1;
				}
				return Long.compare(b.time, a.time);
			}
		});
		return list;
	}

	/** Stand-in plumbing: the messages of one of the current user's conversations, oldest first. */
	public List<Message> getMessages(Conversation.ConversationType type, String targetId) {
		Conversation c = userId == null ? null : store(userId).get(key(type, targetId));
		return c == null ? new ArrayList<Message>() : new ArrayList<Message>(c.messages);
	}

	/** Stand-in plumbing for the chat view: the current user reads the conversation (and joins a group). */
	public void openConversation(Conversation.ConversationType type, String targetId) {
		if (userId == null) {
			return;
		}
		if (type == Conversation.ConversationType.GROUP) {
			members(targetId).add(userId);
		}
		Conversation c = store(userId).get(key(type, targetId));
		if (c != null && c.unread > 0) {
			c.unread = 0;
			changed();
		}
	}

	public void setConversationToTop(Conversation.ConversationType type, String targetId, boolean top,
			ResultCallback<Boolean> callback) {
		if (userId == null) {
			callback.onError(ErrorCode.NOT_CONNECTED);
			return;
		}
		conversation(userId, type, targetId).top = top;
		changed();
		callback.onSuccess(true);
	}

	public boolean clearMessages(Conversation.ConversationType type, String targetId) {
		if (userId == null) {
			return false;
		}
		Conversation c = store(userId).get(key(type, targetId));
		if (c != null) {
			c.messages.clear();
			c.unread = 0;
			changed();
		}
		return true;
	}

	public void clearMessages(Conversation.ConversationType type, String targetId,
			ResultCallback<Boolean> callback) {
		if (clearMessages(type, targetId)) {
			callback.onSuccess(true);
		} else {
			callback.onError(ErrorCode.NOT_CONNECTED);
		}
	}

	/** Deletes the row and its messages; for a group the current user also stops receiving it. */
	public void removeConversation(Conversation.ConversationType type, String targetId,
			ResultCallback<Boolean> callback) {
		if (userId == null) {
			callback.onError(ErrorCode.NOT_CONNECTED);
			return;
		}
		Conversation removed = store(userId).remove(key(type, targetId));
		if (type == Conversation.ConversationType.GROUP) {
			members(targetId).remove(userId);
		}
		changed();
		callback.onSuccess(removed != null);
	}

	private void deliverPending() {
		if (userId == null || receiveListener == null) {
			return;
		}
		List<Message> queue = pending.remove(userId);
		if (queue == null) {
			return;
		}
		for (int i = 0; i < queue.size(); i++) {
			receiveListener.onReceived(queue.get(i), queue.size() - 1 - i);
		}
	}

	private Conversation store(String user, Message message) {
		Conversation c = conversation(user, message.getConversationType(), message.getTargetId());
		c.messages.add(message);
		c.time = message.getMessageId();
		return c;
	}

	private Conversation conversation(String user, Conversation.ConversationType type, String targetId) {
		Map<String, Conversation> store = store(user);
		Conversation c = store.get(key(type, targetId));
		if (c == null) {
			c = new Conversation(type, targetId);
			c.time = nextId++;
			store.put(key(type, targetId), c);
		}
		return c;
	}

	private Map<String, Conversation> store(String user) {
		Map<String, Conversation> store = stores.get(user);
		if (store == null) {
			store = new LinkedHashMap<String, Conversation>();
			stores.put(user, store);
		}
		return store;
	}

	private Set<String> members(String groupId) {
		Set<String> members = groupMembers.get(groupId);
		if (members == null) {
			members = new HashSet<String>();
			groupMembers.put(groupId, members);
		}
		return members;
	}

	private static String key(Conversation.ConversationType type, String targetId) {
		return type.getName() + ":" + targetId;
	}

	/** Stand-in plumbing: tells the views to reload (also when a name provider is set). */
	public void changed() {
		for (Runnable observer : new ArrayList<Runnable>(observers)) {
			observer.run();
		}
	}
}
