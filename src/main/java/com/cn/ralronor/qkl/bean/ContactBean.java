/*
 * A contact record holding a name, a mobile number, a letter and friend and registered flags, made
 * Parcelable so it can travel between Android components inside a Parcel. getLetter builds its
 * result from the name on every call and does not read the stored letter field, which only travels
 * through the Parcel. writeToParcel and the Parcel constructor must handle the fields in the same
 * order.
 */
package com.cn.ralronor.qkl.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.cn.qa.base.utils.StringUtil;
import com.cn.ralronor.qkl.utils.LetterUtils;
import com.cn.ralronor.qkl.utils.pinyin.CharacterParser;

/**
 * 联系人实体
 */

public class ContactBean implements Parcelable {

    /**
     * Android uses this creator to rebuild instances from a Parcel and to allocate typed arrays of
     * them.
     */
    public static final Creator<ContactBean> CREATOR = new Creator<ContactBean>() {
        @Override
        public ContactBean createFromParcel(Parcel in) {
            return new ContactBean(in);
        }

        @Override
        public ContactBean [] newArray(int size) {
            return new ContactBean [size];
        }
    };

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public boolean isFriend() {
        return isFriend;
    }

    public void setFriend(boolean friend) {
        isFriend = friend;
    }

    public boolean isRegister() {
        return isRegister;
    }

    public void setRegister(boolean register) {
        isRegister = register;
    }

    private String name;

    private String mobile;

    private String letter;

    private boolean isFriend;

    private boolean isRegister;


    public ContactBean() {
    }

    /**
     * When the name is null or empty, "#" is used in its place. That value goes through
     * CharacterParser.getSelling and then LetterUtils.getFirstStr, and the result is upper-cased.
     */
    public String getLetter() {
        String nickTem = this.name;
        if (StringUtil.isEmpty(name)) {
            nickTem = "#";
        }
        return LetterUtils.getFirstStr(CharacterParser.getInstance().getSelling(nickTem)).toUpperCase();
    }

    @Override
    public int describeContents() {
        // Zero means the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here (name, mobile, letter, isFriend, isRegister) must match the reads in the
        // Parcel constructor, or fields would get each other's values.
        dest.writeString(this.name);
        dest.writeString(this.mobile);
        dest.writeString(this.letter);
        // Booleans are written as one byte each: 1 for true, 0 for false.
        dest.writeByte(this.isFriend ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isRegister ? (byte) 1 : (byte) 0);
    }

    protected ContactBean(Parcel in) {
        this.name = in.readString();
        this.mobile = in.readString();
        this.letter = in.readString();
        // Any non-zero byte reads back as true.
        this.isFriend = in.readByte() != 0;
        this.isRegister = in.readByte() != 0;
    }
}
