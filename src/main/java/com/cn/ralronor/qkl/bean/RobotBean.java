/*
 * Holds one robot's user id, nick and head as read from the list. It has no setters.
 */
package com.cn.ralronor.qkl.bean;

/**
 * A robot of robotList.
 */
public class RobotBean {

    private int userId;

    private String nick;

    private String head;

    public int getUserId() {
        return userId;
    }

    public String getNick() {
        return nick;
    }

    public String getHead() {
        return head;
    }
}
