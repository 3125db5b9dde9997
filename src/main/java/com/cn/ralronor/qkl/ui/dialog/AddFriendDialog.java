/*
 * Shows a single shared add-friend dialog and hands the text typed into it to a caller-supplied
 * callback when the confirm button is pressed. show builds a fresh dialog each time and closes any
 * previous one first. It then runs layout setup and wires the two buttons and the input field.
 * Those steps read the view that show just stored, so they only work after it. The callback and
 * context live on the one instance, so the last caller to set them wins.
 */
package com.cn.ralronor.qkl.ui.dialog;

import android.content.Context;
import android.view.View;
import android.widget.EditText;

import butterknife.ButterKnife;

import com.cn.qa.base.tool.DialogTool;
import com.cn.qa.base.widget.MyDialog;
import com.cn.ralronor.qkl.R;

public class AddFriendDialog implements View.OnClickListener {
    private static AddFriendDialog instance;
    private Context mContext;
    private View view;
    private MyDialog.Builder builder;
    private ViewClick viewClick;
    private EditText etContent;

    private AddFriendDialog() {
    }

    public static synchronized AddFriendDialog getInstance() {
        if (instance == null) {
            instance = new AddFriendDialog();
        }
        return instance;
    }

    public View show(Context context) {
        this.mContext = context;
        // Only one dialog is kept, so an earlier one that is still open is closed before the new
        // one replaces it.
        if (this.builder != null) {
            this.builder.dismiss();
        }
        this.builder = new MyDialog.Builder(context, R.layout.d_add_friend);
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
     * 初始界面化
     */
    private void InitView() {
        DialogTool.InitView(this.mContext, this.view, R.id.llParent);
    }

    /**
     * 绑定事件
     */
    private void ClickView() {
        ButterKnife.findById(this.view, R.id.btnCancel).setOnClickListener(this);
        ButterKnife.findById(this.view, R.id.btnEnter).setOnClickListener(this);
        this.etContent = ButterKnife.findById(this.view, R.id.etContent);
    }

    /**
     * 点击事件
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnEnter: {
                // Confirm reads the field exactly as typed, which may be empty, and leaves the
                // dialog open; closing it is up to the callback or dismiss.
                String content = this.etContent.getText().toString();
                if (this.viewClick != null) {
                    this.viewClick.onViewClick(v, content);
                }
            }
            break;
            case R.id.btnCancel: {
                this.builder.dismiss();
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
        void onViewClick(View v, Object o);
    }

    /**
     * 设置回调
     */
    public void setViewClick(ViewClick viewClick) {
        this.viewClick = viewClick;
    }
}
