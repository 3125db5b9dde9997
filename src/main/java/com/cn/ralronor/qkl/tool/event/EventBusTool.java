/*
 * Posts app events on the default greenrobot EventBus. Each event is an Event wrapping a Bundle
 * whose int under "type" is the EventType value, so subscribers read that key to tell events
 * apart.
 */
package com.cn.ralronor.qkl.tool.event;

import android.os.Bundle;

import com.cn.qa.base.tool.eventbus.Event;

import org.greenrobot.eventbus.EventBus;

public class EventBusTool {
    private static EventBusTool instance;

    private EventBusTool() {
    }

    public synchronized static EventBusTool getInstance() {
        if (instance == null) {
            instance = new EventBusTool();
        }

        return instance;
    }

    public void Send(EventType type) {
        Bundle bundle = new Bundle();
        // For example, LOGOUT is posted with type 3.
        bundle.putInt("type", type.getValue());

        Event event = new Event(bundle);
        EventBus.getDefault().post(event);
    }
}
