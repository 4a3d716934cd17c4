// Stand-in for the chat SDK's client io.rong.imlib.RongIMClient: an in-process IM. Conversations and
// messages live in memory, one store per user id, so accounts switched in one process behave like two
// devices. The current user is the one last connected (RongIM.connect). A private message goes to the
// target user; a group message goes to every member the backend stand-in (system property doloer.server)
// holds for that group id, asked as the app asks (room/search, else corps/getcorpsplayinfo). A receiver
// gets the message handed to the receive listener when he is current and a listener is set.
package io.rong.imlib;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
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

	/** Stand-in plumbing for the chat view: the current user reads the conversation. */
	public void openConversation(Conversation.ConversationType type, String targetId) {
		if (userId == null) {
			return;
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

	/** Deletes the row and its messages. */
	public void removeConversation(Conversation.ConversationType type, String targetId,
			ResultCallback<Boolean> callback) {
		if (userId == null) {
			callback.onError(ErrorCode.NOT_CONNECTED);
			return;
		}
		Conversation removed = store(userId).remove(key(type, targetId));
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

	/** The members the backend stand-in holds for a room id, else for a corps or association id. */
	private Set<String> members(String groupId) {
		Set<String> members = new HashSet<String>();
		for (JsonElement room : ask("room/search", "room_id", groupId)) {
			for (JsonElement p : room.getAsJsonObject().getAsJsonArray("playerInfo")) {
				members.add(p.getAsJsonObject().get("player_cust_id").getAsString());
			}
		}
		if (members.isEmpty()) {
			for (JsonElement corps : ask("corps/getcorpsplayinfo", "cust_id", userId, "corps_id", groupId, "page", "1",
					"size", "100")) {
				for (JsonElement p : corps.getAsJsonObject().getAsJsonArray("list")) {
					members.add(p.getAsJsonObject().get("cust_id").getAsString());
				}
			}
		}
		return members;
	}

	/** Posts the params as a JSON body to doloer.server, as the app does; its resultData, or [] on any failure. */
	private static JsonArray ask(String path, String... params) {
		JsonObject body = new JsonObject();
		for (int i = 0; i < params.length; i += 2) {
			body.addProperty(params[i], params[i + 1]);
		}
		try {
			HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("doloer.server") + "/services/" + path)
					.openConnection();
			c.setDoOutput(true);
			c.setRequestProperty("Content-Type", "application/json; charset=utf-8");
			OutputStream out = c.getOutputStream();
			out.write(body.toString().getBytes("UTF-8"));
			out.close();
			return JsonParser.parseReader(new InputStreamReader(c.getInputStream(), "UTF-8")).getAsJsonObject()
					.getAsJsonArray("resultData");
		} catch (Exception e) {
			return new JsonArray();
		}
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
