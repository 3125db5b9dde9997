/*
 * Lists incoming friend requests page by page and lets the user accept or delete each one.
 * SmartRefreshLayout's refresh loads page 1 and load-more loads the next page. Every request
 * reports to one shared listener, which moves to the UI thread and passes the response to analysis
 * by id: 43 fills the list, 46 marks acceptItem accepted and sends UpdateFans, and 47 removes
 * deleteItem. The first page is requested as soon as the recycler is set up, and isFirst is
 * cleared straight after; the loading dialog appears only for request starts seen while it still
 * holds.
 */
package com.cn.ralronor.qkl.ui.two;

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
import com.cn.ralronor.qkl.adapter.ApplyForAdapter;
import com.cn.ralronor.qkl.base.QABaseActivity;
import com.cn.ralronor.qkl.bean.ApplyFor;
import com.cn.ralronor.qkl.tool.QKLRefreshLoadTool;
import com.cn.ralronor.qkl.tool.event.EventSend;
import com.cn.ralronor.qkl.ui.dialog.TipDialog;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * 好友申请列表页
 */
public class ApplyForAct extends QABaseActivity {
    @BindView(R.id.recyclerView)
    NoScrollRecyclerView recyclerView;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;

    private ApplyForAdapter adapter;
    private boolean isFirst = true;
    /**
     * The requests last sent to be accepted (46) and deleted (47). Their responses find the row by
     * them, wherever it stands by then.
     */
    private ApplyFor acceptItem;
    private ApplyFor deleteItem;

    private List<ApplyFor> list = new ArrayList<>();
    /**
     * Page last requested; a failed page request (id 43) steps it back by one.
     */
    private int pageNumber = 1;//分页

    public static void show(BaseInterface act) {
        act.BaseStartAct(ApplyForAct.class);
    }

    @Override
    protected int layoutId() {
        return R.layout.a_apply_for;
    }

    @Override
    protected void InitView() {
        setTitle("好友申请", true);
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
        Load(true);
        isFirst = false;
    }

    private void initRecyclerView() {
        RecyclerViewTool.LinearLayoutMgr(this, recyclerView, 0, false);
        if (adapter == null) {
            adapter = new ApplyForAdapter(this, list);
        }
        recyclerView.setAdapter(adapter);
        adapter.setViewClick(new BaseRecyclerAdapter.ViewClick() {
            @Override
            public void onViewClick(View v, int position, int childPosition, int type) {
                // position indexes list directly; a null entry is ignored without a toast.
                final ApplyFor item = list.get(position);
                if (item == null)
                    return;
                switch (v.getId()) {
                    case R.id.btnAccect:
                        // Recorded before the accept request goes out, because case 46 updates
                        // this request when the response arrives.
                        acceptItem = item;
                        FansExamineNews(item.getId());
                        break;
                    case R.id.llItem:
                        // Only a click of type 1 on the row asks to delete; other types do
                        // nothing.
                        if (type == 1) {
                            TipDialog tipDialog = TipDialog.getInstance().setContent("确定要删除此好友请求?");
                            tipDialog.show(ApplyForAct.this);
                            tipDialog.setViewClick(new TipDialog.ViewClick() {
                                @Override
                                public void onViewClick(View v, int type) {
                                    switch (v.getId()) {
                                        case R.id.btnEnter:
                                            // The item is captured as final, so the delete targets
                                            // the row clicked even if another row is tapped
                                            // before confirm.
                                            deleteItem = item;
                                            FansDeleteNews(item.getId());
                                            break;
                                    }
                                }
                            });
                        }
                        break;
                }
            }
        });
    }

    /**
     * The parameter shadows the isFirst field: true restarts at page 1 and false asks for the next
     * page. Example: with pages 1 and 2 loaded, a load-more asks for page 3.
     */
    private void Load(boolean isFirst) {
        if (isFirst) {
            pageNumber = 1;
        } else {
            pageNumber++;
        }
        FansPageNews();
    }

    private void FansPageNews() {
        urlTool.FansPageNews(pageNumber, listener);
    }

    private void FansExamineNews(int id) {
        urlTool.FansExamineNews(id, listener);
    }

    private void FansDeleteNews(int id) {
        urlTool.FansDeleteNews(id, listener);
    }

    ResultListener listener = new ResultListener() {
        @Override
        public void state(int id, boolean isStartOrEnd) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Shows the dialog only for a start while isFirst holds; every other call,
                    // later starts included, hides it.
                    if (isStartOrEnd && isFirst) {
                        showLoading();
                    } else {
                        hideLoading();

                    }
                }
            });
        }

        @Override
        public void fail(int id, Call call, Exception exception) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // A failed page is asked for again by the next load-more.
                    if (id == 43 && pageNumber > 1) {
                        // Example: a load-more from page 2 sets 3; if page 3 fails it drops back
                        // to 2, and the next load-more asks for 3 again. A failed page 1 stays at
                        // 1.
                        pageNumber--;
                    }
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

    /**
     * Routes each response by request id; ids other than 43, 46 and 47 are ignored.
     */
    private void analysis(int id, JSONObject obj) {
        switch (id) {
            case 43:
                showFansPageNews(obj);
                break;
            case 46:
                DataBean bean = getBean(obj.toString(), DataBean.class);
                if (bean != null) {
                    // The server's desc is shown for any code; only code 1 changes the row.
                    showToast(bean.getDesc());
                    if (bean.getCode() == 1) {
                        ApplyFor item = acceptItem;
                        if(item != null) {
                            // State 1 marks the request accepted. UpdateFans is then sent through
                            // EventSend, and the row is redrawn wherever the item sits in list by
                            // now.
                            item.setState(1);
                            EventSend.getInstance().UpdateFans();
                            adapter.notifyItemChanged(list.indexOf(item));
                        }
                    }
                } else {
                    showToast("服务器异常");
                }
                break;
            case 47:
                DataBean delBean = getBean(obj.toString(), DataBean.class);
                if (delBean != null) {
                    showToast(delBean.getDesc());
                    if (delBean.getCode() == 1) {
                        // Removes the deleted request's row, if the list still holds it; the rows
                        // below are bound again so their listeners hold their new positions.
                        adapter.remove(deleteItem);
                    }
                } else {
                    showToast("服务器异常");
                }
                break;
        }
    }

    //好友申请列表
    private void showFansPageNews(JSONObject obj) {
        // Parses the response as a DataListBean of ApplyFor; a first page replaces list and later
        // pages append to it. Example: with 10 requests shown, a refresh returning 4 leaves 4, and
        // a load-more returning 4 leaves 14. An empty page adds nothing but still redraws, and a
        // first page also sets the adapter on the RecyclerView again.
        DataListBean bean = getListBean(obj.toString(), DataListBean.class, ApplyFor.class);
        if (bean != null) {
            if (bean.getFirstPage()) {
                list.clear();
            }
            List<ApplyFor> applyForList = bean.getDataList();
            if (applyForList != null && applyForList.size() > 0) {
                list.addAll(applyForList);
            }

            adapter.notifyDataSetChanged();
            if (bean.getFirstPage()) {
                recyclerView.setAdapter(adapter);
            }
        }

    }
}
