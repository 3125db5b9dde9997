/*
 * Edits a group's notice text. show passes the group id and current text in a bundle, InitData
 * reads them, and InitView puts the text into etContent. Pressing btnEnter opens a GroupDialog,
 * and the dialog's callback sends the edited text through urlTool.GroupUpdate. The listener moves
 * each network callback onto the UI thread. analysis toasts the server's desc, and on code 1 it
 * returns the new text to the caller and closes.
 */
package com.cn.ralronor.qkl.ui.two;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.OnClick;

import com.cn.qa.base.base.BaseInterface;
import com.cn.qa.base.bean.DataBean;
import com.cn.qa.base.url.tool.ResultListener;
import com.cn.qa.base.utils.StringUtil;
import com.cn.ralronor.qkl.R;
import com.cn.ralronor.qkl.base.QABaseActivity;
import com.cn.ralronor.qkl.ui.dialog.GroupDialog;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

public class GroupNoticeAct extends QABaseActivity {

    @BindView(R.id.etContent)
    EditText etContent;

    /**
     * Holds the text received at start, then the edited text; its value at response time is what
     * goes back under "data".
     */
    private String content;

    /**
     * Group id sent with the update; inside the listener it is shadowed by the request id
     * parameter of the same name.
     */
    private int id;

    /**
     * The keys "id" and "content" must match those read in InitData; code goes to
     * BaseStartActForResult along with the bundle.
     */
    public static void show(BaseInterface act, int id, String content, int code) {
        Bundle data = new Bundle();
        data.putInt("id", id);
        data.putString("content", content);
        act.BaseStartActForResult(GroupNoticeAct.class, data, code);
    }

    @Override
    protected int layoutId() {
        return R.layout.a_group_notice;
    }

    @Override
    protected void InitData(Bundle data) {
        super.InitData(data);
        // Bundle.getInt returns 0 when "id" is absent.
        id = data.getInt("id");
        content = data.getString("content");
    }

    @Override
    protected void InitView() {
        setTitle("公告", true);

        etContent.setText(content);
    }

    @Override
    @OnClick({R.id.btnEnter})
    public void ViewClick(View v) {
        switch (v.getId()) {
            case R.id.btnEnter:
                // No request is sent by the button itself; GroupUpdate runs from the dialog
                // callback, on every onViewClick whatever type is passed.
                final GroupDialog noticeDialog = GroupDialog.getInstance().setContent("改公告会通知全部成员,是否发布?");
                noticeDialog.show(this);
                noticeDialog.setViewClick(new GroupDialog.ViewClick() {
                    @Override
                    public void onViewClick(View v, int type) {
                        GroupUpdate();
                    }
                });
                break;
        }
    }

    private void GroupUpdate() {
        // content is overwritten before the check, so clearing the box and confirming leaves
        // content empty, shows the toast and sends nothing.
        content = getIdStr(R.id.etContent);

        if (StringUtil.isEmpty(content)) {
            showToast("公告不能为空");
        } else {
            // Empty name and image go with the notice, so only the notice argument carries text.
            GroupUpdate("", content, "");
        }
    }

    private void GroupUpdate(String name, String notice, String image) {
        // All requests report to the same listener, which routes results to analysis by request
        // id.
        urlTool.GroupUpdate(id, name, notice, image, listener);
    }

    /**
     * Each callback posts its work with runOnUiThread, so the toasts and the loading state run on
     * the UI thread whichever thread calls back.
     */
    ResultListener listener = new ResultListener() {
        @Override
        public void state(final int id, final boolean isStartOrEnd) {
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
        // If getBean yields null, nothing is shown and the screen stays open.
        DataBean bean = null;

        switch (id) {
            // group update request
            case 35:
                bean = getBean(obj.toString(), DataBean.class);

                if (bean != null) {
                    // The server's desc is toasted for any code, success or not.
                    showToast(bean.getDesc());

                    if (bean.getCode() == 1) {
                        Intent intent = new Intent();
                        intent.putExtra("data", content);
                        // The result is set only when code is 1, and the screen stays open
                        // otherwise.
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                }
                break;
        }
    }
}
