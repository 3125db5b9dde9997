/*
 * Event kinds, each fixed to the int that EventBusTool sends under the "type" key.
 */
package com.cn.ralronor.qkl.tool.event;

public enum EventType {
    UPDATE_FANS(0),
    UPDATA_TOPIC(1),
    UPDATA_CONVERSATION(2),
    LOGOUT(3),
    ;

    /**
     * Subscribers see only this number, so each constant's value must stay unique.
     */
    private int value;

    private EventType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
