/*
 * Loads the members of one group and lists them: show puts the group id in a bundle, InitData
 * reads it back, and InitView sets the title, wires the refresh layout and fires the first
 * request. Each reply comes through listener, is moved onto the UI thread and handed to analysis,
 * which refills list in place. The adapter holds the same list object, so notifying it is all the
 * redraw needs. Pull-to-refresh repeats the same request.
 */
package com.cn.ralronor.qkl.ui.two;

import android.os.Bundle;
import android.view.View;

import butterknife.BindView;

import com.cn.qa.base.base.BaseInterface;
import com.cn.qa.base.base.BaseRecyclerAdapter;
import com.cn.qa.base.bean.DataBean;
import com.cn.qa.base.tool.RecyclerViewTool;
import com.cn.qa.base.url.tool.ResultListener;
import com.cn.qa.base.widget.NoScrollRecyclerView;
import com.cn.qa.base.widget.refreshload.RefreshLoadListener;
import com.cn.ralronor.qkl.R;
import com.cn.ralronor.qkl.adapter.GroupUserListAdapter;
import com.cn.ralronor.qkl.base.QABaseActivity;
import com.cn.ralronor.qkl.bean.GroupUser;
import com.cn.ralronor.qkl.bean.GroupUserList;
import com.cn.ralronor.qkl.tool.QKLRefreshLoadTool;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * 群成员: every member of a group. A tap opens the member's profile. It sets no result, so the
 * caller does not reload on return.
 */
public class GroupUserAct extends QABaseActivity {
    @BindView(R.id.recyclerView)
    NoScrollRecyclerView recyclerView;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;

    /**
     * Passed as the request code when a member's profile is opened from a tapped row.
     */
    private static final int USER_DESC_CODE = 1;
    private int id;
    /**
     * Cleared right after the first request is started; state shows the loading dialog only while
     * it is still true.
     */
    private boolean isFirst = true;
    private List<GroupUser> list = new ArrayList<>();
    private GroupUserListAdapter adapter;

    /**
     * The group id travels in the bundle under "id".
     */
    public static void show(BaseInterface act, int id, int code) {
        Bundle data = new Bundle();
        data.putInt("id", id);
        act.BaseStartActForResult(GroupUserAct.class, data, code);
    }

    @Override
    protected void InitData(Bundle data) {
        super.InitData(data);
        // Bundle.getInt gives 0 when "id" is missing, so a launch that bypasses show asks for
        // group 0.
        id = data.getInt("id");
    }

    @Override
    protected int layoutId() {
        return R.layout.a_group_user;
    }

    @Override
    protected void InitView() {
        setTitle("群成员", true);
        initRefreshLayout();
    }

    private void initRefreshLayout() {
        QKLRefreshLoadTool.InitRefreshLoad(refreshLayout, new RefreshLoadListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                GroupUsers();
            }

            // Nothing to do here; load-more is switched off just below.
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {

            }
        });
        // All members come in one reply.
        refreshLayout.setEnableLoadmore(false);
        initRecyclerView();
        // Issued only after initRecyclerView, so the adapter already exists when a reply reaches
        // analysis and notifies it.
        GroupUsers();
        isFirst = false;
    }

    private void initRecyclerView() {
        RecyclerViewTool.LinearLayoutMgr(this, recyclerView, 0, false);
        if (adapter == null) {
            adapter = new GroupUserListAdapter(this, list);
        }
        recyclerView.setAdapter(adapter);
        adapter.setViewClick(new BaseRecyclerAdapter.ViewClick() {
            @Override
            public void onViewClick(View v, int position, int childPosition, int type) {
                // position indexes list, the same object the adapter draws, so the tapped row and
                // the item always match; a null entry is ignored.
                GroupUser item = list.get(position);
                if (item != null) {
                    switch (v.getId()) {
                        case R.id.llItem:
                            UserDescAct.show(GroupUserAct.this, item.getUserId(), USER_DESC_CODE);
                            break;
                    }
                }
            }
        });
    }

    private void GroupUsers() {
        urlTool.GroupUsers(id, listener);
    }

    /**
     * Every callback hops to the UI thread with runOnUiThread before it touches the dialog, toasts
     * or list.
     */
    ResultListener listener = new ResultListener() {
        @Override
        public void state(int id, boolean isStartOrEnd) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // An end, or any start after isFirst is cleared, hides the dialog instead of
                    // showing it.
                    if (isStartOrEnd && isFirst) {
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

    private void analysis(int id, JSONObject obj) {
        switch (id) {
            // Only reply id 33 is handled; a reply with any other id falls through and is ignored.
            case 33:
                DataBean bean = getBean(obj.toString(), DataBean.class, GroupUserList.class);
                if (bean == null) {
                    showToast("服务器异常");
                    break;
                }
                // A code other than 1 is a refusal: its desc is shown and the list is left as it
                // was.
                if (bean.getCode() != 1) {
                    showToast(bean.getDesc());
                    break;
                }
                GroupUserList groupUserList = (GroupUserList) bean.getData();
                // list is cleared only when data is present, so a reply without it keeps the rows
                // on screen; null members are dropped while copying.
                if (groupUserList != null) {
                    list.clear();
                    for (GroupUser item : groupUserList.getList()) {
                        if (item != null) {
                            list.add(item);
                        }
                    }
                    adapter.notifyDataSetChanged();
                }
                break;
        }
    }
}
