package com.cn.qa.base.helper.image;

import android.content.Context;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * Interceptor called when files have been chosen.
 */
public interface FileChooseInterceptor extends Parcelable {
    /**
     * Being Parcelable, implementations can be passed inside an Intent or Bundle.
     */
    public boolean onFileChosen(Context context, ArrayList<String> list, boolean filterGif, int maxSelectNum, PickerAction superAction);
}
