// Stand-in for the chat SDK's io.rong.imkit.fragment.ConversationFragment: shows the messages of the
// conversation named by rong://<package>/conversation/<type>?targetId=<id> (own messages on the
// right) with a text box and a send button, marks it read while shown, and passes portrait and
// message taps to the app's conversation listener. Views are built in code.
package io.rong.imkit.fragment;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;
import io.rong.message.TextMessage;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ConversationFragment extends Fragment {
	private Conversation.ConversationType type;
	private String targetId;
	private final List<Message> messages = new ArrayList<Message>();
	private BaseAdapter adapter;
	private EditText input;
	private final Runnable reload = new Runnable() {
		@Override
		public void run() {
			reload();
		}
	};

	public void setUri(Uri uri) {
		type = Conversation.ConversationType.valueOf(uri.getLastPathSegment().toUpperCase(Locale.US));
		targetId = uri.getQueryParameter("targetId");
		RongIMClient.getInstance().openConversation(type, targetId);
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
	public void onResume() {
		super.onResume();
		if (targetId != null) {
			RongIMClient.getInstance().openConversation(type, targetId);
		}
	}

	/**
	 * This stub builds a bare message list, text box and send button in code, whereas the SDK's
	 * fragment inflates its own layout and input bar.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Context context = getActivity();
		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		ListView list = new ListView(context);
		adapter = new BaseAdapter() {
			@Override
			public int getCount() {
				return messages.size();
			}

			@Override
			public Message getItem(int position) {
				return messages.get(position);
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				return row(getItem(position));
			}
		};
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (RongIM.conversationBehaviorListener != null) {
					RongIM.conversationBehaviorListener.onMessageClick(getActivity(), view, messages.get(position));
				}
			}
		});
		list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				return RongIM.conversationBehaviorListener != null && RongIM.conversationBehaviorListener
						.onMessageLongClick(getActivity(), view, messages.get(position));
			}
		});
		root.addView(list, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
		LinearLayout bar = new LinearLayout(context);
		input = new EditText(context);
		Button send = new Button(context);
		send.setText("发送");
		send.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				send();
			}
		});
		bar.addView(input, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		bar.addView(send);
		root.addView(bar);
		return root;
	}

	private View row(final Message message) {
		final String sender = message.getSenderUserId();
		final String name = RongIM.nameOf(Conversation.ConversationType.PRIVATE, sender);
		LinearLayout row = new LinearLayout(getActivity());
		row.setOrientation(LinearLayout.VERTICAL);
		row.setPadding(24, 8, 24, 8);
		row.setGravity(sender.equals(RongIMClient.getInstance().getCurrentUserId()) ? Gravity.END : Gravity.START);
		TextView portrait = new TextView(getActivity());
		// The portrait here is only a TextView showing the sender's name, whereas the SDK shows an
		// avatar image.
		portrait.setText(name);
		portrait.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (RongIM.conversationBehaviorListener != null) {
					RongIM.conversationBehaviorListener.onUserPortraitClick(getActivity(), type,
							new UserInfo(sender, name, null));
				}
			}
		});
		portrait.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				return RongIM.conversationBehaviorListener != null && RongIM.conversationBehaviorListener
						.onUserPortraitLongClick(getActivity(), type, new UserInfo(sender, name, null));
			}
		});
		TextView text = new TextView(getActivity());
		// Only TextMessage content is shown here, and any other content gives an empty line,
		// whereas the SDK renders each registered message type through its own providers.
		text.setText(message.getContent() instanceof TextMessage ? ((TextMessage) message.getContent()).getContent() : "");
		row.addView(portrait);
		row.addView(text);
		return row;
	}

	private void send() {
		String text = input.getText().toString();
		if (text.length() == 0 || targetId == null) {
			return;
		}
		RongIMClient.getInstance().sendMessage(type, targetId, TextMessage.obtain(text), "", "",
				new RongIMClient.SendMessageCallback() {
					@Override
					public void onSuccess(Integer messageId) {
						input.setText("");
					}

					@Override
					public void onError(Integer messageId, RongIMClient.ErrorCode errorCode) {
						Toast.makeText(getActivity(), errorCode.name(), Toast.LENGTH_SHORT).show();
					}
				});
	}

	private void reload() {
		messages.clear();
		if (targetId != null) {
			messages.addAll(RongIMClient.getInstance().getMessages(type, targetId));
		}
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}
}
