package com.cn.ralronor.qkl.bean;

/**
 * A group member (GroupDesc.users, GroupUserList.list). Type 0 is a member from the server; the
 * group screen adds local tiles of type 1 (add) and 2 (remove).
 */
public class GroupUser {

    private int id;

    private int userId;

    private String nick;

    private String head;

    private int type;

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

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
