package com.cn.ralronor.qkl.ui.login;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cn.ralronor.qkl.R;

/**
 * Wires RegisterForgetPwdAct's two layout rows, its two buttons and its checkbox, and sends clicks
 * on btnEnter, btnCode and tvAgreement to ViewClick through debouncing listeners. The three
 * clicked views are kept so that unbind can remove their listeners.
 */
public class RegisterForgetPwdAct_ViewBinding implements Unbinder {
    private RegisterForgetPwdAct target;

    private View btnEnterView;
    private View btnCodeView;
    private View tvAgreementView;

    @UiThread
    public RegisterForgetPwdAct_ViewBinding(RegisterForgetPwdAct target) {
        // Binds against the activity window's decor view.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public RegisterForgetPwdAct_ViewBinding(RegisterForgetPwdAct target, View source) {

        this.target = target;


        target.llName = Utils.findRequiredViewAsType(source, R.id.ll_name, "field 'llName'", LinearLayout.class);
        target.llAgreement = Utils.findRequiredViewAsType(source, R.id.llAgreement, "field 'llAgreement'", LinearLayout.class);
        View view;
        // One lookup serves both the field and the click listener. castView then checks that the
        // view really is a Button.
        view = Utils.findRequiredView(source, R.id.btnEnter, "field 'btnEnter' and method 'ViewClick'");
        target.btnEnter = Utils.castView(view, R.id.btnEnter, "field 'btnEnter'", Button.class);
        btnEnterView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.ViewClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.btnCode, "field 'btnCode' and method 'ViewClick'");
        target.btnCode = Utils.castView(view, R.id.btnCode, "field 'btnCode'", Button.class);
        btnCodeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.ViewClick(p0);
            }
        });
        // The checkbox is only bound as a field; it gets no click handler here.
        target.cbAgree = Utils.findRequiredViewAsType(source, R.id.cbAgree, "field 'cbAgree'", CheckBox.class);
        view = Utils.findRequiredView(source, R.id.tvAgreement, "method 'ViewClick'");
        tvAgreementView = view;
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
        RegisterForgetPwdAct target = this.target;
        // Calling unbind a second time throws, because target is cleared on the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;


        // Clears every bound field on the activity so that it no longer holds these views.
        target.llName = null;
        target.llAgreement = null;
        target.btnEnter = null;
        target.btnCode = null;
        target.cbAgree = null;


        // Removing the listeners stops later clicks from reaching the detached activity.
        btnEnterView.setOnClickListener(null);
        btnEnterView = null;
        btnCodeView.setOnClickListener(null);
        btnCodeView = null;
        tvAgreementView.setOnClickListener(null);
        tvAgreementView = null;
    }
}
