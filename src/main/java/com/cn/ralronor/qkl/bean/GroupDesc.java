/*
 * Holds a group's details from the server: name, image, notice, member count and whether the
 * current user owns it. Only name and notice have setters. users starts as an empty list and is
 * changed through the reference that getUsers returns.
 */
package com.cn.ralronor.qkl.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * A group's details (groupGet data).
 */
public class GroupDesc {

    private String name;

    private String image;

    private String notice;

    /** Number of members. */
    private int num;

    /** true when the current user owns the group. */
    private boolean isMaster;

    private List<GroupUser> users = new ArrayList<>();

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImage() {
        return image;
    }

    public String getNotice() {
        return notice;
    }

    public void setNotice(String notice) {
        this.notice = notice;
    }

    public int getNum() {
        return num;
    }

    public boolean isIsMaster() {
        return isMaster;
    }

    public List<GroupUser> getUsers() {
        return users;
    }
}
