// Stand-in for the RongCloud IM SDK 2.x: only the members this app calls.
package io.rong.imkit.fragment;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Base64;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import io.rong.imkit.RongExtension;
import io.rong.imkit.RongIM;
import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;
import io.rong.message.ImageMessage;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * One chat, from rong://<package>/conversation/<type>?targetId=…: its messages (drawn by the
 * registered providers, a text row for the built-in types) and the input area. Opening it marks the
 * conversation read.
 */
public class ConversationFragment extends Fragment {
    private Uri uri;
    private Conversation.ConversationType type;
    private String targetId;
    private ListView listView;
    private TextView unreadBar;
    private final MessageAdapter adapter = new MessageAdapter();
    private final Runnable refresh = new Runnable() {
        @Override
        public void run() {
            refresh();
        }
    };

    public void setUri(Uri uri) {
        this.uri = uri;
    }

    private int dp(int v) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, v, getResources().getDisplayMetrics());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Uri u = uri != null ? uri : getActivity().getIntent().getData();
        type = Conversation.ConversationType.valueOf(u.getLastPathSegment().toUpperCase(Locale.US));
        targetId = u.getQueryParameter("targetId");

        LinearLayout root = new LinearLayout(getActivity());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(0xFFF2F2F2);
        unreadBar = new TextView(getActivity());
        unreadBar.setGravity(Gravity.CENTER);
        unreadBar.setTextColor(0xFF2BC1FC);
        unreadBar.setPadding(0, dp(6), 0, dp(6));
        unreadBar.setVisibility(View.GONE);
        root.addView(unreadBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        listView = new ListView(getActivity());
        listView.setDivider(null);
        listView.setAdapter(adapter);
        root.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        RongExtension extension = new RongExtension(getActivity());
        extension.setConversation(this, type, targetId);
        root.addView(extension, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        Conversation c = RongIMClient.getInstance().getConversation(type, targetId);
        final int unread = c == null ? 0 : c.getUnreadMessageCount();
        RongIM.getInstance().addChangeListener(refresh);
        refresh();
        if (RongIM.getInstance().isUnreadMessageIconEnabled() && unread > 0) {
            unreadBar.setText(unread + "条新消息");
            unreadBar.setVisibility(View.VISIBLE);
            unreadBar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listView.setSelection(Math.max(0, adapter.getCount() - unread));
                    unreadBar.setVisibility(View.GONE);
                }
            });
        }
    }

    @Override
    public void onPause() {
        RongIM.getInstance().removeChangeListener(refresh);
        super.onPause();
    }

    private void refresh() {
        if (listView == null) return;
        List<Message> list = RongIMClient.getInstance().getHistoryMessages(type, targetId);
        boolean grew = list.size() > adapter.getCount();
        adapter.messages = list;
        adapter.notifyDataSetChanged();
        if (grew) listView.setSelection(list.size() - 1);
        RongIM.getInstance().clearMessagesUnreadStatus(type, targetId, null);
    }

    /** The sender's info: cached or from the provider, else the one the message carries, else the bare id. */
    private UserInfo sender(Message m) {
        UserInfo user = RongIM.getInstance().getUserInfo(m.getSenderUserId());
        if (user == null && m.getContent() != null) user = m.getContent().getUserInfo();
        return user != null ? user : new UserInfo(m.getSenderUserId(), m.getSenderUserId(), null);
    }

    private static class Row {
        Object kind;
        TextView portraitLeft, portraitRight, status;
        LinearLayout body;
        View content;
    }

    private class MessageAdapter extends BaseAdapter {
        List<Message> messages = new ArrayList<>();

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
            return messages.get(position).getMessageId();
        }

        private TextView portrait(Context context) {
            TextView p = new TextView(context);
            p.setGravity(Gravity.CENTER);
            p.setTextColor(Color.WHITE);
            GradientDrawable circle = new GradientDrawable();
            circle.setShape(GradientDrawable.OVAL);
            circle.setColor(0xFF47BAFE);
            p.setBackground(circle);
            return p;
        }

        private Row newRow(Context context, Object kind, IContainerItemProvider.MessageProvider<?> provider) {
            Row r = new Row();
            r.kind = kind;
            LinearLayout row = new LinearLayout(context);
            row.setPadding(dp(10), dp(6), dp(10), dp(6));
            r.portraitLeft = portrait(context);
            row.addView(r.portraitLeft, new LinearLayout.LayoutParams(dp(40), dp(40)));
            r.body = new LinearLayout(context);
            r.body.setGravity(Gravity.CENTER_VERTICAL);
            r.body.setPadding(dp(6), 0, dp(6), 0);
            r.status = new TextView(context);
            r.status.setText("发送失败");
            r.status.setTextColor(0xFFF23A3A);
            r.status.setTextSize(12);
            r.status.setPadding(0, 0, dp(4), 0);
            r.body.addView(r.status);
            if (provider != null) {
                r.content = provider.newView(context, r.body);
                r.body.addView(r.content, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            } else {
                if (kind == ImageMessage.class) {
                    ImageView image = new ImageView(context);
                    image.setAdjustViewBounds(true);
                    image.setMaxWidth(dp(160));
                    image.setMaxHeight(dp(160));
                    r.content = image;
                } else {
                    TextView text = new TextView(context);
                    text.setTextSize(15);
                    text.setTextColor(0xFF181818);
                    text.setPadding(dp(10), dp(8), dp(10), dp(8));
                    r.content = text;
                }
                r.body.addView(r.content, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            row.addView(r.body, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            r.portraitRight = portrait(context);
            row.addView(r.portraitRight, new LinearLayout.LayoutParams(dp(40), dp(40)));
            row.setTag(r);
            return r;
        }

        @Override
        @SuppressWarnings({"unchecked", "rawtypes"})
        public View getView(final int position, View convertView, ViewGroup parent) {
            final Message m = messages.get(position);
            final MessageContent content = m.getContent();
            final IContainerItemProvider.MessageProvider provider = content == null ? null
                    : RongIM.getInstance().getMessageTemplate(content.getClass());
            Object kind = provider != null ? provider.getClass() : content instanceof ImageMessage ? ImageMessage.class : TextView.class;
            Row r = convertView != null && ((Row) convertView.getTag()).kind == kind ? (Row) convertView.getTag() : null;
            if (r == null) r = newRow(parent.getContext(), kind, provider);
            final Context context = parent.getContext();
            final boolean send = m.getMessageDirection() == Message.MessageDirection.SEND;
            boolean showPortrait = provider == null || provider.getClass().getAnnotation(ProviderTag.class).showPortrait();
            final UserInfo user = sender(m);
            String name = user.getName() == null || user.getName().isEmpty() ? "" : user.getName().substring(0, 1);
            View.OnClickListener portraitClick = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    RongIM.ConversationBehaviorListener l = RongIM.getInstance().getConversationBehaviorListener();
                    if (l != null) l.onUserPortraitClick(context, type, user);
                }
            };
            View.OnLongClickListener portraitLongClick = new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    RongIM.ConversationBehaviorListener l = RongIM.getInstance().getConversationBehaviorListener();
                    return l != null && l.onUserPortraitLongClick(context, type, user);
                }
            };
            for (TextView p : new TextView[]{r.portraitLeft, r.portraitRight}) {
                p.setText(name);
                p.setOnClickListener(portraitClick);
                p.setOnLongClickListener(portraitLongClick);
            }
            int hidden = showPortrait ? View.INVISIBLE : View.GONE;
            r.portraitLeft.setVisibility(showPortrait && !send ? View.VISIBLE : hidden);
            r.portraitRight.setVisibility(showPortrait && send ? View.VISIBLE : hidden);
            r.status.setVisibility(send && m.getSentStatus() == Message.SentStatus.FAILED ? View.VISIBLE : View.GONE);

            if (provider != null) {
                provider.bindView(r.content, position, UIMessage.obtain(m));
            } else {
                r.body.setGravity((send ? Gravity.END : Gravity.START) | Gravity.CENTER_VERTICAL);
                GradientDrawable bubble = new GradientDrawable();
                bubble.setCornerRadius(dp(6));
                bubble.setColor(send ? 0xFFA8E0FF : Color.WHITE);
                r.content.setBackground(bubble);
                if (r.content instanceof ImageView) {
                    String base64 = ((ImageMessage) content).getBase64();
                    byte[] jpeg = base64 == null ? new byte[0] : Base64.decode(base64, Base64.DEFAULT);
                    ((ImageView) r.content).setImageBitmap(BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length));
                } else {
                    ((TextView) r.content).setText(RongIM.getInstance().getMessageSummary(content));
                }
            }
            r.content.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    RongIM.ConversationBehaviorListener l = RongIM.getInstance().getConversationBehaviorListener();
                    if (l != null && l.onMessageClick(context, v, m)) return;
                    if (provider != null) provider.onItemClick(v, position, content, UIMessage.obtain(m));
                }
            });
            r.content.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    RongIM.ConversationBehaviorListener l = RongIM.getInstance().getConversationBehaviorListener();
                    return l != null && l.onMessageLongClick(context, v, m);
                }
            });
            return (View) r.body.getParent();
        }
    }
}
