/*
 * Connects AccountSettingAct to its layout: it finds tvCache and the three clickable views and
 * routes their clicks to ViewClick, and unbind reverses all of it.
 */
package com.cn.ralronor.qkl.ui.four.act;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cn.ralronor.qkl.R;

public class AccountSettingAct_ViewBinding implements Unbinder {
  private AccountSettingAct target;

  private View llUpdatePwdView;

  private View btnEnterView;

  private View llCacheView;

  @UiThread
  public AccountSettingAct_ViewBinding(AccountSettingAct target) {
    // Without an explicit root, the lookup uses the window's decor view, so the content view must
    // already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AccountSettingAct_ViewBinding(final AccountSettingAct target, View source) {
    this.target = target;

    // A required lookup fails with the quoted description when the id is missing from the layout,
    // so the layout and this binding must stay in step.
    target.tvCache = Utils.findRequiredViewAsType(source, R.id.tvCache, "field 'tvCache'", TextView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.llUpdatePwd, "method 'ViewClick'");
    llUpdatePwdView = view;
    // A debounced listener ignores further taps until the current one has been handled, so a
    // double tap does not open two dialogs.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.ViewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnEnter, "method 'ViewClick'");
    btnEnterView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.ViewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.llCache, "method 'ViewClick'");
    llCacheView = view;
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
    AccountSettingAct target = this.target;
    // Calling unbind twice throws, because target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvCache = null;

    // Listeners are removed before the views are dropped, so the views no longer reach the
    // activity.
    llUpdatePwdView.setOnClickListener(null);
    llUpdatePwdView = null;
    btnEnterView.setOnClickListener(null);
    btnEnterView = null;
    llCacheView.setOnClickListener(null);
    llCacheView = null;
  }
}
