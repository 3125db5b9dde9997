/*
 * Screen titled "系统消息" (system messages) and opened without extras through show; it only sets the
 * title and passes right-button clicks to the base class.
 */
package com.cn.ralronor.qkl.ui.two;

import android.view.View;

import com.cn.qa.base.base.BaseInterface;
import com.cn.ralronor.qkl.R;
import com.cn.ralronor.qkl.base.RongQABaseActivity;

public class SubChatAct extends RongQABaseActivity {

    private String title = "群昵称";
    private final int CODE = 1;
    public static void show(BaseInterface act){
        act.BaseStartAct(SubChatAct.class);
    }

    @Override
    protected int layoutId() {
        return R.layout.a_sub_chat;
    }

    @Override
    protected void InitView() {
       setTitle("系统消息",0,true);
    }

    @Override
    protected void onRightClick(View v) {
        super.onRightClick(v);
    }

}
