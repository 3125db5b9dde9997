/*
 * Connects ReleaseTopicAct's annotated fields to views in its layout and routes btnEnter clicks to
 * ViewClick through a DebouncingOnClickListener. unbind reverses this by clearing the fields and
 * the click listener, and it may run only once per binding.
 */
package com.cn.ralronor.qkl.ui.three;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cn.qa.base.widget.NoScrollRecyclerView;
import com.cn.ralronor.qkl.R;

public class ReleaseTopicAct_ViewBinding implements Unbinder {
  private ReleaseTopicAct target;

  /**
   * Keeps the button so that unbind can detach its listener.
   */
  private View view2131755171;

  @UiThread
  public ReleaseTopicAct_ViewBinding(ReleaseTopicAct target) {
    // Binding to an activity searches its whole decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ReleaseTopicAct_ViewBinding(final ReleaseTopicAct target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws when the id is not found, naming the field in the message.
    target.viewTop = Utils.findRequiredView(source, R.id.viewTop, "field 'viewTop'");
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", NoScrollRecyclerView.class);
    view = Utils.findRequiredView(source, R.id.btnEnter, "field 'btnEnter' and method 'ViewClick'");
    target.btnEnter = Utils.castView(view, R.id.btnEnter, "field 'btnEnter'", Button.class);
    view2131755171 = view;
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
    ReleaseTopicAct target = this.target;
    // A second unbind throws because target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.viewTop = null;
    target.recyclerView = null;
    target.btnEnter = null;

    view2131755171.setOnClickListener(null);
    view2131755171 = null;
  }
}
