/*
 * Wires LoginAct's etMobile field and its three clickable views to ViewClick through debouncing
 * listeners. It keeps each clicked view so that unbind can remove its listener and clear the
 * target's field.
 */
package com.cn.ralronor.qkl.ui.login;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cn.ralronor.qkl.R;

public class LoginAct_ViewBinding implements Unbinder {
    private LoginAct target;

    private View btnEnterView;
    private View tvForgetPwdView;
    private View tvRegisterView;

    @UiThread
    public LoginAct_ViewBinding(LoginAct target) {
        // Looks the views up from the whole window's decor view.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public LoginAct_ViewBinding(LoginAct target, View source) {
        this.target = target;

        // Butterknife's required lookup throws if the id is missing or the view has the wrong
        // type.
        target.etMobile = Utils.findRequiredViewAsType(source, R.id.etMobile, "field 'etMobile'", EditText.class);
        View view;
        view = Utils.findRequiredView(source, R.id.btnEnter, "method 'ViewClick'");
        btnEnterView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.ViewClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tvForgetPwd, "method 'ViewClick'");
        tvForgetPwdView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.ViewClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tvRegister, "method 'ViewClick'");
        tvRegisterView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.ViewClick(p0);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        LoginAct target = this.target;
        // A second unbind throws, because the target reference is cleared on the first one.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.etMobile = null;


        // Listeners are removed so the views no longer reach LoginAct after unbinding.
        btnEnterView.setOnClickListener(null);
        btnEnterView = null;
        tvForgetPwdView.setOnClickListener(null);
        tvForgetPwdView = null;
        tvRegisterView.setOnClickListener(null);
        tvRegisterView = null;
    }
}
