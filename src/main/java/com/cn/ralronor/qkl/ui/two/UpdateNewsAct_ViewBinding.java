/*
 * Binds the etContent field of UpdateNewsAct by view id and clears it again. The one-argument
 * constructor searches the activity's decor view, and the lookup throws if no EditText has that
 * id. unbind nulls the field and can be called once, since a second call throws
 * IllegalStateException.
 */
package com.cn.ralronor.qkl.ui.two;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cn.ralronor.qkl.R;

public class UpdateNewsAct_ViewBinding implements Unbinder {
  private UpdateNewsAct target;

  @UiThread
  public UpdateNewsAct_ViewBinding(UpdateNewsAct target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public UpdateNewsAct_ViewBinding(UpdateNewsAct target, View source) {
    this.target = target;

    target.etContent = Utils.findRequiredViewAsType(source, R.id.etContent, "field 'etContent'", EditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    UpdateNewsAct target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etContent = null;
  }
}
