/*
 * Shows one shared loading dialog with no buttons. It can be closed either unconditionally or only
 * for the context that last showed it. Each show replaces any dialog still open, so only the most
 * recent one is tracked.
 */
package com.cn.ralronor.qkl.ui.dialog;

import android.content.Context;
import android.view.View;

import com.cn.qa.base.widget.MyDialog;
import com.cn.ralronor.qkl.R;

public class LoadingDialog {
    private static LoadingDialog instance;
    private Context mContext;
    private View view;
    private MyDialog.Builder builder;

    private LoadingDialog() {
    }

    public static synchronized LoadingDialog getInstance() {
        if (instance == null) {
            instance = new LoadingDialog();
        }
        return instance;
    }

    public View show(Context context) {
        this.mContext = context;
        if (this.builder != null) {
            this.builder.dismiss();
        }
        this.builder = new MyDialog.Builder(context, R.layout.d_loading);
        this.builder.show(false);
        this.view = this.builder.getView();
        //初始界面化
        InitView();
        //绑定事件
        ClickView();
        return view;
    }

    public void dismiss() {
        if (this.builder != null) {
            this.builder.dismiss();
        }
    }

    /**
     * Dismisses only a dialog that was last shown on this context.
     */
    public void dismiss(Context context) {
        // Compares by reference, so only the exact context passed to the latest show closes the
        // dialog; any other context leaves it open.
        if (this.mContext == context) {
            dismiss();
        }
    }

    /**
     * 初始界面化
     */
    private void InitView() {
    }

    /**
     * 绑定事件
     */
    private void ClickView() {
    }
}
