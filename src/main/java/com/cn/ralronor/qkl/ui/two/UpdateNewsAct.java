/*
 * Edits one text value and returns it to the caller: a remark sent with FansSetRemark (type 0) or
 * a group name sent with GroupUpdate (type 1). show passes the target id, the old text and the
 * type, InitData reads them, and InitView pre-fills the field and sets the title. On confirm,
 * UserUpdateNick reads the field, rejects empty text and sends the matching request. The reply is
 * handled on the UI thread by analysis, which on success puts the new text under "data" with
 * RESULT_OK.
 */
package com.cn.ralronor.qkl.ui.two;

import android.content.Intent;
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

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

public class UpdateNewsAct extends QABaseActivity{
    @BindView(R.id.etContent)
    EditText etContent;

    private int id;
    private String content;
    private int type;

    /**
     * id is passed unchanged to the update request, and code is the request code that the result
     * comes back with.
     */
    public static void show(BaseInterface act, int id, String content,int type, int code){
        Bundle data = new Bundle();
        data.putInt("id",id);
        data.putString("content",content); //旧的内容
        data.putInt("type",type);
        act.BaseStartActForResult(UpdateNewsAct.class,data,code);
    }

    @Override
    protected void InitData(Bundle data) {
        super.InitData(data);
        id = data.getInt("id");
        content = data.getString("content");
        type = data.getInt("type");
    }

    @Override
    protected int layoutId() {
        return R.layout.a_update_user_data;
    }

    @Override
    protected void InitView() {
        String title = "设置备注";
        // Any type other than 1 keeps the remark title.
        switch (type){
            case 0:
                title = "设置备注";
                break;
            case 1:
                title = "设置群名称";
                break;
        }
        setTitle(title,"确定",true);
        // The field starts with the old text so the user edits it instead of retyping it.
        etContent.setText(content);
    }

    @Override
    protected void onRightClick(View v) {
        super.onRightClick(v);
        UserUpdateNick();
    }

    private void UserUpdateNick(){
        // content is overwritten with the field text here, so the value returned in analysis is
        // exactly the text that was sent.
        content = getIdStr(R.id.etContent);
        // For a type other than 0 or 1, no request is sent.
        switch (type){
            case 0:
                if(StringUtil.isEmpty(content)){
                    showToast("修改的备注不能为空");
                    return;
                }
                urlTool.FansSetRemark(id,content,listener);
                break;
            case 1:
                if(StringUtil.isEmpty(content)){
                    showToast("群名称不能为空");
                    return;
                }
                // Only the name is sent; the other two arguments are passed as empty strings.
                urlTool.GroupUpdate(id,content,"","",listener);
                break;
        }


    }

    /**
     * Callbacks are posted to the UI thread; state shows the loading view at the start and hides
     * it at the end, and any failure shows a generic server-error toast.
     */
    ResultListener listener = new ResultListener() {
        @Override
        public void state(int id, boolean isStartOrEnd) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if(isStartOrEnd){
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
        // 35 and 48 are handled alike. desc is always toasted, and only code 1 returns the text
        // with RESULT_OK and closes.
        switch (id){
            case 35: {
                DataBean data = getBean(obj.toString(), DataBean.class);
                // A reply that cannot be parsed ends here with no toast.
                if (data != null) {
                    showToast(data.getDesc());
                    if (data.getCode() == 1) {
                        Intent intent = new Intent();
                        intent.putExtra("data", content);
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                }
                break;
            }
            case 48: {
                DataBean bean = getBean(obj.toString(), DataBean.class);
                if (bean != null) {
                    showToast(bean.getDesc());
                    if (bean.getCode() == 1) {
                        Intent intent = new Intent();
                        intent.putExtra("data", content);
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                }
                break;
            }
        }
    }

}
