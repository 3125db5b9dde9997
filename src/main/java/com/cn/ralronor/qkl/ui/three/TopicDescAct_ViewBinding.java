/*
 * Connects TopicDescAct to its layout. The constructor looks up each view by id under the source
 * view, casts it to the field's type and stores it on the target. For ivDel, ivComment and
 * ivCollect it also installs a DebouncingOnClickListener that forwards to ViewClick. Those three
 * views are kept in fields so unbind can detach their listeners. unbind clears every field and
 * listener it set and may run once; a second call throws IllegalStateException.
 */
package com.cn.ralronor.qkl.ui.three;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cn.qa.base.widget.NoScrollRecyclerView;
import com.cn.qa.base.widget.RoundImageView;
import com.cn.ralronor.qkl.R;
import com.cn.ralronor.qkl.widget.ObservableScrollView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class TopicDescAct_ViewBinding implements Unbinder {
  private TopicDescAct target;

  /**
   * Keeps the ivDel view so unbind can remove its click listener; the other two view fields play
   * the same role for ivCollect and ivComment.
   */
  private View view2131755187;

  private View view2131755190;

  private View view2131755188;

  @UiThread
  public TopicDescAct_ViewBinding(TopicDescAct target) {
    // Uses the window's decor view as the root, so lookups search the activity's whole view tree.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public TopicDescAct_ViewBinding(final TopicDescAct target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws when the id is missing or the view has another type. The
    // quoted description names the field in that error message.
    target.ivZan = Utils.findRequiredViewAsType(source, R.id.ivZan, "field 'ivZan'", ImageView.class);
    target.llFunc = Utils.findRequiredViewAsType(source, R.id.ll_func, "field 'llFunc'", LinearLayout.class);
    target.imgFunc = Utils.findRequiredViewAsType(source, R.id.img_func, "field 'imgFunc'", ImageView.class);
    target.tvZanList = Utils.findRequiredViewAsType(source, R.id.tv_zan_list, "field 'tvZanList'", TextView.class);
    target.llZanLayout = Utils.findRequiredViewAsType(source, R.id.ll_zan_layout, "field 'llZanLayout'", LinearLayout.class);
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.scrollView, "field 'scrollView'", ObservableScrollView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", SmartRefreshLayout.class);
    target.llItem = Utils.findRequiredViewAsType(source, R.id.llItem, "field 'llItem'", LinearLayout.class);
    target.ivImage = Utils.findRequiredViewAsType(source, R.id.ivImage, "field 'ivImage'", RoundImageView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tvName, "field 'tvName'", TextView.class);
    target.tvTime = Utils.findRequiredViewAsType(source, R.id.tvTime, "field 'tvTime'", TextView.class);
    target.tvContent = Utils.findRequiredViewAsType(source, R.id.tvContent, "field 'tvContent'", TextView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", NoScrollRecyclerView.class);
    // Clickable views are looked up in two steps, find and then cast, because the same view object
    // is also stored for listener removal.
    view = Utils.findRequiredView(source, R.id.ivDel, "field 'ivDel' and method 'ViewClick'");
    target.ivDel = Utils.castView(view, R.id.ivDel, "field 'ivDel'", ImageView.class);
    view2131755187 = view;
    // A DebouncingOnClickListener drops a click that arrives while an earlier click is still
    // pending, so a quick double tap calls ViewClick once. ViewClick then branches on the view's
    // id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.ViewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ivComment, "field 'ivComment' and method 'ViewClick'");
    target.ivComment = Utils.castView(view, R.id.ivComment, "field 'ivComment'", ImageView.class);
    view2131755190 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.ViewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ivCollect, "field 'ivCollect' and method 'ViewClick'");
    target.ivCollect = Utils.castView(view, R.id.ivCollect, "field 'ivCollect'", ImageView.class);
    view2131755188 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.ViewClick(p0);
      }
    });
    target.recyclerViewComment = Utils.findRequiredViewAsType(source, R.id.recyclerViewComment, "field 'recyclerViewComment'", NoScrollRecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TopicDescAct target = this.target;
    // A null target means unbind has already run, so repeated calls fail instead of silently
    // passing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the target first marks the binding as used before any field is reset.
    this.target = null;

    target.ivZan = null;
    target.llFunc = null;
    target.imgFunc = null;
    target.tvZanList = null;
    target.llZanLayout = null;
    target.scrollView = null;
    target.refreshLayout = null;
    target.llItem = null;
    target.ivImage = null;
    target.tvName = null;
    target.tvTime = null;
    target.tvContent = null;
    target.recyclerView = null;
    target.ivDel = null;
    target.ivComment = null;
    target.ivCollect = null;
    target.recyclerViewComment = null;

    // Removing the listeners means the views no longer hold the DebouncingOnClickListener
    // instances that refer to the activity.
    view2131755187.setOnClickListener(null);
    view2131755187 = null;
    view2131755190.setOnClickListener(null);
    view2131755190 = null;
    view2131755188.setOnClickListener(null);
    view2131755188 = null;
  }
}
