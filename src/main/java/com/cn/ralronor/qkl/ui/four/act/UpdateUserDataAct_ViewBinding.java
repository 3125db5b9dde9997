/*
 * Binds the nickname field of UpdateUserDataAct to its layout view and clears it again on unbind.
 * No click is wired here, as submission goes through onRightClick.
 */
package com.cn.ralronor.qkl.ui.four.act;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cn.ralronor.qkl.R;

public class UpdateUserDataAct_ViewBinding implements Unbinder {
  private UpdateUserDataAct target;

  @UiThread
  public UpdateUserDataAct_ViewBinding(UpdateUserDataAct target) {
    // Uses the activity's decor view as the lookup root.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public UpdateUserDataAct_ViewBinding(UpdateUserDataAct target, View source) {
    this.target = target;

    target.etContent = Utils.findRequiredViewAsType(source, R.id.etContent, "field 'etContent'", EditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    UpdateUserDataAct target = this.target;
    // Unbinding twice throws an IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etContent = null;
  }
}
