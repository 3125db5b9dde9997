/*
 * Screen for sending a red envelope to one user, identified by targetId, with the amount field
 * limited to eight decimal places and mirrored into an amount label. A submit click checks the
 * amount: it must be non-empty, at most 200 and not above the loaded balance. The screen then asks
 * the server whether a payment password is set. Both that check and the send report through
 * resultListener, which switches to the UI thread and dispatches by request id in analysis. Case
 * 83 opens the password dialog or a set-password prompt, and the dialog's confirm sends request
 * 71, whose success closes the screen.
 */
package com.cn.ralronor.qkl.ui.one.act;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.cn.qa.base.url.tool.ResultListener;
import com.cn.qa.base.utils.DebugUtil;
import com.cn.ralronor.qkl.R;
import com.cn.ralronor.qkl.base.QABaseActivity;
import com.cn.ralronor.qkl.bean.save.UserObj;
import com.cn.ralronor.qkl.url.CloubApi;
import com.cn.ralronor.qkl.url.tool.CloubTool;
import com.cn.ralronor.qkl.utils.DoubleUtil;
import com.cn.ralronor.qkl.utils.IntentUtil;
import com.cn.ralronor.qkl.utils.MyPhonePixels;
import com.cn.ralronor.qkl.utils.tools.XPSCYUtil;
import com.cn.ralronor.qkl.utils.tools.XPTipSetPayPswUtil;
import com.cn.ralronor.qkl.widget.MyUniversalDialog;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

public class SendRedEnvelopeAct extends QABaseActivity {
    @BindView(R.id.edit_name)
    EditText editName;

    @BindView(R.id.edit_money)
    EditText editMoney;

    @BindView(R.id.tv_amount)
    TextView tvAmount;

    @BindView(R.id.tv_balance)
    TextView tvBalance;

    /**
     * Recipient id read from the launch bundle; while empty or null, sending is blocked with a
     * data-error toast.
     */
    private String targetId;

    private XPSCYUtil xpscyUtil;

    /**
     * -1 means the balance has not been loaded yet; balance checks are skipped until the account
     * callback replaces it.
     */
    private double balance = -1;

    /**
     * Matches the eight zeros in the #.00000000 display format used for balance and amount.
     */
    private static final int DECIMAL_DIGITS = 8;  //小数的位数

    @Override
    protected int layoutId() {
        return R.layout.activity_send_red_envelope;
    }

    @Override
    protected void InitView() {
        setTitle("发红包", true);

        xpscyUtil = new XPSCYUtil(this);

        setPoint(editMoney);

        //查余额
        xpscyUtil.httpMyAccount(new XPSCYUtil.GetBalanceCallBack() {
            @Override
            public void getBalance(double totalBalance, double balance) {
                // Only the second callback value is kept as the spending limit; totalBalance is
                // ignored, and the value is shown with eight decimals.
                SendRedEnvelopeAct.this.balance = balance;

                tvBalance.setText(DoubleUtil.toFormatString(balance, "#.00000000"));
            }
        });

        // The screen stays open after this toast; the submit click repeats the same check.
        if (TextUtils.isEmpty(targetId)) {
            showDataErrorToast();
        }
    }


    /**
     * Asks the server whether a payment password is set; the reply comes back through
     * resultListener, and analysis handles it under case 83.
     */
    private void UserIsSetPsw() { //判断是否设置了支付密码
        urlTool.UserIsSetPsw(resultListener);
    }

    //发红包
    private void httpSendRedEnvelope(String strPsw) {
        // A trailing dot is dropped before sending, e.g. "12." is sent as "12".
        String strMoney = editMoney.getText().toString().trim();
        if (TextUtils.isEmpty(strMoney)) {
            showToast("请输入金额...");
            return;
        } else {
            if (strMoney.endsWith(".")) {
                strMoney = strMoney.replace(".", "");
            }
        }

        String strName = editName.getText().toString().trim();
        // An empty name falls back to the field's hint text.
        if (TextUtils.isEmpty(strName)) strName = editName.getHint().toString().trim();

        String sessionId = UserObj.getInstance().getSessionId();
        // Without a session no request is sent and only a log line is written, so the user sees no
        // message.
        if (sessionId == null) {
            DebugUtil.error("sessionId", "sessionId为null");
            return;
        }
        // Form fields of the send request; payPwd is the password typed into the dialog.
        Map<String, String> map = new HashMap<>();
        map.put("sessionId", sessionId);
        map.put("toUserId", targetId);
        map.put("name", strName);
        map.put("amount", strMoney);
        map.put("payPwd", strPsw);

        // Request id 71 is what analysis matches to treat the reply as the send result.
        tool.HttpLoad(71, CloubTool.getInstance().getUrl(CloubApi.redSendUser), map, resultListener);
    }

    /**
     * Shared by the password check and the send request; each callback posts to the UI thread
     * because it touches views, toasts and dialogs.
     */
    ResultListener resultListener = new ResultListener() {
        @Override
        public void state(int id, boolean isStartOrEnd) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // true at request start shows the loading indicator, false at the end hides
                    // it.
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
                    // Any failure of either request shows the same generic toast.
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
        // optInt yields 0 when code is missing, so such a reply counts as a failure in both cases.
        int code = obj.optInt("code");
        switch (id) {
            case 71: //发红包
                if (code == 1) {    //发送成功
                    finish();
                } else {
                    // A failure description containing 设置 is treated as a missing payment password
                    // and opens the set-password prompt instead of a toast.
                    if (obj.optString("desc").contains("设置")) {
                        XPTipSetPayPswUtil xpTipSetPayPswUtil = new XPTipSetPayPswUtil(this);
                        xpTipSetPayPswUtil.showDialog();
                    } else {
                        showToast(obj.optString("desc"));
                    }
                }
                break;
            case 83: //是否设置了支付密码
                // Any code other than 1 leads to the set-password prompt rather than the password
                // dialog.
                if (code == 1) {//已经设置密码，打开密码输入框
                    showApplyPswDialog();
                } else { //没有设置支付密码，先设置
                    XPTipSetPayPswUtil xpTipSetPayPswUtil = new XPTipSetPayPswUtil(this);
                    xpTipSetPayPswUtil.showDialog();
                }
                break;
        }
    }

    @Override
    protected void InitData(Bundle data) {
        super.InitData(data);

        // Key matches actionStart; if the key is missing, getString leaves targetId null.
        targetId = data.getString("targetId");
    }

    public static void actionStart(Context context, String targetId) {
        Bundle bundle = new Bundle();
        bundle.putString("targetId", targetId);
        IntentUtil.intentToActivity(context, SendRedEnvelopeAct.class, bundle);
    }


    @OnClick(R.id.btn_submit)
    public void onViewClicked() {
        // Checks run in order: recipient, then the 200 limit (which shows its own toast), then
        // emptiness, then balance, and only then the network password check.
        if (TextUtils.isEmpty(targetId)) {
            showDataErrorToast();
            return;

        } else if (!checkMoneyMax()) {//有可能已经弹出提示了
            return;
        }

        String strMoney = editMoney.getText().toString().trim();
        if (TextUtils.isEmpty(strMoney)) {
            showToast("请输入金额");
            return;
        } else {
            if (strMoney.endsWith(".")) {
                strMoney = strMoney.replace(".", "");
            }
        }

        //余额判断
        if (balance != -1) {
            // A parse failure is only printed, so an unparsable amount is not stopped by this
            // check.
            try {
                double money = Double.parseDouble(strMoney);
                if (money > balance) { //金额超过余额
                    showToast("所输入的金额超过了余额");
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        //判断是否设置了密码
        UserIsSetPsw();
    }

    /**
     * Returns false with a toast when the amount is empty or parses to more than 200, e.g. 250
     * gives false. A text that does not parse keeps allowSend true and is only logged.
     */
    private boolean checkMoneyMax() {
        boolean allowSend = false; //是否允许发红包

        String strMoney = editMoney.getText().toString().trim();
        if (TextUtils.isEmpty(strMoney)) {
            showToast("请输入金额");
        } else {
            allowSend = true;
            try {
                double money = Double.parseDouble(strMoney);
                if (money > 200) { //金额超过200，不予许发红包
                    showToast("单个红包金额不可超过200BTF");
                    allowSend = false;
                }
            } catch (Exception e) {
                Log.e(TAG, "checkMoneyMax: 输入的金额有误");
            }
        }

        return allowSend;
    }

    //显示申请密码dialog
    private void showApplyPswDialog() {
        // The checks are repeated because the dialog opens only after a server reply, and by then
        // the balance callback may have arrived even if it had not at click time.
        String strMoney = editMoney.getText().toString().trim();
        if (TextUtils.isEmpty(strMoney)) {
            showToast("请输入金额");
            return;
        } else {
            if (strMoney.endsWith(".")) {
                strMoney = strMoney.replace(".", "");
            }
        }

        if (balance != -1) { //判断余额是否足够
            try {
                double money = Double.parseDouble(strMoney);
                if (money > balance) { //金额超过余额
                    showToast("所输入的金额超过了余额");
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        final MyUniversalDialog dialog = new MyUniversalDialog(this);
        // Closing by back press or an outside touch discards the typed password without sending.
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);

        View root = LayoutInflater.from(this).inflate(R.layout.dialog_apply_psw, null);
        MyPhonePixels pixels = new MyPhonePixels(this);

        dialog.setLayoutGravity(root, MyUniversalDialog.DialogGravity.CENTER);
        // Width is 80% of the screen width in pixels, e.g. 1080 becomes 864.
        dialog.setLayoutWidth((int) (pixels.getWidthPixels() * 0.8));

        dialog.show();

        final EditText editPsw = root.findViewById(R.id.edit_psw);
        root.findViewById(R.id.tv_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty password keeps the dialog open with a toast; otherwise the send starts
                // and the dialog closes.
                String strPsw = editPsw.getText().toString().trim();
                if (TextUtils.isEmpty(strPsw)) {
                    showToast("请输入支付密码");

                } else {
                    httpSendRedEnvelope(strPsw);
                    dialog.dismiss();
                }
            }
        });
    }


    /**
     * 限制输入小数点后八位
     * 0.00000000  --- 8位
     */
    public void setPoint(final EditText editText) {
        // All correction happens in onTextChanged, and each setText below re-enters this watcher
        // with the corrected text.
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                if (charSequence.toString().startsWith(".")) {//如果第一个数字为.则前面补上0  .37-->0.37
                    editText.setText("0" + editText.getText().toString().trim());
                }

                if (charSequence.toString().contains(".")) {//如果包含有 . 号
                    // Digits after the dot equal length minus one minus the dot index. For
                    // 0.123456789 that is 11-1-1=9, above 8, so the text is cut to its first
                    // 1+9=10 characters, 0.12345678, and the cursor moves to the end.
                    if (charSequence.length() - 1 - charSequence.toString().indexOf(".") > DECIMAL_DIGITS) { //(字符串总长度-1- .所在位置) 为  小数的位数
                        charSequence = charSequence.toString().subSequence(0,
                                charSequence.toString().indexOf(".") + (DECIMAL_DIGITS + 1));
                        editText.setText(charSequence);
                        editText.setSelection(charSequence.length());
                    }

                }
                // A lone dot becomes 0. with the cursor placed after it at index 2.
                if (charSequence.toString().trim().substring(0).equals(".")) { //第一个输入点.则前面补0 .37-->0.37
                    charSequence = "0" + charSequence;
                    editText.setText(charSequence);
                    editText.setSelection(2);
                }


                // A leading zero followed by anything but a dot, e.g. 05, is cut back to 0 with
                // the cursor after it. Any other text is shown in the amount label as BTF plus the
                // value with eight decimals. A formatting exception only prints its stack trace.
                if (charSequence.toString().startsWith("0")
                        && charSequence.toString().trim().length() > 1
                        && !charSequence.toString().substring(1, 2).equals(".")) {//如果第一个为0后面不是点则不让输入2个0
                    editText.setText(charSequence.subSequence(0, 1));
                    editText.setSelection(1);
                } else {
                    try {
                        tvAmount.setText("BTF " + DoubleUtil.toFormatString(editText.getText().toString().trim(), "#.00000000"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binds the @BindView fields and the @OnClick submit handler to this activity's views, so
        // the layout must already be set by this point.
        ButterKnife.bind(this);
    }
}
