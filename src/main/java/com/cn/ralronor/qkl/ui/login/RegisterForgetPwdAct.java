/*
 * Runs one screen for both registration and password reset, with the mode set by the type value in
 * the launch Bundle. InitView shows or hides the nickname row and the agreement row to match the
 * mode. The code button and the submit button validate their inputs and send requests through
 * urlTool with a shared listener. analysis handles the replies by their ids: id 1 starts a
 * 60-second resend countdown, and ids 2 and 3 return RESULT_OK and close the screen on success.
 */
package com.cn.ralronor.qkl.ui.login;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.cn.qa.base.base.BaseInterface;
import com.cn.qa.base.bean.DataBean;
import com.cn.qa.base.url.tool.ResultListener;
import com.cn.qa.base.utils.StringUtil;
import com.cn.ralronor.qkl.R;
import com.cn.ralronor.qkl.base.QABaseActivity;
import com.cn.ralronor.qkl.ui.common.H5Act;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

public class RegisterForgetPwdAct extends QABaseActivity {

    // 1 = register, otherwise reset forgotten password
    int type = 1;
    @BindView(R.id.ll_name)
    LinearLayout llName;
    @BindView(R.id.llAgreement)
    LinearLayout llAgreement;

    @BindView(R.id.btnEnter)
    Button btnEnter;
    @BindView(R.id.btnCode)
    Button btnCode;
    @BindView(R.id.cbAgree)
    CheckBox cbAgree;

    /**
     * type picks the mode; code is the request code the caller gets back with the result.
     */
    public static void show(BaseInterface act, int type, int code) {
        Bundle data = new Bundle();
        data.putInt("type", type);
        act.BaseStartActForResult(RegisterForgetPwdAct.class, data, code);
    }

    @Override
    protected int layoutId() {
        return R.layout.a_register_forgetpwd;
    }

    @Override
    protected void InitData(Bundle data) {
        super.InitData(data);
        // Bundle.getInt returns 0 when the key is absent, and 0 selects the reset mode.
        type = data.getInt("type");
    }


    @Override
    protected void InitView() {
        setTitle(type == 1 ? "注册" : "忘记密码", true);
        if (type == 1) {
            llAgreement.setVisibility(View.VISIBLE);
            btnEnter.setText("注册");
            llName.setVisibility(View.VISIBLE);
        } else{
            llAgreement.setVisibility(View.GONE);
            btnEnter.setText("重置");
            llName.setVisibility(View.GONE);
        }
    }


    @OnClick({R.id.tvAgreement, R.id.btnCode, R.id.btnEnter})
    @Override
    public void ViewClick(View v) {
        switch (v.getId()) {
            case R.id.btnEnter:
                LoadType();
                break;
            case R.id.btnCode:
                UserCode();
                break;
            case R.id.tvAgreement:
                H5Act.show(this, 0);
                break;
        }
    }


    /**
     * Sends type along, so the server receives the mode the code is requested for.
     */
    private void UserCode() {
        String mobile = getIdStr(R.id.etMobile);
        if (StringUtil.isEmpty(mobile))
            showToast("手机号码不能为空");
        else if (!StringUtil.isMobile(mobile))
            showToast("手机号码格式不正确");
        else
            urlTool.UserCode(mobile, type, listener);
    }

    private void LoadType() {
        String name = getIdStr(R.id.etName);
        String mobile = getIdStr(R.id.etMobile);
        String code = getIdStr(R.id.etCode);
        String password = getIdStr(R.id.etPassword);
        String password1 = getIdStr(R.id.etPassword1);
        // The nickname is checked only in register mode, where its row is visible.
        if (type == 1 && StringUtil.isEmpty(name))
            showToast("昵称不能为空");
        else if (StringUtil.isEmpty(mobile))
            showToast("手机号码不能为空");
        else if (!StringUtil.isMobile(mobile))
            showToast("手机号码格式不正确");
        else if (StringUtil.isEmpty(code))
            showToast("验证码不能为空");
        else {
            int pwdLen = password.length();
            if (pwdLen == 0)
                showToast("密码不能为空");
            else if (pwdLen < 6 || pwdLen > 16)
                showToast("密码长度为6到16位");
            else if (!password.equals(password1))
                showToast("两次密码输入不一致");
            else {
                // The agreement box matters only when registering, because its row is hidden in
                // reset mode.
                boolean agree = cbAgree.isChecked();
                if (type == 1) {
                    if(!agree)
                        showToast("请先同意协议");
                    else
                        urlTool.UserRegister(name, mobile, code, password, listener);
                } else
                    urlTool.UserFind(mobile, code, password, listener);
            }
        }
    }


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
        // The data is parsed as Object, since these replies are read only for code and desc.
        DataBean bean = getBean(obj.toString(), DataBean.class, Object.class);
        switch (id) {
            // verification code request
            case 1:
                // The countdown starts only when the code request succeeds, so a failed request
                // leaves the button enabled for a retry.
                if (bean.getCode() == 1)
                    timer.start();
                else
                    showToast(bean.getDesc());
                break;
            // register / reset password
            case 2:
            // On code 1, RESULT_OK goes back to the caller; on failure the screen stays open with
            // the server's message.
            case 3:
                showToast(bean.getDesc());
                if (bean.getCode() == 1) {
                    setResult(RESULT_OK);
                    finish();
                }
                break;
        }

    }

    /**
     * Ticks every second for 60 seconds. The remaining milliseconds are truncated to whole
     * seconds, so 59999 ms shows as 59. The button stays disabled until onFinish enables it again.
     */
    CountDownTimer timer = new CountDownTimer(60000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            int second = (int) (millisUntilFinished / 1000);
            btnCode.setEnabled(false);
            btnCode.setText(second + "秒后重新获取");
        }

        @Override
        public void onFinish() {
            btnCode.setEnabled(true);
            btnCode.setText("获取验证码");
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binding happens after super.onCreate, and its returned Unbinder is not kept.
        ButterKnife.bind(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The countdown would otherwise tick on over this finished screen.
        timer.cancel();
    }
}
