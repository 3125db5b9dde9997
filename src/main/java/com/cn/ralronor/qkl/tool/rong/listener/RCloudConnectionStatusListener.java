/*
 * Logs each RongCloud connection status change with its message. Only
 * KICKED_OFFLINE_BY_OTHER_CLIENT sends the app to the login screen, using the application context
 * so no activity is needed; every other status is only logged.
 */
package com.cn.ralronor.qkl.tool.rong.listener;

import com.cn.qa.base.url.tool.ToLogin;
import com.cn.qa.base.utils.DebugUtil;
import com.cn.ralronor.qkl.mgr.MyApplication;

import io.rong.imlib.RongIMClient;

/**
 * 融云状态监听
 */
public class RCloudConnectionStatusListener implements RongIMClient.ConnectionStatusListener {
    @Override
    public void onChanged(ConnectionStatus status) {
        DebugUtil.info("connect:" + status.getMessage());
        switch (status) {
            case KICKED_OFFLINE_BY_OTHER_CLIENT:
                //账号在其他设备登录，退出到登录界面
                ToLogin.getInstance().toLogin(MyApplication.getAppContext(), true);
                break;
            default:
                break;
        }
    }
}
