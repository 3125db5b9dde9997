/*
 * Lets the user send a red envelope to a group. It loads the account balance through XPSCYUtil and
 * the group's member count, validates the envelope count and amount, checks for a pay password,
 * collects that password in a dialog and posts the send request. All server calls share
 * resultListener, which moves replies to the UI thread, and analysis branches on the request id:
 * 74 is the member list, 73 the send, and 83 the pay-password answer. onViewClicked runs the
 * checks and calls UserIsSetPsw. A code-1 reply under id 83 opens showApplyPswDialog, whose OK
 * button calls httpSendRedEnvelope, and a code-1 send closes the screen. The checks read the
 * shared fields balance, groupNum and type; type switches between a lucky envelope (total amount)
 * and a normal one (amount per envelope).
 */
package com.cn.ralronor.qkl.ui.one.act;

import android.content.Context;
import android.content.Intent;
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
import com.cn.ralronor.qkl.bean.GroupMemberBean;
import com.cn.ralronor.qkl.bean.save.UserObj;
import com.cn.ralronor.qkl.url.CloubApi;
import com.cn.ralronor.qkl.url.tool.CloubTool;
import com.cn.ralronor.qkl.utils.DoubleUtil;
import com.cn.ralronor.qkl.utils.MyPhonePixels;
import com.cn.ralronor.qkl.utils.tools.XPSCYUtil;
import com.cn.ralronor.qkl.utils.tools.XPTipSetPayPswUtil;
import com.cn.ralronor.qkl.widget.MyUniversalDialog;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

public class SendGroupRedEnvelopeAct extends QABaseActivity {
    @BindView(R.id.tv_balance)
    TextView tvBalance;
    @BindView(R.id.tv_group_num)
    TextView mTvGroupNum;
    @BindView(R.id.tv_money)
    TextView mTvMoney;
    @BindView(R.id.edit_num)
    EditText mEditNum;
    @BindView(R.id.edit_money)
    EditText mEditMoney;
    @BindView(R.id.edit_content)
    EditText mEditContent;
    @BindView(R.id.tv_tip1)
    TextView mTvTip1;
    @BindView(R.id.tv_tip2)
    TextView mTvTip2;
    @BindView(R.id.tv_red_envelope_money)
    TextView tvRedEnvelopeMoney;

    /**
     * setPoint cuts away any digits beyond this many after the point.
     */
    private static final int DECIMAL_DIGITS = 8; // 小数点后小数位数
    private String targetId;
    /**
     * -1 means the balance has not arrived yet; both balance checks are skipped while it holds -1.
     */
    private double balance=-1;//账户余额
    /**
     * The member count from the id-74 reply; while it is 0, any positive envelope count fails the
     * member-count check.
     */
    private int groupNum=0;
    /**
     * 是否是手气红包
     */
    private boolean type=true;
    private XPSCYUtil xpscyUtil;

    @Override
    protected int layoutId() {
        return R.layout.activity_send_group_red_envelope;
    }

    @Override
    protected void InitView() {
        setTitle("发红包",true);
        setPoint(mEditMoney);
        xpscyUtil=new XPSCYUtil(this);
        // The balance arrives through a callback, so a submit made before it lands skips the
        // balance check.
        xpscyUtil.httpMyAccount(new XPSCYUtil.GetBalanceCallBack() {
            @Override
            public void getBalance(double balanceNo, double balance) {
               SendGroupRedEnvelopeAct.this.balance=balance;
               tvBalance.setText(DoubleUtil.toFormatString(balance,"#.00000000"));
            }
        });
        if (TextUtils.isEmpty(targetId)) {
            showDataErrorToast();
        } else {
            getGroupUsers(targetId);
        }
    }

    private void UserIsSetPsw(){
        // Sends the pay-password check through urlTool with resultListener, so its reply passes
        // through analysis like the other requests.
        urlTool.UserIsSetPsw(resultListener);
    }

    private void httpSendRedEnvelope(String strPsw) {
        String strNum= mEditNum.getText().toString().trim();
        if (TextUtils.isEmpty(strNum)) {
            showToast("请输入红包个数");
            return;
        }
        String strMoney = mEditMoney.getText().toString().trim();
        if (TextUtils.isEmpty(strMoney)) {
            showToast("请输入金额");
            return;
        }
        // A trailing point is dropped before sending, e.g. "12." is sent as "12".
        if(strMoney.endsWith(".")){
            strMoney=strMoney.replace(".","");
        }
        String strName= mEditContent.getText().toString().trim();
        if(TextUtils.isEmpty(strName)){
            // An empty message falls back to the field's hint text.
            strName=mEditContent.getHint().toString().trim();
        }
        String sessionId= UserObj.getInstance().getSessionId();
        // A null session skips the send, leaving only a debug log.
        if (sessionId==null) {
            DebugUtil.error("sessionId", "sessionId为null");
        }else {
            Map<String, String> map = new HashMap<>();
            map.put("sessionId", sessionId);
            map.put("groupId", targetId);
            map.put("name", strName);
            map.put("num", strNum);
            map.put("amount", strMoney);
            // mode is 1 for a lucky envelope (type true) and 0 for a normal one.
            map.put("mode", String.valueOf(type?1:0));
            map.put("payPwd", strPsw);
            // Id 73 marks the send reply in analysis.
            tool.HttpLoad(73, CloubTool.getInstance().getUrl(CloubApi.redSendGroup), map, resultListener);
        }
    }

    private void getGroupUsers(String groupId) {
        Map<String, String> map = new HashMap<>();
        String sessionId = UserObj.getInstance().getSessionId();
        if (sessionId == null) {
            DebugUtil.error("sessionId", "sessionId为null");
        } else {
            map.put("sessionId", sessionId);
            map.put("groupId",""+groupId);
            // Id 74 marks the member-list request, which is sent as the screen opens.
            tool.HttpLoad(74,CloubTool.getInstance().getUrl(CloubApi.groupUsers), map,resultListener);
        }
    }

    ResultListener resultListener=new ResultListener() {
        @Override
        public void state(int id, final boolean isStartOrEnd) {
            // Id 74 neither shows the loading view here nor reports failures in fail, so the
            // member lookup stays silent.
            if(id!=74){
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (isStartOrEnd) showLoading();
                        else hideLoading();
                    }
                });
            }
        }

        @Override
        public void fail(int id, Call call, Exception e) {
            if(id!=74){
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showToast("服务器异常");
                    }
                });
            }
        }

        @Override
        public void success(final int id, Call call, Response response, final JSONObject obj) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    analysis(id,obj);
                }
            });
        }
    };

    private void analysis(final int id, JSONObject obj){
        // optInt gives 0 when "code" is missing, which every branch treats as a failure.
        int code = obj.optInt("code");
        switch (id){
            case 73:
                if (code == 1) {
                    finish();
                } else {
                    // A failed send whose desc mentions setting (设置) opens the set-password
                    // prompt; any other desc is shown as a toast.
                    if(obj.optString("desc").contains("设置")){
                        XPTipSetPayPswUtil xpTipSetPayPswUtil=new XPTipSetPayPswUtil(this);
                        xpTipSetPayPswUtil.showDialog();
                    }else {
                        showToast(obj.optString("desc"));
                    }
                }
                break;
            case 74:
                if (code == 1) {
                    refreshListData(obj);
                }
                break;
            case 83:
                if (code == 1) {
                    // Code 1 opens the password dialog; any other code offers to set a pay
                    // password.
                    showApplyPswDialog();
                } else {
                    XPTipSetPayPswUtil xpTipSetPayPswUtil=new XPTipSetPayPswUtil(this);
                    xpTipSetPayPswUtil.showDialog();
                }
                break;
            default:
                break;
        }
    }

    private void refreshListData(JSONObject dataObj){
        try {
            JSONObject jsonObject = dataObj.optJSONObject("data");
            if (jsonObject!=null){
                // A missing "list" array makes optJSONArray return null, so toString throws and
                // the catch leaves groupNum unchanged.
                List<GroupMemberBean>datas = new Gson().fromJson(jsonObject.optJSONArray("list").toString(),new TypeToken<List<GroupMemberBean>>(){}.getType());
                // groupNum becomes the list size, which is the upper bound for the envelope count.
                groupNum=datas.size();
                mTvGroupNum.setText("本群共"+datas.size()+"人");
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    protected void InitData(Bundle data) {
        super.InitData(data);
        targetId =data.getString("targetId");
    }

    public static void actionStart(Context context,String targetId) {
        Bundle bundle = new Bundle();
        bundle.putString("targetId",targetId);
        // The activity is started with a plain Intent, so any Context works here.
        Intent intent = new Intent(context, SendGroupRedEnvelopeAct.class);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /**
     * 小数处理
     *
     * @param editText
     */
    public void setPoint(final EditText editText) {
        // On each edit the watcher normalises the text and refreshes the mTvMoney preview.
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // 删除“.”后面超过8位后的数据
                if (s.toString().startsWith(".")){
                    // A leading point gets a 0 in front, e.g. ".5" becomes "0.5"; setText runs
                    // this watcher again on the new text.
                    editText.setText("0"+editText.getText().toString().trim());
                }
                if (s.toString().contains(".")) {
                    // Digits after the point count as length minus 1 minus the point's index; e.g.
                    // "1.123456789" has 9, which is more than 8, so the text is cut to
                    // "1.12345678" and the cursor moves to the end.
                    if (s.length() - 1 - s.toString().indexOf(".") > DECIMAL_DIGITS) {
                        s = s.toString()
                                .subSequence(0,
                                        s.toString().indexOf(".") + DECIMAL_DIGITS
                                                + 1);
                        editText.setText(s);
                        editText.setSelection(s.length());
                    }
                }
                // 如果第一个数字为0，第二个不为点，就不允许输入
                if (s.toString().trim().substring(0).equals(".")) {
                    // Only a lone "." matches here, since substring(0) is the whole string; it
                    // becomes "0." with the cursor after it.
                    s = "0" + s;
                    editText.setText(s);
                    editText.setSelection(2);
                }
                // A leading 0 followed by anything but a point is cut back to "0", e.g. "05"
                // becomes "0"; "0.5" passes and is shown in the preview.
                if (s.toString().startsWith("0")
                        && s.toString().trim().length() > 1) {
                    if (!s.toString().substring(1, 2).equals(".")) {
                        editText.setText(s.subSequence(0, 1));
                        editText.setSelection(1);

                    } else {
                        try {
                            // The preview uses the eight-decimal pattern with a BTF prefix; a
                            // formatting failure is only logged.
                            mTvMoney.setText("BTF "+DoubleUtil.toFormatString(editText.getText().toString().trim(),"#.00000000"));
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                }else {
                    try {
                        mTvMoney.setText("BTF "+DoubleUtil.toFormatString(editText.getText().toString().trim(),"#.00000000"));
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    private void showApplyPswDialog(){
        // Reads and checks the fields again at the moment the pay-password reply arrives, using
        // the same messages as the submit path.
        String strNum= mEditNum.getText().toString().trim();
        if (TextUtils.isEmpty(strNum)) {
            showToast("请输入红包个数");
            return;
        }
        String strMoney = mEditMoney.getText().toString().trim();
        if (TextUtils.isEmpty(strMoney)) {
            showToast("请输入金额");
            return;
        }
        if(strMoney.endsWith(".")){
            strMoney=strMoney.replace(".","");
        }
        if(balance!=-1){
            try {
                double money=Double.parseDouble(strMoney);
                if(money>balance){
                    showToast("所输入的金额超过了余额");
                    return;
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        try {
            int num=Integer.parseInt(mEditNum.getText().toString().trim());
            // Parse failures here and in the balance check above are only logged, so the dialog
            // still opens.
            if(num>groupNum){
                showToast("红包数量超出群成员数量");
                return;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        final MyUniversalDialog dialog=new MyUniversalDialog(this);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        View root = LayoutInflater.from(this).inflate(R.layout.dialog_apply_psw,null);
        MyPhonePixels pixels = new MyPhonePixels(this);
        dialog.setLayoutGravity(root, MyUniversalDialog.DialogGravity.CENTER);
        // The dialog width is 80% of the screen width, e.g. 864 px on a 1080 px screen.
        dialog.setLayoutWidth((int) (pixels.getWidthPixels() * 0.8));
        dialog.show();
        final EditText editPsw=root.findViewById(R.id.edit_psw);
        root.findViewById(R.id.tv_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String strPsw=editPsw.getText().toString().trim();
                if(TextUtils.isEmpty(strPsw)){
                    showToast("请输入支付密码");
                }else {
                    // The dialog closes only once a non-empty password has been sent; an empty one
                    // keeps it open and shows a toast.
                    httpSendRedEnvelope(strPsw);
                    dialog.dismiss();
                }
            }
        });
    }

    @OnClick({R.id.btn_submit, R.id.tv_tip2})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_submit:
                if (TextUtils.isEmpty(targetId)) {
                    showDataErrorToast();
                }else {
                    // checkMoneyMax rejects an empty amount or one above 200 before any other
                    // check runs.
                    if(checkMoneyMax()){
                        String strNum= mEditNum.getText().toString().trim();
                        if (TextUtils.isEmpty(strNum)) {
                            showToast("请输入红包个数");
                            // break leaves the switch, ending the click without sending a request.
                            break;
                        }
                        String strMoney = mEditMoney.getText().toString().trim();
                        if (TextUtils.isEmpty(strMoney)) {
                            showToast("请输入金额");
                            break;
                        }
                        if(strMoney.endsWith(".")){
                            strMoney=strMoney.replace(".","");
                        }
                        if(balance!=-1){
                            try {
                                double money=Double.parseDouble(strMoney);
                                // A normal envelope's amount is each one's, so all of them cost num times it.
                                if(!type) money*=Integer.parseInt(strNum);
                                if(money>balance){
                                    showToast("所输入的金额超过了余额");
                                    break;
                                }
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        }
                        try {
                            // The count must not exceed groupNum, e.g. 6 envelopes in a 5-member
                            // group are refused.
                            int num=Integer.parseInt(mEditNum.getText().toString().trim());
                            if(num>groupNum){
                                showToast("红包数量超出群成员数量");
                                break;
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                        // Passing all checks only starts the pay-password check; the send itself
                        // waits for the password dialog.
                        UserIsSetPsw();
                    }
                }
                break;
            case R.id.tv_tip2:
               changeRedEnvelopeType();
                break;
            default:
                break;
        }
    }

    /**
     * Returns false with a toast for an empty amount or a value above 200, e.g. "250"; an amount
     * that cannot be parsed is logged and still returns true.
     */
    private boolean checkMoneyMax(){
       String strMoney = mEditMoney.getText().toString().trim();
        if (TextUtils.isEmpty(strMoney)) {
           showToast("请输入金额");
       }else {
           try{
               double money=Double.parseDouble(strMoney);
               if(money>200){
                   showToast("单个红包金额不可超过200BTF");
                   return false;
               }
           }catch (Exception e){
               Log.e(TAG, "checkMoneyMax: 输入的金额有误");
           }
           return true;
       }
        return false;
    }

    private void changeRedEnvelopeType(){
        // Each tap flips type and relabels the tips and the amount caption: lucky envelopes take a
        // total amount, normal ones an amount per envelope.
        type=!type;

        if(type){
            mTvTip1.setText("当前为拼手气红包，");
            mTvTip2.setText("改为普通红包");
            tvRedEnvelopeMoney.setText("总金额");
        }else {
            mTvTip1.setText("当前为普通红包，");
            mTvTip2.setText("改为拼手气红包");
            tvRedEnvelopeMoney.setText("单个金额");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // ButterKnife.bind connects the @BindView fields and the @OnClick handler to the views of
        // this activity.
        ButterKnife.bind(this);
    }
}
