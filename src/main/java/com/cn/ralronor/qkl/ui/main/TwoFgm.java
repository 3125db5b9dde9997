/*
 * Shows the contact list as alphabetical buckets below a header row of shortcuts, filled by two
 * network requests. InitView sets the title, then builds the index bar, which creates one Letter
 * bucket per entry of Constants.heads, and then the refresh layout, which creates the adapter and
 * starts the fans and robot requests. Both requests report to one shared listener. Their results
 * move to the UI thread, where analysis routes them by id: fans go into sorted buckets, and robots
 * are only registered as user info with RCloudTool. The fields list, headList, adapter and
 * allListUser outlive the view, so isFirst and an emptiness check decide whether a rebuilt view
 * refetches or only redraws.
 */
package com.cn.ralronor.qkl.ui.main;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cn.qa.base.base.BaseRecyclerAdapter;
import com.cn.qa.base.bean.ListBean;
import com.cn.qa.base.bean.tool.GsonTool;
import com.cn.qa.base.tool.RecyclerViewTool;
import com.cn.qa.base.url.tool.ResultListener;
import com.cn.qa.base.utils.DebugUtil;
import com.cn.qa.base.widget.refreshload.RefreshLoadListener;
import com.cn.ralronor.qkl.R;
import com.cn.ralronor.qkl.adapter.LetterAdapter;
import com.cn.ralronor.qkl.base.QABaseFragment;
import com.cn.ralronor.qkl.bean.Letter;
import com.cn.ralronor.qkl.bean.RobotBean;
import com.cn.ralronor.qkl.bean.User;
import com.cn.ralronor.qkl.tool.QKLRefreshLoadTool;
import com.cn.ralronor.qkl.tool.event.EventType;
import com.cn.ralronor.qkl.tool.rong.RCloudTool;
import com.cn.ralronor.qkl.ui.common.SearchAct;
import com.cn.ralronor.qkl.ui.dialog.AddPopupWindow;
import com.cn.ralronor.qkl.ui.two.ApplyForAct;
import com.cn.ralronor.qkl.ui.two.GroupAct;
import com.cn.ralronor.qkl.ui.two.RobotAct;
import com.cn.ralronor.qkl.url.tool.CloubTool;
import com.cn.ralronor.qkl.utils.Constants;
import com.cn.ralronor.qkl.utils.LetterUtils;
import com.cn.ralronor.qkl.utils.MessageEvent;
import com.cn.ralronor.qkl.utils.pinyin.CharacterParser;
import com.cn.ralronor.qkl.utils.pinyin.PinyinComparator;
import com.cn.ralronor.qkl.widget.index.IndexBar;
import com.cn.ralronor.qkl.widget.index.IndexLayout;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class TwoFgm extends QABaseFragment {
    @BindView(R.id.flTopRight1)
    FrameLayout flTopRight1;
    @BindView(R.id.ivTopRight1)
    ImageView ivTopRight1;
    @BindView(R.id.llParentTop)
    LinearLayout llParentTop;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;
    @BindView(R.id.indexLayout)
    IndexLayout indexLayout;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;

    private PinyinComparator pinyinComparator;
    private CharacterParser characterParser;
    private LetterAdapter adapter;
    /**
     * True until the first initRefreshLayout finishes. While it is true, the start of a request
     * shows the blocking loading view. A logout event sets it back, so the next view build
     * refetches.
     */
    private boolean isFirst = true;
    /**
     * Stays null until the adapter reports its header loaded. onNewFansNum checks for null, so any
     * count that arrives before then is ignored.
     */
    TextView tvNewFansNum;
    private View headerView;
    /**
     * 索引集合
     */
    private List<String> headList = new ArrayList<>();
    /**
     * Holds one Letter bucket per index head, in the same order as headList, so a head's position
     * is also its bucket index. The adapter renders this list directly.
     */
    private List<Letter> list = new ArrayList<>();
    private LinearLayoutManager mgr;
    private static TwoFgm instance;

    /**
     * Returns a new fragment on every call rather than a shared one.
     */
    public static TwoFgm getInstance() {
        return new TwoFgm();
    }

    @Override
    protected int layoutId() {
        return R.layout.f_two;
    }

    @Override
    protected void InitView(View view) {
        setTitle(view, "通讯录", R.mipmap.bb07, false);
        characterParser = CharacterParser.getInstance();
        pinyinComparator = new PinyinComparator();
        initTitle();
        initIndexBar();
        initRefreshLayout();
    }

    @Override
    protected void onRightClick(View v) {
        super.onRightClick(v);
        SearchAct.show(this);
    }

    /**
     * Shows the second top-right slot and makes its icon open the add popup, anchored to the top
     * bar. The first right action goes through onRightClick and opens search.
     */
    private void initTitle() {
        flTopRight1.setVisibility(View.VISIBLE);
        ivTopRight1.setImageResource(R.mipmap.bb08);
        ivTopRight1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AddPopupWindow.getInstance().show(getActivity(), llParentTop);
            }
        });
    }

    private void initIndexBar() {
        // The fill is guarded because these fields outlive the view. Without the size check, each
        // rebuild of the view would append a second set of heads and buckets.
        if (headList.size() == 0) {
            for (int i = 0; i < Constants.heads.length; i++) {
                headList.add(Constants.heads[i]);
                Letter letter = new Letter();
                letter.setLetter(Constants.heads[i]);
                list.add(letter);
            }
        }
        indexLayout.setIndexBarHeightRatio(0.9f);
        indexLayout.getIndexBar().setIndexList(headList);
        indexLayout.getIndexBar().setIndexChangeListener(new IndexBar.IndexChangeListener() {
            @Override
            public void indexChanged(String indexName) {
                // Maps the touched head to a bucket as getCharNum minus one, and a result below 1
                // falls back to the last bucket. The list jumps only when that bucket holds users,
                // so touching an empty letter leaves the scroll position alone.
                int num = LetterUtils.getCharNum(indexName) - 1;
                DebugUtil.info(indexName + ", " + num);
                if (num < 0) {
                    num = list.size() - 1;
                }
                String letter = list.get(num).getLetter();
                List<User> users = list.get(num).getData();
                if (users.size() != 0) {
                    mgr.scrollToPositionWithOffset(num + 1, 0);// the header row comes first
                }
            }
        });
    }

    private void initRefreshLayout() {
        // Load-more is off because the whole list arrives in one request. A pull to refresh sends
        // both requests again.
        refreshLayout.setEnableLoadmore(false);
        QKLRefreshLoadTool.InitRefreshLoad(refreshLayout, new RefreshLoadListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                refreshlayout.finishLoadmore();
                FansList();
                robotList();
            }

            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {

            }
        });
        initRecyclerView();
        // Fetches on the first build, or when the last fans result held no users. Otherwise the
        // kept adapter and buckets are redrawn as they are.
        if (isFirst || allListUser.size() == 0) {
            FansList();
            robotList();
        } else {
            adapter.notifyDataSetChanged();
        }

        // Cleared after the requests are sent, so later requests refresh without the blocking
        // loading view.
        isFirst = false;
    }

    private void initRecyclerView() {
        mgr = RecyclerViewTool.LinearLayoutMgr(getActivity(), recyclerView, 0, true);
        // The adapter is created once, around the shared list, and kept. notifyDataSetChanged
        // calls elsewhere therefore see bucket changes, and a rebuilt view only reattaches it.
        if (adapter == null) {
            adapter = new LetterAdapter(getActivity(), list);
            adapter.setHeader(R.layout.include_operation);
        }
        recyclerView.setAdapter(adapter);

        adapter.setViewClick(new BaseRecyclerAdapter.ViewClick() {
            @Override
            public void onViewClick(View v, final int position, int childPosition, int type) {
                switch (v.getId()) {
                }
            }
        });
        // The header views exist only after the adapter has inflated them, so HeaderView runs from
        // this callback and not from InitView.
        adapter.setLoadEnd(new BaseRecyclerAdapter.LoadEnd() {
            @Override
            public void onLoadEnd() {
                headerView = adapter.getHeaderView();
                HeaderView();
            }
        });
    }

    private void HeaderView() {
        ButterKnife.findById(headerView, R.id.llAddFriend).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Posts a count of zero, which onNewFansNum treats as hiding the new-fans badge,
                // then opens the requests screen.
                EventBus.getDefault().post(new MessageEvent(MessageEvent.NEW_FANS_NUM, 0));
                ApplyForAct.show(TwoFgm.this);
            }
        });
        ButterKnife.findById(headerView, R.id.llGroup).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GroupAct.show(TwoFgm.this);
            }
        });
        ButterKnife.findById(headerView, R.id.llRobot).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RobotAct.show(TwoFgm.this);
            }
        });
        tvNewFansNum = headerView.findViewById(R.id.tvNewFansNum);
    }

    /**
     * 机器人列表
     */
    private void robotList() {
        urlTool.robotList(listener);
    }

    /**
     * 所有粉丝
     */
    private void FansList() {
        urlTool.FansList("", listener);
    }

    /**
     * The fans and robot requests share this listener, and the id tells them apart in analysis.
     * Results are handed to the UI thread before any view is touched, and dropped once the
     * fragment has left its activity.
     */
    ResultListener listener = new ResultListener() {
        @Override
        public void state(int id, final boolean isStartOrEnd) {
            if (getActivity() == null) return;
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Only the start of a request during the first load shows the loading view.
                    // Any other state, including every end, hides it and stops a running
                    // pull-to-refresh. The null check covers a view that is no longer bound.
                    if (isStartOrEnd && isFirst) {
                        showLoading();
                    } else {
                        hideLoading();
                        if (refreshLayout != null) {
                            refreshLayout.finishRefresh();
                        }
                    }
                }
            });
        }

        @Override
        public void fail(int id, Call call, Exception e) {
            if (getActivity() == null) return;
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showToast("服务器异常");
                }
            });
        }

        @Override
        public void success(final int id, Call call, Response response, final JSONObject obj) {
            if (getActivity() == null) return;
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    analysis(id, obj);
                }
            });
        }
    };

    private void analysis(int id, JSONObject obj) {
        // Id 41 is handled as the fans result and id 61 as the robot result. Any other id is
        // ignored.
        switch (id) {
            case 41:
                showFansList(obj);
                break;
            case 61:
                // Robots never enter the buckets. Each one is only registered with RCloudTool
                // under its user id, nick and resolved head image url. An empty data string or a
                // null parse result skips the registration.
                String robots = obj.optString("data");
                if (!TextUtils.isEmpty(robots)) {
                    List<RobotBean> beanList = GsonTool.getList(robots, RobotBean.class);
                    if (beanList != null) {
                        for (RobotBean bean : beanList) {
                            RCloudTool.getInstance().addUserInfo(String.valueOf(bean.getUserId()), bean.getNick(), CloubTool.getInstance().getImageUrl(bean.getHead()));
                        }
                    }
                }
                break;
        }
    }

    /**
     * Holds the last fans result in server order, before sorting. initRefreshLayout reads its size
     * to decide whether a rebuilt view must refetch.
     */
    private List<User> allListUser = new ArrayList<>();

    private void showFansList(JSONObject obj) {
        ListBean bean = getListBean(obj.toString(), ListBean.class, User.class);
        allListUser.clear();
        // If parsing gives null, allListUser stays empty and the buckets keep their earlier users,
        // but the adapter is still notified below.
        if (bean != null) {
            List<User> listUser = bean.getData();
            // Copied before the sort, so allListUser keeps server order. listUser is then sorted
            // with pinyinComparator and dealt into buckets in that order.
            allListUser.addAll(listUser);
            Collections.sort(listUser, pinyinComparator);
            // Every bucket is emptied first, so a refresh replaces earlier users instead of adding
            // to them.
            for (int i = 0; i < list.size(); i++) {
                Letter letter = list.get(i);
                letter.getData().clear();
            }
            for (int i = 0; i < listUser.size(); i++) {
                User user = listUser.get(i);
                String letter = user.getLetter();
                // Uses the same mapping as the index bar: getCharNum minus one, with anything
                // below zero going to the last head. An index past the bucket count is not
                // bucketed, but the user is still registered with RCloudTool below.
                int num = LetterUtils.getCharNum(letter) - 1;
                if (num < 0) {
                    num = Constants.heads.length - 1;
                }
                if (list.size() > num) {
                    Letter item = list.get(num);
                    item.getData().add(user);
                }
                // save 用户信息
                RCloudTool.getInstance().addUserInfo(String.valueOf(user.getUserId()), user.getNick(), CloubTool.getInstance().getImageUrl(user.getHead()));
            }

        }

        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void EventMessage(int type) {
        // An update-fans event reloads both lists. Logout only resets isFirst, so data is
        // refetched with the loading view on the next view build.
        if (type == EventType.UPDATE_FANS.getValue()) {// 更新粉丝
            FansList();// 粉丝
            robotList();// 机器人
        }
        if (type == EventType.LOGOUT.getValue()) {// 退出登录
            isFirst = true;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNewFansNum(MessageEvent event) {
        if (event.getId() == MessageEvent.NEW_FANS_NUM) {
            // The first message element must be an Integer for this cast. A count of zero or less
            // hides the badge and anything larger shows it; the badge text is never set here.
            int unReadNum = (int) event.getMessage()[0];
            if (tvNewFansNum != null) {
                if (unReadNum <= 0) {
                    tvNewFansNum.setVisibility(View.GONE);
                } else {
                    tvNewFansNum.setVisibility(View.VISIBLE);
                }
            }
        }
    }
}
