package com.cn.ralronor.qkl.bean;

/**
 * A comment on a topic. Type 0 is a comment, any other a reply to byUserName.
 */
public class TopicComment {

    private int id;

    private String content;

    private int type;

    /** The author's nick. */
    private String userName;

    /** The nick of the one replied to. */
    private String byUserName;

    public int getId() {
        return id;
    }

    public String getContent() {
        return content;
    }

    public int getType() {
        return type;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getByUserName() {
        return byUserName;
    }
}
