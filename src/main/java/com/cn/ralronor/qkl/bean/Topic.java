package com.cn.ralronor.qkl.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * A topic of the topic pages (topicPage, topicPageMy, topicPageCollect list items).
 */
public class Topic {

    private int id;

    /** The author. */
    private int userId;

    private String nick;

    private String head;

    private String content;

    /** "yyyy-MM-dd HH:mm:ss" */
    private String createTime;

    /** Cover image. */
    private String img;

    private List<TopicImage> images = new ArrayList<>();

    /** true when the current user has it in his favourites. */
    private boolean isCollect;

    /** true when the current user likes it. */
    private boolean isZan;

    private List<Zan> zans = new ArrayList<>();

    private List<TopicComment> comment = new ArrayList<>();

    /** Local: the like/comment popup of this row is open. */
    private boolean showFunc;

    public int getId() {
        return id;
    }

    public int getUserId() {
        return userId;
    }

    public String getNick() {
        return nick;
    }

    public String getHead() {
        return head;
    }

    public String getContent() {
        return content;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getImg() {
        return img;
    }

    public List<TopicImage> getImages() {
        return images;
    }

    public boolean isCollect() {
        return isCollect;
    }

    public void setCollect(boolean collect) {
        isCollect = collect;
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

    public void setZans(List<Zan> zans) {
        this.zans = zans;
    }

    public List<TopicComment> getComment() {
        return comment;
    }

    public void setComment(List<TopicComment> comment) {
        this.comment = comment;
    }

    public boolean isShowFunc() {
        return showFunc;
    }

    public void setShowFunc(boolean showFunc) {
        this.showFunc = showFunc;
    }
}
