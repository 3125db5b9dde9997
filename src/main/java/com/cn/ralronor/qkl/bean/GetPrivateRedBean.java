package com.cn.ralronor.qkl.bean;

/**
 * A private red envelope (redGetUser data): its sender, greeting and amount, and the one who
 * opened it (null while unopened).
 */
public class GetPrivateRedBean {

    private String head;

    private String nick;

    private String name;

    private double amount;

    private GetGroupRedUserBean users;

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

    public GetGroupRedUserBean getUsers() {
        return users;
    }
}
