/*
 * Builds and shows a popup from a layout resource. The Builder inflates the layout, sizes the
 * window and applies the animation style. It then shows the popup either as a drop-down under an
 * anchor or at the bottom of the anchor's window. In the bottom case the whole activity window is
 * dimmed to 0.3 alpha, and a dismiss listener sets it back to 1. The setters must be called before
 * show, and getView and dismiss act on what the last show created.
 */
package com.cn.qa.base.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.cn.qa.base.R;

public class MyPopupWindow extends PopupWindow {
    public MyPopupWindow(Context context) {
        super(context);
    }

    public MyPopupWindow(View contentView, int width, int height, boolean focusable) {
        super(contentView, width, height, focusable);
    }

    public static class Builder {

        private Context context;
        private int layoutId;
        private View view;
        private int style;
        private boolean isAll = true;
        private boolean asDown = false;
        private MyPopupWindow myPopupWindow;

        public Builder(Context context, int layoutId) {
            this.context = context;
            this.layoutId = layoutId;
        }

        public void setStyle(int style) {
            this.style = style;
        }

        public void setAsDown(boolean asDown) {
            this.asDown = asDown;
        }

        public void setAll(boolean all) {
            isAll = all;
        }

        /**
         * Each call inflates a new view and a new popup and replaces the saved ones, so an earlier
         * popup can no longer be closed through dismiss.
         */
        public MyPopupWindow show(boolean touchOutSide, View v) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(layoutId, null);
            // Height is MATCH_PARENT only when isAll and asDown are both true. With the defaults
            // (isAll true, asDown false) the popup is full width and wraps its content.
            if (!isAll) {
                myPopupWindow = new MyPopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            } else {
                if (asDown) {
                    myPopupWindow = new MyPopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
                } else {
                    myPopupWindow = new MyPopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
                }

            }
            myPopupWindow.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(context, R.color.trans)));
            //实现点击popupwindow以外的地方隐藏窗口
            myPopupWindow.setOutsideTouchable(touchOutSide);
            // style stays 0 unless setStyle was called, and PopupWindow treats 0 as no animation.
            myPopupWindow.setAnimationStyle(style);
            if (asDown) {
                myPopupWindow.showAsDropDown(v, 0, 0);
                setBackgroundAlpha(1f);
            } else {
                myPopupWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);
                setBackgroundAlpha(0.3f);
            }
            myPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    setBackgroundAlpha(1f); //pop退出时背景恢复为原样
                }
            });
            return myPopupWindow;
        }

        public View getView() {
            return view;
        }

        /**
         * show must have run first, because myPopupWindow is null until then.
         */
        public void dismiss() {
            if (myPopupWindow.isShowing()) {
                myPopupWindow.dismiss();
            }
        }

        /**
         * The context must be an Activity, since it is cast here to reach the window whose alpha
         * changes.
         */
        private void setBackgroundAlpha(float bgAlpha) {
            WindowManager.LayoutParams lp = ((Activity) context).getWindow().getAttributes();
            lp.alpha = bgAlpha;
            ((Activity) context).getWindow().setAttributes(lp);
        }

    }
}
