// Stand-in for the RongCloud IM SDK 2.x: only the members this app calls.
package io.rong.imkit.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import io.rong.imkit.RongIM;
import io.rong.imkit.model.UIConversation;
import io.rong.imkit.widget.adapter.ConversationListAdapter;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The conversation list. Its uri names the types shown as query parameters: "false" lists that
 * type's conversations one by one, "true" shows them as one row that opens the sub-list; types not
 * named are left out. Tapping a conversation opens its chat.
 */
public class ConversationListFragment extends Fragment {
    private Uri uri;
    private ConversationListAdapter adapter;
    private ListView listView;
    private final Runnable refresh = new Runnable() {
        @Override
        public void run() {
            refresh();
        }
    };

    public void setUri(Uri uri) {
        this.uri = uri;
    }

    public void setAdapter(ConversationListAdapter adapter) {
        this.adapter = adapter;
    }

    protected Uri getUri() {
        return uri;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (adapter == null) adapter = new ConversationListAdapter(getActivity());
        FrameLayout root = new FrameLayout(getActivity());
        listView = new ListView(getActivity());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                UIConversation item = adapter.getItem(position);
                Conversation c = item.getConversation();
                if (item.isAggregated()) {
                    RongIM.getInstance().startSubConversationList(getActivity(), c.getConversationType());
                } else {
                    RongIM.getInstance().startConversation(getActivity(), c.getConversationType(), c.getTargetId(),
                            RongIM.getInstance().getConversationTitle(c.getConversationType(), c.getTargetId()));
                }
            }
        });
        root.addView(listView);
        TextView empty = new TextView(getActivity());
        empty.setText("暂无会话");
        empty.setTextColor(0xFF999999);
        empty.setGravity(Gravity.CENTER);
        root.addView(empty);
        listView.setEmptyView(empty);
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        RongIM.getInstance().addChangeListener(refresh);
        refresh();
    }

    @Override
    public void onPause() {
        RongIM.getInstance().removeChangeListener(refresh);
        super.onPause();
    }

    private void refresh() {
        if (listView == null) return;
        Uri u = getUri();
        boolean sub = u != null && u.getPath() != null && u.getPath().endsWith("subconversationlist");
        List<UIConversation> rows = new ArrayList<>();
        Map<Conversation.ConversationType, UIConversation> aggregated = new HashMap<>();
        for (Conversation c : RongIMClient.getInstance().getConversationList()) {
            String name = c.getConversationType().getName();
            if (sub) {
                if (name.equals(u.getQueryParameter("type"))) rows.add(new UIConversation(c, false));
                continue;
            }
            String shown = u == null ? "false" : u.getQueryParameter(name);
            if ("true".equals(shown)) {
                UIConversation row = aggregated.get(c.getConversationType());
                if (row == null) {
                    row = new UIConversation(c, true);
                    aggregated.put(c.getConversationType(), row);
                    rows.add(row);
                } else {
                    row.addUnreadCount(c.getUnreadMessageCount());
                }
            } else if ("false".equals(shown)) {
                rows.add(new UIConversation(c, false));
            }
        }
        adapter.setItems(rows);
    }
}
