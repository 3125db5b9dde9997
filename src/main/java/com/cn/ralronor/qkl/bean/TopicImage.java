package com.cn.ralronor.qkl.bean;

/**
 * A picture of a topic.
 */
public class TopicImage {

    private String url;

    public String getUrl() {
        return url;
    }
}
