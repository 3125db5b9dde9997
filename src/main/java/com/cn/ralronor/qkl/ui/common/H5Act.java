/*
 * Fetches HTML text through a server configuration request and renders it in a WebView. show
 * passes an int type in the bundle. InitData maps type 0 to the title, and any other value keeps
 * the field's default. InitView sets the title and starts the request, and the ResultListener
 * shows or hides loading on the UI thread and loads the response's data field into the WebView.
 */
package com.cn.ralronor.qkl.ui.common;

import android.os.Bundle;
import android.webkit.WebView;

import butterknife.BindView;

import com.cn.qa.base.base.BaseInterface;
import com.cn.qa.base.bean.DataBean;
import com.cn.qa.base.url.tool.ResultListener;
import com.cn.qa.base.utils.WebViewUtil;
import com.cn.ralronor.qkl.R;
import com.cn.ralronor.qkl.base.QABaseActivity;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

public class H5Act extends QABaseActivity {
    @BindView(R.id.webView)
    WebView webView;
    String title = "平台协议";
    /**
     * Network callbacks reach the views only through runOnUiThread, both for the loading dialog
     * and for loading the HTML.
     */
    ResultListener listener = new ResultListener() {

        @Override
        public void state(int id, boolean isStartOrEnd) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (isStartOrEnd) {
                        showLoading();
                    } else {
                        hideLoading();
                    }
                }
            });
        }

        // Left empty, so a failed request shows no message and the WebView keeps whatever it
        // displayed before.
        @Override
        public void fail(int id, Call call, Exception e) {

        }

        @Override
        public void success(int id, Call call, Response response, JSONObject obj) {
            // The JSON is parsed into a DataBean before the UI post; the toString of its data is
            // what gets loaded, so the server's data field must hold the HTML text itself.
            final DataBean bean = gson.fromJson(obj.toString(), DataBean.class);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    String data = bean.getData().toString();
                    WebViewUtil.loadHtml(webView, data);
                }
            });
        }
    };

    public static void show(BaseInterface act, int type) {
        Bundle data = new Bundle();
        data.putInt("type", type);
        act.BaseStartAct(H5Act.class, data);
    }

    @Override
    protected int layoutId() {
        return R.layout.a_h5;
    }

    @Override
    protected void InitData(Bundle data) {
        super.InitData(data);
        int type = data.getInt("type");
        switch (type) {
            case 0:
                title = "平台协议";
                break;
        }
    }

    @Override
    protected void InitView() {
        setTitle(title, "", true);
        LoadData();
    }

    private void LoadData() {
        urlTool.ConfigureGet("zcxy", listener);
    }

}
