/*
 * Files users under one index letter. data starts empty, has no setter and is filled through
 * getData.
 */
package com.cn.ralronor.qkl.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * The users filed under one index letter.
 */
public class Letter {

    private String letter;

    private List<User> data = new ArrayList<>();

    public String getLetter() {
        return letter;
    }

    public void setLetter(String letter) {
        this.letter = letter;
    }

    public List<User> getData() {
        return data;
    }
}
