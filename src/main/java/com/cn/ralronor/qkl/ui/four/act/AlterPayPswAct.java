/*
 * Screen for setting or changing the payment password of the account whose mobile number arrives
 * in the start bundle. The user first requests a verification code (request 76); a successful
 * reply unlocks saving and starts a 60-second countdown on the button. Saving (request 77) checks
 * both password fields and the code, then sends the password, the code and the stored session id.
 * Both replies pass through one ResultListener onto the UI thread, and analysis dispatches them by
 * id.
 */
package com.cn.ralronor.qkl.ui.four.act;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.cn.qa.base.base.BaseActivity;
import com.cn.qa.base.url.tool.ResultListener;
import com.cn.qa.base.utils.DebugUtil;
import com.cn.ralronor.qkl.R;
import com.cn.ralronor.qkl.base.QABaseActivity;
import com.cn.ralronor.qkl.bean.save.UserObj;
import com.cn.ralronor.qkl.url.CloubApi;
import com.cn.ralronor.qkl.url.tool.CloubTool;
import com.cn.ralronor.qkl.utils.EditUtil;
import com.cn.ralronor.qkl.utils.GetCodeUtil;
import com.cn.ralronor.qkl.utils.OnGetCodeCallBack;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * 设置/修改支付密码页面
 */
public class AlterPayPswAct extends QABaseActivity {

    @BindView(R.id.tv_mobile)
    TextView mTvMobile;
    @BindView(R.id.edit_psw)
    EditText mEditPsw;
    @BindView(R.id.edit_psw2)
    EditText mEditPsw2;
    @BindView(R.id.edit_code)
    EditText mEditCode;
    @BindView(R.id.tv_get_code)
    TextView mTvGetCode;

    /**
     * Set only after a successful code request, and saving is refused until it is true.
     */
    private boolean clickCode = false;//验证码是否点击 true 已点击 false 未点击
    private String strMobile;//手机号
    private GetCodeUtil util;

    @Override
    protected int layoutId() {
        return R.layout.activity_alter_pay_psw;
    }

    @Override
    protected void InitView() {
        setTitle("设置/修改支付密码", true);
        util = new GetCodeUtil();
        if (TextUtils.isEmpty(strMobile)) {
            showDataErrorToast();
        } else {
            mTvMobile.setText(strMobile);
        }
    }

    @Override
    protected void InitData(Bundle data) {
        super.InitData(data);
        // Mobile is the key written by actionStart; a missing key leaves strMobile null, which
        // InitView and both requests treat as a data error.
        strMobile = data.getString("Mobile");
    }

    /**
     * 传值
     *
     * @param context   上下文
     * @param strMobile 手机号
     */
    public static void actionStart(Context context, String strMobile) {
        // The context must be a BaseActivity, because it is cast to reach BaseStartAct.
        Bundle bundle = new Bundle();
        bundle.putString("Mobile", strMobile);
        ((BaseActivity) context).BaseStartAct(AlterPayPswAct.class, bundle);
    }

    @OnClick({R.id.tv_get_code, R.id.tv_save})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_get_code://获取验证码
                HttpGetCode();
                break;
            case R.id.tv_save://保存
                httpAlterPayPsw();
                break;
        }
    }

    /**
     * 获取验证码
     */
    private void HttpGetCode() {
        if (TextUtils.isEmpty(strMobile)) {
            showDataErrorToast();
        } else {
            Map<String, String> map = new HashMap<>();
            map.put("mobile", strMobile);
            // The number and type 2 are sent to userCode, and the reply is matched by id 76 in
            // analysis.
            map.put("type", String.valueOf(2));
            tool.HttpLoad(76, CloubTool.getInstance().getUrl(CloubApi.userCode), map, resultListener);
        }
    }

    /**
     * 修改支付密码
     */
    private void httpAlterPayPsw() {
        if (TextUtils.isEmpty(strMobile)) {
            showDataErrorToast();
        } else {
            // A null result stops the save; otherwise the array follows argument order, so index 0
            // is the first password and index 2 is the code.
            String[] strEdit = EditUtil.getEditsString(this, mEditPsw, mEditPsw2, mEditCode);
            if (strEdit == null) {
                return;
            }
            String strPsw1 = mEditPsw.getText().toString();
            String strPsw2 = mEditPsw2.getText().toString();

            // Checks run in order and stop at the first failure: for example, "12345" fails the
            // length test, while "123456" against "123457" passes it but fails the match.
            if (strPsw1.length() < 6 || strPsw2.length() < 6) {
                showToast("密码位数不能少于6位");
                return;
            }
            if (!strPsw1.equals(strPsw2)) {
                showToast("两次输入的密码不相同");
                return;
            }
            if (!clickCode) {
                showToast("请先获取验证码");
                return;
            }
            // A null session id only logs an error and returns, so the user sees no message.
            String sessionId = UserObj.getInstance().getSessionId();
            if (sessionId == null) {
                DebugUtil.error("sessionId", "sessionId为null");
                return;
            }
            Map<String, String> map = new HashMap<>();
            map.put("password", strEdit[0]);
            map.put("code", strEdit[2]);
            map.put("sessionId", sessionId);
            tool.HttpLoad(77, CloubTool.getInstance().getUrl(CloubApi.userUpdatePayPwd), map, resultListener);
        }
    }

    //网络回调
    ResultListener resultListener = new ResultListener() {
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
                    analysis(id, obj);
                }
            });
        }
    };

    private void analysis(int id, JSONObject obj) {
        // optInt gives 0 when code is absent, so a reply without it takes the failure branch and
        // shows desc.
        int code = obj.optInt("code");
        switch (id) {
            case 76://获取验证码回调
                if (code == 1) {
                    showToast("获取验证码成功");
                    clickCode = true;
                    getCode();
                } else {
                    showToast(obj.optString("desc"));
                }
                break;
            case 77://修改支付密码回调
                if (code == 1) {
                    showToast(obj.optString("desc"));
                    finish();
                } else {
                    showToast(obj.optString("desc"));
                }
                break;
        }
    }

    /**
     * 获取验证码 倒计时
     */
    private void getCode() {
        // getCode is given 60; each tick shows the remaining seconds, for example "59s", and
        // disables the button, and onFinish restores the label and enables it again.
        util.getCode(60, new OnGetCodeCallBack() {
            @Override
            public void onStart() {

            }

            @Override
            public void onCode(int num) {
                mTvGetCode.setText(num + "s");
                mTvGetCode.setEnabled(false);
            }

            @Override
            public void onFinish() {
                mTvGetCode.setText("获取验证码");
                mTvGetCode.setEnabled(true);
            }
        });
    }


    @Override
    protected void onDestroy() {
        // The countdown helper is closed before super.onDestroy, while its views still exist.
        if (util != null) {
            util.closeGetCode();
        }
        super.onDestroy();
    }
}
