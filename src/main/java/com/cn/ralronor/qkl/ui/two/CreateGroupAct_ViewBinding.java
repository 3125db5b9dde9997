/*
 * Binds CreateGroupAct's views and clicks. The constructor looks up viewTop and ivImage in the
 * source view, stores them on the target, and wires ivImage and btnEnter to ViewClick through
 * debouncing listeners. unbind clears those fields and listeners once; a second call throws
 * IllegalStateException.
 */
package com.cn.ralronor.qkl.ui.two;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cn.qa.base.widget.RoundImageView;
import com.cn.ralronor.qkl.R;

public class CreateGroupAct_ViewBinding implements Unbinder {
  private CreateGroupAct target;

  /**
   * These two fields keep the ivImage and btnEnter views so that unbind can remove their click
   * listeners.
   */
  private View view2131755178;

  private View view2131755171;

  @UiThread
  public CreateGroupAct_ViewBinding(CreateGroupAct target) {
    // Uses the activity's decor view as the root, so both required ids must be present in its
    // layout or the lookup throws.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CreateGroupAct_ViewBinding(final CreateGroupAct target, View source) {
    this.target = target;

    View view;
    target.viewTop = Utils.findRequiredView(source, R.id.viewTop, "field 'viewTop'");
    view = Utils.findRequiredView(source, R.id.ivImage, "field 'ivImage' and method 'ViewClick'");
    target.ivImage = Utils.castView(view, R.id.ivImage, "field 'ivImage'", RoundImageView.class);
    view2131755178 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.ViewClick(p0);
      }
    });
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
    CreateGroupAct target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared first, so any repeated unbind fails the check above.
    this.target = null;

    target.viewTop = null;
    target.ivImage = null;

    view2131755178.setOnClickListener(null);
    view2131755178 = null;
    view2131755171.setOnClickListener(null);
    view2131755171 = null;
  }
}
