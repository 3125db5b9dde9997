package com.cn.ralronor.qkl.bean;

/**
 * The latest published version (appversionGet data). Read by CheckVersionUtil.
 */
public class VersionBean {

    /** Version code to compare with the installed app's versionCode. */
    private int versionCode;

    private String versionName;

    /** Update notes shown in the dialog. */
    private String content;

    /** Package to download: a stored path (through CloubTool.getImageUrl) or a full url. */
    private String url;

    /** true: the update is mandatory. */
    private boolean mustUpdate;

    public int getVersionCode() {
        return versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public String getContent() {
        return content;
    }

    public String getUrl() {
        return url;
    }

    public boolean isMust() {
        return mustUpdate;
    }
}
