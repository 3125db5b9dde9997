/*
 * Shows a shared drop-down popup anchored under a given view, offering to add a friend, start a
 * group chat, or cancel. show casts the context to BaseInterface, so it must be called with a
 * context that implements it. That interface is then used to open the chosen screen. Each click
 * closes the popup first and then, for the two actions, opens the next screen.
 */
package com.cn.ralronor.qkl.ui.dialog;

import android.content.Context;
import android.view.View;

import butterknife.ButterKnife;

import com.cn.qa.base.base.BaseInterface;
import com.cn.qa.base.widget.MyPopupWindow;
import com.cn.ralronor.qkl.R;
import com.cn.ralronor.qkl.ui.two.AddFriendAct;
import com.cn.ralronor.qkl.ui.two.StartGroupChatAct;

/**
 * PopupWindow
 */
public class AddPopupWindow implements View.OnClickListener {
    private static AddPopupWindow instance;
    private Context mContext;
    private View view;
    private MyPopupWindow.Builder builder;
    private BaseInterface baseInterface;

    private AddPopupWindow() {
    }

    public static synchronized AddPopupWindow getInstance() {
        if (instance == null) {
            instance = new AddPopupWindow();
        }
        return instance;
    }

    /**
     * Returns the popup's view so the caller can adjust it further after it is shown.
     */
    public View show(Context context, View downView) {
        this.mContext = context;
        // The cast throws ClassCastException when the context does not implement BaseInterface,
        // before any popup is built.
        this.baseInterface = (BaseInterface) context;
        if (this.builder != null) {
            this.builder.dismiss();
        }
        this.builder = new MyPopupWindow.Builder(context, R.layout.p_add);
        this.builder.setStyle(R.style.Pop_Alpha_Anim);
        this.builder.setAll(false);
        this.builder.setAsDown(true);
        this.builder.show(true, downView);
        this.view = this.builder.getView();
        //绑定事件
        ClickView();
        return view;
    }

    /**
     * 绑定事件
     */
    private void ClickView() {
        ButterKnife.findById(this.view, R.id.btnAddFriend).setOnClickListener(this);
        ButterKnife.findById(this.view, R.id.btnCreateGroup).setOnClickListener(this);
        ButterKnife.findById(this.view, R.id.viewCancel).setOnClickListener(this);
    }

    /**
     * 点击事件
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.viewCancel: {
                this.builder.dismiss();
            }
            break;
            case R.id.btnAddFriend: {
                this.builder.dismiss();
                AddFriendAct.show(this.baseInterface);
            }
            break;
            case R.id.btnCreateGroup: {
                this.builder.dismiss();
                // Opens the group chat screen with the fixed arguments 0, 0, an empty string and
                // 8, whose meaning is defined by StartGroupChatAct.
                StartGroupChatAct.show(this.baseInterface, 0, 0, "", 8);
            }
            break;
        }
    }
}
