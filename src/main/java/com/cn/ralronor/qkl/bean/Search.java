/*
 * Holds two separate lists of SearchUser results, fUsers and gUsers, each with its own plain
 * getter and setter.
 */
package com.cn.ralronor.qkl.bean;

import java.util.List;

public class Search {

    private List<SearchUser> fUsers;
    private List<SearchUser> gUsers;

    public List<SearchUser> getfUsers() {
        return fUsers;
    }

    public void setfUsers(List<SearchUser> fUsers) {
        this.fUsers = fUsers;
    }

    public List<SearchUser> getgUsers() {
        return gUsers;
    }

    public void setgUsers(List<SearchUser> gUsers) {
        this.gUsers = gUsers;
    }
}
