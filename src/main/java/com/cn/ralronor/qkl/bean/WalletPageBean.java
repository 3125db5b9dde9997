package com.cn.ralronor.qkl.bean;

/**
 * A wallet record (accountRecordPage list items). Type 0 is money out, else in; msgType 6 and 7
 * are SCY records, the others BTF.
 */
public class WalletPageBean {

    private String message;

    private String createTime;

    private int msgType;

    private int type;

    private double amount;

    public String getMessage() {
        return message;
    }

    public String getCreateTime() {
        return createTime;
    }

    public int getMsgType() {
        return msgType;
    }

    public int getType() {
        return type;
    }

    public double getAmount() {
        return amount;
    }
}
