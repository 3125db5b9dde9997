/*
 * Gives the chat toolkit the transfer plugin's icon and title. On a tap it starts TransferAct from
 * the chat fragment's activity with the conversation's target id.
 */
package com.cn.ralronor.qkl.utils.im;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;

import com.cn.ralronor.qkl.R;
import com.cn.ralronor.qkl.ui.four.act.TransferAct;

import io.rong.imkit.RongExtension;
import io.rong.imkit.plugin.IPluginModule;

/**
 * 转账: opens the transfer screen for the friend of this private chat.
 */
public class TransferPlugin implements IPluginModule {
    @Override
    public Drawable obtainDrawable(Context context) {
        return ContextCompat.getDrawable(context, R.drawable.plugin_transfer);
    }

    @Override
    public String obtainTitle(Context context) {
        return "转账";
    }

    @Override
    public void onClick(Fragment currentFragment, RongExtension extension) {
        // ChatExtensionModule adds this plugin to private chats only, so the target id is the
        // other user's id.
        TransferAct.actionStart(currentFragment.getActivity(), extension.getTargetId());
    }
}
