/*
 * Builder that opens PickerAct: each setter stores one option and returns the same instance, and
 * forResult copies every option into the intent, so the picked paths come back to the given
 * activity's onActivityResult under requestCode.
 */
package com.cn.qa.base.helper.image;

import android.app.Activity;
import android.content.Intent;

/**
 * 选择图片：from(activity) 设好参数后 forResult 打开 PickerAct。
 * 选中后以 RESULT_OK 返回，EXTRA_RESULT_SELECTION 为路径列表（ArrayList&lt;String&gt;），
 * EXTRA_RESULT_ORIGINAL 为是否原图。
 */
public class SImagePicker {

    /** 选图片，最多 maxCount 张 */
    public static final int MODE_IMAGE = 1;
    /** 选头像：选一张，居中裁成正方形写到 cropFilePath */
    public static final int MODE_AVATAR = 2;

    /**
     * Result keys: the selection is an ArrayList of file paths, and PickerAct always sends false
     * for the original flag.
     */
    public static final String EXTRA_RESULT_SELECTION = "EXTRA_RESULT_SELECTION";
    public static final String EXTRA_RESULT_ORIGINAL = "EXTRA_RESULT_ORIGINAL";

    private final Activity activity;
    private int pickMode = MODE_IMAGE;
    private int maxCount = 9;
    private int rowCount = 3;
    private boolean showCamera;
    private boolean showStartCamera;
    private String cropFilePath;

    private SImagePicker(Activity activity) {
        this.activity = activity;
    }

    public static SImagePicker from(Activity activity) {
        return new SImagePicker(activity);
    }

    /**
     * Only MODE_AVATAR changes PickerAct's behaviour; any other value works as image mode.
     */
    public SImagePicker pickMode(int pickMode) {
        this.pickMode = pickMode;
        return this;
    }

    /**
     * Ignored in avatar mode, where PickerAct uses 1.
     */
    public SImagePicker maxCount(int maxCount) {
        this.maxCount = maxCount;
        return this;
    }

    /** 每行显示几张 */
    public SImagePicker rowCount(int rowCount) {
        this.rowCount = rowCount;
        return this;
    }

    /** 列表第一格为拍照 */
    public SImagePicker showCamera(boolean showCamera) {
        this.showCamera = showCamera;
        return this;
    }

    /** 打开后直接拍照 */
    public SImagePicker showStartCamera(boolean showStartCamera) {
        this.showStartCamera = showStartCamera;
        return this;
    }

    /** 头像模式为裁剪结果的路径；图片模式为拍照保存的路径 */
    public SImagePicker cropFilePath(String cropFilePath) {
        this.cropFilePath = cropFilePath;
        return this;
    }

    /**
     * Call after the setters; a null cropFilePath is passed on, and PickerAct then writes into its
     * cache directory.
     */
    public void forResult(int requestCode) {
        Intent intent = new Intent(activity, PickerAct.class);
        intent.putExtra(PickerAct.EXTRA_PICK_MODE, pickMode);
        intent.putExtra(PickerAct.EXTRA_MAX_COUNT, maxCount);
        intent.putExtra(PickerAct.EXTRA_ROW_COUNT, rowCount);
        intent.putExtra(PickerAct.EXTRA_SHOW_CAMERA, showCamera);
        intent.putExtra(PickerAct.EXTRA_START_CAMERA, showStartCamera);
        intent.putExtra(PickerAct.EXTRA_CROP_PATH, cropFilePath);
        activity.startActivityForResult(intent, requestCode);
    }
}
