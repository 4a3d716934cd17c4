// Stand-in for the chat SDK's io.rong.imkit.fragment.ConversationListFragment: lists the current
// user's conversations of the types named in the rong://<package>/conversationlist?<type>=... Uri
// through the adapter set on it, and reloads whenever the conversations change. A tap goes to the
// app's list listener first and opens the chat unless the listener handled it.
package io.rong.imkit.fragment;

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
				return listener != null && listener.onConversationLongClick(getActivity(), view,
						adapter.getItem(position));
			}
		});
		return list;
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
				rows.add(new UIConversation(c.getConversationType(), c.getTargetId(), c.getConversationTitle(),
						latest instanceof TextMessage ? ((TextMessage) latest).getContent() : "", c.unread));
			}
		}
		adapter.setItems(rows);
	}
}
