/*
 * Feedback screen: when btnEnter is clicked, it reads the text in etContent, refuses an empty
 * entry with a toast, and otherwise sends it with urlTool.ProblemSave. The reply comes back
 * through the shared listener on the UI thread. There, request 25 shows the server's desc and
 * closes the screen only when code is 1.
 */
package com.cn.ralronor.qkl.ui.four.act;

import android.view.View;

import butterknife.OnClick;

import com.cn.qa.base.base.BaseInterface;
import com.cn.qa.base.bean.DataBean;
import com.cn.qa.base.url.tool.ResultListener;
import com.cn.qa.base.utils.StringUtil;
import com.cn.ralronor.qkl.R;
import com.cn.ralronor.qkl.base.QABaseActivity;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * <意见反馈>
 */

public class FeedBackAct extends QABaseActivity {
    public static void show(BaseInterface act){
        act.BaseStartAct(FeedBackAct.class);
    }

    @Override
    protected int layoutId() {
        return R.layout.a_feed_back;
    }

    @Override
    protected void InitView() {
        setTitle("意见反馈",true);
    }

    @OnClick({R.id.btnEnter})
    @Override
    public void ViewClick(View v){
        switch (v.getId()){
            case R.id.btnEnter:
                ProblemSave();
                break;
        }
    }
    private void ProblemSave(){
        String content=getIdStr(R.id.etContent);
        // StringUtil.isEmpty decides what counts as empty, and no request is sent in that case.
        if (StringUtil.isEmpty(content)){
            showToast("意见不能为空");
        }else{
            urlTool.ProblemSave(content,listener);

        }
    }

    /**
     * state toggles the loading view, fail shows a generic server-error toast, and success
     * forwards to analysis; all three post their work to the UI thread.
     */
    ResultListener listener=new ResultListener() {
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
           runOnUiThread(new Runnable() {
               @Override
               public void run() {
                   showToast("服务器异常");
               }
           });
        }

        @Override
        public void success(int id, Call call, Response response, JSONObject obj) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    analysis(id,obj);
                }
            });
        }
    };
    private void analysis(int id,JSONObject obj){
        switch (id){
            case 25:
                // If getBean gives null, nothing is shown and the screen stays open; with a code
                // other than 1, desc is shown and the text stays for another try.
                DataBean bean=getBean(obj.toString(),DataBean.class);
                if (bean!=null){
                    showToast(bean.getDesc());
                    if (bean.getCode()==1){
                        finish();
                    }
                }
                break;
        }
    }
}
