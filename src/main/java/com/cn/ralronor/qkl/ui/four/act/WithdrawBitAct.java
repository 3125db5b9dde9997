/*
 * Screen that sets its layout and title and has a static launcher that opens it with empty extras.
 */
package com.cn.ralronor.qkl.ui.four.act;

import android.content.Context;
import android.os.Bundle;

import com.cn.ralronor.qkl.R;
import com.cn.ralronor.qkl.base.QABaseActivity;
import com.cn.ralronor.qkl.utils.IntentUtil;

public class WithdrawBitAct extends QABaseActivity {

    @Override
    protected int layoutId() {
        return R.layout.activity_withdraw_bit;
    }

    @Override
    protected void InitView() {
        setTitle("提币",true);
    }

    public static void actionStart(Context context){
        Bundle bundle = new Bundle();
        IntentUtil.intentToActivity(context,WithdrawBitAct.class,bundle);
    }
}
