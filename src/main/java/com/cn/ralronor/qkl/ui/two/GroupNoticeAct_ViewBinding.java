/*
 * Sets GroupNoticeAct's etContent field from the root view and forwards debounced btnEnter clicks
 * to its ViewClick. unbind may run only once: it clears the field and detaches the listener.
 */
package com.cn.ralronor.qkl.ui.two;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cn.ralronor.qkl.R;

public class GroupNoticeAct_ViewBinding implements Unbinder {
  private GroupNoticeAct target;

  private View btnEnterView;

  @UiThread
  public GroupNoticeAct_ViewBinding(GroupNoticeAct target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public GroupNoticeAct_ViewBinding(final GroupNoticeAct target, View source) {
    this.target = target;

    target.etContent = Utils.findRequiredViewAsType(source, R.id.etContent, "field 'etContent'", EditText.class);
    // btnEnter gets only a click binding and no field, so btnEnterView is the sole reference
    // unbind uses to remove its listener.
    View view = Utils.findRequiredView(source, R.id.btnEnter, "method 'ViewClick'");
    btnEnterView = view;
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
    GroupNoticeAct target = this.target;
    // A second unbind throws here, because target was nulled the first time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etContent = null;

    btnEnterView.setOnClickListener(null);
    btnEnterView = null;
  }
}
