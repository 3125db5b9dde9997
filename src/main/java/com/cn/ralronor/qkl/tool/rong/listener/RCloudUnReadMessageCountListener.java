/*
 * Single-method callback through which an unread-message count is delivered.
 */
package com.cn.ralronor.qkl.tool.rong.listener;

public interface RCloudUnReadMessageCountListener {
    void unRead(int count);
}
