// Stand-in for the chat SDK's io.rong.imkit.widget.adapter.ConversationListAdapter: the conversation
// list's adapter. Rows are built in code (title, latest text, unread badge); subclasses may override
// newView and bindView.
package io.rong.imkit.widget.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import io.rong.imkit.model.UIConversation;

import java.util.ArrayList;
import java.util.List;

public class ConversationListAdapter extends BaseAdapter {
	private final Context context;
	private List<UIConversation> items = new ArrayList<UIConversation>();

	public ConversationListAdapter(Context context) {
		this.context = context;
	}

	/** Stand-in plumbing: the rows the list fragment shows. */
	public void setItems(List<UIConversation> items) {
		this.items = items;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public UIConversation getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView != null ? convertView : newView(context, position, parent);
		bindView(view, position, getItem(position));
		return view;
	}

	/**
	 * Rows here are plain TextViews held in the view's tag, whereas the SDK inflates its own
	 * conversation item layout with a portrait.
	 */
	protected View newView(Context context, int position, ViewGroup group) {
		LinearLayout row = new LinearLayout(context);
		row.setPadding(24, 16, 24, 16);
		row.setGravity(Gravity.CENTER_VERTICAL);
		LinearLayout texts = new LinearLayout(context);
		texts.setOrientation(LinearLayout.VERTICAL);
		TextView title = new TextView(context);
		TextView content = new TextView(context);
		TextView unread = new TextView(context);
		texts.addView(title);
		texts.addView(content);
		row.addView(texts, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		row.addView(unread);
		row.setTag(new TextView[] { title, content, unread });
		return row;
	}

	protected void bindView(View view, int position, UIConversation data) {
		TextView[] texts = (TextView[]) view.getTag();
		texts[0].setText(data.getUIConversationTitle());
		texts[1].setText(data.getConversationContent());
		int count = data.getUnReadMessageCount();
		texts[2].setVisibility(count > 0 ? View.VISIBLE : View.GONE);
		texts[2].setText(data.getUnreadType() == UIConversation.UnreadRemindType.REMIND_ONLY ? "●"
				: String.valueOf(count));
	}
}
