// Stand-in for the chat SDK's kit entry io.rong.imkit.RongIM: connects with a token issued by the
// backend stand-in ("rytoken-<custId>"), opens the chat screen through a
// rong://<package>/conversation/<type>?targetId=<id>&title=<title> VIEW intent, and holds the
// listeners and name providers the app sets. The messaging itself is done by RongIMClient.
package io.rong.imkit;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import io.rong.imkit.model.UIConversation;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Group;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;

import java.util.HashMap;
import java.util.Map;

public class RongIM {
	private static final String TOKEN_PREFIX = "rytoken-";
	private static RongIM instance;
	// Read by the stand-in's fragments.
	public static ConversationListBehaviorListener conversationListBehaviorListener;
	public static ConversationBehaviorListener conversationBehaviorListener;
	private static UserInfoProvider userInfoProvider;
	private static boolean cacheUsers;
	private static GroupInfoProvider groupInfoProvider;
	private static boolean cacheGroups;
	// Names known per "type:targetId": cached provider answers and titles given when opening a chat.
	private static final Map<String, String> names = new HashMap<String, String>();

	public interface UserInfoProvider {
		UserInfo getUserInfo(String userId);
	}

	public interface GroupInfoProvider {
		Group getGroupInfo(String groupId);
	}

	public interface ConversationListBehaviorListener {
		boolean onConversationLongClick(Context context, View view, UIConversation conversation);

		boolean onConversationClick(Context context, View view, UIConversation conversation);
	}

	public interface ConversationBehaviorListener {
		boolean onUserPortraitClick(Context context, Conversation.ConversationType type, UserInfo userInfo);

		boolean onUserPortraitLongClick(Context context, Conversation.ConversationType type, UserInfo userInfo);

		boolean onMessageClick(Context context, View view, Message message);

		boolean onMessageLinkClick(Context context, String link);

		boolean onMessageLongClick(Context context, View view, Message message);
	}

	/** Starts a fresh, empty chat kit for the process (the app calls it once from its Application). */
	public static void init(Context context) {
		RongContext.init(context);
		instance = new RongIM();
		conversationListBehaviorListener = null;
		conversationBehaviorListener = null;
		userInfoProvider = null;
		groupInfoProvider = null;
		names.clear();
		RongIMClient.init();
	}

	public static RongIM getInstance() {
		if (instance == null) {
			instance = new RongIM();
		}
		return instance;
	}

	public RongIMClient getRongIMClient() {
		return RongIMClient.getInstance();
	}

	/** Accepts "rytoken-<custId>" and reports custId; any other token is incorrect. */
	public static void connect(String token, RongIMClient.ConnectCallback callback) {
		if (token == null || !token.startsWith(TOKEN_PREFIX) || token.length() == TOKEN_PREFIX.length()) {
			callback.onTokenIncorrect();
			return;
		}
		String userId = token.substring(TOKEN_PREFIX.length());
		RongIMClient.getInstance().connect(userId);
		callback.onSuccess(userId);
	}

	public void startConversation(Context context, Conversation.ConversationType type, String targetId,
			String title) {
		if (title != null && title.length() > 0) {
			names.put(type.getName() + ":" + targetId, title);
		}
		Uri uri = Uri.parse("rong://" + context.getPackageName()).buildUpon().appendPath("conversation")
				.appendPath(type.getName()).appendQueryParameter("targetId", targetId)
				.appendQueryParameter("title", title).build();
		context.startActivity(new Intent(Intent.ACTION_VIEW, uri));
	}

	public void startGroupChat(Context context, String groupId, String title) {
		startConversation(context, Conversation.ConversationType.GROUP, groupId, title);
	}

	public static void setConversationListBehaviorListener(ConversationListBehaviorListener listener) {
		conversationListBehaviorListener = listener;
	}

	public static void setConversationBehaviorListener(ConversationBehaviorListener listener) {
		conversationBehaviorListener = listener;
	}

	public static void setOnReceiveMessageListener(RongIMClient.OnReceiveMessageListener listener) {
		RongIMClient.getInstance().setReceiveListener(listener);
	}

	public static void setUserInfoProvider(UserInfoProvider provider, boolean cache) {
		userInfoProvider = provider;
		cacheUsers = cache;
		RongIMClient.getInstance().changed(); // the shown names may change
	}

	public static void setGroupInfoProvider(GroupInfoProvider provider, boolean cache) {
		groupInfoProvider = provider;
		cacheGroups = cache;
		RongIMClient.getInstance().changed();
	}

	/**
	 * Stand-in plumbing: the name shown for a user (PRIVATE) or group. The provider's answer counts only
	 * when it is about the id asked for; otherwise a cached answer or the title given when opening the
	 * chat; otherwise the id itself.
	 */
	public static String nameOf(Conversation.ConversationType type, String targetId) {
		String key = type.getName() + ":" + targetId;
		String name = null;
		boolean cache = false;
		if (type == Conversation.ConversationType.GROUP && groupInfoProvider != null) {
			Group group = groupInfoProvider.getGroupInfo(targetId);
			if (group != null && targetId.equals(group.getId())) {
				name = group.getName();
				cache = cacheGroups;
			}
		} else if (type != Conversation.ConversationType.GROUP && userInfoProvider != null) {
			UserInfo user = userInfoProvider.getUserInfo(targetId);
			if (user != null && targetId.equals(user.getUserId())) {
				name = user.getName();
				cache = cacheUsers;
			}
		}
		if (name == null) {
			name = names.containsKey(key) ? names.get(key) : targetId;
		} else if (cache) {
			names.put(key, name);
		}
		return name;
	}
}
