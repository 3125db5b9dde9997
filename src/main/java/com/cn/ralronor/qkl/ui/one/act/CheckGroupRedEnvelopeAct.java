/*
 * Shows the details of one group red envelope: the sender, the greeting, the total amount, how
 * many shares were claimed and who claimed them. InitData reads redId from the bundle that
 * actionStart builds. InitView prepares a claimer list that does not scroll and calls getGroup,
 * which posts the session id and redId as request 72. The shared listener moves every callback to
 * the UI thread. analysis parses the data object into groupRedBean, retrying once if it is
 * missing, and fillView then writes the header, the status line and the claimer rows.
 */
package com.cn.ralronor.qkl.ui.one.act;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.cn.qa.base.base.BaseActivity;
import com.cn.qa.base.url.tool.ResultListener;
import com.cn.qa.base.utils.DebugUtil;
import com.cn.qa.base.utils.glide.GlideUtil;
import com.cn.qa.base.widget.NoScrollRecyclerView;
import com.cn.ralronor.qkl.R;
import com.cn.ralronor.qkl.adapter.RecyclerAdapter;
import com.cn.ralronor.qkl.adapter.ViewHolder;
import com.cn.ralronor.qkl.base.QABaseActivity;
import com.cn.ralronor.qkl.bean.GetGroupRedBean;
import com.cn.ralronor.qkl.bean.GetGroupRedUserBean;
import com.cn.ralronor.qkl.bean.save.UserObj;
import com.cn.ralronor.qkl.ui.four.act.WalletInfoAct;
import com.cn.ralronor.qkl.url.CloubApi;
import com.cn.ralronor.qkl.url.tool.CloubTool;
import com.cn.ralronor.qkl.utils.DoubleUtil;
import com.cn.ralronor.qkl.widget.CircleImageView;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

public class CheckGroupRedEnvelopeAct extends QABaseActivity {

    @BindView(R.id.img_head)
    CircleImageView imgHead;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tv_content)
    TextView tvContent;
    @BindView(R.id.tv_money)
    TextView tvMoney;
    @BindView(R.id.tv_msg)
    TextView tvMsg;
    @BindView(R.id.recyclerView)
    NoScrollRecyclerView recyclerView;
    private String redId;
    private final int GET_RED = 0;
    private List<GetGroupRedUserBean> listObject = new ArrayList<>();
    private RecyclerAdapter<GetGroupRedUserBean> mAdapter;
    private GetGroupRedBean groupRedBean;
    /**
     * Allows a single retry when request 72 returns no data object. After that, a missing object
     * only shows the data error toast.
     */
    private boolean isFirst = true;

    @Override
    protected int layoutId() {
        return R.layout.activity_check_group_red_envelope;
    }

    @Override
    protected void InitView() {
        setTitle("查看红包", "红包记录", true);
        initRecyclerView();
        getGroup();
    }

    @Override
    protected void onRightClick(View v) {
        super.onRightClick(v);
        WalletInfoAct.actionStart(this);
    }

    private void initRecyclerView() {
        recyclerView.setHasFixedSize(true);//使RecyclerView保持固定的大小,这样会提高RecyclerView的性能
        recyclerView.setNestedScrollingEnabled(false);
        // The layout manager refuses vertical scrolling, so the claimer list never scrolls on its
        // own.
        LinearLayoutManager mgr = new LinearLayoutManager(act) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        recyclerView.setLayoutManager(mgr);

        mAdapter = new RecyclerAdapter<GetGroupRedUserBean>(act, R.layout.item_check_red_envelope, listObject) {
            @Override
            public void convert(ViewHolder holder, GetGroupRedUserBean bean, int position) {
                ImageView imgHead = holder.getView(R.id.img_head);
                // A missing head falls back to the logo. The logo is also the placeholder and
                // error image when a head is loaded.
                if (!TextUtils.isEmpty(bean.getUserHead())) {
                    GlideUtil.loadImage(CheckGroupRedEnvelopeAct.this, CloubTool.getInstance().getImageUrl(bean.getUserHead()), R.drawable.logo, R.drawable.logo, imgHead);
                } else {
                    imgHead.setImageResource(R.drawable.logo);
                }
                holder.setText(R.id.tv_name, bean.getUserName());
                try {
                    // Keeps only the part after the first space, so "A 12:30:00" shows "12:30:00".
                    // A value with no space throws on index 1 and is shown whole.
                    holder.setText(R.id.tv_time, bean.getSurplusTime().split(" ")[1]);
                } catch (Exception e) {
                    holder.setText(R.id.tv_time, bean.getSurplusTime());
                }
                // Claim amounts use an eight-decimal pattern with the BTF suffix. The header
                // amount in fillView uses the same pattern without the suffix.
                holder.setText(R.id.tv_money, DoubleUtil.toFormatString(bean.getMoney(), "#.00000000") + "BTF");
            }
        };
        recyclerView.setAdapter(mAdapter);
    }

    /**
     * 查询红包<br/>
     */
    private void getGroup() {
        // Needs redId from InitData. Without it only a toast is shown, and without a session id
        // the request is skipped with only a log entry, so the screen stays empty in both cases.
        if (TextUtils.isEmpty(redId)) {
            showDataErrorToast();
        } else {
            String sessionId = UserObj.getInstance().getSessionId();
            if (TextUtils.isEmpty(sessionId)) {
                DebugUtil.error("sessionId", "sessionId为null");
            } else {
                Map<String, String> map = new HashMap<>();
                map.put("sessionId", sessionId);
                map.put("redId", redId);
                // The id 72 passed here is the value that analysis switches on.
                tool.HttpLoad(72, CloubTool.getInstance().getUrl(CloubApi.redGetGroup), map, listener);
            }
        }
    }

    ResultListener listener = new ResultListener() {
        @Override
        public void state(int id, final boolean isStartOrEnd) {

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Start shows the loading view and end hides it, for every request, with no
                    // first-load check.
                    if (isStartOrEnd) {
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
        int code = obj.optInt("code");
        switch (id) {
            case 72:

                JSONObject jsonObject = obj.optJSONObject("data");
                if (jsonObject == null) {
                    // The retry calls getGroup again with the same redId. isFirst is cleared right
                    // after, so a second empty answer reaches the toast branch.
                    if (isFirst) {// 再查询一次
                        getGroup();
                        isFirst = false;
                    } else {
                        showDataErrorToast();
                    }
                } else {

                    groupRedBean = new Gson().fromJson(obj.optJSONObject("data").toString(), GetGroupRedBean.class);
                    fillView();
                }
                break;

            default:
                break;
        }
    }

    private void fillView() {
        if (groupRedBean == null) {
            showDataErrorToast();
        } else {
            if (!TextUtils.isEmpty(groupRedBean.getHead())) {
                GlideUtil.loadImage(this, CloubTool.getInstance().getImageUrl(groupRedBean.getHead()), R.drawable.logo, R.drawable.logo, imgHead);
            } else {
                imgHead.setImageResource(R.drawable.logo);
            }
            tvName.setText(groupRedBean.getNick());
            tvContent.setText(groupRedBean.getName());
            tvMoney.setText(DoubleUtil.toFormatString(groupRedBean.getAmount(), "#.00000000"));

            List<GetGroupRedUserBean> userBeans = groupRedBean.getUsers();
            // With no user list, the status line and claimer rows keep their earlier content, and
            // only the header fields are updated.
            if (userBeans != null) {
                // A surplus of zero means every share is claimed, so both sides of the count show
                // num. The user is told they came too late only when their own user id is not
                // among the claimers.
                if (groupRedBean.getSurplus() == 0) {// 领完
                    tvMsg.setText("已领取" + groupRedBean.getNum() + "/" + groupRedBean.getNum() + "，已被领完");
                    boolean haveMe = false;
                    for (GetGroupRedUserBean getGroupRedUserBean : userBeans) {
                        if (getGroupRedUserBean.getUserId() == UserObj.getInstance().getUserId()) {
                            haveMe = true;
                            break;
                        }
                    }
                    if (!haveMe) {
                        showToast("您来晚了，红包已经派完了");
                    }
                } else {
                    // The claimed count is num minus surplus, so num 10 with surplus 3 reads
                    // 已领取7/10.
                    tvMsg.setText("已领取" + (groupRedBean.getNum() - groupRedBean.getSurplus()) + "/" + groupRedBean.getNum() + "，未被领完");
                }
                // Replaces the contents of listObject, which was handed to the adapter, and then
                // notifies the adapter.
                listObject.clear();
                listObject.addAll(userBeans);
                if (mAdapter != null) {
                    mAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    @Override
    protected void InitData(Bundle data) {
        super.InitData(data);
        // A missing key leaves redId null, and getGroup then shows the data error toast.
        redId = data.getString("redId");
    }

    /**
     * 跳转
     *
     * @param context
     * @param redId   红包id
     */
    public static void actionStart(Context context, String redId) {
        Bundle bundle = new Bundle();
        bundle.putString("redId", redId);
        ((BaseActivity) context).BaseStartAct(CheckGroupRedEnvelopeAct.class, bundle);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
    }

    @OnClick(R.id.tv_msg)
    public void onViewClicked() {
        WalletInfoAct.actionStart(this);
    }
}
