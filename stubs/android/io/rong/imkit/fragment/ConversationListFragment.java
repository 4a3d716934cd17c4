// Stand-in for the chat SDK's io.rong.imkit.fragment.ConversationListFragment: lists the current
// user's conversations of the types named in the rong://<package>/conversationlist?<type>=... Uri
// through the adapter set on it, and reloads whenever the conversations change. A tap goes to the
// app's list listener first and opens the chat unless the listener handled it; a long tap the listener
// leaves offers the kit's menu (top / delete).
package io.rong.imkit.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import io.rong.imkit.RongIM;
import io.rong.imkit.model.UIConversation;
import io.rong.imkit.widget.adapter.ConversationListAdapter;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.MessageContent;
import io.rong.message.TextMessage;

import java.util.ArrayList;
import java.util.List;

public class ConversationListFragment extends Fragment {
	private ConversationListAdapter adapter;
	private Uri uri;
	private ListView list;
	private final Runnable reload = new Runnable() {
		@Override
		public void run() {
			reload();
		}
	};

	public void setAdapter(ConversationListAdapter adapter) {
		this.adapter = adapter;
		if (list != null) {
			list.setAdapter(adapter);
		}
		reload();
	}

	public void setUri(Uri uri) {
		this.uri = uri;
		reload();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		RongIMClient.getInstance().addObserver(reload);
	}

	@Override
	public void onDestroy() {
		RongIMClient.getInstance().removeObserver(reload);
		super.onDestroy();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		list = new ListView(getActivity());
		if (adapter != null) {
			list.setAdapter(adapter);
		}
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				UIConversation item = adapter.getItem(position);
				RongIM.ConversationListBehaviorListener listener = RongIM.conversationListBehaviorListener;
				if (listener == null || !listener.onConversationClick(getActivity(), view, item)) {
					RongIM.getInstance().startConversation(getActivity(), item.getConversationType(),
							item.getConversationTargetId(), item.getUIConversationTitle());
				}
			}
		});
		list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				RongIM.ConversationListBehaviorListener listener = RongIM.conversationListBehaviorListener;
				if (listener == null || !listener.onConversationLongClick(getActivity(), view, adapter.getItem(position))) {
					menu(adapter.getItem(position));
				}
				return true;
			}
		});
		return list;
	}

	/** The kit's own long-press menu: put the conversation on top (or take it off) or delete it. */
	private void menu(final UIConversation item) {
		boolean top = false;
		for (Conversation c : RongIMClient.getInstance().getConversationList()) {
			if (c.getConversationType() == item.getConversationType()
					&& c.getTargetId().equals(item.getConversationTargetId())) {
				top = c.top;
			}
		}
		final boolean toTop = !top;
		final RongIMClient.ResultCallback<Boolean> done = new RongIMClient.ResultCallback<Boolean>() {
			@Override
			public void onSuccess(Boolean ok) {
			}

			@Override
			public void onError(RongIMClient.ErrorCode errorCode) {
			}
		};
		new AlertDialog.Builder(getActivity()).setTitle(item.getUIConversationTitle())
				.setItems(new String[] { toTop ? "置顶会话" : "取消置顶", "删除会话" }, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (which == 0) {
							RongIMClient.getInstance().setConversationToTop(item.getConversationType(),
									item.getConversationTargetId(), toTop, done);
						} else {
							RongIMClient.getInstance().removeConversation(item.getConversationType(),
									item.getConversationTargetId(), done);
						}
					}
				}).show();
	}

	private void reload() {
		if (adapter == null || uri == null) {
			return;
		}
		List<UIConversation> rows = new ArrayList<UIConversation>();
		List<Conversation> all = RongIMClient.getInstance().getConversationList();
		if (all != null) {
			for (Conversation c : all) {
				if (uri.getQueryParameter(c.getConversationType().getName()) == null) {
					continue;
				}
				MessageContent latest = c.getLatestMessage();
				// Only the text of a TextMessage becomes the row's content here, and any other
				// latest message gives an empty string, whereas the SDK shows a summary for each
				// content type.
				rows.add(new UIConversation(c.getConversationType(), c.getTargetId(), c.getConversationTitle(),
						latest instanceof TextMessage ? ((TextMessage) latest).getContent() : "", c.unread));
			}
		}
		adapter.setItems(rows);
	}
}
