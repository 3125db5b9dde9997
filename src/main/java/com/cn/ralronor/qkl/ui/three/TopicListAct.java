/*
 * Shows a paged feed of topics in a RecyclerView inside an ObservableScrollView, with
 * SmartRefreshLayout driving refresh (page 1) and load-more (the next page). Every request reports
 * to one shared listener, which moves to the UI thread and hands a successful response to analysis
 * by request id: 11 fills the list, 16 flips the collect state of collectItem, and 18 removes
 * deleteItem. The list is given to TopicAdapter when it is built, and the changes made to it here
 * are followed by an adapter notify. EventMessage reloads page 1 on UPDATA_TOPIC, and the EventBus
 * handler patches comments and likes in place.
 */
package com.cn.ralronor.qkl.ui.three;

import android.view.View;

import butterknife.BindView;
import butterknife.Unbinder;

import com.cn.qa.base.base.BaseInterface;
import com.cn.qa.base.base.BaseRecyclerAdapter;
import com.cn.qa.base.bean.DataBean;
import com.cn.qa.base.bean.DataListBean;
import com.cn.qa.base.tool.RecyclerViewTool;
import com.cn.qa.base.url.tool.ResultListener;
import com.cn.qa.base.widget.NoScrollRecyclerView;
import com.cn.qa.base.widget.refreshload.RefreshLoadListener;
import com.cn.ralronor.qkl.R;
import com.cn.ralronor.qkl.adapter.TopicAdapter;
import com.cn.ralronor.qkl.base.QABaseActivity;
import com.cn.ralronor.qkl.bean.Topic;
import com.cn.ralronor.qkl.bean.TopicComment;
import com.cn.ralronor.qkl.bean.UserData;
import com.cn.ralronor.qkl.bean.Zan;
import com.cn.ralronor.qkl.bean.save.UserObj;
import com.cn.ralronor.qkl.tool.QKLRefreshLoadTool;
import com.cn.ralronor.qkl.tool.event.EventType;
import com.cn.ralronor.qkl.ui.dialog.TipDialog;
import com.cn.ralronor.qkl.utils.MessageEvent;
import com.cn.ralronor.qkl.utils.ScrollViewListener;
import com.cn.ralronor.qkl.widget.ObservableScrollView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * 动态列表页
 */
public class TopicListAct extends QABaseActivity {

    @BindView(R.id.scrollView)
    ObservableScrollView scrollView;
    @BindView(R.id.recyclerView)
    NoScrollRecyclerView recyclerView;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;

    Unbinder unbinder;

    private TopicAdapter adapter;
    /**
     * Cleared at the end of initRecyclerView, after the first Load; the listener's state callback
     * reads it so that later page requests (id 11) do not show the loading dialog.
     */
    private boolean isFirst = true;

    private final int CODE = 2;

    private List<Topic> list = new ArrayList<>();
    /**
     * Page last requested: Load(true) sets it to 1 and Load(false) adds one before TopicPage sends
     * it.
     */
    private int pageNumber = 1;//分页

    /**
     * The topics last sent to be collected or uncollected (16) and deleted (18). Their responses
     * act on them, wherever their rows stand by then.
     */
    private Topic collectItem;
    private Topic deleteItem;

    public static void show(BaseInterface act) {
        act.BaseStartAct(TopicListAct.class);
    }

    @Override
    protected int layoutId() {
        return R.layout.a_topic_list;
    }

    @Override
    protected void InitView() {
        setTitle("动态", R.mipmap.bb54, true);
        initRefreshLayout();
        initScrollViewListener();

    }

    private void initScrollViewListener() {
        // Any scroll, in either direction, closes whatever function layout the adapter has open.
        scrollView.setScrollViewListener(new ScrollViewListener() {
            @Override
            public void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldx, int oldy) {
                if (adapter != null) {
                    adapter.closeFuncLayout();
                }
            }
        });
    }

    @Override
    protected void onRightClick(View v) {
        super.onRightClick(v);
        ReleaseTopicAct.show(this);
    }

    private void initRefreshLayout() {
        // Pull-to-refresh restarts at page 1 and load-more fetches the next page; the recycler is
        // set up straight after, and that setup makes the first request.
        QKLRefreshLoadTool.InitRefreshLoad(refreshLayout, new RefreshLoadListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                Load(true);
            }

            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                Load(false);
            }
        });
        initRecyclerView();
    }

    private void initRecyclerView() {
        RecyclerViewTool.LinearLayoutMgr(this, recyclerView, 0, false);
        if (adapter == null) {
            adapter = new TopicAdapter(this, list);
        }
        recyclerView.setAdapter(adapter);
        adapter.setViewClick(new BaseRecyclerAdapter.ViewClick() {
            @Override
            public void onViewClick(View v, int position, int childPosition, int type) {
                // position indexes list directly, so it must match the adapter's row order; a null
                // entry stops here with a toast.
                Topic item = list.get(position);
                if (item == null) {
                    showToast("动态信息异常");
                    return;
                }
                switch (v.getId()) {
                    case R.id.ivDel:
                        // Only the author may delete: the topic's userId must equal the logged-in
                        // user's id, otherwise a toast refuses.
                        if (item.getUserId() == UserObj.getInstance().getUserId()) {
                            // The dialog comes from getInstance and its listener is set after
                            // show; only btnEnter acts, and any other button leaves the topic as
                            // it is.
                            TipDialog tipDialog = TipDialog.getInstance();
                            tipDialog.setContent("确定要删除此动态?");
                            tipDialog.show(TopicListAct.this);
                            tipDialog.setViewClick(new TipDialog.ViewClick() {
                                @Override
                                public void onViewClick(View v, int type) {
                                    switch (v.getId()) {
                                        case R.id.btnEnter: //确认
                                            // Set before the request goes out, because analysis
                                            // case 18 reads it when the response arrives.
                                            deleteItem = item;
                                            TopicDelete(item.getId());
                                            break;
                                    }
                                }
                            });
                        } else {
                            showToast("不是您发布的动态,不能删除");
                        }
                        break;
                    case R.id.ivCollect:
                        // One request serves both collect and uncollect; which of the two happened
                        // is worked out in analysis by flipping this item's current flag.
                        collectItem = item;
                        urlTool.TopicCollect(item.getId(), listener);
                        break;
                    case R.id.ivComment://点击评论
                        CommentAct.show(TopicListAct.this, item.getId(), 0, CODE, item.getId());
                        break;
                }
            }
        });
        // An empty list triggers the first page request; a list that already holds rows is only
        // redrawn.
        if (list.size() == 0) {
            Load(true);
        } else {
            adapter.notifyDataSetChanged();
        }
        isFirst = false;
    }

    /**
     * The parameter shadows the isFirst field: true restarts at page 1 and false moves on one
     * page. Example: a refresh followed by two load-mores requests pages 1, 2 and 3.
     */
    private void Load(boolean isFirst) {
        if (isFirst) {
            pageNumber = 1;
        } else {
            pageNumber++;
        }
        TopicPage();
    }

    private void TopicPage() {
        urlTool.TopicPage(pageNumber, listener);
    }

    private void TopicDelete(int id) {
        urlTool.TopicDelete(id, listener);
    }

    /**
     * Serves the page, collect and delete requests alike; the id passed to each callback tells
     * them apart, and each callback uses runOnUiThread before touching views.
     */
    ResultListener listener = new ResultListener() {
        @Override
        public void state(int id, boolean isStartOrEnd) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Any end callback hides the loading dialog and also stops the refresh or
                    // load-more animation; the start of a later page request changes neither.
                    if (isStartOrEnd && (isFirst || id != 11)) {
                        showLoading();
                    } else if (!isStartOrEnd) {
                        hideLoading();
                        QKLRefreshLoadTool.finish(refreshLayout);
                    }
                }
            });
        }

        @Override
        public void fail(int id, Call call, Exception exception) {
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

    private void analysis(int id, JSONObject obj) {
        switch (id) {
            case 11:
                showTopic(obj);
                break;
            case 16:
                // A response that does not parse shows nothing; code 1 means success, and any
                // other code shows the server-error toast.
                DataBean collectBean = getBean(obj.toString(), DataBean.class);
                if (collectBean != null) {
                    if (collectBean.getCode() == 1) {
                        Topic item = collectItem;
                        if (item != null) {
                            // The new state is the old one flipped, not read from the response:
                            // false becomes true with 收藏成功, and true becomes false with 取消收藏.
                            boolean isCollect = item.isCollect();
                            if (!isCollect) {
                                isCollect = true;
                            } else {
                                isCollect = false;
                            }
                            item.setCollect(isCollect);
                            // The row is found by looking the item up in list when the response
                            // arrives, not by the position that was clicked.
                            adapter.notifyItemChanged(list.indexOf(item));
                            showToast(isCollect ? "收藏成功" : "取消收藏");
                        } else {
                            showToast("动态信息异常");
                        }
                    } else {
                        showToast("服务器异常");
                    }
                }
                break;
            case 18:
                DataBean bean = getBean(obj.toString(), DataBean.class);
                if (bean != null) {
                    if (bean.getCode() == 1) {
                        showToast("删除成功");
                        adapter.remove(deleteItem);
                    } else {
                        showToast("删除失败");
                    }
                } else {
                    showToast("服务器异常");
                }
                break;
        }
    }

    private void showTopic(JSONObject obj) {
        DataListBean bean = getListBean(obj.toString(), DataListBean.class, Topic.class);
        if (bean != null) {
            // A first page clears list before appending, so a refresh replaces the rows while
            // later pages add to them. Example: 10 rows shown, a load-more of 10 gives 20, and a
            // refresh of 10 gives 10. An empty page adds nothing but still redraws, and a first
            // page also sets the adapter on the RecyclerView again.
            if (bean.getFirstPage()) {
                list.clear();
            }
            List<Topic> topicList = bean.getDataList();
            if (topicList != null && topicList.size() > 0) {
                list.addAll(topicList);
            }

            adapter.notifyDataSetChanged();
            if (bean.getFirstPage()) {
                recyclerView.setAdapter(adapter);
            }
        }
    }

    @Override
    protected void EventMessage(int type) {
        super.EventMessage(type);
        // UPDATA_TOPIC reloads from page 1, so list is replaced by the server's current first
        // page.
        if (type == EventType.UPDATA_TOPIC.getValue()) {
            Load(true);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateComment(MessageEvent event) {
        // message[0] is the topic id and message[1] the comment as JSON text; the loop scans from
        // the end and stops at the first match, so at most one topic is patched.
        if (event.getId() == MessageEvent.UPDATE_COMMENT) { //更新评论数据
            int id = (int) event.getMessage()[0];
            String content = (String) event.getMessage()[1];

            for (int i = list.size() - 1; i >= 0; i--) {
                if (list.get(i) == null || list.get(i).getId() != id) {
                    continue;
                }
                List<TopicComment> comments = list.get(i).getComment();
                // A topic without a comment list gets an empty one attached first, so the new
                // comment is stored on the topic itself.
                if (comments == null) {
                    comments = new ArrayList<>();
                    list.get(i).setComment(comments);
                }
                TopicComment item = getBean(content, TopicComment.class);
                if (item != null) {
                    // The parsed comment is given the logged-in user's nick and put at index 0,
                    // ahead of older comments.
                    item.setUserName(UserObj.getInstance().getUser().getNick());
                    comments.add(0, item);
                }
                break;
            }
            //更新适配器
            adapter.notifyDataSetChanged();
        }

        if (event.getId() == MessageEvent.UPDATE_ZAN) { //更新赞数据
            int id = (int) event.getMessage()[0];
            for (int i = list.size() - 1; i >= 0; i--) {
                if (list.get(i) == null || list.get(i).getId() != id) {
                    continue;
                }
                Topic topic = list.get(i);
                topic.setZan(!topic.isZan());
                boolean zan = topic.isZan();
                List<Zan> zanList = topic.getZans();
                if (zanList == null) {
                    zanList = new ArrayList<>();
                    topic.setZans(zanList);
                }
                UserData userData = UserObj.getInstance().getUser();
                // An unlike removes only the last entry with this user's id, while a like appends
                // a Zan built from the user's nick, head and id. Example: liked=false with 2 zans
                // becomes liked=true with 3.
                if (!zan) { //取消点赞
                    for (int j = zanList.size() - 1; j >= 0; j--) {
                        if (zanList.get(j).getUserId() == userData.getId()) {
                            zanList.remove(j);
                            break;
                        }
                    }
                } else {
                    zanList.add(new Zan(userData.getNick(), userData.getHead(), userData.getId()));
                }
                break;
            }
            //更新适配器
            adapter.notifyDataSetChanged();
        }
    }

}
