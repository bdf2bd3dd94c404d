// Stand-in for the chat UI kit's EaseConversationAdapater, written for this project from its callers.
package com.easemob.easeui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.easeui.utils.EaseCommonUtils;
import com.easemob.easeui.utils.EaseUserUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Rows of conversations: the partner's name (from the profile provider, else the chat user name),
 * the last message's digest and time, and the unread count, built in code.
 */
public class EaseConversationAdapater extends ArrayAdapter<EMConversation> {

	public EaseConversationAdapater(Context context, int resource, List<EMConversation> objects) {
		super(context, resource, objects);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Context context = parent.getContext();
		EMConversation conversation = getItem(position);
		EMMessage last = conversation.getLastMessage();

		// Built in code with no avatar, unlike the kit's adapter, which inflates a row layout and
		// loads the partner's avatar into it.
		LinearLayout row = new LinearLayout(context);
		row.setOrientation(LinearLayout.HORIZONTAL);
		row.setGravity(Gravity.CENTER_VERTICAL);
		row.setPadding(dp(context, 12), dp(context, 10), dp(context, 12), dp(context, 10));

		LinearLayout texts = new LinearLayout(context);
		texts.setOrientation(LinearLayout.VERTICAL);
		TextView name = new TextView(context);
		name.setTextColor(Color.BLACK);
		name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		name.setText(EaseUserUtils.getNick(conversation.getUserName()));
		texts.addView(name);
		TextView digest = new TextView(context);
		digest.setTextColor(Color.GRAY);
		digest.setSingleLine(true);
		digest.setEllipsize(TextUtils.TruncateAt.END);
		digest.setText(EaseCommonUtils.getMessageDigest(last, context));
		texts.addView(digest);
		row.addView(texts, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));

		LinearLayout side = new LinearLayout(context);
		side.setOrientation(LinearLayout.VERTICAL);
		side.setGravity(Gravity.END);
		TextView time = new TextView(context);
		time.setTextColor(Color.GRAY);
		// A fixed month-day hour:minute pattern here; the kit's adapter formats this time with its
		// DateUtils timestamp helper.
		time.setText(new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault()).format(new Date(last.getMsgTime())));
		side.addView(time);
		TextView unread = new TextView(context);
		unread.setTextColor(Color.WHITE);
		unread.setBackgroundColor(Color.rgb(0xE5, 0x39, 0x35));
		unread.setPadding(dp(context, 6), 0, dp(context, 6), 0);
		int count = conversation.getUnreadMsgCount();
		unread.setText(String.valueOf(count));
		unread.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
		side.addView(unread);
		row.addView(side);
		return row;
	}

	/**
	 * A filter over the given conversations: those whose partner name or last message text holds
	 * the typed text (any case) become this adapter's rows. emptyView shows a no-match text when
	 * none does and hides otherwise.
	 */
	public Filter getFilterFromList(final List<EMConversation> list, final TextView emptyView) {
		final List<EMConversation> source = new ArrayList<>(list);
		return new Filter() {
			@Override
			protected FilterResults performFiltering(CharSequence constraint) {
				String query = constraint.toString().trim().toLowerCase(Locale.getDefault());
				List<EMConversation> matches = new ArrayList<>();
				for (EMConversation conversation : source) {
					if (matches(conversation, query)) {
						matches.add(conversation);
					}
				}
				FilterResults results = new FilterResults();
				results.values = matches;
				results.count = matches.size();
				return results;
			}

			@Override
			@SuppressWarnings("unchecked")
			protected void publishResults(CharSequence constraint, FilterResults results) {
				setNotifyOnChange(false);
				clear();
				addAll((List<EMConversation>) results.values);
				notifyDataSetChanged();
				if (results.count == 0) {
					emptyView.setText("No matching conversation");
					emptyView.setVisibility(View.VISIBLE);
				} else {
					emptyView.setVisibility(View.GONE);
				}
			}
		};
	}

	private boolean matches(EMConversation conversation, String query) {
		String name = EaseUserUtils.getNick(conversation.getUserName());
		String digest = EaseCommonUtils.getMessageDigest(conversation.getLastMessage(), getContext());
		return name.toLowerCase(Locale.getDefault()).contains(query) || digest.toLowerCase(Locale.getDefault()).contains(query);
	}

	private static int dp(Context context, float value) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, context.getResources().getDisplayMetrics());
	}
}
