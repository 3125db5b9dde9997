/*
 * Binds FeedBackAct's btnEnter to ViewClick through a debounced click listener, and unbind removes
 * that listener and clears the references.
 */
package com.cn.ralronor.qkl.ui.four.act;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cn.ralronor.qkl.R;

public class FeedBackAct_ViewBinding implements Unbinder {
  private FeedBackAct target;

  private View btnEnterView;

  @UiThread
  public FeedBackAct_ViewBinding(FeedBackAct target) {
    // The window's decor view is the root here, so the layout must already be set when this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FeedBackAct_ViewBinding(final FeedBackAct target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.btnEnter, "method 'ViewClick'");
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
    FeedBackAct target = this.target;
    // A second unbind throws, because target is cleared on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    btnEnterView.setOnClickListener(null);
    btnEnterView = null;
  }
}
