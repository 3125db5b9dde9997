/*
 * A chat input plugin that gives the chat toolkit its icon and title. On a tap it starts the red
 * envelope send screen from the chat fragment's activity. It passes the conversation's target id:
 * the group id in a group chat, the other user's id otherwise.
 */
package com.cn.ralronor.qkl.utils.im;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;

import com.cn.ralronor.qkl.R;
import com.cn.ralronor.qkl.ui.one.act.SendGroupRedEnvelopeAct;
import com.cn.ralronor.qkl.ui.one.act.SendRedEnvelopeAct;

import io.rong.imkit.RongExtension;
import io.rong.imkit.plugin.IPluginModule;
import io.rong.imlib.model.Conversation;

/**
 * 红包: opens the send screen for this chat, the group one in a group chat.
 */
public class RedEnvelopePlugin implements IPluginModule {
    @Override
    public Drawable obtainDrawable(Context context) {
        return ContextCompat.getDrawable(context, R.drawable.plugin_red_envelope);
    }

    @Override
    public String obtainTitle(Context context) {
        return "红包";
    }

    @Override
    public void onClick(Fragment currentFragment, RongExtension extension) {
        // ChatExtensionModule adds this plugin to private and group chats only, so every case that
        // is not a group here is a private chat.
        if (extension.getConversationType() == Conversation.ConversationType.GROUP) {
            SendGroupRedEnvelopeAct.actionStart(currentFragment.getActivity(), extension.getTargetId());
        } else {
            SendRedEnvelopeAct.actionStart(currentFragment.getActivity(), extension.getTargetId());
        }
    }
}
