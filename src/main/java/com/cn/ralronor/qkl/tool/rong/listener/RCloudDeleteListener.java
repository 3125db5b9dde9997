/*
 * Callback for an IM delete that reports plain success or an error code.
 */
package com.cn.ralronor.qkl.tool.rong.listener;

import io.rong.imlib.RongIMClient;

public interface RCloudDeleteListener {
    void onSuccess();

    void onError(RongIMClient.ErrorCode errorCode);
}
