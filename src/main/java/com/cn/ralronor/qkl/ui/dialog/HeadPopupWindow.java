/*
 * Shows a shared popup anchored to a given view with camera, photo and cancel choices, and passes
 * the chosen button to a callback. show closes any earlier popup, builds a new one with a bottom
 * animation style and wires all three buttons to this instance's onClick. Camera and photo share
 * one branch, so the callback gets id 0 for both and must tell them apart by the clicked view's
 * id.
 */
package com.cn.ralronor.qkl.ui.dialog;

import android.content.Context;
import android.view.View;

import butterknife.ButterKnife;

import com.cn.qa.base.base.BaseInterface;
import com.cn.qa.base.widget.MyPopupWindow;
import com.cn.ralronor.qkl.R;

/**
 * PopupWindow
 */
public class HeadPopupWindow implements View.OnClickListener {
    private static HeadPopupWindow instance;
    private Context mContext;
    private View view;
    private MyPopupWindow.Builder builder;
    private BaseInterface baseInterface;
    private ViewClick viewClick;

    private HeadPopupWindow() {
    }

    public static synchronized HeadPopupWindow getInstance() {
        if (instance == null) {
            instance = new HeadPopupWindow();
        }
        return instance;
    }

    public View show(Context context, View downView) {
        this.mContext = context;
        // The context must implement BaseInterface, or this cast throws ClassCastException before
        // any popup is built.
        this.baseInterface = (BaseInterface) context;
        if (this.builder != null) {
            this.builder.dismiss();
        }
        this.builder = new MyPopupWindow.Builder(context, R.layout.p_head);
        this.builder.setStyle(R.style.Pop_Bottom_Anim);
        this.builder.show(true, downView);
        this.view = this.builder.getView();
        //绑定事件
        ClickView();
        return view;
    }

    /**
     * 绑定事件
     */
    private void ClickView() {
        ButterKnife.findById(this.view, R.id.btnCancel).setOnClickListener(this);
        ButterKnife.findById(this.view, R.id.btnCamera).setOnClickListener(this);
        ButterKnife.findById(this.view, R.id.btnPhoto).setOnClickListener(this);
    }

    /**
     * 点击事件
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnCancel: {
                this.builder.dismiss();
            }
            break;
            case R.id.btnCamera:
            case R.id.btnPhoto: {
                // The popup is closed before the callback runs, so the callback finds it already
                // dismissed.
                this.builder.dismiss();
                if (viewClick != null) {
                    viewClick.onViewClick(v, 0);
                }
            }
            break;
        }
    }

    /**
     * 事件回调
     */
    public interface ViewClick {
        /**
         * 点击回调
         */
        void onViewClick(View v, int id);
    }

    /**
     * 设置回调
     */
    public void setViewClick(ViewClick viewClick) {
        this.viewClick = viewClick;
    }
}
