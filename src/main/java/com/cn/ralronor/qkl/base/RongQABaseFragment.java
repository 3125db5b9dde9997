/*
 * Fragment version of the RongIM base. After the normal fragment setup, it installs the
 * RCloudTool-backed user and group providers and a conversation behaviour listener that forwards
 * taps and long presses to overridable hooks. Unlike the activity base, it keeps the status-bar
 * change and passes portrait taps from every conversation type to the hook, SYSTEM included.
 */
package com.cn.ralronor.qkl.base;

import android.content.Context;
import android.view.View;

import com.cn.ralronor.qkl.tool.rong.RCloudTool;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Group;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;

public abstract class RongQABaseFragment extends QABaseFragment {

    @Override
    protected void InitSetting(View v) {
        // Providers and listener are installed only after the base setup and ButterKnife binding
        // have run.
        super.InitSetting(v);
        InitRongIM();
        RClick();
    }

    protected void InitRongIM() {
        RongIM.setUserInfoProvider(new RongIM.UserInfoProvider() {
            @Override
            public UserInfo getUserInfo(String userId) {
                return RCloudTool.getInstance().getUserInfo(userId);
            }
        }, false);
        RongIM.setGroupInfoProvider(new RongIM.GroupInfoProvider() {
            @Override
            public Group getGroupInfo(String groupId) {
                return RCloudTool.getInstance().getGroup(groupId);
            }
        }, false);
        RongIM.getInstance().enableUnreadMessageIcon(true);
    }

    protected void RClick() {
        RongIM.setConversationBehaviorListener(new RongIM.ConversationBehaviorListener() {
            @Override
            public boolean onUserPortraitClick(Context context, Conversation.ConversationType conversationType, UserInfo userInfo) {
                // There is no SYSTEM check here, so portrait taps in system conversations also
                // reach the hook.
                onUserPortraitClickType(0, context, conversationType, userInfo);
                return false;
            }

            @Override
            public boolean onUserPortraitLongClick(Context context, Conversation.ConversationType conversationType, UserInfo userInfo) {
                onUserPortraitClickType(1, context, conversationType, userInfo);
                return false;
            }

            @Override
            public boolean onMessageClick(Context context, View view, Message message) {
                onMessageClickType(0, context, view, message);
                return false;
            }

            // Link taps get no hook and are not reported as handled.
            @Override
            public boolean onMessageLinkClick(Context context, String link) {
                return false;
            }

            @Override
            public boolean onMessageLongClick(Context context, View view, Message message) {
                onMessageClickType(1, context, view, message);
                return false;
            }
        });
    }

    /**
     * Empty by default; in both hooks type is 0 for a tap and 1 for a long press.
     */
    protected void onUserPortraitClickType(int type, Context context,
                                           Conversation.ConversationType conversationType, UserInfo userInfo) {
    }

    protected void onMessageClickType(int type, Context context, View view, Message message) {
    }
}
