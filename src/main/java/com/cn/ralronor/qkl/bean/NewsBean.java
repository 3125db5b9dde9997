/*
 * Carries one news item between screens as a Parcelable. writeToParcel writes id and then seven
 * strings, and the Parcel constructor reads them back in the same order into the same fields.
 * CREATOR is how Android rebuilds the object, for example from a Bundle.
 */
package com.cn.ralronor.qkl.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A news item of the topic feed; handed to NewsWebAct in a Bundle.
 */
public class NewsBean implements Parcelable {

    public static final Creator<NewsBean> CREATOR = new Creator<NewsBean>() {
        @Override
        public NewsBean createFromParcel(Parcel in) {
            return new NewsBean(in);
        }

        @Override
        public NewsBean[] newArray(int size) {
            return new NewsBean[size];
        }
    };

    private int id;

    private String title;

    private String summary;

    /** HTML body. */
    private String content;

    private String author;

    /** Full image url. */
    private String thumbnail;

    /** Shown as is in the list, e.g. "3小时前". */
    private String published_at;

    /** "yyyy-MM-dd HH:mm:ss" */
    private String published_time;

    public NewsBean() {
    }

    /**
     * Reads must follow writeToParcel exactly: id, title, summary, content, author, thumbnail,
     * published_at, published_time. A field added in one place must go at the same position in the
     * other, or every later field is read from the wrong slot.
     */
    protected NewsBean(Parcel in) {
        id = in.readInt();
        title = in.readString();
        summary = in.readString();
        content = in.readString();
        author = in.readString();
        thumbnail = in.readString();
        published_at = in.readString();
        published_time = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(title);
        dest.writeString(summary);
        dest.writeString(content);
        dest.writeString(author);
        dest.writeString(thumbnail);
        dest.writeString(published_at);
        dest.writeString(published_time);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getSummary() {
        return summary;
    }

    public String getContent() {
        return content;
    }

    public String getAuthor() {
        return author;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public String getPublished_at() {
        return published_at;
    }

    public String getPublished_time() {
        return published_time;
    }
}
