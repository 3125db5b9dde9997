/*
 * Shows the wallet for one coin, BTF or SCY, chosen by the int type that actionStart puts in the
 * bundle and InitData reads back. InitView sets the name and symbol labels by type and asks
 * XPSCYUtil for the account balances. The balance callback receives both amounts and writes the
 * one matching type into tvMoneyBTF. Taps open the wallet info, pay-password or recharge screens,
 * or show coming-soon toasts.
 */
package com.cn.ralronor.qkl.ui.four.act;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.cn.qa.base.base.BaseActivity;
import com.cn.ralronor.qkl.R;
import com.cn.ralronor.qkl.base.QABaseActivity;
import com.cn.ralronor.qkl.bean.save.UserObj;
import com.cn.ralronor.qkl.utils.DoubleUtil;
import com.cn.ralronor.qkl.utils.tools.XPSCYUtil;

/**
 * 我的钱包
 */
public class MyWalletAct extends QABaseActivity {
    /**
     * Values for type. The field starts at 0, so BTF is also what shows if type is never set.
     */
    public static final int BTF = 0;
    public static final int SCY = 1;
    @BindView(R.id.tv_type)
    TextView tvType;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tv_money_BTF)
    TextView tvMoneyBTF;
    @BindView(R.id.tv_money_scy)
    TextView tvMoneyScy;
    private XPSCYUtil xpscyUtil;
    private int type;

    @Override
    protected int layoutId() {
        return R.layout.activity_my_wallet;
    }

    @Override
    protected void InitView() {
        setTitle("我的钱包", true);
        xpscyUtil = new XPSCYUtil(this);
        // A type other than BTF or SCY leaves the amount text as it was.
        xpscyUtil.httpMyAccount(new XPSCYUtil.GetBalanceCallBack() {
            @Override
            public void getBalance(double sCYBalance, double BTFBalance) {
                switch (type) {
                    case BTF:
                        tvMoneyBTF.setText(DoubleUtil.toFormatString(BTFBalance, "#.00000000"));
                        break;
                    case SCY:
                        tvMoneyBTF.setText(DoubleUtil.toFormatString(sCYBalance, "#.00000000"));
                        break;
                }
            }
        });

        // Any other type leaves the name and symbol labels as the layout sets them.
        switch (type) {
            case BTF:
                tvName.setText("比特信仰");
                tvType.setText("BTF");
                break;
            case SCY:
                tvName.setText("超级糖果");
                tvType.setText("SCY");
                break;
        }
    }

    @Override
    protected void InitData(Bundle data) {
        super.InitData(data);
        // Bundle.getInt returns 0, which is BTF, when the key is absent.
        type = data.getInt("type");
    }

    /**
     * context must be a BaseActivity, or the cast throws ClassCastException.
     */
    public static void actionStart(Context context, int type) {
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        ((BaseActivity) context).BaseStartAct(MyWalletAct.class, bundle);
    }

    /**
     * tv_wallet_tip is bound here but has no case below, so tapping it does nothing.
     */
    @OnClick({R.id.tv_my_wallet, R.id.tv_alter_pay_psw, R.id.btn_recharge, R.id.btn_withdraw, R.id.tv_wallet_tip})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_my_wallet:
                WalletInfoAct.actionStart(this);
                break;
            case R.id.tv_alter_pay_psw:
                // Passes the mobile number of the signed-in user held by UserObj.
                AlterPayPswAct.actionStart(this, UserObj.getInstance().getUser().getMobile());
                break;
            case R.id.btn_recharge:
                // Only BTF opens a recharge screen. SCY gets a toast and any other type does
                // nothing.
                if (type == SCY) {
                    showToast("充币功能即将开放，敬请期待");
                }
                if (type == BTF) {
                    RechargeBitAct.actionStart(this);
                }
                break;
            case R.id.btn_withdraw:
                showToast("提币功能即将开放，敬请期待");
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fills the @BindView fields and wires the @OnClick method for this activity.
        ButterKnife.bind(this);
    }
}
