/*
 * Holds one topic's details from the server: the author's id plus a User carrying nick and head,
 * the text, time, pictures, the current user's favourite and like flags, and the likes. Only isZan
 * has a setter, so a like can be toggled locally. images and zans start as empty lists and are
 * changed through the references their getters return.
 */
package com.cn.ralronor.qkl.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * A topic's details (topicDetail data).
 */
public class TopicDetail {

    private int id;

    /** The author. */
    private int userId;

    /** The author's nick and head. */
    private User user;

    /** "yyyy-MM-dd HH:mm:ss" */
    private String createTime;

    private String content;

    private List<TopicImage> images = new ArrayList<>();

    private boolean isCollect;

    private boolean isZan;

    private List<Zan> zans = new ArrayList<>();

    public int getId() {
        return id;
    }

    public int getUserId() {
        return userId;
    }

    public User getUser() {
        return user;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getContent() {
        return content;
    }

    public List<TopicImage> getImages() {
        return images;
    }

    public boolean isCollect() {
        return isCollect;
    }

    public boolean isZan() {
        return isZan;
    }

    public void setZan(boolean zan) {
        isZan = zan;
    }

    public List<Zan> getZans() {
        return zans;
    }
}
