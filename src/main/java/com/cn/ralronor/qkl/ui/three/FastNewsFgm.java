/*
 * Fragment showing a paged feed of short news items loaded from the live/list endpoint. InitView
 * sets up pull-to-refresh and the list, then requests the first page. The id field is the paging
 * cursor: refresh resets it to 0, and each success moves it to the response's bottom_id, so
 * load-more continues from there. Each success flattens the items from list[].lives[] into
 * LivesBean objects. They are applied to the shared list on the UI thread, replacing its contents
 * after a first-page request and appending otherwise.
 */
package com.cn.ralronor.qkl.ui.three;

import android.util.Log;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.Unbinder;

import com.cn.qa.base.base.BaseRecyclerAdapter;
import com.cn.qa.base.tool.RecyclerViewTool;
import com.cn.qa.base.url.tool.HttpTool;
import com.cn.qa.base.url.tool.ResultListener;
import com.cn.qa.base.widget.NoScrollRecyclerView;
import com.cn.qa.base.widget.refreshload.RefreshLoadListener;
import com.cn.ralronor.qkl.R;
import com.cn.ralronor.qkl.base.QABaseFragment;
import com.cn.ralronor.qkl.base.QABaseRecyclerAdapter;
import com.cn.ralronor.qkl.bean.LivesBean;
import com.cn.ralronor.qkl.tool.QKLRefreshLoadTool;
import com.cn.ralronor.qkl.utils.Constants;
import com.cn.ralronor.qkl.utils.GsonUtil;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

public class FastNewsFgm extends QABaseFragment {
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;
    @BindView(R.id.recyclerView)
    NoScrollRecyclerView recyclerView;
    Unbinder unbinder;

    private QABaseRecyclerAdapter<LivesBean> adapter;
    /**
     * 0 means first page; success checks it to choose between clearing and appending.
     */
    private int id = 0;
    /**
     * Shared with the adapter, which renders it directly, so it is only changed on the UI thread.
     */
    private List<LivesBean> list = new ArrayList<>();

    @Override
    protected int layoutId() {
        return R.layout.fragment_fast_news_fgm;
    }

    @Override
    protected void InitView(View v) {
        initRefreshLayout();
        LiveList();
    }

    private void initRefreshLayout() {
        QKLRefreshLoadTool.InitRefreshLoad(refreshLayout, new RefreshLoadListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Resetting before the request makes the next success clear the old items instead
                // of appending to them.
                id = 0;
                LiveList();
            }

            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // Keeps the current cursor, so the request continues after the last loaded item.
                LiveList();
            }
        });
        initRecyclerView();
    }

    private void initRecyclerView() {
        RecyclerViewTool.LinearLayoutMgr(getActivity(), recyclerView, 0, false);
        // The adapter is built only once, so a recreated view reuses it along with the existing
        // list contents.
        if (adapter == null) {
            adapter = new QABaseRecyclerAdapter<LivesBean>(getActivity(), list) {

                @Override
                protected void showData(LivesBean bean, View itemView, BaseViewHolder holder, int position) {
                    TextView tvContent = holder.getView(R.id.tvContent);
                    tvContent.setText(bean.getContent());
                    TextView tvTime = holder.getView(R.id.tvTime);
                    Calendar c = Calendar.getInstance();
                    // created_at is read as seconds; the long literal keeps the multiplication in
                    // long arithmetic, e.g. 1 becomes 1000 ms.
                    c.setTimeInMillis(bean.getCreated_at() * 1000L);
                    tvTime.setText("发布时间：" + getStrData(c));
                }

                @Override
                public int getLayoutId() {
                    return R.layout.item_fast_news;
                }
            };
        }
        recyclerView.setAdapter(adapter);
    }

    /**
     * Builds year-month-day hour:minute, zero-padding month, day, hour and minute to two digits;
     * Calendar months start at 0, so a MONTH of 2 gives "03", and hour 7 with minute 5 gives
     * "07:05".
     */
    public static String getStrData(Calendar c) {
        StringBuilder sb = new StringBuilder();
        sb.append(c.get(Calendar.YEAR));
        sb.append('-');
        int m = c.get(Calendar.MONTH) + 1;
        if (m <= 9)
            sb.append(0);
        sb.append(m);
        sb.append('-');
        int d = c.get(Calendar.DAY_OF_MONTH);
        if (d <= 9)
            sb.append(0);
        sb.append(d);
        sb.append(' ');
        int h = c.get(Calendar.HOUR_OF_DAY);
        if (h <= 9)
            sb.append(0);
        sb.append(h);
        sb.append(':');
        int mi = c.get(Calendar.MINUTE);
        if (mi <= 9)
            sb.append(0);
        sb.append(mi);
        return sb.toString();
    }

    public void LiveList() {
        Map<String, String> map = new HashMap<>();
        // Request id 69 tags the call for the listener; the cursor travels as a query parameter
        // while the parameter map stays empty.
        HttpTool.getInstance(getActivity()).HttpLoadGet(69, Constants.NEWS_URL + "live/list?id=" + id, map, resultListener);
    }

    ResultListener resultListener = new ResultListener() {
        @Override
        public void state(int id, boolean isStartOrEnd) {
            if (getActivity() != null) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (isStartOrEnd) {
                            showLoading();
                        } else {
                            hideLoading();
                            // The refresh or load-more indicator is also stopped from fail and
                            // success, so it ends whichever callback arrives.
                            QKLRefreshLoadTool.finish(refreshLayout);
                        }
                    }
                });
            }
        }

        @Override
        public void fail(int id, Call call, Exception e) {
            stopRefreshLoad();
            if (getActivity() != null) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showToast("服务器异常");
                    }
                });
            }
        }

        @Override
        public void success(int id, Call call, Response response, JSONObject obj) {
            stopRefreshLoad();
            // Read before the cursor is overwritten below, because the UI runnable runs later,
            // when id no longer tells whether this was a first-page request.
            final boolean clear = FastNewsFgm.this.id == 0;
            Log.e(TAG, "success: " + obj.toString());
            int news = obj.optInt("news");
            int count = obj.optInt("count");
            int topId = obj.optInt("top_id");
            int bottomId = obj.optInt("bottom_id");
            // A response without bottom_id sets the cursor to 0, because optInt defaults to 0, so
            // the next load-more is treated as a first page and clears the list.
            FastNewsFgm.this.id = bottomId;
            JSONArray array = obj.optJSONArray("list");
            final List<LivesBean> lives = new ArrayList<>();
            // A missing list, non-object entries and missing lives arrays are skipped, so a
            // malformed response yields fewer items instead of an exception.
            if (array != null) {
                for (int i = 0; i < array.length(); i++) {
                    JSONObject jo = array.optJSONObject(i);
                    if (jo != null) {
                        JSONArray liveArray = jo.optJSONArray("lives");
                        if (liveArray != null) {
                            List<LivesBean> listLives = GsonUtil.gsonToList(liveArray, LivesBean.class);
                            if (listLives != null) {
                                lives.addAll(listLives);
                            }
                        }
                    }
                }
            }
            // The list is changed on the UI thread, where the adapter reads it.
            if (getActivity() != null) {
                // UI updates are skipped once the fragment has no activity.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (clear)
                            list.clear();
                        list.addAll(lives);
                        notifyDataSetChanged();
                    }
                });
            }
        }
    };

    private void stopRefreshLoad() {
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    QKLRefreshLoadTool.finish(refreshLayout);
                }
            });
        }
    }

    private void notifyDataSetChanged() {
        if (adapter != null && getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    adapter.notifyDataSetChanged();
                }
            });
        }
    }
}
