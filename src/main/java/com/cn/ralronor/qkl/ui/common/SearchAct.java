/*
 * Runs a keyword search over two sources at once. A server user search fills separate friend and
 * group lists, and a RongCloud message search fills a record list from its conversation results.
 * The keyboard search action or a pull-to-refresh reads the edit text and triggers both, while
 * load-more reruns only the message search for the last keyword. The three lists are shared with
 * their adapters, so every change is followed by notifyDataSetChanged, and tapping a row opens a
 * private or group chat for that entry.
 */
package com.cn.ralronor.qkl.ui.common;

import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.cn.qa.base.base.BaseInterface;
import com.cn.qa.base.base.BaseRecyclerAdapter;
import com.cn.qa.base.bean.DataBean;
import com.cn.qa.base.tool.RecyclerViewTool;
import com.cn.qa.base.url.tool.ResultListener;
import com.cn.qa.base.utils.DebugUtil;
import com.cn.qa.base.utils.StringUtil;
import com.cn.qa.base.widget.NoScrollRecyclerView;
import com.cn.qa.base.widget.refreshload.RefreshLoadListener;
import com.cn.ralronor.qkl.R;
import com.cn.ralronor.qkl.adapter.SearchAdapter;
import com.cn.ralronor.qkl.adapter.SearchAllRecordAdapter;
import com.cn.ralronor.qkl.base.QABaseActivity;
import com.cn.ralronor.qkl.bean.Search;
import com.cn.ralronor.qkl.bean.SearchRecord;
import com.cn.ralronor.qkl.bean.SearchUser;
import com.cn.ralronor.qkl.tool.QKLRefreshLoadTool;
import com.cn.ralronor.qkl.tool.rong.RCloudTool;
import com.cn.ralronor.qkl.tool.rong.listener.RCloudSearchAllRecordListener;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Group;
import io.rong.imlib.model.SearchConversationResult;
import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

public class SearchAct extends QABaseActivity {
    @BindView(R.id.ivTopLeft)
    ImageView ivTopLeft;
    @BindView(R.id.etText)
    EditText etText;
    @BindView(R.id.recyclerViewFriend)
    NoScrollRecyclerView recyclerViewFriend;
    @BindView(R.id.recyclerViewGroup)
    NoScrollRecyclerView recyclerViewGroup;
    @BindView(R.id.recyclerView)
    NoScrollRecyclerView recyclerView;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;

    /**
     * Each adapter is created once and wraps one of the list fields below, so those lists must be
     * cleared and refilled in place, never replaced.
     */
    private SearchAllRecordAdapter adapter;
    private SearchAdapter adapterFriend;
    private SearchAdapter adapterGroup;
    /**
     * Keyword last read by UserSearch, even when it was empty; load-more reuses it instead of
     * re-reading the edit text.
     */
    private String content;

    /**
     * listFriend and listGroup are filled from the server search; list holds SearchRecord entries
     * built from the message search.
     */
    private List<SearchUser> listFriend = new ArrayList<>();
    private List<SearchUser> listGroup = new ArrayList<>();
    private List<SearchRecord> list = new ArrayList<>();

    public static void show(BaseInterface act) {
        act.BaseStartAct(SearchAct.class);
    }

    @Override
    protected int layoutId() {
        return R.layout.a_search;
    }

    @Override
    protected void InitView() {
        // initRecyclerView must run before any search so that adapter exists when SearchRecord and
        // onRefresh call notifyDataSetChanged.
        initEt();
        initRecyclerView();
        initRefreshLayout();
    }

    @Override
    @OnClick({R.id.ivTopLeft})
    public void ViewClick(View v) {
        switch (v.getId()) {
            case R.id.ivTopLeft:
                finish();
                break;
        }
    }

    private void initRefreshLayout() {
        QKLRefreshLoadTool.InitRefreshLoad(refreshLayout, new RefreshLoadListener() {
            @Override
            public void onRefresh(final RefreshLayout refreshlayout) {
                // Refresh clears the record list, redrawn at once, and reruns the whole search from
                // the current edit text.
                SearchAct.this.list.clear();
                adapter.notifyDataSetChanged();
                UserSearch();
            }

            @Override
            public void onLoadmore(final RefreshLayout refreshlayout) {
                // Load-more does not page: SearchRecord clears list and searches again with the
                // stored keyword, so the results replace the list rather than extend it.
                SearchRecord(content);
            }

        });
    }

    private void initRecyclerView() {
        RecyclerViewTool.LinearLayoutMgr(this, recyclerViewFriend, 0, false);
        RecyclerViewTool.LinearLayoutMgr(this, recyclerViewGroup, 0, false);
        RecyclerViewTool.LinearLayoutMgr(this, recyclerView, 0, false);
        // The null checks keep existing adapters if this method runs again. One SearchAdapter
        // class backs both the friend and group lists, told apart by setType(0) and setType(1).
        if (adapterFriend == null) {
            adapterFriend = new SearchAdapter(this, listFriend);
            adapterFriend.setType(0);
        }
        recyclerViewFriend.setAdapter(adapterFriend);
        adapterFriend.setViewClick(new BaseRecyclerAdapter.ViewClick() {
            @Override
            public void onViewClick(View v, int position, int childPosition, int type) {
                // Only taps on the llItem view act. A friend row opens a private chat whose target
                // is the user id and whose title is the nick.
                SearchUser item = listFriend.get(position);
                if (item != null) {
                    switch (v.getId()) {
                        case R.id.llItem:
                            RongIM.getInstance().startPrivateChat(SearchAct.this, String.valueOf(item.getUserId()), item.getNick());
                            break;
                    }
                }
            }
        });
        if (adapterGroup == null) {
            adapterGroup = new SearchAdapter(this, listGroup);
            adapterGroup.setType(1);
        }
        recyclerViewGroup.setAdapter(adapterGroup);
        adapterGroup.setViewClick(new BaseRecyclerAdapter.ViewClick() {
            @Override
            public void onViewClick(View v, int position, int childPosition, int type) {
                // Group rows use getId and getName instead of getUserId and getNick, and open a
                // group chat.
                SearchUser item = listGroup.get(position);
                if (item != null) {
                    switch (v.getId()) {
                        case R.id.llItem:
                            RongIM.getInstance().startGroupChat(SearchAct.this, String.valueOf(item.getId()), item.getName());
                            break;
                    }
                }
            }
        });
        if (adapter == null) {
            adapter = new SearchAllRecordAdapter(this, list);
        }
        recyclerView.setAdapter(adapter);
        adapter.setViewClick(new BaseRecyclerAdapter.ViewClick() {
            @Override
            public void onViewClick(View v, int position, int childPosition, int type) {
                // A record row branches on the conversation type of its stored search result.
                // GROUP and PRIVATE open the matching chat through RCloudTool with the record's
                // target id and resolved name; other types do nothing.
                SearchRecord item = list.get(position);
                Conversation conversation = item.getResult().getConversation();
                if (item != null) {
                    switch (v.getId()) {
                        case R.id.llItem:
                            Conversation.ConversationType conversationType = conversation.getConversationType();
                            switch (conversationType) {
                                case GROUP:
                                    RCloudTool.getInstance().startGroupChat(SearchAct.this, item.getId(), item.getName());
                                    break;
                                case PRIVATE:
                                    RCloudTool.getInstance().startPrivateChat(SearchAct.this, item.getId(), item.getName());
                                    break;
                            }
                            break;
                    }
                }
            }
        });

    }

    private void initEt() {
        etText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action starts a search; returning false leaves the
                // editor's default handling of the action in place.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    UserSearch();
                }
                return false;
            }
        });
    }

    private void UserSearch() {
        // Reads the current text of etText. An empty keyword only shows a toast, so neither search
        // runs, yet content still takes the empty value.
        content = getIdStr(R.id.etText);
        if (StringUtil.isEmpty(content)) {
            showToast("搜索关键字不能为空");
        } else {
            // Both searches start together. The server request reports through listener and the
            // message search through its own callback, so the two result sets can arrive in either
            // order.
            urlTool.UserSearch(content, listener);
            SearchRecord(content);
        }
    }

    private void analysis(int id, JSONObject obj) {
        // Only responses with id 45 are parsed, and any other id is ignored. The friend and group
        // lists are cleared only when a bean is parsed, and refilled only when it carries a Search
        // object.
        switch (id) {
            case 45:
                DataBean bean = getBean(obj.toString(), DataBean.class, Search.class);
                if (bean != null) {
                    listFriend.clear();
                    listGroup.clear();
                    Search search = (Search) bean.getData();
                    if (search != null) {
                        listFriend.addAll(search.getfUsers());
                        listGroup.addAll(search.getgUsers());
                    }
                    adapterFriend.notifyDataSetChanged();
                    adapterGroup.notifyDataSetChanged();
                }
                break;
        }
    }


    /**
     * Callbacks for the server request. Each one posts to the UI thread before touching the
     * loading dialog, toasts or lists, so analysis runs only on the UI thread.
     */
    ResultListener listener = new ResultListener() {

        @Override
        public void state(int id, boolean isStartOrEnd) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (isStartOrEnd) {
                        showLoading();
                    } else {
                        hideLoading();
                    }
                }
            });
        }

        @Override
        public void fail(int id, Call call, Exception e) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showToast("服务器异常");
                }
            });
        }

        @Override
        public void success(final int id, Call call, Response response, final JSONObject obj) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    analysis(id, obj);
                }
            });
        }
    };

    // 只显示文本消息的会话记录
    private String msgType = "RC:TxtMsg";

    /**
     * Called both from UserSearch and from load-more; each call's results replace the record list.
     */
    private void SearchRecord(String keyword) {
        // Every record search starts from an empty list, redrawn at once, so only the latest
        // keyword's results are shown.
        list.clear();
        adapter.notifyDataSetChanged();
        // Searches group and private conversations for three message types; onError only tells the
        // user, so the list stays empty.
        RCloudTool.getInstance().SearchAllMessageRecord(keyword,
                new Conversation.ConversationType[]{Conversation.ConversationType.GROUP, Conversation.ConversationType.PRIVATE},
                new String[]{"RC:TxtMsg", "RC:ImgTextMsg", "RC:FileMsg"},
                new RCloudSearchAllRecordListener() {
                    @Override
                    public void onSuccess(List<SearchConversationResult> messages) {
                        DebugUtil.info(String.valueOf(messages));
                        // A null or empty result still redraws the now-empty list and finishes the
                        // refresh layout below.
                        if (messages != null && messages.size() != 0) {
                            for (int i = 0; i < messages.size(); i++) {
                                SearchConversationResult item = messages.get(i);
                                if (item != null) {
                                    String objectName = item.getConversation().getObjectName();
                                    // Keeps only conversations whose object name equals msgType,
                                    // even though three message types were searched. For example,
                                    // results with object names RC:TxtMsg, RC:FileMsg and
                                    // RC:TxtMsg yield two records.
                                    if (msgType.equals(objectName)) {
                                        SearchRecord searchRecord = new SearchRecord();
                                        searchRecord.setResult(item);
                                        Conversation conversation = item.getConversation();
                                        Conversation.ConversationType type = conversation.getConversationType();
                                        // The conversation's target id becomes the record id that
                                        // is used later to open the chat.
                                        String id = conversation.getTargetId();
                                        searchRecord.setId(id);
                                        // Conversation types other than PRIVATE and GROUP still
                                        // get a record, with an id but no name or portrait.
                                        switch (type) {
                                            case PRIVATE:
                                                // Name and portrait come from the IM client's user
                                                // or group info. When none is found, the record is
                                                // still added without name or portrait.
                                                UserInfo info = RCloudTool.getInstance().getUserInfo(id);
                                                if (info != null) {
                                                    searchRecord.setName(info.getName());
                                                    searchRecord.setUri(info.getPortraitUri());
                                                }
                                                break;
                                            case GROUP:
                                                Group group = RCloudTool.getInstance().getGroup(id);
                                                if (group != null) {
                                                    searchRecord.setName(group.getName());
                                                    searchRecord.setUri(group.getPortraitUri());
                                                }
                                                break;
                                        }
                                        list.add(searchRecord);
                                    }
                                }
                            }
                        }
                        // Redraws once after the loop and ends whichever refresh or load-more is
                        // in progress.
                        adapter.notifyDataSetChanged();
                        QKLRefreshLoadTool.finish(refreshLayout);
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode e) {
                        showToast("搜索聊天记录失败");
                    }
                });
    }
}
