/*
 * Lists the signed-in user's own topics page by page, with pull-to-refresh, load-more, opening a
 * topic on tap and deleting one after a confirm dialog. One ResultListener serves both kinds of
 * request and tells their replies apart by id: page replies go to showTopic and delete replies
 * remove a row. The fields list, pageNumber, deleteItem and isFirst are shared between the click
 * handlers, Load and the listener. Every callback is posted to the UI thread before it touches
 * them or any view.
 */
package com.cn.ralronor.qkl.ui.four.act;

import android.view.View;

import butterknife.BindView;

import com.cn.qa.base.base.BaseInterface;
import com.cn.qa.base.base.BaseRecyclerAdapter;
import com.cn.qa.base.bean.DataBean;
import com.cn.qa.base.bean.DataListBean;
import com.cn.qa.base.tool.RecyclerViewTool;
import com.cn.qa.base.url.tool.ResultListener;
import com.cn.qa.base.widget.NoScrollRecyclerView;
import com.cn.qa.base.widget.refreshload.RefreshLoadListener;
import com.cn.ralronor.qkl.R;
import com.cn.ralronor.qkl.adapter.MyTopicAdapter;
import com.cn.ralronor.qkl.base.QABaseActivity;
import com.cn.ralronor.qkl.bean.Topic;
import com.cn.ralronor.qkl.tool.QKLRefreshLoadTool;
import com.cn.ralronor.qkl.ui.dialog.TipDialog;
import com.cn.ralronor.qkl.ui.three.TopicDescAct;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * 我的动态
 */
public class MyTopicAct extends QABaseActivity {
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;
    @BindView(R.id.recyclerView)
    NoScrollRecyclerView recyclerView;

    /**
     * Created once in initRecyclerView and given list itself, so changes made to list appear after
     * notifyDataSetChanged.
     */
    private MyTopicAdapter adapter;
    /**
     * Lets a request start show the loading view; initRecyclerView clears it right after it asks
     * for the first page.
     */
    private boolean isFirst = true;
    /**
     * The topic last confirmed for deletion. The delete response removes its row, wherever it
     * stands by then.
     */
    private Topic deleteItem;
    /**
     * The one backing list shared with the adapter: a first page replaces its contents and later
     * pages are appended.
     */
    private List<Topic> list = new ArrayList<>();
    /**
     * The 1-based page last asked for. Load resets or advances it, and fail may step it back.
     */
    private int pageNumber = 1;

    /**
     * Shared by page loads and deletes, so each callback must branch on the request id rather than
     * assume which request ended.
     */
    ResultListener listener = new ResultListener() {
        @Override
        public void state(int id, boolean isStartOrEnd) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // A start shows the loading view only while isFirst holds. An end hides it and
                    // stops the refresh or load-more animation.
                    if (isStartOrEnd && isFirst) {
                        showLoading();
                    } else if (!isStartOrEnd) {
                        hideLoading();
                        QKLRefreshLoadTool.finish(refreshLayout);
                    }
                }
            });
        }

        @Override
        public void fail(final int id, Call call, final Exception e) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showToast("服务器异常");
                    // The page that did not come is asked for again by the next load-more.
                    if (id == 22 && pageNumber > 1) {
                        pageNumber--;
                    }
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

    public static void show(BaseInterface act) {
        act.BaseStartAct(MyTopicAct.class);
    }

    @Override
    protected int layoutId() {
        return R.layout.a_refresh;
    }

    @Override
    protected void InitView() {
        setTitle("我的动态", true);
        initRefreshLayout();
    }

    private void initRefreshLayout() {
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
            adapter = new MyTopicAdapter(this, list);
        }
        recyclerView.setAdapter(adapter);
        adapter.setViewClick(new BaseRecyclerAdapter.ViewClick() {
            @Override
            public void onViewClick(View v, final int position, int childPosition, int type) {
                // position indexes list directly, which works because the adapter was built on
                // this same list.
                final Topic item = list.get(position);
                if (item == null) {
                    showToast("动态信息异常");
                } else {
                    switch (v.getId()) {
                        case R.id.llItem:
                            TopicDescAct.show(MyTopicAct.this, item.getId());
                            break;
                        case R.id.ivDel:
                            // Only the confirm button acts. It stores the item in deleteItem
                            // before sending the delete, so the reply knows which row to drop.
                            final TipDialog tipDialog = TipDialog.getInstance();
                            tipDialog.setContent("确定要删除此动态?");
                            tipDialog.show(MyTopicAct.this);
                            tipDialog.setViewClick(new TipDialog.ViewClick() {
                                @Override
                                public void onViewClick(View v, int type) {
                                    switch (v.getId()) {
                                        case R.id.btnEnter:
                                            deleteItem = item;
                                            TopicDelete(item.getId());
                                            break;
                                    }
                                }
                            });
                            break;
                    }
                }
            }
        });

        // Asks for page 1 only when list is empty, so calling this again while rows are present
        // keeps them.
        if (list.size() == 0) {
            Load(true);
            isFirst = false;
        }
    }

    /**
     * The parameter shadows the field: true starts over from page 1 and false asks for the next
     * page. Example: with pages 1 and 2 shown, pageNumber is 2, so load-more sends 3, while
     * pull-to-refresh sends 1.
     */
    private void Load(boolean isFirst) {
        if (isFirst) {
            pageNumber = 1;
        } else {
            pageNumber++;
        }
        TopicPageMy();
    }

    private void TopicPageMy() {
        urlTool.TopicPageMy(pageNumber, listener);
    }

    private void TopicDelete(int id) {
        urlTool.TopicDelete(id, listener);
    }

    /**
     * Id 22 is read as a page of topics and id 18 as a delete result, where code 1 means success.
     * Other ids are ignored.
     */
    private void analysis(int id, final JSONObject obj) {
        switch (id) {
            case 22:
                showTopic(obj);
                break;
            case 18:
                DataBean bean = getBean(obj.toString(), DataBean.class);
                if (bean == null) {
                    showToast("服务器异常");
                } else {
                    if (bean.getCode() == 1) {
                        showToast("删除成功");
                        adapter.remove(deleteItem);
                    } else {
                        showToast("删除失败");
                    }
                }
                break;
        }
    }

    private void showTopic(JSONObject obj) {
        // A null bean leaves the list and the screen unchanged. A page flagged first drops the old
        // rows, so a refresh replaces them. An empty or missing data list still notifies, so an
        // empty first page clears the screen.
        DataListBean bean = getListBean(obj.toString(), DataListBean.class, Topic.class);
        if (bean != null) {
            if (bean.getFirstPage()) {
                list.clear();
            }
            List<Topic> topicList = bean.getDataList();
            if (topicList != null && topicList.size() > 0) {
                list.addAll(topicList);
            }
            adapter.notifyDataSetChanged();
        }
    }

}
