/*
 * Connects a GroupDescAct to the views of its layout, looks each one up by id under a root view,
 * and sets ten of its view fields. It attaches debounced click listeners to nine views, and each
 * listener forwards to the single target.ViewClick. Four views (tvUserNum, ibNews, ibTop,
 * btnEnter) are both stored on the target and clickable, and five (llHead, llDelRecord, llNotice,
 * llName, tvRecord) are only clickable. unbind undoes all of this exactly once: it nulls the
 * target's fields and removes every listener.
 */
package com.cn.ralronor.qkl.ui.two;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cn.qa.base.widget.NoScrollRecyclerView;
import com.cn.qa.base.widget.RoundImageView;
import com.cn.ralronor.qkl.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class GroupDescAct_ViewBinding implements Unbinder {
  /**
   * Non-null while bound; unbind sets it to null, so it doubles as the bound/unbound flag checked
   * on the next unbind.
   */
  private GroupDescAct target;

  /**
   * These xxxView fields keep every view that got a listener, including ones with no field on the
   * target, so unbind can still reach them to detach the listener.
   */
  private View tvUserNumView;

  private View ibNewsView;

  private View ibTopView;

  private View btnEnterView;

  private View llHeadView;

  private View llDelRecordView;

  private View llNoticeView;

  private View llNameView;

  private View tvRecordView;

  @UiThread
  public GroupDescAct_ViewBinding(GroupDescAct target) {
    // Using the window's decor view as the root means the lookups search the whole window, so the
    // layout must already be set on the activity or the required lookups below will throw.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public GroupDescAct_ViewBinding(final GroupDescAct target, View source) {
    this.target = target;

    // Butter Knife's findRequiredView throws IllegalStateException, quoting the description
    // string, when the id is absent; the AsType variant also throws when the view is not of the
    // given class.
    target.viewTop = Utils.findRequiredView(source, R.id.viewTop, "field 'viewTop'");
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", SmartRefreshLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", NoScrollRecyclerView.class);
    // One lookup serves both the field and the click binding: the view is cast for the field,
    // remembered for unbind, and then given the listener.
    View view = Utils.findRequiredView(source, R.id.tvUserNum, "field 'tvUserNum' and method 'ViewClick'");
    target.tvUserNum = Utils.castView(view, R.id.tvUserNum, "field 'tvUserNum'", TextView.class);
    tvUserNumView = view;
    // The debouncing listener ignores a click that arrives before the main loop re-enables clicks,
    // so a fast double tap forwards only one ViewClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Every listener calls the same method with the clicked view, so ViewClick must tell the
        // sources apart by the view's id.
        target.ViewClick(p0);
      }
    });
    target.ivImage = Utils.findRequiredViewAsType(source, R.id.ivImage, "field 'ivImage'", RoundImageView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tvName, "field 'tvName'", TextView.class);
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
    target.tvNotice = Utils.findRequiredViewAsType(source, R.id.tvNotice, "field 'tvNotice'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btnEnter, "field 'btnEnter' and method 'ViewClick'");
    target.btnEnter = Utils.castView(view, R.id.btnEnter, "field 'btnEnter'", Button.class);
    btnEnterView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.ViewClick(p0);
      }
    });
    // llHead is bound for clicks only, so the activity has no field for it; this binding's own
    // field is the only reference used to clear it.
    view = Utils.findRequiredView(source, R.id.llHead, "method 'ViewClick'");
    llHeadView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.ViewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.llDelRecord, "method 'ViewClick'");
    llDelRecordView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.ViewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.llNotice, "method 'ViewClick'");
    llNoticeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.ViewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.llName, "method 'ViewClick'");
    llNameView = view;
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
    GroupDescAct target = this.target;
    // A second unbind fails here instead of running on null fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulls the same ten fields the constructor set, so the activity no longer holds the bound
    // views.
    target.viewTop = null;
    target.refreshLayout = null;
    target.recyclerView = null;
    target.tvUserNum = null;
    target.ivImage = null;
    target.tvName = null;
    target.ibNews = null;
    target.ibTop = null;
    target.tvNotice = null;
    target.btnEnter = null;

    // Each anonymous listener captures target, so removing them breaks the link from the views
    // back to the activity.
    tvUserNumView.setOnClickListener(null);
    tvUserNumView = null;
    ibNewsView.setOnClickListener(null);
    ibNewsView = null;
    ibTopView.setOnClickListener(null);
    ibTopView = null;
    btnEnterView.setOnClickListener(null);
    btnEnterView = null;
    llHeadView.setOnClickListener(null);
    llHeadView = null;
    llDelRecordView.setOnClickListener(null);
    llDelRecordView = null;
    llNoticeView.setOnClickListener(null);
    llNoticeView = null;
    llNameView.setOnClickListener(null);
    llNameView = null;
    tvRecordView.setOnClickListener(null);
    tvRecordView = null;
  }
}
