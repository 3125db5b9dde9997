/*
 * Connects CommentAct's enter button to its ViewClick method and removes that link on unbind.
 * Looking up the button fails at once if the layout lacks it. The click listener is debouncing, so
 * rapid repeated taps are not all delivered.
 */
package com.cn.ralronor.qkl.ui.three;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cn.ralronor.qkl.R;

public class CommentAct_ViewBinding implements Unbinder {
  private CommentAct target;

  private View view2131755171;

  @UiThread
  public CommentAct_ViewBinding(CommentAct target) {
    // Searches from the window's decor view, so the activity's content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CommentAct_ViewBinding(final CommentAct target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.btnEnter, "method 'ViewClick'");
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
    // A second unbind call throws instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    view2131755171.setOnClickListener(null);
    view2131755171 = null;
  }
}
