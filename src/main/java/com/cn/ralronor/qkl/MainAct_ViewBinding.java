/*
 * Binds MainAct's views from a root view and wires their clicks, then undoes both in unbind. The
 * constructor finds each required view by id and stores it into the activity's fields. For the
 * four row layouts it also keeps its own reference, so unbind can detach their listeners after the
 * activity fields are cleared. All four rows forward clicks to the same ClickView method, which
 * has to tell them apart by the clicked view. unbind works once; it clears target first, so a
 * second call throws.
 */
package com.cn.ralronor.qkl;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class MainAct_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and nulled by unbind; a null value marks the bindings as already
   * released.
   */
  private MainAct target;

  /**
   * Kept here as well as in the activity's fields because unbind nulls those fields before it
   * removes the listeners.
   */
  private View llOneView;
  private View llTwoView;
  private View llThreeView;
  private View llFourView;

  @UiThread
  public MainAct_ViewBinding(MainAct target) {
    // Uses the window's decor view as the root, so the activity's content view must already be set
    // when this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MainAct_ViewBinding(final MainAct target, View source) {
    this.target = target;

    target.tvNewFansNum = Utils.findRequiredViewAsType(source, R.id.tvNewFansNum, "field 'tvNewFansNum'", TextView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.llOne, "field 'llOne' and method 'ClickView'");
    target.llOne = Utils.castView(view, R.id.llOne, "field 'llOne'", LinearLayout.class);
    llOneView = view;
    // The debouncing listener filters rapid repeat taps before they reach doClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.ClickView(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.llTwo, "field 'llTwo' and method 'ClickView'");
    target.llTwo = Utils.castView(view, R.id.llTwo, "field 'llTwo'", LinearLayout.class);
    llTwoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.ClickView(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.llThree, "field 'llThree' and method 'ClickView'");
    target.llThree = Utils.castView(view, R.id.llThree, "field 'llThree'", LinearLayout.class);
    llThreeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.ClickView(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.llFour, "field 'llFour' and method 'ClickView'");
    target.llFour = Utils.castView(view, R.id.llFour, "field 'llFour'", LinearLayout.class);
    llFourView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.ClickView(p0);
      }
    });
    // findRequiredViewAsType throws if the id is missing or the view has another type, so a layout
    // mismatch fails at bind time rather than later.
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'viewPager'", ViewPager.class);
    target.tvNum = Utils.findRequiredViewAsType(source, R.id.tvNum, "field 'tvNum'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MainAct target = this.target;
    // The field is read into a local first, so it can be nulled at once while the rest of the
    // method still uses the activity.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvNewFansNum = null;
    target.llOne = null;
    target.llTwo = null;
    target.llThree = null;
    target.llFour = null;
    target.viewPager = null;
    target.tvNum = null;

    // Removing the listeners drops the anonymous classes that hold the final target reference.
    llOneView.setOnClickListener(null);
    llOneView = null;
    llTwoView.setOnClickListener(null);
    llTwoView = null;
    llThreeView.setOnClickListener(null);
    llThreeView = null;
    llFourView.setOnClickListener(null);
    llFourView = null;
  }
}
