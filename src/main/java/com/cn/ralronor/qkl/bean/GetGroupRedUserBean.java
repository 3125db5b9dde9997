package com.cn.ralronor.qkl.bean;

/**
 * One who opened a red envelope, with the time ("yyyy-MM-dd HH:mm:ss") and the sum taken.
 */
public class GetGroupRedUserBean {

    private int userId;

    private String userName;

    private String userHead;

    private String surplusTime;

    private double money;

    public int getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserHead() {
        return userHead;
    }

    public String getSurplusTime() {
        return surplusTime;
    }

    public double getMoney() {
        return money;
    }
}
