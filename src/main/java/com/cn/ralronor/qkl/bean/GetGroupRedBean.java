package com.cn.ralronor.qkl.bean;

import java.util.List;

/**
 * A group red envelope (redGetGroup data): sender, greeting, total amount, shares and shares
 * left, and who opened it.
 */
public class GetGroupRedBean {

    private String head;

    private String nick;

    private String name;

    private double amount;

    private int num;

    private int surplus;

    private List<GetGroupRedUserBean> users;

    public String getHead() {
        return head;
    }

    public String getNick() {
        return nick;
    }

    public String getName() {
        return name;
    }

    public double getAmount() {
        return amount;
    }

    public int getNum() {
        return num;
    }

    public int getSurplus() {
        return surplus;
    }

    public List<GetGroupRedUserBean> getUsers() {
        return users;
    }
}
