/*
 * Wraps one AlertDialog built from four strings and a callback. initDialog must run before
 * showDialog, which otherwise does nothing. The left text goes on the negative button and the
 * right text on the positive one, and each button's listener forwards to the matching callback
 * method.
 */
package com.cn.ralronor.qkl.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * A confirm dialog with a title, a text and two buttons; either button closes it and calls back.
 * Built once by initDialog, shown again by each showDialog.
 */
public class MySpecificDialog {

    public interface MyDialogCallBack {
        void onLeftBtnFun();

        void onRightBtnFun();
    }

    private Context context;
    private AlertDialog dialog;

    public MySpecificDialog(Context context) {
        this.context = context;
    }

    public void initDialog(String title, String content, String leftBtnText, String rightBtnText,
                           final MyDialogCallBack callBack) {
        dialog = new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(content)
                .setNegativeButton(leftBtnText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        // A null callback is allowed; the click then triggers nothing beyond the
                        // dialog's own handling.
                        if (callBack != null) {
                            callBack.onLeftBtnFun();
                        }
                    }
                })
                .setPositiveButton(rightBtnText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        if (callBack != null) {
                            callBack.onRightBtnFun();
                        }
                    }
                })
                .create();
    }

    public void showDialog() {
        // The isShowing check keeps a second call made while the dialog is open from showing it
        // again.
        if (dialog != null && !dialog.isShowing()) {
            dialog.show();
        }
    }
}
