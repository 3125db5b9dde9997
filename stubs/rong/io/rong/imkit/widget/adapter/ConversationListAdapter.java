// Stand-in for the RongCloud IM SDK 2.x: only the members this app calls.
package io.rong.imkit.widget.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import io.rong.imkit.RongIM;
import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIConversation;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.model.Conversation;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The rows of the conversation list: portrait letter, title, time of the latest message, its
 * summary and the unread count. Pinned rows have a grey background.
 */
public class ConversationListAdapter extends BaseAdapter {
    protected final Context mContext;
    private final List<UIConversation> items = new ArrayList<>();

    public ConversationListAdapter(Context context) {
        mContext = context;
    }

    public void setItems(List<UIConversation> list) {
        items.clear();
        items.addAll(list);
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
        View v = convertView != null ? convertView : newView(mContext, position, parent);
        bindView(v, position, getItem(position));
        return v;
    }

    private static class Holder {
        TextView portrait, title, time, summary, unread;
    }

    private int dp(int v) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, v, mContext.getResources().getDisplayMetrics());
    }

    /**
     * Rows are built in code, with a coloured circle showing the title's first character, unlike
     * the SDK's adapter, which inflates its layouts and shows portrait images.
     */
    protected View newView(Context context, int position, ViewGroup group) {
        Holder h = new Holder();
        LinearLayout row = new LinearLayout(context);
        row.setGravity(Gravity.CENTER_VERTICAL);
        row.setPadding(dp(12), dp(10), dp(12), dp(10));
        h.portrait = new TextView(context);
        h.portrait.setGravity(Gravity.CENTER);
        h.portrait.setTextColor(Color.WHITE);
        h.portrait.setTextSize(18);
        GradientDrawable circle = new GradientDrawable();
        circle.setShape(GradientDrawable.OVAL);
        circle.setColor(0xFF47BAFE);
        h.portrait.setBackground(circle);
        row.addView(h.portrait, new LinearLayout.LayoutParams(dp(44), dp(44)));

        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(LinearLayout.VERTICAL);
        texts.setPadding(dp(10), 0, 0, 0);
        LinearLayout top = new LinearLayout(context);
        h.title = new TextView(context);
        h.title.setTextSize(16);
        h.title.setTextColor(0xFF181818);
        h.title.setSingleLine();
        h.title.setEllipsize(TextUtils.TruncateAt.END);
        top.addView(h.title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        h.time = new TextView(context);
        h.time.setTextSize(12);
        h.time.setTextColor(0xFF999999);
        top.addView(h.time);
        texts.addView(top);
        LinearLayout bottom = new LinearLayout(context);
        bottom.setGravity(Gravity.CENTER_VERTICAL);
        h.summary = new TextView(context);
        h.summary.setTextSize(14);
        h.summary.setTextColor(0xFF8E8E8E);
        h.summary.setSingleLine();
        h.summary.setEllipsize(TextUtils.TruncateAt.END);
        bottom.addView(h.summary, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        h.unread = new TextView(context);
        h.unread.setTextSize(11);
        h.unread.setTextColor(Color.WHITE);
        h.unread.setGravity(Gravity.CENTER);
        h.unread.setPadding(dp(5), 0, dp(5), 0);
        h.unread.setMinWidth(dp(18));
        GradientDrawable badge = new GradientDrawable();
        badge.setCornerRadius(dp(9));
        badge.setColor(0xFFF23A3A);
        h.unread.setBackground(badge);
        bottom.addView(h.unread, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, dp(18)));
        texts.addView(bottom);
        row.addView(texts, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        row.setTag(h);
        return row;
    }

    protected void bindView(View v, int position, UIConversation data) {
        Holder h = (Holder) v.getTag();
        Conversation c = data.getConversation();
        RongIM im = RongIM.getInstance();
        String title = data.isAggregated()
                ? (c.getConversationType() == Conversation.ConversationType.SYSTEM ? "系统消息" : c.getConversationType().getName())
                : im.getConversationTitle(c.getConversationType(), c.getTargetId());
        h.title.setText(title);
        h.portrait.setText(title == null || title.isEmpty() ? "" : title.substring(0, 1));
        CharSequence summary = "";
        if (c.getObjectName() != null) {
            summary = im.getMessageSummary(c.getLatestMessage());
            IContainerItemProvider.MessageProvider<?> provider = c.getLatestMessage() == null ? null
                    : im.getMessageTemplate(c.getLatestMessage().getClass());
            boolean withName = provider == null || provider.getClass().getAnnotation(ProviderTag.class).showSummaryWithName();
            if (withName && c.getConversationType() == Conversation.ConversationType.GROUP && c.getSenderUserId() != null) {
                summary = im.getConversationTitle(Conversation.ConversationType.PRIVATE, c.getSenderUserId()) + ": " + summary;
            }
        }
        h.summary.setText(summary);
        h.time.setText(c.getSentTime() == 0 ? "" : new SimpleDateFormat(DateUtils.isToday(c.getSentTime()) ? "HH:mm" : "MM-dd",
                Locale.getDefault()).format(new Date(c.getSentTime())));
        h.unread.setVisibility(data.getUnreadCount() > 0 ? View.VISIBLE : View.GONE);
        h.unread.setText(data.getUnreadCount() > 99 ? "99+" : String.valueOf(data.getUnreadCount()));
        v.setBackgroundColor(c.isTop() ? 0xFFF2F2F2 : Color.WHITE);
    }
}
