package com.cn.ralronor.qkl.bean;

/**
 * A search hit: a friend (userId, nick, head) in Search.fUsers or a group (id, name, image) in
 * Search.gUsers.
 */
public class SearchUser {

    private int userId;

    private String nick;

    private String head;

    private int id;

    private String name;

    private String image;

    public int getUserId() {
        return userId;
    }

    public String getNick() {
        return nick;
    }

    public String getHead() {
        return head;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }
}
