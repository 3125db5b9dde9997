/*
 * Connects UserDescAct's annotated fields and its ViewClick handler to the views in the activity's
 * window. The constructor looks up each id, stores the typed views in the activity's fields and
 * gives each of the seven clickable views a debouncing listener that forwards to ViewClick. It
 * keeps its own reference to every clickable view so that unbind can later detach those listeners
 * and null the activity's fields. unbind may run once; a second call throws.
 */
package com.cn.ralronor.qkl.ui.two;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cn.qa.base.widget.RoundImageView;
import com.cn.ralronor.qkl.R;

public class UserDescAct_ViewBinding implements Unbinder {
  private UserDescAct target;

  /**
   * Held only so unbind can remove the click listeners; llDelRecord and tvRecord have no field in
   * the activity and are referenced only here.
   */
  private View btnEnterView;
  private View llRemarkView;
  private View btnDelView;
  private View ibNewsView;
  private View ibTopView;
  private View llDelRecordView;
  private View tvRecordView;

  @UiThread
  public UserDescAct_ViewBinding(UserDescAct target) {
    // Uses the window's decor view as the root, so ids are looked up across the whole window.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public UserDescAct_ViewBinding(final UserDescAct target, View source) {
    this.target = target;

    View view;
    // Throws if the id is absent or the view is not of the given class; the description string
    // names the field in that error.
    target.llFriendLayout = Utils.findRequiredViewAsType(source, R.id.ll_friend_layout, "field 'llFriendLayout'", LinearLayout.class);
    target.ivImage = Utils.findRequiredViewAsType(source, R.id.ivImage, "field 'ivImage'", RoundImageView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tvName, "field 'tvName'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btnEnter, "field 'btnEnter' and method 'ViewClick'");
    target.btnEnter = Utils.castView(view, R.id.btnEnter, "field 'btnEnter'", TextView.class);
    btnEnterView = view;
    // The debouncing listener drops a click that arrives while an earlier one from any such
    // listener is still pending, so a double tap doesn't run ViewClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.ViewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.llRemark, "field 'llRemark' and method 'ViewClick'");
    target.llRemark = Utils.castView(view, R.id.llRemark, "field 'llRemark'", LinearLayout.class);
    llRemarkView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.ViewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnDel, "field 'btnDel' and method 'ViewClick'");
    target.btnDel = Utils.castView(view, R.id.btnDel, "field 'btnDel'", Button.class);
    btnDelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.ViewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ibNews, "field 'ibNews' and method 'ViewClick'");
    target.ibNews = Utils.castView(view, R.id.ibNews, "field 'ibNews'", ImageButton.class);
    ibNewsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.ViewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ibTop, "field 'ibTop' and method 'ViewClick'");
    target.ibTop = Utils.castView(view, R.id.ibTop, "field 'ibTop'", ImageButton.class);
    ibTopView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.ViewClick(p0);
      }
    });
    // No activity field is bound for this id; only the click is wired.
    view = Utils.findRequiredView(source, R.id.llDelRecord, "method 'ViewClick'");
    llDelRecordView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.ViewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tvRecord, "method 'ViewClick'");
    tvRecordView = view;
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
    UserDescAct target = this.target;
    // target doubles as the bound flag: null means unbind has already run.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The fields are cleared so the activity holds no views after unbinding.
    target.llFriendLayout = null;
    target.ivImage = null;
    target.tvName = null;
    target.btnEnter = null;
    target.llRemark = null;
    target.btnDel = null;
    target.ibNews = null;
    target.ibTop = null;

    // Each listener is removed so the views stop calling into the activity.
    btnEnterView.setOnClickListener(null);
    btnEnterView = null;
    llRemarkView.setOnClickListener(null);
    llRemarkView = null;
    btnDelView.setOnClickListener(null);
    btnDelView = null;
    ibNewsView.setOnClickListener(null);
    ibNewsView = null;
    ibTopView.setOnClickListener(null);
    ibTopView = null;
    llDelRecordView.setOnClickListener(null);
    llDelRecordView = null;
    tvRecordView.setOnClickListener(null);
    tvRecordView = null;
  }
}
