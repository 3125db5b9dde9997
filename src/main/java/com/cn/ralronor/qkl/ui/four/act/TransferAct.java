/*
 * Screen for sending an amount to one user, whose id arrives as targetId. It loads that user's
 * head image and nickname, and it keeps the amount field to a decimal with at most 8 fraction
 * digits. Confirm checks the target and the 200 limit, then makes a server request. In analysis,
 * the reply to that request either opens a dialog for the pay password and phone code, or shows
 * the XPTipSetPayPswUtil dialog. The dialog can request a code, which starts a 60-second countdown
 * on its button, and its own confirm sends the transfer as request 80. Both listeners pass every
 * reply to analysis on the UI thread.
 */
package com.cn.ralronor.qkl.ui.four.act;

import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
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

import com.cn.qa.base.bean.DataBean;
import com.cn.qa.base.url.tool.ResultListener;
import com.cn.qa.base.utils.DebugUtil;
import com.cn.qa.base.utils.glide.GlideUtil;
import com.cn.ralronor.qkl.R;
import com.cn.ralronor.qkl.base.QABaseActivity;
import com.cn.ralronor.qkl.bean.User;
import com.cn.ralronor.qkl.bean.save.UserObj;
import com.cn.ralronor.qkl.url.CloubApi;
import com.cn.ralronor.qkl.url.tool.CloubTool;
import com.cn.ralronor.qkl.utils.IntentUtil;
import com.cn.ralronor.qkl.utils.MyPhonePixels;
import com.cn.ralronor.qkl.utils.tools.XPTipSetPayPswUtil;
import com.cn.ralronor.qkl.widget.CircleImageView;
import com.cn.ralronor.qkl.widget.MyUniversalDialog;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

public class TransferAct extends QABaseActivity {

    @BindView(R.id.iv_head)
    CircleImageView ivHead;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.et_num)
    EditText etNum;
    @BindView(R.id.et_mark)
    EditText etMark;

    private static final int DECIMAL_DIGITS=8;//小数的位数
    /**
     * Code button inside the transfer dialog. It stays null until the dialog is first shown, which
     * is why the timer checks it before each update, and each new dialog replaces it.
     */
    private TextView tvCode;
    /**
     * Id of the receiving user, read in InitData. It is sent as toUserId, and an empty value makes
     * the confirm button show an error instead of going on.
     */
    private String targetId;

    @Override
    protected int layoutId() {
        return R.layout.activity_transfer;
    }

    @Override
    protected void InitView() {
        setTitle("转账",true);
        // Without a target there is no profile to load, so the request is skipped.
        if (!TextUtils.isEmpty(targetId))UserDetail();
        setPoint(etNum);
    }

    /**
     * The reply reaches analysis through listener, whose fail and state are empty, so a failed
     * lookup leaves the header blank without any message.
     */
    private void UserDetail(){
        urlTool.UserDetail(targetId, listener);
    }

    /**
     * Uses the same quiet listener, so no loading indicator is shown while it runs.
     */
    private void UserIsSetPsw() {
        urlTool.UserIsSetPsw(listener);
    }


    /**将金额限制为8位小数*/
    public void setPoint(final EditText editText){
        // Every correction below calls setText, which runs this watcher again on the new text, so
        // each rule is checked once more against the fixed value.
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // A leading point is completed with a zero, so .5 becomes 0.5.
                if (s.toString().startsWith(".")){
                    editText.setText("0"+editText.getText().toString().trim());
                }

                if (s.toString().contains(".")) {
                    // Counts the digits after the point and keeps only 8. For 1.123456789 the
                    // point is at index 1 and the length is 11, so 11-1-1 = 9 > 8. The text is cut
                    // to subSequence(0, 10), giving 1.12345678 with the cursor at the end.
                    if (s.length() - 1 - s.toString().indexOf(".") > DECIMAL_DIGITS) {
                        s = s.toString().subSequence(0,
                                s.toString().indexOf(".") + DECIMAL_DIGITS + 1);
                        editText.setText(s);
                        editText.setSelection(s.length());
                    }
                }

                // A lone point becomes 0. with the cursor after it, at index 2.
                if (s.toString().trim().substring(0).equals(".")) {
                    s = "0" + s;
                    editText.setText(s);
                    editText.setSelection(2);
                }

                // A leading zero may only be followed by a point: 05 is cut back to 0 with the
                // cursor at 1, while 0.5 passes.
                if (s.toString().startsWith("0")
                        && s.toString().trim().length() > 1) {
                    if (!s.toString().substring(1, 2).equals(".")) {
                        editText.setText(s.subSequence(0, 1));
                        editText.setSelection(1);
                        return;
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Listener for the profile, pay-password and code requests. It shows no loading indicator and
     * ignores failures, and only forwards replies to analysis on the UI thread.
     */
    ResultListener listener = new ResultListener() {
        @Override
        public void state(final int id,final boolean isStartOrEnd) {
        }
        @Override
        public void fail(int id, Call call, Exception e) {

        }
        @Override
        public void success(int id, Call call, Response response, final JSONObject obj) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    analysis(id,obj);
                }
            });
        }
    };

    /**
     * code is read once for all branches; 1 counts as success wherever it is tested, and the
     * branch that parses a User does not look at it.
     */
    private void analysis(int id,JSONObject obj) {
        int code = obj.optInt("code");
        switch (id){
            // Parses the data as a User and fills the header; a null bean leaves the header
            // unchanged.
            case 44:
                DataBean bean=getBean(obj.toString(), DataBean.class, User.class);
                if (bean!=null){
                    User user= (User) bean.getData();
                    showUser(user);
                }
                break;
            // With code 1 the pay-password dialog opens; any other code shows the
            // XPTipSetPayPswUtil dialog instead.
            case 83:
                if (code==1){
                    showApplyPswDialog();
                }else {
                    XPTipSetPayPswUtil xpTipSetPayPswUtil = new XPTipSetPayPswUtil(this);
                    xpTipSetPayPswUtil.showDialog();
                }
                break;
            // Only code 1 starts the countdown; otherwise the server's desc is shown and the code
            // button stays active.
            case 79:
                if (code==1){
                   timer.start();
                }else {
                    showToast(obj.optString("desc"));
                }
                break;
            // The transfer reply. Success shows desc and closes the screen. A failure whose desc
            // contains 设置 shows the XPTipSetPayPswUtil dialog, and any other failure shows just
            // the desc.
            case 80:{
                if (code==1){
                    showToast(obj.optString("desc"));
                    finish();
                }else {
                    if (obj.optString("desc").contains("设置")){
                        XPTipSetPayPswUtil xpTipSetPayPswUtil = new XPTipSetPayPswUtil(this);
                        xpTipSetPayPswUtil.showDialog();
                    }else {
                        showToast(obj.optString("desc"));
                    }
                }
            }
        }
    }

    /**
     * Runs 60 s in 1 s steps. While it runs, the code button is disabled and shows the whole
     * seconds left, so 59999 ms remaining shows 59. On finish the button is enabled again with its
     * original label.
     */
    CountDownTimer timer = new CountDownTimer(60000,1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            int second = (int) (millisUntilFinished/1000);
            if (tvCode != null){
                tvCode.setEnabled(false);
                tvCode.setText(second+"秒后重新获取");
            }
        }

        @Override
        public void onFinish() {
            if (tvCode != null){
                tvCode.setEnabled(true);
                tvCode.setText("获取验证码");
            }
        }
    };

    private void showUser(User user) {
        if (user!=null){
            // The head value is turned into an image URL by CloubTool before it is loaded into the
            // round view.
            GlideUtil.loadImage(this, CloubTool.getInstance().getImageUrl(user.getHead()), ivHead);
            tvName.setText(user.getNick());
        }
    }

    private void showApplyPswDialog() {
        // The amount is checked again because this dialog is opened from analysis, not directly
        // from the button.
        String strMoney = etNum.getText().toString().trim();
        if (TextUtils.isEmpty(strMoney)){
            showToast("请输入金额");
        }else{
            MyUniversalDialog dialog=new MyUniversalDialog(this);
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(true);
            View root = LayoutInflater.from(this).inflate(R.layout.dialog_transfer, null);
            MyPhonePixels pixels=new MyPhonePixels(this);
            dialog.setLayoutGravity(root, MyUniversalDialog.DialogGravity.CENTER);
            // The dialog is 80 percent of the screen width, so a 1080-pixel-wide screen gives 864.
            dialog.setLayoutWidth((int)(pixels.getWidthPixels()*0.8));
            dialog.show();
            EditText editPsw = root.findViewById(R.id.edit_psw);
            EditText editCode = root.findViewById(R.id.edit_code);
            // Kept in the field so the countdown can disable and relabel this button.
            tvCode = root.findViewById(R.id.tv_code);
            tvCode.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UserCode();
                }
            });
            root.findViewById(R.id.tv_ok).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String strPsw = editPsw.getText().toString().trim();
                    if(TextUtils.isEmpty(strPsw)) {
                        showToast("请输入支付密码");
                    }else {
                        String code = editCode.getText().toString().trim();
                        if (TextUtils.isEmpty(code)){
                            showToast("请输入手机验证码");
                        }else{
                            // The dialog closes once the request is sent; the outcome arrives
                            // later in analysis under id 80.
                            httpTransfer(strPsw,code);
                            dialog.dismiss();
                        }
                    }
                }
            });
        }
    }

    /**
     * Uses the quiet listener, so a failed code request gives no feedback and the button stays
     * enabled.
     */
    private void UserCode(){
        urlTool.userThransferCode(listener);
    }

    //转账
    private void httpTransfer(String strPsw,String code) {
        // The amount is read again at send time, so edits made while the dialog was open are what
        // gets sent.
        String strMoney = etNum.getText().toString().trim();
        if (TextUtils.isEmpty(strMoney)){
            showToast("请输入金额");
        }else{
            // A trailing point is dropped, so 12. is sent as 12.
            if (strMoney.endsWith(".")){
                strMoney = strMoney.replace(".","");
            }
            String remark = etMark.getText().toString().trim();
            if (TextUtils.isEmpty(remark)){
                remark = "";
            }
            // Without a session id the transfer is only logged and not sent, and the user sees no
            // message.
            String sessionId = UserObj.getInstance().getSessionId();
            if (sessionId == null){
                DebugUtil.error("sessionId", "sessionId为null");
            }else{
                Map<String,String> map = new HashMap<>();
                map.put("sessionId",sessionId);
                map.put("code",code);
                map.put("toUserId",targetId);
                map.put("remark",remark);
                map.put("amount",strMoney);
                map.put("payPwd",strPsw);
                // Sent with id 80 through resultListener, which shows a loading indicator and a
                // toast on failure.
                tool.HttpLoad(80, CloubTool.getInstance().getUrl(CloubApi.redTransfer),map,resultListener);
            }
        }
    }

    @Override
    protected void InitData(Bundle data) {
        super.InitData(data);
        // Read under the same key that actionStart writes.
        targetId = data.getString("targetId");
    }

    public static void actionStart(Context context,String targetId) {
        Bundle bundle = new Bundle();
        bundle.putString("targetId",targetId);
        IntentUtil.intentToActivity(context, TransferAct.class, bundle);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binds the annotated views and the tv_ok click handler after the base onCreate.
        ButterKnife.bind(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The countdown would otherwise tick on over this finished screen.
        timer.cancel();
    }

    /**
     * Listener for the transfer request only. It toggles the loading indicator and shows a
     * server-error toast on failure, and it shares analysis with the other listener.
     */
    ResultListener resultListener = new ResultListener() {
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
        public void success(int id, Call call, Response response, final JSONObject obj) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    analysis(id,obj);
                }
            });
        }
    };

    /**
     * Order matters: the target is checked first, then the amount limit, and only then comes the
     * server round trip that may open the dialog.
     */
    @OnClick(R.id.tv_ok)
    public void onViewClicked() {
        if (TextUtils.isEmpty(targetId)){
            showDataErrorToast();
        }else{
            if (checkMoneyMax()){
                String strMoney = etNum.getText().toString().trim();
                if (TextUtils.isEmpty(strMoney)){
                    showToast("请输入金额");
                }else{
                    UserIsSetPsw();
                }
            }
        }
    }

    //检查 转账的金额是否大于200
    private boolean checkMoneyMax() {
        // Returns false with a toast for an empty amount or one above 200, such as 250; 200 itself
        // passes. Text that Double.parseDouble rejects is only logged, and the method still
        // returns true.
        String strMoney = etNum.getText().toString().trim();
        if (TextUtils.isEmpty(strMoney)){
            showToast("请输入金额");
        }else{
            try {
                if (Double.parseDouble(strMoney)>200){
                    showToast("单个红包金额不可超过200BTF");
                    return false;
                }
            }catch (Exception e){
                Log.e(TAG, "checkMoneyMax: 输入的金额有误" );
            }
            return true;
        }
        return false;
    }

}
