/*
 * Holds one friend request as read from the server: the requester's id, nick and head, and the
 * message sent. Only state has a setter, so a row can be marked accepted locally.
 */
package com.cn.ralronor.qkl.bean;

/**
 * A friend request (fansPageNews list items). State 0 pending, 1 accepted.
 */
public class ApplyFor {

    private int id;

    /** The requester. */
    private int userId;

    private String nick;

    private String head;

    private String content;

    private int state;

    public int getId() {
        return id;
    }

    public int getUserId() {
        return userId;
    }

    public String getNick() {
        return nick;
    }

    public String getHead() {
        return head;
    }

    public String getContent() {
        return content;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }
}
