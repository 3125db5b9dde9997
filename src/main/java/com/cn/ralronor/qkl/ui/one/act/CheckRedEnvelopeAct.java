/*
 * Shows one red envelope's details. It reads the envelope's id from the launch bundle, requests
 * the envelope from the server, and fills a header (sender avatar, nick, name, total amount) plus
 * a one-row list of the receiving user. The request goes through tool.HttpLoad with id 70. The
 * listener moves each callback to the UI thread, analysis parses the "data" object into
 * privateRedBean with Gson, and fillView copies it into the views and into listObject. A reply
 * without "data" triggers one repeat request, guarded by isFirst. The title bar's right button
 * opens the wallet record screen.
 */
package com.cn.ralronor.qkl.ui.one.act;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.cn.qa.base.base.BaseActivity;
import com.cn.qa.base.url.tool.ResultListener;
import com.cn.qa.base.utils.DebugUtil;
import com.cn.qa.base.utils.glide.GlideUtil;
import com.cn.ralronor.qkl.R;
import com.cn.ralronor.qkl.adapter.RecyclerAdapter;
import com.cn.ralronor.qkl.adapter.ViewHolder;
import com.cn.ralronor.qkl.base.QABaseActivity;
import com.cn.ralronor.qkl.bean.GetGroupRedUserBean;
import com.cn.ralronor.qkl.bean.GetPrivateRedBean;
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

public class CheckRedEnvelopeAct extends QABaseActivity {
    @BindView(R.id.img_head)
    CircleImageView imgHead;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tv_content)
    TextView tvContent;
    @BindView(R.id.tv_msg)
    TextView tvMsg;
    @BindView(R.id.llParentTop)
    LinearLayout llParentTop;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;

    /**
     * The adapter is built on listObject, and fillView changes that same list in place before
     * notifying mAdapter, so listObject must remain the instance the adapter was given.
     */
    private RecyclerAdapter<GetGroupRedUserBean> mAdapter;
    private List<GetGroupRedUserBean> listObject = new ArrayList<>();
    private String redId;
    private GetPrivateRedBean privateRedBean;

    // 首次未取到数据时重试一次
    private boolean isFirst = true;

    @Override
    protected int layoutId() {
        return R.layout.activity_check_red_envelope;
    }

    @Override
    protected void InitView() {
        setTitle("查看红包", "红包记录", true);
        initRecyclerView();
        // redId is set in InitData; a null or empty id shows the error toast and sends no request.
        if (TextUtils.isEmpty(redId)) {
            showDataErrorToast();
        } else {
            getPrivate();
        }
    }

    @Override
    protected void onRightClick(View v) {
        super.onRightClick(v);
        //跳转到红包记录
        WalletInfoAct.actionStart(this);
    }

    private void initRecyclerView() {
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);
        // Vertical scrolling is switched off in the manager and nested scrolling is off in the
        // view, so the list does not scroll by itself.
        LinearLayoutManager mgr = new LinearLayoutManager(act) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        recyclerView.setLayoutManager(mgr);
        mAdapter = new RecyclerAdapter<GetGroupRedUserBean>(act,R.layout.item_check_red_envelope,listObject) {
            @Override
            public void convert(ViewHolder holder, GetGroupRedUserBean bean, int position) {
                // Each row loads the user's avatar through Glide, with the logo as placeholder and
                // error image; an empty head path shows the logo directly.
                ImageView imgHead= holder.getView(R.id.img_head);
                if (!TextUtils.isEmpty(bean.getUserHead())){
                    GlideUtil.loadImage(CheckRedEnvelopeAct.this, CloubTool.getInstance().
                            getImageUrl(bean.getUserHead()), R.drawable.logo, R.drawable.logo, imgHead);
                }else {
                    imgHead.setImageResource(R.drawable.logo);
                }
                holder.setText(R.id.tv_name, bean.getUserName());
                try {
                    // Shows only the text after the first space, e.g. "a b" gives "b"; with no
                    // space, index 1 is out of bounds and the catch shows the whole value instead.
                    holder.setText(R.id.tv_time, bean.getSurplusTime().split(" ")[1]);
                } catch (Exception e) {
                    holder.setText(R.id.tv_time, bean.getSurplusTime());
                }
                // The amount uses the "#.00000000" pattern, which asks for eight decimal places,
                // followed by the BTF unit.
                holder.setText(R.id.tv_money, DoubleUtil.toFormatString(bean.getMoney(), "#.00000000") + "BTF");
            }
        };
        recyclerView.setAdapter(mAdapter);
    }

    private void getPrivate(){
        if (TextUtils.isEmpty(redId)) {
            showDataErrorToast();
        } else {
            String sessionId= UserObj.getInstance().getSessionId();
            // Without a session the request is skipped and only a debug log is written, so the
            // screen stays unfilled.
            if (TextUtils.isEmpty(sessionId)) {
                DebugUtil.error("sessionId", "sessionId为null");
            }else {
                Map<String, String> map = new HashMap<>();
                map.put("sessionId", sessionId);
                map.put("redId", redId);
                // Request id 70 is how analysis recognises this reply; the same listener also
                // receives the loading start and end states.
                tool.HttpLoad(70, CloubTool.getInstance().getUrl(CloubApi.redGetUser), map, listener);
            }
        }
    }

    private ResultListener listener=new ResultListener() {

        @Override
        public void state(int id, final boolean isStartOrEnd) {
            // Each callback is posted with runOnUiThread because it shows the loading view or
            // toasts or changes views.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (isStartOrEnd) showLoading();
                    else hideLoading();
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
                    analysis(id,obj);
                }
            });
        }
    };

    private void analysis(final int id, JSONObject obj){
        switch (id){
            case 70:
                JSONObject jsonObject = obj.optJSONObject("data");
                if (jsonObject == null) {
                    // Trace: the first reply without "data" sends getPrivate again and sets
                    // isFirst to false; a second reply without "data" shows the error toast, and
                    // no more retries follow.
                    if(isFirst){
                        getPrivate();
                        isFirst=false;
                    }else {
                        showDataErrorToast();
                    }
                }else {
                    privateRedBean = new Gson().fromJson(jsonObject.toString(), GetPrivateRedBean.class);
                    fillView();
                }
                break;

            default:
                break;
        }
    }

    private void fillView(){
        if (privateRedBean == null){
            showDataErrorToast();
        }  else {
            if (!TextUtils.isEmpty(privateRedBean.getHead())) {
                GlideUtil.loadImage(this, CloubTool.getInstance().
                        getImageUrl(privateRedBean.getHead()), R.drawable.logo, R.drawable.logo, imgHead);
            } else {
                imgHead.setImageResource(R.drawable.logo);
            }
            tvName.setText(privateRedBean.getNick());
            tvContent.setText(privateRedBean.getName());
            tvMsg.setText("一个红包  共" + DoubleUtil.toFormatString(privateRedBean.getAmount(), "#.00000000") + "BTF");

            // The bean carries a single user, so the list is cleared and holds one row; a null
            // user leaves the list as it was.
            GetGroupRedUserBean userBean= privateRedBean.getUsers();
            if (userBean!=null){
                listObject.clear();
                listObject.add(userBean);
                if (mAdapter!=null){
                    mAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    @Override
    protected void InitData(Bundle data) {
        super.InitData(data);
        // data is read without a null check, so the activity must be started with a bundle, as
        // actionStart does.
        redId = data.getString("redId");
    }

    /**
     * The context must be a BaseActivity; any other Context fails the cast with a
     * ClassCastException.
     */
    public static void actionStart(Context context,String redId) {
        Bundle bundle = new Bundle();
        bundle.putString("redId",redId);
        ((BaseActivity)context).BaseStartAct(CheckRedEnvelopeAct.class,bundle);
    }
}
