/*
 * A singleton front for EventBusTool: each method posts one fixed EventType, so callers never
 * build the Bundle themselves.
 */
package com.cn.ralronor.qkl.tool.event;

public class EventSend {
    private static EventSend instance;

    private EventSend() {

    }

    public synchronized static EventSend getInstance() {
        if (instance == null) {
            instance = new EventSend();
        }

        return instance;
    }

    /**
     * Posts UPDATE_FANS, which carries type 0.
     */
    public void UpdateFans() {
        EventBusTool.getInstance().Send(EventType.UPDATE_FANS);
    }

    public void UpdateTopic() {
        EventBusTool.getInstance().Send(EventType.UPDATA_TOPIC);
    }

    /**
     * 退出登录
     */
    public void Logout() {
        EventBusTool.getInstance().Send(EventType.LOGOUT);
    }
}
