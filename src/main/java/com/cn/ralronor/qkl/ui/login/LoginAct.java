/*
 * Runs the login screen for a phone number and password, and skips straight to the main screen
 * when both are already stored. InitView calls SaveAccount(false) to load saved credentials into
 * the mobile and password fields. Login validates the typed values and sends them through urlTool
 * with a shared listener, which moves every callback onto the UI thread. On a successful login,
 * analysis saves the credentials, stores the user, starts the chat connection and opens MainAct.
 */
package com.cn.ralronor.qkl.ui.login;

import android.view.View;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.OnClick;

import com.cn.qa.base.base.BaseInterface;
import com.cn.qa.base.bean.DataBean;
import com.cn.qa.base.url.tool.ResultListener;
import com.cn.qa.base.utils.SharedAccount;
import com.cn.qa.base.utils.StringUtil;
import com.cn.ralronor.qkl.MainAct;
import com.cn.ralronor.qkl.R;
import com.cn.ralronor.qkl.base.QABaseActivity;
import com.cn.ralronor.qkl.bean.UserData;
import com.cn.ralronor.qkl.bean.save.UserObj;
import com.cn.ralronor.qkl.tool.rong.RCloudTool;
import com.cn.ralronor.qkl.tool.rong.listener.RCloudListener;
import com.cn.ralronor.qkl.url.tool.CloubTool;

import io.rong.imlib.RongIMClient;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * Holds mobile and password between calls: Login fills them from the form, and SaveAccount(true)
 * later saves whatever Login last read.
 */
public class LoginAct extends QABaseActivity {


    @BindView(R.id.etMobile)
    EditText etMobile;


    private String mobile, password;


    public static void show(BaseInterface act) {
        act.BaseStartAct(LoginAct.class);
    }

    @Override
    protected int layoutId() {
        return R.layout.a_login;
    }


    @Override
    protected void InitView() {
        // If both a mobile and a password were saved, SaveAccount opens MainAct and finishes, but
        // this method still goes on to fill the field.
        SaveAccount(false);
        // SaveAccount clears only the stored password, so a saved mobile alone still pre-fills the
        // field here.
        if (!StringUtil.isEmpty(mobile))
            etMobile.setText(mobile);
    }


    @OnClick({R.id.btnEnter, R.id.tvForgetPwd, R.id.tvRegister})
    @Override
    public void ViewClick(View v) {
        switch (v.getId()) {
            case R.id.btnEnter:
                Login();
                break;
            case R.id.tvForgetPwd:
                // Both screens start with request code 1; type 2 selects forgot-password mode and
                // type 1 selects register mode.
                RegisterForgetPwdAct.show(this, 2, 1);
                break;
            case R.id.tvRegister:
                RegisterForgetPwdAct.show(this, 1, 1);
                break;

        }
    }

    private void Login() {
        mobile = getIdStr(R.id.etMobile);
        password = getIdStr(R.id.etPassword);
        if (StringUtil.isEmpty(mobile))
            showToast("手机号码不能为空");
        else if (!StringUtil.isMobile(mobile))
            showToast("手机号码格式不正确");
        else {
            // Length is counted in chars, so "abc12" (5) is rejected, and anything from 6 to 16 is
            // sent.
            int pwdLen = password.length();
            if (pwdLen == 0)
                showToast("密码不能为空");
            else if (pwdLen < 6 || pwdLen > 16)
                showToast("密码长度为6到16位");
            else
                urlTool.UserLogin(mobile, password, listener);
        }
    }

    /**
     * Network callbacks may arrive off the main thread, so each one posts its UI work through
     * runOnUiThread.
     */
    ResultListener listener = new ResultListener() {
        @Override
        public void state(final int id, final boolean isStartOrEnd) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (isStartOrEnd)
                        showLoading();
                    else
                        hideLoading();
                }
            });
        }

        @Override
        public void fail(final int id, Call call, final Exception e) {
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
        // The response is parsed before the id is checked, and only request id 4 (login) is acted
        // on.
        DataBean<UserData> bean = getBean(obj.toString(), DataBean.class, UserData.class);
        switch (id) {
            // login response
            case 4:
                if (bean.getCode() == 1) {
                    SaveAccount(true);
                    UserData user = bean.getData();
                    UserObj.getInstance().setUser(user);
                    // The chat connection starts before MainAct opens, and its errors only show a
                    // toast, so login goes ahead even when chat fails.
                    connectIM(user);
                    MainAct.show(this);
                    finish();
                }
                // The server's desc text is shown on both success and failure, even after finish()
                // has been called.
                showToast(bean.getDesc());
                break;
        }

    }

    private void connectIM(UserData user) {
        String token = user.getRyToken();
        // A missing or empty chat token skips the chat login entirely; onSuccess does nothing.
        if (!StringUtil.isEmpty(token))
            RCloudTool.getInstance().InitUser(this, user.getId() + "", user.getNick(),
                    CloubTool.getInstance().getImageUrl(user.getHead()), user.getRyToken(), new RCloudListener() {
                        @Override
                        public void onTokenIncorrect() {
                            showToast("聊天系统连接错误");
                        }

                        @Override
                        public void onSuccess(String s) {

                        }

                        @Override
                        public void onError(RongIMClient.ErrorCode errorCode) {
                            showToast("聊天系统连接异常");
                        }
                    });
    }


    /**
     * With true, saves the current mobile and password. With false, loads them, deletes the stored
     * password if either is empty, or else opens MainAct and closes this screen.
     */
    private void SaveAccount(boolean save) {
        if (save)
            SharedAccount.getInstance(this).save(mobile, password);
        else {
            mobile = SharedAccount.getInstance(this).getMobile();
            password = SharedAccount.getInstance(this).getPassword();
            if (StringUtil.isEmpty(mobile) || StringUtil.isEmpty(password))
                SharedAccount.getInstance(this).deletePwd();
            else {
                MainAct.show(this);
                finish();
            }
        }
    }

}
