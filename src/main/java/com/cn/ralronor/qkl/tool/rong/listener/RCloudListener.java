/*
 * Reports an IM connection result: a rejected token, the connected user id, or an error.
 */
package com.cn.ralronor.qkl.tool.rong.listener;

import io.rong.imlib.RongIMClient;

public interface RCloudListener {
    void onTokenIncorrect();

    void onSuccess(String userId);

    void onError(RongIMClient.ErrorCode errorCode);
}
