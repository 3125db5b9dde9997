/*
 * Shows a paged list of news topics in a pull-to-refresh list and opens a web page when an item is
 * tapped. InitView sets up the refresh layout and adapter, then TopicList sends a signed GET
 * request whose answer arrives at resultListener. On success the data array is parsed into
 * NewsBean items, merged into the shared list, and an adapter refresh is posted to the UI thread.
 * The field lastId steers both the request and the merge: Integer.MIN_VALUE means a first page
 * that omits last_id and replaces list, and any other value adds last_id and appends.
 */
package com.cn.ralronor.qkl.ui.three;

import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.Unbinder;

import com.cn.qa.base.base.BaseInterface;
import com.cn.qa.base.tool.RecyclerViewTool;
import com.cn.qa.base.url.tool.HttpTool;
import com.cn.qa.base.url.tool.ResultListener;
import com.cn.qa.base.utils.glide.GlideUtil;
import com.cn.qa.base.widget.NoScrollRecyclerView;
import com.cn.qa.base.widget.refreshload.RefreshLoadListener;
import com.cn.ralronor.qkl.R;
import com.cn.ralronor.qkl.base.QABaseFragment;
import com.cn.ralronor.qkl.base.QABaseRecyclerAdapter;
import com.cn.ralronor.qkl.bean.NewsBean;
import com.cn.ralronor.qkl.mgr.MyApplication;
import com.cn.ralronor.qkl.tool.QKLRefreshLoadTool;
import com.cn.ralronor.qkl.ui.common.NewsWebAct;
import com.cn.ralronor.qkl.utils.Constants;
import com.cn.ralronor.qkl.utils.GsonUtil;
import com.cn.ralronor.qkl.utils.MD5Helper;
import com.cn.ralronor.qkl.widget.SizeImageView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewsFgm extends QABaseFragment {
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;

    @BindView(R.id.recyclerView)
    NoScrollRecyclerView recyclerView;


    Unbinder unbinder;

    private QABaseRecyclerAdapter<NewsBean> adapter;
    /**
     * Integer.MIN_VALUE marks a first-page load: TopicList then leaves last_id out of the request,
     * and success clears list before adding the results.
     */
    private int lastId = Integer.MIN_VALUE;
    /**
     * Backing list handed to the adapter; it is changed in place, so the adapter sees every change
     * once notifyDataSetChanged runs.
     */
    private List<NewsBean> list = new ArrayList<>();

    @Override
    protected int layoutId() {
        return R.layout.fragment_news_fgm;
    }

    @Override
    protected void InitView(View view) {
        // The adapter has to exist before TopicList can deliver results, so initRefreshLayout,
        // which also builds the recycler view, runs first.
        initRefreshLayout();
        TopicList();
    }

    //刷新加载模块
    private void initRefreshLayout() {
        QKLRefreshLoadTool.InitRefreshLoad(refreshLayout, new RefreshLoadListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Resetting lastId makes the request a first page and makes success replace the
                // list instead of appending to it.
                lastId = Integer.MIN_VALUE;
                TopicList();
            }

            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // Load-more only requests while lastId is still the first-page marker: it switches
                // to last_id=1 and fetches again. Once lastId is 1, further load-more gestures
                // just close the footer without a request.
                if (lastId == Integer.MIN_VALUE) {
                    lastId = 1;
                    TopicList();
                } else {
                    stopRefreshLoad();
                }
            }
        });
        initRecyclerView();
    }

    //数据展示模块
    private void initRecyclerView() {
        RecyclerViewTool.LinearLayoutMgr(getActivity(), recyclerView, 0, false);
        // The adapter is created once and kept when the view is rebuilt, still bound to the same
        // list object.
        if (adapter == null) {
            adapter = new QABaseRecyclerAdapter<NewsBean>(getActivity(), list) {

                @Override
                protected void showData(final NewsBean data, View view, BaseViewHolder holder, int position) {
                    TextView tvContent = holder.getView(R.id.tvContent);
                    tvContent.setText(data.getTitle());
                    TextView tvTime = holder.getView(R.id.tvTime);
                    tvTime.setText(data.getPublished_at());
                    SizeImageView ivImage = holder.getView(R.id.ivImage);
                    GlideUtil.loadImage(MyApplication.getAppContext(), data.getThumbnail(), R.mipmap.logo, ivImage);
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Tapping a row opens NewsWebAct for that item; the host activity is
                            // cast to BaseInterface.
                            NewsWebAct.show((BaseInterface) getActivity(), data);
                        }
                    });
                }

                @Override
                public int getLayoutId() {
                    return R.layout.item_news;
                }
            };
        }
        recyclerView.setAdapter(adapter);
    }

    public void TopicList() {
        String date;
        // Unix time in seconds; for example, currentTimeMillis 1234567 gives "1234".
        date = System.currentTimeMillis() / 1000 + "";
        // The parameter string is built as access_key=…&date=…[&last_id=…]&secret_key=…. The same
        // string is both sent as the query and hashed, so any change to the order or names also
        // changes the sign value.
        StringBuilder signBuffer = new StringBuilder();
        signBuffer.append("access_key").append("=");
        signBuffer.append("YOUR_ACCESS_KEY").append("&");
        signBuffer.append("date").append("=");
        signBuffer.append(date);

        if (lastId != Integer.MIN_VALUE) {
            signBuffer.append("&");
            signBuffer.append("last_id").append("=");
            signBuffer.append(lastId);
        }

        signBuffer.append("&");
        signBuffer.append("secret_key").append("=");
        signBuffer.append("YOUR_SECRET_KEY");


        Map<String, String> params = new HashMap<>();
        // sign is computed by MD5Helper.encrypt32 over exactly the string sent before it. params
        // stays empty because every parameter is already in the URL, and 68 is the request id
        // passed back to resultListener.
        HttpTool.getInstance(getActivity()).HttpLoadGet2(68, Constants.NEWS_URL + "topic/list?" + signBuffer.toString() + "&sign=" + MD5Helper.encrypt32(signBuffer.toString()), params, resultListener);
    }

    /**
     * Each view change is posted with runOnUiThread and skipped when getActivity() is null, as
     * happens after the fragment is detached.
     */
    ResultListener resultListener = new ResultListener() {
        @Override
        public void state(int id, boolean isStartOrEnd) {
            if (getActivity() != null) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // true marks the start of the request and shows loading; false marks its
                        // end, which hides loading and closes the refresh or load-more indicator.
                        if (isStartOrEnd) {
                            showLoading();
                        } else {
                            hideLoading();
                            QKLRefreshLoadTool.finish(refreshLayout);
                        }
                    }
                });
            }
        }

        @Override
        public void fail(int id, Call call, Exception e) {
            if (getActivity() != null) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showToast("服务器异常");
                    }
                });
                stopRefreshLoad();
            }
        }

        @Override
        public void success(int id, Call call, Response response, JSONObject obj) {
            // The indicator is closed before parsing, so it stops even when data is empty or
            // malformed.
            stopRefreshLoad();

            String data = obj.optString("data");

            // optString gives "" for a missing field, so an absent data field, an empty one or an
            // empty array leaves list and the screen unchanged.
            if (!TextUtils.isEmpty(data)) {
                try {
                    JSONArray jsonArray = new JSONArray(data);
                    if (jsonArray != null && jsonArray.length() != 0) {
                        List<NewsBean> newsBeans = GsonUtil.gsonToList(jsonArray, NewsBean.class);
                        // On a first-page response the old items are dropped; on load-more the new
                        // ones are appended after them.
                        if (lastId == Integer.MIN_VALUE) {
                            list.clear();
                        }
                        removeSameData(newsBeans);
                        list.addAll(newsBeans);
                        notifyDataSetChanged();
                    }
                } catch (JSONException e) {
                    // A data value that is not a JSON array is only logged, and the list stays as
                    // it was.
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * Closes the refresh or load-more indicator on the UI thread; does nothing once detached.
     */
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

    /**
     * 数据去重
     */
    private void removeSameData(List<NewsBean> beanList) {
        // Walks the batch from the end and keeps the first id it meets, so among duplicates the
        // later entry survives: ids [5, 7, 5] become [7, 5]. Only the incoming batch is checked,
        // not items already in list.
        SparseArray seen = new SparseArray();
        for (int i = beanList.size() - 1; i >= 0; i--) {
            long id = beanList.get(i).getId();
            int x = (int) id;
            int hasSeen = (int) seen.get(x, 0);
            if (hasSeen == 1) {
                beanList.remove(i);
            } else {
                seen.put(beanList.get(i).getId(), 1);
            }
        }
    }

    private void notifyDataSetChanged() {
        // Does nothing before the adapter exists or after detach; otherwise the refresh runs on
        // the UI thread.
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
