/*
 * Password change screen. The mobile field is prefilled from the saved user, and the entered
 * values are validated in a fixed order with one toast for the first failure. Only then is the
 * change sent through urlTool. The reply for id 6 shows its desc; on code 1 the saved password is
 * removed and every open screen is replaced by the login screen.
 */
package com.cn.ralronor.qkl.ui.four.act;

import android.view.View;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.OnClick;

import com.cn.qa.base.base.BaseInterface;
import com.cn.qa.base.bean.DataBean;
import com.cn.qa.base.mgr.AppMgr;
import com.cn.qa.base.url.tool.ResultListener;
import com.cn.qa.base.utils.SharedAccount;
import com.cn.qa.base.utils.StringUtil;
import com.cn.ralronor.qkl.R;
import com.cn.ralronor.qkl.base.QABaseActivity;
import com.cn.ralronor.qkl.bean.UserData;
import com.cn.ralronor.qkl.bean.save.UserObj;
import com.cn.ralronor.qkl.ui.login.LoginAct;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

public class UpdatePwdAct extends QABaseActivity{

    /**
     * Starts the screen through the caller's base interface, with no extras.
     */
    public static void show(BaseInterface act){
        act.BaseStartAct(UpdatePwdAct.class);
    }

    @BindView(R.id.etMobile)
    EditText etMobile;


    @Override
    protected int layoutId() {
        return R.layout.a_update_pwd;
    }

    @Override
    protected void InitView() {
        setTitle("密码修改", true);
        // The mobile number starts filled in from the stored user, but it can still be edited and
        // is validated like any other input.
        UserData userData = UserObj.getInstance().getUser();
        etMobile.setText(userData.getMobile());
    }

    @Override
    @OnClick(R.id.btnEnter)
    public void ViewClick(View v) {
        switch (v.getId()){
            case R.id.btnEnter:
                UpdatePwd();
                break;
        }
    }

    /**
     * Checks stop at the first failure, in this order: mobile present, mobile format, old password
     * present, new password present, length 6 to 16 inclusive, both new entries equal. A
     * 5-character new password gets the length toast, while a 16-character one moves on to the
     * match check.
     */
    private void UpdatePwd() {
        String mobile = getIdStr(R.id.etMobile);
        String password = getIdStr(R.id.etPassword);
        String newPassword = getIdStr(R.id.etNewPassword);
        String newPassword1 = getIdStr(R.id.etNewPassword1);

        if (StringUtil.isEmpty(mobile)){
            showToast("手机号码不能为空");
            return;
        }

        if (!StringUtil.isMobile(mobile)){
            showToast("手机号码格式不正确");
            return;
        }

        if (StringUtil.isEmpty(password)){
            showToast("旧密码不能为空");
            return;
        }

        int pwdLen = newPassword.length();
        if (pwdLen == 0){
            showToast("新密码不能为空");
            return;
        }

        if (pwdLen < 6 || pwdLen > 16){
            showToast("新密码长度为6到16位");
            return;
        }

        if (!newPassword.equals(newPassword1)){
            showToast("两次新密码输入不一致");
            return;
        }

        urlTool.UserUpdatePwd(mobile, password, newPassword, listener);
    }

    private void toLogin(){
        // with the old password still saved, LoginAct would skip its form
        SharedAccount.getInstance(this).deletePwd();
        // All open screens are finished first, so pressing back from the login screen does not
        // return to any earlier screen.
        AppMgr.getInstance().finishAllActivity();
        BaseStartAct(LoginAct.class);
    }

    ResultListener listener = new ResultListener() {
        @Override
        public void state(final int id, final boolean isStartOrEnd) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (isStartOrEnd){
                        showLoading();
                    }else{
                        hideLoading();
                    }
                }
            });
        }

        // A failed request produces no message here.
        @Override
        public void fail(int id, Call call, Exception e) {

        }

        @Override
        public void success(final int id, Call call, Response response, final JSONObject obj) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    switch (id){
                        case 6:
                            DataBean bean = getBean(obj.toString(), DataBean.class);
                            showToast(bean.getDesc());
                            // The desc is shown whatever the code; only code 1 leads on to the
                            // login screen.
                            if (bean.getCode() == 1){
                                toLogin();
                            }
                            break;
                    }
                }
            });
        }
    };
}
