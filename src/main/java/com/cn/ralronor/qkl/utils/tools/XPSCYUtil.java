/*
 * Fetches the current user's account balances and hands them to a callback supplied by the caller.
 * httpMyAccount stores the callback and sends the session id through HttpTool with request id 78
 * and the shared listener. That listener moves every event onto the activity's UI thread: start
 * and end toggle a loading dialog, failure shows a toast, and success passes the JSON to analysis.
 * analysis matches the id and, when code is 1, reads two balances from the data object. Events are
 * dropped while getActivity returns null.
 */
package com.cn.ralronor.qkl.utils.tools;

import android.content.Context;
import android.text.TextUtils;

import com.cn.qa.base.url.tool.HttpTool;
import com.cn.qa.base.url.tool.ResultListener;
import com.cn.qa.base.utils.DebugUtil;
import com.cn.ralronor.qkl.bean.save.UserObj;
import com.cn.ralronor.qkl.ui.dialog.LoadingDialog;
import com.cn.ralronor.qkl.url.CloubApi;
import com.cn.ralronor.qkl.url.tool.CloubTool;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

public class XPSCYUtil extends XPBaseUtil {
    public XPSCYUtil(Context context) {
        super(context);
    }

    /**
     * The callback is stored before the session check, so each call replaces the previous one even
     * when no request is sent. With an empty session id only a log entry is written and the
     * callback never fires.
     */
    public void httpMyAccount(GetBalanceCallBack getBalanceCallBack){
        this.getBalanceCallBack = getBalanceCallBack;
        String sessionId= UserObj.getInstance().getSessionId();
        if(TextUtils.isEmpty(sessionId)){
            DebugUtil.error("sessionId","sessionId为null");
        }else {
            Map<String,String> params = new HashMap<>();
            params.put("sessionId",sessionId);
            HttpTool.getInstance(getContext()).HttpLoad(78,CloubTool.getInstance().getUrl(CloubApi.userMyAccount),params, listener);
        }
    }

    /**
     * The id argument tells analysis which request a response belongs to.
     */
    private ResultListener listener = new ResultListener() {
        @Override
        public void state(int id, boolean isStartOrEnd) {
            if (getActivity()!=null){
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // true marks the start of the request and false its end.
                        if(isStartOrEnd){
                            showLoading();
                        }else {
                            hideLoading();
                        }

                    }
                });
            }
        }

        @Override
        public void fail(int id, Call call, Exception e) {
            if (getActivity()!=null){
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showToast("服务器异常");
                    }
                });
            }
        }
        @Override
        public void success(int id, Call call, Response response, final JSONObject obj) {
            if (getActivity()!=null){
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        analysis(id,obj);
                    }
                });
            }
        }
    };

    private void showLoading() {
        LoadingDialog.getInstance().show(getActivity());
    }

    private void hideLoading() {
        LoadingDialog.getInstance().dismiss();
    }

    private void analysis(int id,JSONObject obj){
        // optInt gives 0 when code is missing, so such a response is ignored and the callback is
        // not called.
        int code=obj.optInt("code");
        switch (id){
            case 78:
                if (code==1){
                    JSONObject dataObj=obj.optJSONObject("data");
                    if (getBalanceCallBack!=null)
                        getBalanceCallBack.getBalance(dataObj.optDouble("balance2"),dataObj.optDouble("balance"));
                }
                break;
        }
    }

    private GetBalanceCallBack getBalanceCallBack;

    public interface GetBalanceCallBack{
        void getBalance(double balance2,double balance);
    }
}
