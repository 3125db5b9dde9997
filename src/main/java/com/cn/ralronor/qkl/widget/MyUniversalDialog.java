package com.cn.ralronor.qkl.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * A dialog without title that shows the caller's view, placed and sized by the caller.
 */
public class MyUniversalDialog extends Dialog {

    public enum DialogGravity {
        CENTER(Gravity.CENTER);

        private final int gravity;

        DialogGravity(int gravity) {
            this.gravity = gravity;
        }
    }

    public MyUniversalDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
    }

    /**
     * Shows content in the dialog at the given place of the screen.
     */
    public void setLayoutGravity(View content, DialogGravity gravity) {
        setContentView(content);
        getWindow().setGravity(gravity.gravity);
    }

    /**
     * Window width in px.
     */
    public void setLayoutWidth(int width) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = width;
        getWindow().setAttributes(lp);
    }
}
