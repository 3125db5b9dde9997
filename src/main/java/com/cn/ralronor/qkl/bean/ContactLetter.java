/*
 * Groups phone contacts under one index letter. data starts as an empty list and has no setter, so
 * callers fill it through getData.
 */
package com.cn.ralronor.qkl.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * The phone contacts filed under one index letter.
 */
public class ContactLetter {

    private String letter;

    private List<ContactBean> data = new ArrayList<>();

    public String getLetter() {
        return letter;
    }

    public void setLetter(String letter) {
        this.letter = letter;
    }

    public List<ContactBean> getData() {
        return data;
    }
}
