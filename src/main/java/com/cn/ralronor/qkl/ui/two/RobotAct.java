/*
 * Fetches the robot accounts and lists them, opening a private chat on a tap. InitView wires the
 * refresh layout, builds the adapter over list and issues the first request; pull-to-refresh
 * repeats it. Replies pass through listener onto the UI thread and into analysis, which refills
 * list in place and notifies the adapter that holds the same list.
 */
package com.cn.ralronor.qkl.ui.two;

import android.text.TextUtils;
import android.view.View;

import butterknife.BindView;

import com.cn.qa.base.base.BaseInterface;
import com.cn.qa.base.base.BaseRecyclerAdapter;
import com.cn.qa.base.bean.tool.GsonTool;
import com.cn.qa.base.tool.RecyclerViewTool;
import com.cn.qa.base.url.tool.ResultListener;
import com.cn.qa.base.widget.NoScrollRecyclerView;
import com.cn.qa.base.widget.refreshload.RefreshLoadListener;
import com.cn.ralronor.qkl.R;
import com.cn.ralronor.qkl.adapter.RobotListAdapter;
import com.cn.ralronor.qkl.base.QABaseActivity;
import com.cn.ralronor.qkl.bean.RobotBean;
import com.cn.ralronor.qkl.tool.QKLRefreshLoadTool;
import com.cn.ralronor.qkl.tool.rong.RCloudTool;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * 机器人列表. A tap opens a private chat with the robot.
 */
public class RobotAct extends QABaseActivity {
    @BindView(R.id.recyclerView)
    NoScrollRecyclerView recyclerView;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;

    /**
     * Cleared right after the first request is started; state shows the loading dialog only while
     * it is still true.
     */
    private boolean isFirst = true;
    private List<RobotBean> list = new ArrayList<>();
    private RobotListAdapter adapter;

    public static void show(BaseInterface act) {
        act.BaseStartAct(RobotAct.class);
    }

    @Override
    protected int layoutId() {
        return R.layout.a_robot;
    }

    @Override
    protected void InitView() {
        setTitle("机器人", true);
        initRefreshLayout();
    }

    private void initRefreshLayout() {
        QKLRefreshLoadTool.InitRefreshLoad(refreshLayout, new RefreshLoadListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                robotList();
            }

            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {

            }
        });
        // All robots come in one reply.
        refreshLayout.setEnableLoadmore(false);
        initRecyclerView();
        // Issued after initRecyclerView so the adapter exists when the reply reaches analysis.
        robotList();
        isFirst = false;
    }

    private void initRecyclerView() {
        RecyclerViewTool.LinearLayoutMgr(this, recyclerView, 0, false);
        if (adapter == null) {
            adapter = new RobotListAdapter(this, list);
        }
        recyclerView.setAdapter(adapter);
        adapter.setViewClick(new BaseRecyclerAdapter.ViewClick() {
            @Override
            public void onViewClick(View v, int position, int childPosition, int type) {
                // position indexes list, the very list the adapter draws, so the tapped row maps
                // to its robot; a null entry is ignored.
                RobotBean item = list.get(position);
                if (item != null) {
                    switch (v.getId()) {
                        case R.id.llItem:
                            // The numeric user id is turned into a string for the chat call, and
                            // the robot's nick is passed along with it.
                            RCloudTool.getInstance().startPrivateChat(RobotAct.this,
                                    String.valueOf(item.getUserId()), item.getNick());
                            break;
                    }
                }
            }
        });
    }

    private void robotList() {
        urlTool.robotList(listener);
    }

    ResultListener listener = new ResultListener() {
        @Override
        public void state(int id, boolean isStartOrEnd) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Only the start of the first request shows the dialog; every other call,
                    // including every end, hides it.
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
            // Only reply id 61 is handled; replies with other ids are ignored.
            case 61:
                // data is a JSON array of robots, parsed as TwoFgm does.
                String robots = obj.optString("data");
                // An empty data string skips parsing; that case and a null result from
                // GsonTool.getList both end in the desc toast.
                List<RobotBean> beanList = TextUtils.isEmpty(robots) ? null : GsonTool.getList(robots, RobotBean.class);
                if (beanList == null) {
                    // When the reply carries no desc, the fixed server-error text is shown
                    // instead.
                    showToast(obj.optString("desc", "服务器异常"));
                    break;
                }
                // The old rows are cleared only after a list was parsed, so a failed refresh keeps
                // what is on screen; null robots are dropped.
                list.clear();
                for (RobotBean bean : beanList) {
                    if (bean != null) {
                        list.add(bean);
                    }
                }
                adapter.notifyDataSetChanged();
                break;
        }
    }
}
