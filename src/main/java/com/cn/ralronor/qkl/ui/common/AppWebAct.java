/*
 * Shows a URL passed in the launch bundle inside an AgentWeb view attached to the root layout. The
 * static show methods pack the url, and optionally a title, into the bundle. InitData reads them
 * back, and InitView sets the title and builds the web view. Back-key, pause, resume and destroy
 * events go to AgentWeb once it exists, and the base activity's loading indicator is shown while a
 * page loads.
 */
package com.cn.ralronor.qkl.ui.common;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import butterknife.BindView;

import com.cn.qa.base.base.BaseInterface;
import com.cn.ralronor.qkl.R;
import com.cn.ralronor.qkl.base.QABaseActivity;
import com.just.agentweb.AgentWeb;

public class AppWebAct extends QABaseActivity {
    @BindView(R.id.webView)
    WebView webView;
    @BindView(R.id.ll_root)
    LinearLayout llRoot;
    /**
     * Both are read from the launch bundle in InitData. A null or empty url closes the screen in
     * initWebView; a null or empty title falls back to the fixed default title.
     */
    private String url;
    private String title;
    /**
     * Stays null when the url is empty, which is why the key handler and every lifecycle override
     * check it before use.
     */
    private AgentWeb mAgentWeb;

    /**
     * Starts the page without a title key, so InitView uses the default title.
     */
    public static void show(BaseInterface act, String url) {
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        act.BaseStartAct(AppWebAct.class, bundle);
    }

    public static void show(BaseInterface act, String url, String title) {
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        bundle.putString("title", title);
        act.BaseStartAct(AppWebAct.class, bundle);
    }

    @Override
    protected void InitData(Bundle data) {
        super.InitData(data);
        if (data != null) {
            url = data.getString("url");
            title = data.getString("title");
        }
    }

    @Override
    protected int layoutId() {
        return R.layout.activity_app_web;
    }

    @Override
    protected void InitView() {
        if (!TextUtils.isEmpty(title)) {
            setTitle(title, true);
        } else {
            setTitle("比特讯行情数据大全", true);
        }
        initWebView();
    }

    private void initWebView() {
        if (TextUtils.isEmpty(url)) {
            showToast("链接为空");
            finish();
        } else {
            // AgentWeb inserts its own web view into llRoot, filling it. Its progress indicator
            // gets the trans color and zero height, and page start and finish drive the base
            // activity's loading dialog instead.
            mAgentWeb = AgentWeb.with(this)
                    .setAgentWebParent(llRoot, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT))
                    .useDefaultIndicator()// 进度条
                    .setIndicatorColorWithHeight(getResources().getColor(R.color.trans), 0)
                    .setWebViewClient(new WebViewClient() {
                        @Override
                        public void onPageStarted(WebView view, String url, Bitmap favicon) {
                            super.onPageStarted(view, url, favicon);
                            showLoading();
                        }

                        @Override
                        public void onPageFinished(WebView view, String url) {
                            super.onPageFinished(view, url);
                            hideLoading();
                        }
                    }).createAgentWeb()
                    .ready().go(url);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Gives AgentWeb the key first; the activity's default handling runs only when AgentWeb
        // reports the key unhandled.
        if (mAgentWeb != null && mAgentWeb.handleKeyEvent(keyCode, event)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPause() {
        // Keeps the AgentWeb view's pause and resume in step with the activity.
        if (mAgentWeb != null) {
            mAgentWeb.getWebLifeCycle().onPause();
        }
        super.onPause();

    }

    @Override
    public void onResume() {
        if (mAgentWeb != null) {
            mAgentWeb.getWebLifeCycle().onResume();
        }
        super.onResume();

    }

    @Override
    public void onDestroy() {
        // 链接为空时页面直接关闭，mAgentWeb 未创建
        if (mAgentWeb != null) {
            mAgentWeb.getWebLifeCycle().onDestroy();
        }
        super.onDestroy();
    }

}
