/*
 * Read-only transfer detail screen: actionStart passes a TransferMessage as a parcelable, InitData
 * reads it back, and InitView fills the name, amount and arrival time from it. If no message was
 * passed, the views are left untouched. The check button opens the wallet screen.
 */
package com.cn.ralronor.qkl.ui.one.act;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.cn.ralronor.qkl.R;
import com.cn.ralronor.qkl.base.QABaseActivity;
import com.cn.ralronor.qkl.ui.four.act.WalletAct;
import com.cn.ralronor.qkl.utils.DoubleUtil;
import com.cn.ralronor.qkl.utils.IntentUtil;
import com.cn.ralronor.qkl.utils.im.TransferMessage;

public class TransferInfoAct extends QABaseActivity {

    @BindView(R.id.tv_name)
    TextView tvName;

    @BindView(R.id.tv_money)
    TextView tvMoney;

    @BindView(R.id.tv_time)
    TextView tvTime;

    private TransferMessage transferMessage;


    @Override
    protected int layoutId() {
        return R.layout.activity_transfer_info;
    }

    @Override
    protected void InitView() {
        setTitle("转账详情", true);

        if (transferMessage != null) {
            // Shows the remark when present, otherwise the receiver name followed by 已收钱.
            tvName.setText(TextUtils.isEmpty(transferMessage.getRemark()) ?
                    transferMessage.getGetName() + "已收钱" : transferMessage.getRemark());
            tvMoney.setText(DoubleUtil.toFormatString(transferMessage.getMoney(), "#.00000000")
                    + " " + transferMessage.getMoneyType());

            // Times longer than five characters lose their last three, e.g. a 19-character value
            // is shown as its first 16; shorter ones appear unchanged.
            if (transferMessage.getIncomeTime().length()>5) {
                tvTime.setText("到账时间："
                        + transferMessage.getIncomeTime().substring(0, transferMessage.getIncomeTime().length() - 3));
            } else {
                tvTime.setText("到账时间：" + transferMessage.getIncomeTime());
            }
        }
    }

    @Override
    protected void InitData(Bundle data) {
        super.InitData(data);

        // Yields null when nothing was packed under this key, which InitView tolerates.
        transferMessage = data.getParcelable("transferMessage");
    }

    public static void actionStart(Context context, TransferMessage transferMessage) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("transferMessage", transferMessage);
        IntentUtil.intentToActivity(context, TransferInfoAct.class, bundle);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
    }

    /**
     * Handler for the check button, bound by ButterKnife in onCreate.
     */
    @OnClick(R.id.tv_check)
    public void onViewClicked() {
        WalletAct.actionStart(this);
    }
}
