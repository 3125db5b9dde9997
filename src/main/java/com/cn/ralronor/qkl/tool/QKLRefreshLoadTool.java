/*
 * Configures SmartRefreshLayout pull-to-refresh and load-more for the app. Init installs global
 * header and footer factories, and it must run before layouts create their header or footer for
 * those to take effect. InitRefreshLoad then wires a layout's pull gestures to a
 * RefreshLoadListener and sets fixed sizes and behaviour. finish closes any open refresh or load
 * spinner, and InitRefreshLoad also calls it at its end to start from an idle state.
 */
package com.cn.ralronor.qkl.tool;

import android.content.Context;

import com.cn.qa.base.widget.refreshload.RefreshLoadListener;
import com.cn.qa.base.widget.refreshload.RefreshLoadTool;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.DefaultRefreshFooterCreater;
import com.scwang.smartrefresh.layout.api.DefaultRefreshHeaderCreater;
import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public class QKLRefreshLoadTool extends RefreshLoadTool {
    /**
     * bgColor and textColor go to setPrimaryColorsId, so they are treated as color resource ids
     * rather than ARGB values. They are applied to each layout at the moment its header is
     * created.
     */
    public static void Init(final int bgColor, final int textColor) {
        //设置全局默认 Header
        SmartRefreshLayout.setDefaultRefreshHeaderCreater(new DefaultRefreshHeaderCreater() {
            @Override
            public RefreshHeader createRefreshHeader(Context context, RefreshLayout layout) {
                // The Scale spinner style is used for both the header and the footer.
                ClassicsHeader header = new ClassicsHeader(context).setSpinnerStyle(SpinnerStyle.Scale);

                layout.setPrimaryColorsId(bgColor, textColor);//全局设置主题颜色
                return header;//指定为经典Header
            }
        });
        //设置全局默认 Footer
        SmartRefreshLayout.setDefaultRefreshFooterCreater(new DefaultRefreshFooterCreater() {
            @Override
            public RefreshFooter createRefreshFooter(Context context, RefreshLayout layout) {
                //指定为经典Footer
                return new ClassicsFooter(context).setSpinnerStyle(SpinnerStyle.Scale);
            }
        });
    }

    public static void InitRefreshLoad(SmartRefreshLayout refreshLayout, final RefreshLoadListener listener) {
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // The spinner is closed before the listener runs, so it disappears at once however
                // long the listener's own loading takes.
                refreshlayout.finishRefresh();
                // The listener may be null, in which case pulls only close the spinner.
                if (listener != null) {
                    listener.onRefresh(refreshlayout);
                }
            }
        });
        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // As with refresh, load-more ends immediately, before the listener is told.
                refreshlayout.finishLoadmore();
                if (listener != null) {
                    listener.onLoadmore(refreshlayout);
                }
            }
        });
        // Header and footer heights are set to 50 through SmartRefreshLayout's dp-based height
        // setters.
        refreshLayout.setHeaderHeight(50);
        refreshLayout.setFooterHeight(50);
        refreshLayout.setEnableOverScrollBounce(false);
        // With auto load-more off, loading starts only when the user pulls up, not when the list
        // is simply scrolled to the end.
        refreshLayout.setEnableAutoLoadmore(false);
        finish(refreshLayout);
    }

    public static void finish(SmartRefreshLayout refreshLayout) {
        // A null layout is ignored. Otherwise both refresh and load-more are ended, whichever one
        // is active.
        if (refreshLayout != null) {
            refreshLayout.finishRefresh();
            refreshLayout.finishLoadmore();
        }
    }
}
