package com.cn.ralronor.qkl.utils.tools;

import android.app.Activity;
import android.content.Context;

import com.cn.ralronor.qkl.utils.MyToast;

/**
 * Base of the helpers that work for one screen: they keep the screen's context.
 */
public class XPBaseUtil {

    private final Context context;

    public XPBaseUtil(Context context) {
        this.context = context;
    }

    protected Context getContext() {
        return context;
    }

    /**
     * The context as an activity, or null when it is none.
     */
    protected Activity getActivity() {
        return context instanceof Activity ? (Activity) context : null;
    }

    protected void showToast(String msg) {
        MyToast.showToast(context, msg);
    }
}
