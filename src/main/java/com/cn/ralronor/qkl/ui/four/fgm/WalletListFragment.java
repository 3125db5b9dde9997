/*
 * Shows one paged list of wallet records, filtered by the "type" taken from its arguments.
 * HttpListRecord sends the session id, page number, page size and a filter to the
 * accountRecordPage endpoint. The listener's callbacks post to the UI thread, and the reply goes
 * through analysis to refreshListData. That method appends rows to listObject, the same list the
 * adapter draws from, and keeps currentPage and totalPage, which load-more checks. Pull-to-refresh
 * clears everything and asks for page 1 again.
 */
package com.cn.ralronor.qkl.ui.four.fgm;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.cn.qa.base.url.tool.ResultListener;
import com.cn.qa.base.utils.DebugUtil;
import com.cn.ralronor.qkl.R;
import com.cn.ralronor.qkl.adapter.RecyclerAdapter;
import com.cn.ralronor.qkl.adapter.ViewHolder;
import com.cn.ralronor.qkl.base.QABaseFragment;
import com.cn.ralronor.qkl.bean.WalletPageBean;
import com.cn.ralronor.qkl.bean.save.UserObj;
import com.cn.ralronor.qkl.ui.four.act.WalletInfoAct;
import com.cn.ralronor.qkl.url.CloubApi;
import com.cn.ralronor.qkl.url.tool.CloubTool;
import com.cn.ralronor.qkl.utils.DoubleUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

public class WalletListFragment extends QABaseFragment {

    @BindView(R.id.recyclerView) RecyclerView recyclerView;
    @BindView(R.id.refreshLayout) SmartRefreshLayout refreshLayout;
    Unbinder unbinder;
    private RecyclerAdapter<WalletPageBean> mAdapter;
    /**
     * -1 means no page has arrived yet, so load-more always sends a request.
     */
    private int totalPage = -1;
    /**
     * The last page received, as reported by the server; page 1 is the first.
     */
    private int currentPage = 1;
    private int pageSize = 10;
    /**
     * This list is only changed in place, never reassigned, because the adapter holds this very
     * instance.
     */
    private List<WalletPageBean> listObject = new ArrayList<>();
    private int type;

    @Override
    protected void InitData(Bundle dataBundle) {
        super.InitData(dataBundle);
        // Bundle.getInt gives 0 for a missing key, so a missing "type" behaves as ALL.
        type = dataBundle.getInt("type");
    }

    @Override
    protected int layoutId() {
        return R.layout.fragment_wallet_list;
    }

    @Override
    protected void InitView(View view) {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        // Binding has to come before the two init calls, which use the bound views.
        unbinder = ButterKnife.bind(this, rootView);
        initRecyclerView();
        initRefreshLayout();
        // A view made again (the tab comes back) shows the rows kept; only an empty list loads.
        if (listObject.isEmpty()) {
            HttpListRecord(currentPage, pageSize);
        }
        return rootView;
    }
    /**初始化刷新控件**/
    private void initRefreshLayout() {
        //刷新
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                reloadListData();
            }
        });
        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // Paging ends once totalPage is known and reached. For example, with totalPage 3
                // and currentPage 3 the toast shows, but with currentPage 2 page 3 is requested.
                if (totalPage <= currentPage && totalPage!=-1) {
                    showToast("无更多数据");
                    refreshlayout.finishLoadmore(1000);
                } else {
                    // The next page is asked for. currentPage is raised only when it arrives (see
                    // refreshListData), so a page that fails is asked for again.
                    HttpListRecord(currentPage + 1, pageSize);
                }
            }
        });
    }
    /**
     * 初始化RecyclerView
     */
    private void initRecyclerView() {
        LinearLayoutManager mgr = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(mgr);
        // The adapter survives view recreation so kept rows are reused; only the RecyclerView is
        // rewired.
        if (mAdapter == null) {
            mAdapter = new RecyclerAdapter<WalletPageBean>(getActivity(),R.layout.item_wallet_list,listObject) {
                @Override
                public void convert(ViewHolder holder, WalletPageBean bean, int position) {
                    holder.setText(R.id.tv_name,bean.getMessage());
                    holder.setText(R.id.tv_time,bean.getCreateTime());
                    String unit = "";
                    // msgType 6 or 7 shows the unit "SCY"; any other msgType shows "BTF".
                    if (bean.getMsgType() == 6
                            || bean.getMsgType() == 7){
                        unit = "SCY";
                    }else{
                        unit = "BTF";
                    }
                    // Record type 0 gets a "-" prefix and any other type gets "+", e.g. type 0
                    // with unit BTF becomes "-<formatted amount> BTF".
                    holder.setText(R.id.tv_amount,(bean.getType() == 0 ? "-" : "+") +DoubleUtil.toFormatString(bean.getAmount()) + " " +unit);
                }
            };
        }
        recyclerView.setAdapter(mAdapter);
    }

    /**获取钱包明细**/
    private void HttpListRecord(int pageNumber,int pageSize) {
        String sessionId = UserObj.getInstance().getSessionId();
        // Without a session no request is sent and no callback runs.
        if(TextUtils.isEmpty(sessionId)){
            DebugUtil.error("sessionId","sessionId为null");
            return;
        }
        Map<String, String> map = new HashMap<>();
        map.put("sessionId",sessionId);
        map.put("pageNumber",String.valueOf(pageNumber));
        map.put("pageSize",String.valueOf(pageSize));
        // ALL sends no type filter. INCOME sends 1 and EXPENSES sends 0, the same 0 that convert
        // shows as "-".
        if (type==WalletInfoAct.INCOME){
            map.put("type",String.valueOf(1));
        }else if (type==WalletInfoAct.EXPENSES){
            map.put("type",String.valueOf(0));
        }
        // 75 is the request id that analysis switches on.
        tool.HttpLoad(75, CloubTool.getInstance().getUrl(CloubApi.accountRecordPage), map, listener);
    }

    private ResultListener listener = new ResultListener() {
        @Override
        public void state(int id, boolean isStartOrEnd) {
            // getActivity is null once the fragment is detached, and then the callback is dropped.
            if (getActivity()!=null){
                getActivity().runOnUiThread(new Runnable() {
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
        }

        @Override
        public void fail(int id, Call call, Exception e) {
            if (getActivity()!=null){
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showToast("服务器异常");
                        stopRefresh();
                    }
                });
            }
        }

        @Override
        public void success(final int id, Call call, Response response, final JSONObject obj) {
            if (getActivity()!=null){
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The spinner is stopped before parsing, so a failed parse still ends it.
                        stopRefresh();
                        analysis(id,obj);
                    }
                });
            }
        }
    };
    private void analysis(int id, JSONObject obj) {
        // Any code other than 1 is ignored and leaves the list unchanged.
        int code = obj.optInt("code");
        switch (id){
            case 75:
                if (code == 1) {
                    JSONObject dataObj=obj.optJSONObject("data");
                    refreshListData(dataObj);
                }
                break;
        }
    }
    /**
     * 解析刷新列表数据
     */
    private void refreshListData(JSONObject dataObj) {
        try {
            // A missing "list" makes optJSONArray return null; the NPE lands in the catch below.
            List<WalletPageBean> beans = new Gson().fromJson(
                    dataObj.optJSONArray("list").toString(),
                    new TypeToken<List<WalletPageBean>>() {}.getType());
            listObject.addAll(beans);
            // Falls back to the current page if the reply has no pageNumber.
            currentPage=dataObj.optInt("pageNumber", currentPage);
            // A missing totalPage becomes 0, which stops further load-more requests.
            totalPage=dataObj.optInt("totalPage");
            notifyDataChanged();
        } catch (Exception e) {
            e.printStackTrace();
            // A bad reply clears every row, not only the new page.
            listObject.clear();
            notifyDataChanged();
        }
    }
    //数据改变
    private void notifyDataChanged() {
        if(mAdapter!=null)
            mAdapter.notifyDataSetChanged();
    }

    private void stopRefresh() {
        if (getActivity()!=null){
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // refreshLayout is null after unbind, so late calls are skipped.
                    if (refreshLayout != null) {
                        if (refreshLayout.isRefreshing()) {
                            refreshLayout.finishRefresh();
                        }
                        if (refreshLayout.isLoading()) {
                            refreshLayout.finishLoadmore();
                        }
                    }
                }
            });
        }
    }
    /**
     * 重置页面
     */
    private void reloadListData() {
        // State is reset before the request so page 1 replaces rows instead of being appended to
        // them.
        totalPage = -1;
        currentPage = 1;
        listObject.clear();
        notifyDataChanged();
        HttpListRecord(currentPage, pageSize);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After unbinding, the bound view fields are null.
        unbinder.unbind();
    }
}
