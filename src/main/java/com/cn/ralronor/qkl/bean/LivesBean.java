package com.cn.ralronor.qkl.bean;

/**
 * A flash news item of the live feed.
 */
public class LivesBean {

    private String content;

    /** Epoch seconds. */
    private long created_at;

    public String getContent() {
        return content;
    }

    public long getCreated_at() {
        return created_at;
    }
}
