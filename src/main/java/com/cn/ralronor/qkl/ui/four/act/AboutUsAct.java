/*
 * Shows an about-us screen whose body is HTML fetched from the server, and offers a version check.
 * InitView sets up the WebView and then asks urlTool for the "gywm" configuration. One shared
 * ResultListener receives both that reply (id 0) and the version-check reply (id 65), and it posts
 * each UI step to the main thread. An EventBus subscriber closes the forced-update dialog when a
 * download fails.
 */
package com.cn.ralronor.qkl.ui.four.act;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.webkit.WebSettings;
import android.webkit.WebView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.cn.qa.base.base.BaseInterface;
import com.cn.qa.base.bean.DataBean;
import com.cn.qa.base.url.tool.ResultListener;
import com.cn.qa.base.utils.WebViewUtil;
import com.cn.ralronor.qkl.R;
import com.cn.ralronor.qkl.base.QABaseActivity;
import com.cn.ralronor.qkl.utils.MessageEvent;
import com.cn.ralronor.qkl.utils.tools.XPVersionUtil;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * <关于我们页面>
 */

public class AboutUsAct extends QABaseActivity {
    /**
     * Entry point for other screens; it only needs a BaseInterface to start this activity, so
     * callers pass no extras.
     */
    public static void show(BaseInterface base) {
        base.BaseStartAct(AboutUsAct.class);
    }

    @BindView(R.id.webView)
    WebView webView;
    private XPVersionUtil xpVersionUtil;

    @Override
    protected int layoutId() {
        return R.layout.a_about_us;
    }

    @Override
    protected void InitView() {
        setTitle("关于我们", true);
        initWebView();
        LoadData();
        // xpVersionUtil is built here and is used only by the vCode click handler, the id 65
        // branch and the event subscriber, so those rely on InitView having run first.
        xpVersionUtil = new XPVersionUtil(this, getResources().getString(R.string.app_name));
    }

    private void initWebView() {
        WebSettings webSettings = webView.getSettings();
        //设置支持javascript
        webSettings.setJavaScriptEnabled(true);
        //设置单列布局
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
    }

    private void LoadHtml(String content) {
        WebViewUtil.loadHtml(webView,content);
    }
    private void LoadData() {
        // The parsed reply is handled in the id 0 branch of listener, and listener.state drives
        // the loading view for the same request.
        urlTool.ConfigureGet("gywm",listener);
    }


    @OnClick(R.id.vCode)
    public void onViewClicked() {
        // This shares the page's listener, so its reply lands in the id 65 branch, which passes
        // the raw JSON back to xpVersionUtil.checkUpdate.
        xpVersionUtil.checkVersion(urlTool,listener);
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
    }

    /**
     * Callbacks may arrive off the main thread, so each one that touches views or the WebView
     * posts its work with runOnUiThread; state shows the loading view when a request starts and
     * hides it when it ends.
     */
    ResultListener listener = new ResultListener() {
        @Override
        public void state(int id, boolean isStartOrEnd) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (isStartOrEnd){
                        showLoading();
                    }else {
                        hideLoading();
                    }
                }
            });
        }

        @Override
        public void fail(int id, Call call, Exception e) {
        }


        @Override
        public void success(int id, Call call, Response response, JSONObject obj) {
            switch (id){
                case 0:
                    // The JSON is parsed before posting, so only the bean crosses to the UI
                    // thread; its data field is turned into a string with toString and loaded into
                    // the WebView as HTML.
                    final DataBean bean = gson.fromJson(obj.toString(),DataBean.class);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            String data = bean.getData().toString();
                            LoadHtml(data);
                        }
                    });
                    break;
                case 65:
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            xpVersionUtil.checkUpdate(obj);
                        }
                    });
                    break;
            }
        }
    };

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        switch (event.getId()) {
            case MessageEvent.DOWNLOAD_FAILED:
                // The null check covers an event delivered before InitView has created the version
                // helper.
                if (xpVersionUtil != null) {
                    xpVersionUtil.closeMustUpdateDialog();
                }
                break;
        }
    }
}
