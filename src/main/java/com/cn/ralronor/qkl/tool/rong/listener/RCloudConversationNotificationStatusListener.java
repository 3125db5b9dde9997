/*
 * Callback that receives a conversation's notification status on success, or an IM error code on
 * failure.
 */
package com.cn.ralronor.qkl.tool.rong.listener;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

public interface RCloudConversationNotificationStatusListener {
    void onSuccess(Conversation.ConversationNotificationStatus status);

    void onError(RongIMClient.ErrorCode errorCode);
}
