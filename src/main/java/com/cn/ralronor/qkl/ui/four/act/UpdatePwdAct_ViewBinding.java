/*
 * Connects UpdatePwdAct to its layout. It finds the mobile field and routes clicks on btnEnter to
 * ViewClick, and unbind undoes both so the activity is no longer referenced.
 */
package com.cn.ralronor.qkl.ui.four.act;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cn.ralronor.qkl.R;

public class UpdatePwdAct_ViewBinding implements Unbinder {
  private UpdatePwdAct target;

  private View view2131755171;

  @UiThread
  public UpdatePwdAct_ViewBinding(UpdatePwdAct target) {
    // Without an explicit root, views are looked up in the activity window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public UpdatePwdAct_ViewBinding(final UpdatePwdAct target, View source) {
    this.target = target;

    View view;
    target.etMobile = Utils.findRequiredViewAsType(source, R.id.etMobile, "field 'etMobile'", EditText.class);
    view = Utils.findRequiredView(source, R.id.btnEnter, "method 'ViewClick'");
    // Kept so that unbind can remove the click listener.
    view2131755171 = view;
    // DebouncingOnClickListener drops repeated taps in quick succession, so one press sends one
    // password change.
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
    UpdatePwdAct target = this.target;
    // A second unbind throws instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etMobile = null;

    view2131755171.setOnClickListener(null);
    view2131755171 = null;
  }
}
