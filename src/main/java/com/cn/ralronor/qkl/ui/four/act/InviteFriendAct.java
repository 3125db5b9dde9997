/*
 * Shows the invite-code screen. When the view is set up it sets the title and, if the singleton
 * UserObj holds a session id, sends that id to the userShare URL under request id 81. The listener
 * moves the loading state, failure toasts and successful responses onto the UI thread, where
 * analysis switches on the request id. Tapping the copy view places a fixed invitation message on
 * the system clipboard through the static copy helper, which also shows a confirmation toast.
 */
package com.cn.ralronor.qkl.ui.four.act;

import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.cn.qa.base.url.tool.ResultListener;
import com.cn.qa.base.utils.DebugUtil;
import com.cn.ralronor.qkl.R;
import com.cn.ralronor.qkl.base.QABaseActivity;
import com.cn.ralronor.qkl.bean.save.UserObj;
import com.cn.ralronor.qkl.url.CloubApi;
import com.cn.ralronor.qkl.url.tool.CloubTool;
import com.cn.ralronor.qkl.utils.IntentUtil;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

public class InviteFriendAct extends QABaseActivity {

    @BindView(R.id.iv_code)
    ImageView ivCode;


    @Override
    protected int layoutId() {
        return R.layout.activity_invite_friend;
    }

    @Override
    protected void InitView() {
        // The share request is started directly from InitView, so it is sent each time the view is
        // initialised.
        setTitle("邀请码", true);
        httpShare();
    }

    public static void actionStart(Context context) {
        // The Bundle stays empty; this screen reads no extras.
        Bundle bundle = new Bundle();
        IntentUtil.intentToActivity(context, InviteFriendAct.class, bundle);
    }

    private void httpShare() {
        String sessionId = UserObj.getInstance().getSessionId();
        // With no session id nothing is sent, so no loading view, toast or response follows, only
        // the logged error.
        if (sessionId == null) {
            DebugUtil.error("sessionId", "sessionId为null");
        } else {
            Map<String, String> map = new HashMap<>();
            map.put("sessionId", sessionId);
            // The 81 passed here is the id handed back to every listener callback, and analysis
            // matches it with case 81.
            tool.HttpLoad(81, CloubTool.getInstance().getUrl(CloubApi.userShare), map, resultListener);
        }
    }

    private void analysis(int id, JSONObject obj) {
        int code = obj.optInt("code");

        switch (id) {
            case 81:

                break;
        }
    }

    /**
     * Every callback posts its work through runOnUiThread, so the loading view, toasts and
     * analysis only touch views on the UI thread.
     */
    ResultListener resultListener = new ResultListener() {
        @Override
        public void state(final int id, final boolean isStartOrEnd) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // isStartOrEnd is true when a request begins and false when it ends, which
                    // pairs each showLoading with a hideLoading.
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

    @OnClick({R.id.tv_copy, R.id.tv_invite_text})
    public void onViewClicked(View view) {
        // Both bound ids arrive here, but only tv_copy has a case, so a tap on tv_invite_text
        // matches nothing in this switch.
        switch (view.getId()) {
            case R.id.tv_copy:
                copy(InviteFriendAct.this, "我是某某用户，邀请您加入比特讯--一款专注于数字货币资讯聚合共享的平台。注册账号，您将可以获得*******超级糖果（SCY），尽快加入哦～～请在浏览器中复制粘贴该\n\n链接（邀请下载H5链接）并下载登录");

                break;
        }
    }

    // 应用于字符串
    public static void copy(Context context, String content) {
        // The clipboard service is cast to android.content.ClipboardManager, whose setText stores
        // the value as plain text.
        ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // trim only strips leading and trailing whitespace, so the blank lines inside the
        // invitation message are kept.
        cmb.setText(content.trim());
        Toast.makeText(context, "已复制到系统剪贴板", Toast.LENGTH_SHORT).show();
    }

}
