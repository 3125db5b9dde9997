/*
 * Holds one like of a topic: the nick, head and user id of who gave it. It can be built empty or
 * with all three values, and head has no getter.
 */
package com.cn.ralronor.qkl.bean;

/**
 * A like of a topic.
 */
public class Zan {

    private String nick;

    private String head;

    private int userId;

    public Zan() {
    }

    public Zan(String nick, String head, int userId) {
        this.nick = nick;
        this.head = head;
        this.userId = userId;
    }

    public String getNick() {
        return nick;
    }

    public int getUserId() {
        return userId;
    }
}
