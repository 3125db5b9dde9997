/*
 * Shows a shared tip dialog whose message is set by setContent before show, and reports either
 * button press to one callback. show closes any earlier dialog, builds a new one from the tip
 * layout, fills in the message and wires both buttons. Both buttons close the dialog and then call
 * the callback with id 0, so the callback must check the clicked view's id to know whether the
 * user confirmed or cancelled. dismiss closes the current dialog from outside and does nothing
 * before the first show.
 */
package com.cn.ralronor.qkl.ui.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.cn.qa.base.tool.DialogTool;
import com.cn.qa.base.widget.MyDialog;
import com.cn.ralronor.qkl.R;

/**
 * Dialog: 提示
 */
public class TipDialog {
    private static TipDialog instance;
    private Context mContext;
    private View view;
    private MyDialog.Builder builder;
    private String content;
    private ViewClick viewClick;

    private TipDialog() {
    }

    public static synchronized TipDialog getInstance() {
        if (instance == null) {
            instance = new TipDialog();
        }
        return instance;
    }

    public View show(Context context) {
        this.mContext = context;
        if (this.builder != null) {
            this.builder.dismiss();
        }
        this.builder = new MyDialog.Builder(context, R.layout.d_tip);
        this.builder.show(false);
        this.view = this.builder.getView();
        //初始界面化
        InitView();
        //绑定事件
        ClickView();
        return view;
    }

    public TipDialog setContent(String content) {
        this.content = content;
        return this;
    }

    /**
     * 初始界面化
     */
    private void InitView() {
        DialogTool.InitView(this.mContext, this.view, R.id.llParent);
        TextView tvContent = ButterKnife.findById(this.view, R.id.tvContent);
        // Reads the message stored on the shared instance, so it must be set before show; a
        // message from an earlier call is reused if it is not reset.
        tvContent.setText(this.content);
    }

    /**
     * 绑定事件
     */
    private void ClickView() {
        ButterKnife.findById(this.view, R.id.btnCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                builder.dismiss();
                if (viewClick != null) {
                    viewClick.onViewClick(v, 0);
                }
            }
        });
        ButterKnife.findById(this.view, R.id.btnEnter).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                builder.dismiss();
                if (viewClick != null) {
                    viewClick.onViewClick(v, 0);
                }
            }
        });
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

    /**
     * Closes only the most recent dialog, since each show overwrites builder.
     */
    public void dismiss() {
        if (this.builder != null) {
            this.builder.dismiss();
        }
    }
}
