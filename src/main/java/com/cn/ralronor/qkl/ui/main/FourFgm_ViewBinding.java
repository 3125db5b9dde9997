/*
 * Connects FourFgm to its inflated layout. The constructor looks up the avatar and name views and
 * stores them in the fragment's fields, then gives each of eight menu rows a click listener that
 * forwards to FourFgm.ViewClick. Row views are kept in fields so unbind can detach their listeners
 * and drop every reference. The layout must already exist under source when the constructor runs,
 * and unbind may run only once per instance.
 */
package com.cn.ralronor.qkl.ui.main;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cn.qa.base.widget.CircleImageView;
import com.cn.ralronor.qkl.R;

public class FourFgm_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and nulled by unbind; a null value marks the bindings as already
   * cleared.
   */
  private FourFgm target;

  /**
   * Row views are held only so unbind can remove each row's listener later.
   */
  private View llMyDataView;
  private View llAccountSettingView;
  private View llMyDynamicView;
  private View llMyCollectView;
  private View llFeedBackView;
  private View llAboutUsView;
  private View llMyWalletView;
  private View llInviteFriendView;

  @UiThread
  public FourFgm_ViewBinding(final FourFgm target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType fails with an error naming the quoted field if the id is absent from
    // source or the view has a different type, so a layout missing these ids breaks at bind time
    // instead of at first use.
    target.ivImage = Utils.findRequiredViewAsType(source, R.id.ivImage, "field 'ivImage'", CircleImageView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tvName, "field 'tvName'", TextView.class);
    // The same local is reused for every row. Each listener is a DebouncingOnClickListener, which
    // drops repeat clicks that arrive before the main thread re-enables clicking. It then passes
    // the clicked view to ViewClick, whose switch tells the rows apart by id.
    view = Utils.findRequiredView(source, R.id.llMyData, "method 'ViewClick'");
    llMyDataView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.ViewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.llAccountSetting, "method 'ViewClick'");
    llAccountSettingView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.ViewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.llMyDynamic, "method 'ViewClick'");
    llMyDynamicView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.ViewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.llMyCollect, "method 'ViewClick'");
    llMyCollectView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.ViewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.llFeedBack, "method 'ViewClick'");
    llFeedBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.ViewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.llAboutUs, "method 'ViewClick'");
    llAboutUsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.ViewClick(p0);
      }
    });
    // The wallet and invite rows follow the same pattern, and the order in which rows are bound
    // does not change how ViewClick handles them.
    view = Utils.findRequiredView(source, R.id.ll_my_wallet, "method 'ViewClick'");
    llMyWalletView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.ViewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_invite_friend, "method 'ViewClick'");
    llInviteFriendView = view;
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
    // Copies target to a local before clearing the field, so a second unbind throws
    // IllegalStateException instead of touching the views again.
    FourFgm target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fragment's view fields and every row listener drops the references between the
    // fragment and the old view tree.
    target.ivImage = null;
    target.tvName = null;

    llMyDataView.setOnClickListener(null);
    llMyDataView = null;
    llAccountSettingView.setOnClickListener(null);
    llAccountSettingView = null;
    llMyDynamicView.setOnClickListener(null);
    llMyDynamicView = null;
    llMyCollectView.setOnClickListener(null);
    llMyCollectView = null;
    llFeedBackView.setOnClickListener(null);
    llFeedBackView = null;
    llAboutUsView.setOnClickListener(null);
    llAboutUsView = null;
    llMyWalletView.setOnClickListener(null);
    llMyWalletView = null;
    llInviteFriendView.setOnClickListener(null);
    llInviteFriendView = null;
  }
}
