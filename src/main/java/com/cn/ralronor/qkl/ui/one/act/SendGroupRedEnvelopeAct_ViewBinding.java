/*
 * Wires a group red-envelope screen to its layout: the constructor finds each required view under
 * a root, stores it in the activity's fields and attaches click handlers, and unbind reverses
 * this. The two clickable views are also kept in this object's own fields, so unbind can detach
 * their listeners after the activity's references are cleared. unbind must follow construction and
 * may run only once.
 */
package com.cn.ralronor.qkl.ui.one.act;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cn.ralronor.qkl.R;

public class SendGroupRedEnvelopeAct_ViewBinding implements Unbinder {
  /**
   * Held until unbind, which sets it to null; that null is how a second unbind is detected.
   */
  private SendGroupRedEnvelopeAct target;

  private View view2131755341;

  private View view2131755348;

  /**
   * Uses the activity window's decor view as the search root, so the activity's content must
   * already be set when this runs.
   */
  @UiThread
  public SendGroupRedEnvelopeAct_ViewBinding(SendGroupRedEnvelopeAct target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SendGroupRedEnvelopeAct_ViewBinding(final SendGroupRedEnvelopeAct target, View source) {
    this.target = target;

    View view;
    // Each required lookup fails with an exception naming the field if the layout lacks the view
    // or it has the wrong type.
    target.mEditNum = Utils.findRequiredViewAsType(source, R.id.edit_num, "field 'mEditNum'", EditText.class);
    target.mTvGroupNum = Utils.findRequiredViewAsType(source, R.id.tv_group_num, "field 'mTvGroupNum'", TextView.class);
    target.mEditMoney = Utils.findRequiredViewAsType(source, R.id.edit_money, "field 'mEditMoney'", EditText.class);
    target.mTvTip1 = Utils.findRequiredViewAsType(source, R.id.tv_tip1, "field 'mTvTip1'", TextView.class);
    // Looked up untyped first because the same view is both stored as a field and given a click
    // handler.
    view = Utils.findRequiredView(source, R.id.tv_tip2, "field 'mTvTip2' and method 'onViewClicked'");
    target.mTvTip2 = Utils.castView(view, R.id.tv_tip2, "field 'mTvTip2'", TextView.class);
    view2131755341 = view;
    // Both clickable views call the same onViewClicked with the clicked view, so the activity must
    // tell them apart by that argument; the debouncing listener suppresses rapid repeat clicks.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mEditContent = Utils.findRequiredViewAsType(source, R.id.edit_content, "field 'mEditContent'", EditText.class);
    target.mTvMoney = Utils.findRequiredViewAsType(source, R.id.tv_money, "field 'mTvMoney'", TextView.class);
    target.tvBalance = Utils.findRequiredViewAsType(source, R.id.tv_balance, "field 'tvBalance'", TextView.class);
    target.tvRedEnvelopeMoney = Utils.findRequiredViewAsType(source, R.id.tv_red_envelope_money, "field 'tvRedEnvelopeMoney'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_submit, "method 'onViewClicked'");
    view2131755348 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SendGroupRedEnvelopeAct target = this.target;
    // A second call throws here, since the first call nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mEditNum = null;
    target.mTvGroupNum = null;
    target.mEditMoney = null;
    target.mTvTip1 = null;
    target.mTvTip2 = null;
    target.mEditContent = null;
    target.mTvMoney = null;
    target.tvBalance = null;
    target.tvRedEnvelopeMoney = null;

    // Removing the listeners drops the anonymous handlers, which hold the activity through the
    // captured target.
    view2131755341.setOnClickListener(null);
    view2131755341 = null;
    view2131755348.setOnClickListener(null);
    view2131755348 = null;
  }
}
