package com.cn.ralronor.qkl.bean;

/**
 * A group of the user's group list (groupList data items).
 */
public class Group {

    private int id;

    private String name;

    private String image;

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
