/*
 * Screen that takes comment text from the user, sends it to the server, and reports the outcome
 * back. show packs id, type and topicId into a bundle and starts the screen for a result, and
 * InitData reads them back. The enter button leads to CommentSend, which calls urlTool.CommentSave
 * with listener. The listener shows or hides a loading state and hands successful JSON to analysis
 * on the UI thread. When the response code is 1, analysis broadcasts an update event, returns the
 * response data to the caller and closes the screen.
 */
package com.cn.ralronor.qkl.ui.three;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import butterknife.OnClick;

import com.cn.qa.base.base.BaseInterface;
import com.cn.qa.base.bean.DataBean;
import com.cn.qa.base.url.tool.ResultListener;
import com.cn.qa.base.utils.StringUtil;
import com.cn.ralronor.qkl.R;
import com.cn.ralronor.qkl.base.QABaseActivity;
import com.cn.ralronor.qkl.utils.MessageEvent;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class CommentAct extends QABaseActivity {
    private int id;
    private int topicId;
    private int type;
    private String content;

    /**
     * code is the request code the caller later gets in its result callback; it is not put in the
     * bundle.
     */
    public static void show(BaseInterface act, int id, int type, int code,int topicId) {
        Bundle bundle = new Bundle();
        bundle.putInt("id", id);
        bundle.putInt("type", type);
        bundle.putInt("topicId", topicId);
        act.BaseStartActForResult(CommentAct.class, bundle, code);
    }

    @Override
    protected void InitData(Bundle bundle) {
        super.InitData(bundle);
        // Missing keys read as 0, since Bundle.getInt defaults to 0.
        id = bundle.getInt("id");
        type = bundle.getInt("type");
        topicId = bundle.getInt("topicId");
    }

    @Override
    protected int layoutId() {
        return R.layout.a_comment;
    }

    @Override
    protected void InitView() {
        setTitle("评论", true);
    }

    @OnClick(R.id.btnEnter)
    @Override
    public void ViewClick(View v) {
        switch (v.getId()) {
            case R.id.btnEnter:
                CommentSend();
                break;
            default:
                break;
        }
    }

    private void CommentSend() {
        content = getIdStr(R.id.etContent);
        // Empty content never reaches the server; the user gets a toast instead.
        if (StringUtil.isEmpty(content)) {
            showToast("评论内容不能为空");
        } else {
            // id and type go with the text, while topicId is used only locally, in the event
            // posted after success.
            urlTool.CommentSave(id, content, type, listener);
        }
    }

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

        @Override
        public void fail(int id, Call call, Exception e) {
            showToast("服务器异常");
        }

        @Override
        public void success(final int id, Call call, Response response, final JSONObject obj) {
            // The network callback may arrive off the main thread, so parsing, toasts, setResult
            // and finish in analysis are run through runOnUiThread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    analysis(id, obj);
                }
            });
        }
    };

    private void analysis(int id, JSONObject obj) {
        switch (id) {
            // Only request ids 14 and 15 are handled; responses with any other id are ignored.
            case 14:
            case 15:
                DataBean dataBean = getBean(obj.toString(), DataBean.class);
                if (dataBean != null) {
                    showToast(dataBean.getDesc());
                    // Any other code only shows the server's desc text and leaves the screen open,
                    // so the user can send again.
                    if (dataBean.getCode() == 1) {//成功
                        // The event carries topicId so listeners can tell which topic's comments
                        // changed; the same data string is then returned as the "data" extra of
                        // the result.
                        EventBus.getDefault().post(new MessageEvent(MessageEvent.UPDATE_COMMENT,topicId,dataBean.getData().toString()));
                        Intent intent=new Intent();
                        intent.putExtra("data",dataBean.getData().toString());
                        setResult(RESULT_OK,intent);
                        finish();
                    }
                }
                break;
        }
    }
}
