/*
 * Callback that delivers the messages matching a search as a list, or an IM error code.
 */
package com.cn.ralronor.qkl.tool.rong.listener;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Message;

import java.util.List;

public interface RCloudSearchRecordListener {
    void onSuccess(List<Message> messages);

    void onError(RongIMClient.ErrorCode errorCode);
}
