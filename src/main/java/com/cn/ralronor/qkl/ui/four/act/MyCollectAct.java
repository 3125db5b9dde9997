/*
 * Lists the user's collected topics in a paged pull-to-refresh list and lets the user uncollect
 * one. A refresh resets pageNumber to 1 and a load-more increments it before TopicPageCollect
 * sends the page request (id 23). showCollect clears the shared list when the server marks the
 * first page, then appends the page. Tapping a row's collect icon opens a confirmation dialog, and
 * confirming stores the topic in collectItem and sends TopicCollect (id 16). Both requests report
 * to one listener, which hands results to analysis on the UI thread.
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
import com.cn.ralronor.qkl.adapter.MyCollectAdapter;
import com.cn.ralronor.qkl.base.QABaseActivity;
import com.cn.ralronor.qkl.bean.Topic;
import com.cn.ralronor.qkl.tool.QKLRefreshLoadTool;
import com.cn.ralronor.qkl.ui.dialog.TipDialog;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

public class MyCollectAct extends QABaseActivity {

    @BindView(R.id.recyclerView)
    NoScrollRecyclerView recyclerView;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;
    /**
     * state reads this to decide whether a list request (id 23) shows the loading view. It is set
     * to false right after the first Load(true) call, and Load's parameter of the same name
     * shadows it without changing it.
     */
    private boolean isFirst = true;
    /**
     * The topic last confirmed to be uncollected. The uncollect response (id 16) removes its row,
     * wherever it stands by then.
     */
    private Topic collectItem;
    private MyCollectAdapter adapter;
    /**
     * The adapter is built with this list, and showCollect changes the list and then calls
     * notifyDataSetChanged.
     */
    private List<Topic> list = new ArrayList<>();
    /**
     * The page index is 1-based and is sent as-is by TopicPageCollect.
     */
    private int pageNumber = 1;

    public static void show(BaseInterface act) {
        act.BaseStartAct(MyCollectAct.class);
    }

    @Override
    protected int layoutId() {
        return R.layout.a_refresh;
    }

    @Override
    protected void InitView() {
        setTitle("我的收藏", true);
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
        // The adapter is only created when none exists, so it keeps its original list.
        if (adapter == null)
            adapter = new MyCollectAdapter(this, list);
        recyclerView.setAdapter(adapter);
        adapter.setViewClick(new BaseRecyclerAdapter.ViewClick() {
            @Override
            public void onViewClick(View v, int position, int childPosition, int type) {
                // position indexes straight into list, so the adapter's rows must stay in the same
                // order as this list.
                final Topic item = list.get(position);
                if (item != null) {
                    switch (v.getId()) {
                        case R.id.ivCollect:
                            final TipDialog tipDialog = TipDialog.getInstance();
                            tipDialog.setContent("确定要取消收藏?");
                            tipDialog.show(MyCollectAct.this);
                            // Only btnEnter has a case, so any other button in the dialog leaves
                            // collectItem unchanged and sends nothing.
                            tipDialog.setViewClick(new TipDialog.ViewClick() {
                                @Override
                                public void onViewClick(View v, int type) {
                                    switch (v.getId()) {
                                        case R.id.btnEnter:
                                            // collectItem is set before the request goes out, so
                                            // the id 16 handler knows which row to remove. A
                                            // second confirmation before the first response
                                            // replaces it.
                                            collectItem = item;
                                            TopicCollect(item.getId());
                                            break;
                                    }
                                }
                            });
                            break;
                    }
                }
            }
        });
        // The first page is only requested here when the list is still empty.
        if (list.size() == 0) {
            Load(true);
            isFirst = false;
        }
    }

    /**
     * Example: after pages 1 and 2 have loaded, load-more sets pageNumber to 3, while a refresh
     * sets it back to 1.
     */
    private void Load(boolean isFirst) {
        if (isFirst) {
            pageNumber = 1;
        } else {
            pageNumber++;
        }
        TopicPageCollect();
    }

    private void TopicPageCollect() {
        urlTool.TopicPageCollect(pageNumber, listener);
    }

    private void TopicCollect(int id) {
        urlTool.TopicCollect(id, listener);
    }

    private void analysis(int id, JSONObject obj) {
        switch (id) {
            case 16:
                // Uncollect response: code 1 means success, any other code means failure, and an
                // unparsable body counts as a server error.
                DataBean bean = getBean(obj.toString(), DataBean.class);
                if (bean != null) {
                    if (bean.getCode() == 1) {
                        showToast("取消收藏成功");
                        // Removes the row confirmed in the dialog.
                        adapter.remove(collectItem);
                    } else {
                        showToast("取消收藏失败");
                    }
                } else {
                    showToast("服务器异常");
                }
                break;
            case 23:
                showCollect(obj);
                break;
        }
    }

    private void showCollect(JSONObject obj) {
        DataListBean listBean = getListBean(obj.toString(), DataListBean.class, Topic.class);
        if (listBean != null) {
            // When the server flags the first page, existing rows are dropped so a refresh
            // replaces the list instead of appending to it. Example: 20 shown rows plus a
            // first-page response of 10 leaves 10.
            if (listBean.getFirstPage())
                list.clear();
            List<Topic> topicList = listBean.getDataList();
            // An empty or missing page adds nothing, but the adapter is still notified.
            if (topicList != null && topicList.size() > 0) {
                list.addAll(topicList);
            }
            adapter.notifyDataSetChanged();
        }
    }

    ResultListener listener = new ResultListener() {
        @Override
        public void state(final int id, final boolean isStartOrEnd) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // At request start, the loading view appears for every request except id 23,
                    // which only shows it while isFirst is true. At request end the loading view
                    // is hidden and the refresh layout is always finished, whether it came from a
                    // refresh or a load-more.
                    if (isStartOrEnd && (isFirst || id != 23)) {
                        showLoading();
                    } else if (!isStartOrEnd) {
                        hideLoading();
                        QKLRefreshLoadTool.finish(refreshLayout);
                    }
                }
            });
        }

        @Override
        public void fail(final int id, Call call, Exception e) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showToast("服务器异常");
                    // The page that did not come is asked for again by the next load-more.
                    if (id == 23 && pageNumber > 1) {
                        // Example: a failed load-more for page 3 sets pageNumber back to 2, while
                        // a failed refresh stays at 1 because of the > 1 guard.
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

}
