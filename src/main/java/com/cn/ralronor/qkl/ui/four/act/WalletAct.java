/*
 * Wallet menu screen with two rows, each opening MyWalletAct with its own constant, BTF or SCY.
 */
package com.cn.ralronor.qkl.ui.four.act;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.cn.ralronor.qkl.R;
import com.cn.ralronor.qkl.base.QABaseActivity;
import com.cn.ralronor.qkl.utils.IntentUtil;

//钱包
public class WalletAct extends QABaseActivity {
    @Override
    protected int layoutId() {
        return R.layout.activity_wallet;
    }

    @Override
    protected void InitView() {
        setTitle("钱包",true);
    }

    public static void actionStart(Context context) {
        // The bundle stays empty because this screen reads no launch data.
        Bundle bundle = new Bundle();
        IntentUtil.intentToActivity(context, WalletAct.class, bundle);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binding after the base onCreate wires the two row clicks to onViewClicked.
        ButterKnife.bind(this);
    }

    @OnClick({R.id.ll_BTF, R.id.ll_scy})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ll_BTF:
                MyWalletAct.actionStart(this,MyWalletAct.BTF);
                break;
            case R.id.ll_scy:
                MyWalletAct.actionStart(this,MyWalletAct.SCY);
                break;
        }
    }
}
