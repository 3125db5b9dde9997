/*
 * Wraps a group's member list, which starts empty and is filled through getList.
 */
package com.cn.ralronor.qkl.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * A group's members (groupUsers data).
 */
public class GroupUserList {

    private List<GroupUser> list = new ArrayList<>();

    public List<GroupUser> getList() {
        return list;
    }
}
