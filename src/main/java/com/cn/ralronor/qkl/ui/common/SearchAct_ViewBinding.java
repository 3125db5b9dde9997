/*
 * Binds the views of a SearchAct layout onto the activity's fields and routes clicks on the
 * top-left image to the activity's ViewClick method; unbind reverses this. The constructor finds
 * each view by id under a root view, casts it to the field's type and stores it. The one clickable
 * view is also kept here so unbind can detach its listener. Binding must happen after the layout
 * is set, and unbind may be called only once.
 */
package com.cn.ralronor.qkl.ui.common;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cn.qa.base.widget.NoScrollRecyclerView;
import com.cn.ralronor.qkl.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class SearchAct_ViewBinding implements Unbinder {
  private SearchAct target;

  private View view2131755425;

  @UiThread
  public SearchAct_ViewBinding(SearchAct target) {
    // Uses the window's decor view as the search root, so the content view must already be set or
    // the required lookups fail.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SearchAct_ViewBinding(final SearchAct target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.ivTopLeft, "field 'ivTopLeft' and method 'ViewClick'");
    target.ivTopLeft = Utils.castView(view, R.id.ivTopLeft, "field 'ivTopLeft'", ImageView.class);
    // Kept so unbind can clear the listener on this exact view after the target's fields are
    // nulled.
    view2131755425 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.ViewClick(p0);
      }
    });
    target.etText = Utils.findRequiredViewAsType(source, R.id.etText, "field 'etText'", EditText.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", SmartRefreshLayout.class);
    target.recyclerViewFriend = Utils.findRequiredViewAsType(source, R.id.recyclerViewFriend, "field 'recyclerViewFriend'", NoScrollRecyclerView.class);
    target.recyclerViewGroup = Utils.findRequiredViewAsType(source, R.id.recyclerViewGroup, "field 'recyclerViewGroup'", NoScrollRecyclerView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", NoScrollRecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SearchAct target = this.target;
    // A second unbind finds target null and throws, so a binding can be cleared at most once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivTopLeft = null;
    target.etText = null;
    target.refreshLayout = null;
    target.recyclerViewFriend = null;
    target.recyclerViewGroup = null;
    target.recyclerView = null;

    view2131755425.setOnClickListener(null);
    view2131755425 = null;
  }
}
