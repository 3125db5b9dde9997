/*
 * A user entry with an id, nick, head, remark, fans flag and a check flag. getNick prefers the
 * remark over the nick. getLetter always derives its value from the raw nick, so the letter can
 * come from a different string than the name that is displayed.
 */
package com.cn.ralronor.qkl.bean;

import com.cn.qa.base.utils.StringUtil;
import com.cn.ralronor.qkl.utils.LetterUtils;
import com.cn.ralronor.qkl.utils.pinyin.CharacterParser;

public class User {

    private int userId;

    private String nick;

    private String head;

    private boolean isFans;

    private String remark;

    private String letter;

    /**
     * check starts false. getCheck and isCheck both return this same flag.
     */
    private boolean check = false;

    public String getNick() {
        // Returns the remark whenever it is non-empty and falls back to nick otherwise. For
        // example, nick "abc" with remark "x" gives "x".
        return StringUtil.isEmpty(remark)? nick:remark;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public String getHead() {
        return head;
    }

    public void setHead(String head) {
        this.head = head;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }

    public boolean getCheck() {
        return check;
    }

    /**
     * The value stored here is not read by getLetter.
     */
    public void setLetter(String letter) {
        this.letter = letter;
    }

    public boolean isCheck() {
        return check;
    }

    public boolean isFans() {
        return isFans;
    }

    public void setFans(boolean fans) {
        isFans = fans;
    }

    public String getLetter() {
        // The remark is ignored here. An empty or null nick is replaced by "#" before being passed
        // to CharacterParser and LetterUtils, and the result is upper-cased.
        String nickTem = this.nick;
        if (StringUtil.isEmpty(nick)) {
            nickTem = "#";
        }
        return LetterUtils.getFirstStr(CharacterParser.getInstance().getSelling(nickTem)).toUpperCase();
    }
}
