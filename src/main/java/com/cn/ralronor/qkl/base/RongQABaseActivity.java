/*
 * Base for RongIM chat screens. Setup skips the status-bar change, then installs user and group
 * info providers backed by RCloudTool and a conversation behaviour listener. The listener turns
 * portrait and message taps into two hooks, with 0 for a tap and 1 for a long press. The intent's
 * data URI supplies the title, target id and conversation type.
 */
package com.cn.ralronor.qkl.base;

import android.content.Context;
import android.net.Uri;
import android.view.View;

import com.cn.ralronor.qkl.tool.rong.RCloudTool;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Group;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;

import java.util.Locale;

public abstract class RongQABaseActivity extends QABaseActivity {

    @Override
    protected void InitSetting() {
        // Must be set before super.InitSetting, which reads it to decide whether to change the
        // status bar.
        haveBar = false;
        super.InitSetting();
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

    protected String getRTitle() {
        return getIntent().getData().getQueryParameter("title");
    }

    protected String getRUserId() {
        return getIntent().getData().getQueryParameter("targetId");
    }

    /**
     * Upper-cases the URI's last path segment into an enum name, e.g. "private" gives PRIVATE.
     * Locale.US keeps the casing independent of the device language, and a name with no matching
     * constant makes valueOf throw IllegalArgumentException.
     */
    protected Conversation.ConversationType getChatType() {
        Uri uri = getIntent().getData();
        return Conversation.ConversationType
                .valueOf(uri.getLastPathSegment().toUpperCase(Locale.US));
    }

    protected void RClick() {
        RongIM.setConversationBehaviorListener(new RongIM.ConversationBehaviorListener() {
            @Override
            public boolean onUserPortraitClick(Context context, Conversation.ConversationType conversationType, UserInfo userInfo) {
                // Portrait taps in SYSTEM conversations skip the hook, while long presses there
                // still reach it.
                if (conversationType != Conversation.ConversationType.SYSTEM) {
                    onUserPortraitClickType(0, context, conversationType, userInfo);
                }
                // Each callback returns false, so none reports the event as handled.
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
     * Empty hooks for subclasses; type is 0 for a tap and 1 for a long press.
     */
    protected void onUserPortraitClickType(int type, Context context,
                                           Conversation.ConversationType conversationType, UserInfo userInfo) {
    }

    protected void onMessageClickType(int type, Context context, View view, Message message) {
    }

}
