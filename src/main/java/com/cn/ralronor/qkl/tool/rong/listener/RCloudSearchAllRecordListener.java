/*
 * Callback that delivers conversation-level search results as a list, or the IM error code when
 * the search fails.
 */
package com.cn.ralronor.qkl.tool.rong.listener;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.SearchConversationResult;

import java.util.List;

public interface RCloudSearchAllRecordListener {
    void onSuccess(List<SearchConversationResult> results);

    void onError(RongIMClient.ErrorCode errorCode);
}
