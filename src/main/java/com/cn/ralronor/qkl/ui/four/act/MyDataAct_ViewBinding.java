/*
 * Binds MyDataAct's views and clicks for ButterKnife. The constructor looks up viewTop, ivImage
 * and tvName by id and attaches debouncing click listeners to llName and llHead, which both call
 * ViewClick. unbind clears those fields and detaches both listeners. The required-view lookups
 * throw if an id is missing from the layout.
 */
package com.cn.ralronor.qkl.ui.four.act;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cn.qa.base.widget.CircleImageView;
import com.cn.ralronor.qkl.R;

public class MyDataAct_ViewBinding implements Unbinder {
  private MyDataAct target;

  /**
   * The clicked views are kept here only so unbind can remove their listeners.
   */
  private View view2131755199;

  private View view2131755198;

  @UiThread
  public MyDataAct_ViewBinding(MyDataAct target) {
    // The window's decor view is the search root, so the activity's layout must already be set or
    // the required lookups fail.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MyDataAct_ViewBinding(final MyDataAct target, View source) {
    this.target = target;

    View view;
    target.viewTop = Utils.findRequiredView(source, R.id.viewTop, "field 'viewTop'");
    target.ivImage = Utils.findRequiredViewAsType(source, R.id.ivImage, "field 'ivImage'", CircleImageView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tvName, "field 'tvName'", TextView.class);
    view = Utils.findRequiredView(source, R.id.llName, "method 'ViewClick'");
    view2131755199 = view;
    // DebouncingOnClickListener ignores further clicks until its reset runs on the main thread, so
    // a quick double tap calls ViewClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.ViewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.llHead, "method 'ViewClick'");
    view2131755198 = view;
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
    MyDataAct target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.viewTop = null;
    target.ivImage = null;
    target.tvName = null;

    // Removing the listeners stops the views from holding the anonymous listeners, which still
    // point to the activity.
    view2131755199.setOnClickListener(null);
    view2131755199 = null;
    view2131755198.setOnClickListener(null);
    view2131755198 = null;
  }
}
