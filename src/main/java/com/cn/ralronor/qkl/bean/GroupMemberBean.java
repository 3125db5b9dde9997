package com.cn.ralronor.qkl.bean;

/**
 * An item of groupUsers' list where only the number of members is read.
 */
public class GroupMemberBean {
}
