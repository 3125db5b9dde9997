/*
 * Nickname edit screen opened for a result. The current nickname arrives in the bundle, and the
 * title bar's right button submits the edited text. A reply with code 1 writes the new nickname
 * into the saved user and returns RESULT_OK; any other outcome keeps the screen open after showing
 * the reply's desc.
 */
package com.cn.ralronor.qkl.ui.four.act;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import butterknife.BindView;

import com.cn.qa.base.base.BaseInterface;
import com.cn.qa.base.bean.DataBean;
import com.cn.qa.base.url.tool.ResultListener;
import com.cn.qa.base.utils.StringUtil;
import com.cn.ralronor.qkl.R;
import com.cn.ralronor.qkl.base.QABaseActivity;
import com.cn.ralronor.qkl.bean.UserData;
import com.cn.ralronor.qkl.bean.save.UserObj;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

public class UpdateUserDataAct extends QABaseActivity{

    /**
     * content prefills the field, and code is the request code the caller gets back with the
     * result.
     */
    public static void show(BaseInterface act, String content, int code){
        Bundle data = new Bundle();
        data.putString("content", content);
        act.BaseStartActForResult(UpdateUserDataAct.class, data, code);
    }

    @BindView(R.id.etContent)
    EditText etContent;


    private String content;


    @Override
    protected void InitData(Bundle data) {
        super.InitData(data);
        // This may be null; InitView turns a missing or empty value into an empty field.
        content = data.getString("content");
    }

    @Override
    protected int layoutId() {
        return R.layout.a_update_user_data;
    }

    @Override
    protected void InitView() {
        setTitle("修改昵称", "确定", true);
        etContent.setText(StringUtil.isEmpty(content) ? "" : content);
    }

    @Override
    protected void onRightClick(View v) {
        super.onRightClick(v);
        UserUpdateNick();
    }

    private void UserUpdateNick(){
        // Overwrites content with the text being sent, because analysis later stores this field as
        // the new nickname; edits made while the request runs are not saved.
        content = getIdStr(R.id.etContent);
        // An empty nickname is rejected locally and no request is made.
        if(StringUtil.isEmpty(content)){
            showToast("修改的昵称不能为空");
            return;
        }
        urlTool.UserUpdateNick(content, listener);
    }


    private void analysis(int id, JSONObject obj) {
        switch (id){
            case 24:
                DataBean bean = getBean(obj.toString(),DataBean.class);
                if(bean != null){
                    showToast(bean.getDesc());
                    // Only code 1 updates the stored user. If the saved user object or its data is
                    // null, the screen stays open and no result is set.
                    if(bean.getCode() == 1){
                        UserObj userObj = UserObj.getInstance();
                        if(userObj != null){
                            UserData userData = userObj.getUser();
                            if(userData != null){
                                userData.setNick(content);
                                userObj.setUser(userData);
                                setResult(RESULT_OK);
                                finish();
                            }
                        }
                    }
                }
                break;
        }
    }

    /**
     * Shows a loading indicator for the request and a server-error toast on failure, and it passes
     * replies to analysis on the UI thread.
     */
    ResultListener listener = new ResultListener() {
        @Override
        public void state(final int id, final boolean isStartOrEnd) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if(isStartOrEnd){
                        showLoading();
                    }else{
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
}
