/*
 * Shows the groups the user has joined, with a local filter by name. The list is fetched on first
 * setup, on pull-to-refresh and on every onRestart. analysis replaces allList with the reply,
 * copies it into list (the adapter's backing list), updates the count label and registers each
 * non-null group with RCloudTool using its full image URL. getSearchGroup rebuilds list from
 * allList without a new request, so filtering works on the last fetched data. Tapping a row opens
 * that group's chat through RongIM.
 */
package com.cn.ralronor.qkl.ui.two;

import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.ImageSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;

import com.cn.qa.base.base.BaseInterface;
import com.cn.qa.base.base.BaseRecyclerAdapter;
import com.cn.qa.base.bean.ListBean;
import com.cn.qa.base.tool.RecyclerViewTool;
import com.cn.qa.base.url.tool.ResultListener;
import com.cn.qa.base.utils.StringUtil;
import com.cn.qa.base.widget.NoScrollRecyclerView;
import com.cn.qa.base.widget.refreshload.RefreshLoadListener;
import com.cn.ralronor.qkl.R;
import com.cn.ralronor.qkl.adapter.GroupAdapter;
import com.cn.ralronor.qkl.base.QABaseActivity;
import com.cn.ralronor.qkl.bean.Group;
import com.cn.ralronor.qkl.tool.QKLRefreshLoadTool;
import com.cn.ralronor.qkl.tool.rong.RCloudTool;
import com.cn.ralronor.qkl.url.tool.CloubTool;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import io.rong.imkit.RongIM;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * 加入的群聊
 */
public class GroupAct extends QABaseActivity {
    @BindView(R.id.etText)
    EditText etText;
    @BindView(R.id.recyclerView)
    NoScrollRecyclerView recyclerView;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;
    @BindView(R.id.tvNum)
    TextView tvNum;
    /**
     * Cleared right after the first GroupList call in initRefreshLayout. The listener shows the
     * loading view only for a start event while this is still true.
     */
    private boolean isFirst = true;
    /**
     * The filtered list handed to GroupAdapter. It is cleared and refilled in place and never
     * reassigned, so the adapter keeps seeing the same instance.
     */
    private List<Group> list = new ArrayList<>();
    private GroupAdapter adapter;


    public static void show(BaseInterface act) {
        act.BaseStartAct(GroupAct.class);
    }

    @Override
    protected int layoutId() {
        return R.layout.a_group;
    }

    @Override
    protected void InitView() {
        setTitle("群组", true);
        initEt();
        initRefreshLayout();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        GroupList();
    }

    /**
     * 搜索
     */
    private void initEt() {
        String hint = "I 搜索";
        SpannableString spannableString = new SpannableString(hint);
        Drawable drawable = ContextCompat.getDrawable(this, R.mipmap.bb87);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        ImageSpan span = new ImageSpan(drawable, ImageSpan.ALIGN_BASELINE);
        spannableString.setSpan(span, 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        etText.setHint(spannableString);
        etText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String text = s.toString();
                // Clearing the box restores the full list at once. Non-empty text is applied only
                // when the keyboard search action fires.
                if (StringUtil.isEmpty(text)) {
                    getSearchGroup("");
                }
            }
        });
        etText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    getSearchGroup(v.getText().toString());
                }
                // Returning false leaves the editor action unconsumed, so the default handling
                // still runs after filtering.
                return false;
            }
        });
    }

    /**
     * Holds the full result of the last fetch and is the source for every search.
     */
    private List<Group> allList = new ArrayList<>();

    /**
     * 搜索群
     */
    private List<Group> getSearchGroup(String name) {
        // Filtering is a case-sensitive substring match on the group name. For example, "ab" keeps
        // "xabc" but not "AB1". The returned list is the same instance the adapter shows.
        list.clear();
        if (StringUtil.isEmpty(name)) {
            list.addAll(allList);
        } else {
            for (int i = 0; i < allList.size(); i++) {
                Group group = allList.get(i);
                if (group.getName().contains(name)) {
                    list.add(group);
                }
            }
        }
        tvNum.setText("共" + list.size() + "个");
        adapter.notifyDataSetChanged();
        return list;
    }

    /**
     * 第一次进入自动刷新
     */
    private void initRefreshLayout() {
        QKLRefreshLoadTool.InitRefreshLoad(refreshLayout, new RefreshLoadListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                GroupList();
            }

            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {

            }
        });
        // Load-more is turned off and onLoadmore is empty, so only pull-to-refresh fetches again.
        refreshLayout.setEnableLoadmore(false);
        initRecyclerView();
        // The adapter must exist before the first request, because analysis calls
        // notifyDataSetChanged on it when the reply arrives.
        GroupList();
        isFirst = false;
    }

    /**
     * 适配器
     */
    private void initRecyclerView() {
        RecyclerViewTool.LinearLayoutMgr(this, recyclerView,
                0, false);
        // Created once and bound to list, so later list changes only need notifyDataSetChanged.
        if (adapter == null) {
            adapter = new GroupAdapter(this, list);
        }
        recyclerView.setAdapter(adapter);
        adapter.setViewClick(new BaseRecyclerAdapter.ViewClick() {
            @Override
            public void onViewClick(View v, int position, int childPosition, int type) {
                // position indexes the filtered list, not allList, so the tap maps to the group
                // actually shown in that row.
                Group item = list.get(position);
                if (item != null) {
                    switch (v.getId()) {
                        case R.id.llItem:
                            RongIM.getInstance().startGroupChat(GroupAct.this, String.valueOf(item.getId()), item.getName());
                            break;
                    }
                }
            }
        });
    }

    ResultListener listener = new ResultListener() {
        @Override
        public void state(int id, boolean isStartOrEnd) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Any end event, and any start after the first load, hides the loading view
                    // instead.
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

    /**
     * 获取群组列表
     */
    private void GroupList() {
        urlTool.GroupList(listener);
    }

    /**
     * 解析
     *
     * @param id
     * @param obj
     */
    private void analysis(int id, JSONObject obj) {
        switch (id) {
            // Only id 31 is handled. A null bean leaves the current lists and count unchanged.
            case 31:
                ListBean bean = getListBean(obj.toString(), ListBean.class, Group.class);
                if (bean != null) {
                    list.clear();
                    allList.clear();
                    // allList is refilled before list copies it, so after each fetch the list
                    // shows every group, whatever is typed in the search box.
                    allList.addAll(bean.getData());
                    list.addAll(allList);
                    adapter.notifyDataSetChanged();
                    tvNum.setText("共" + list.size() + "个");
                    for (int i = 0; i < allList.size(); i++) {
                        Group item = allList.get(i);
                        if(item!=null){
                            // Each group is registered with its id as a string, its name, and the
                            // full URL that CloubTool builds from its image field.
                            RCloudTool.getInstance().addGroup(String.valueOf(item.getId()),item.getName(),
                                    CloubTool.getInstance().getImageUrl(item.getImage()));
                        }
                    }
                }
                break;
        }
    }
}
