package com.cn.ralronor.qkl.bean;

/**
 * The logged-in user (login / userHome data), kept by UserObj as JSON.
 */
public class UserData {

    private int id;

    private String nick;

    private String head;

    private String mobile;

    private String sessionId;

    /** IM token issued by user/login. */
    private String ryToken;

    public int getId() {
        return id;
    }

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public String getHead() {
        return head;
    }

    public void setHead(String head) {
        this.head = head;
    }

    public String getMobile() {
        return mobile;
    }

    public String getSessionId() {
        return sessionId;
    }

    public String getRyToken() {
        return ryToken;
    }
}
