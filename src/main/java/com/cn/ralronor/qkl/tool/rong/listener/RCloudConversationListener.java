/*
 * Callback for an IM operation that returns one Conversation, or an error code.
 */
package com.cn.ralronor.qkl.tool.rong.listener;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

public interface RCloudConversationListener {
    void onSuccess(Conversation conversation);

    void onError(RongIMClient.ErrorCode errorCode);
}
