/*
 * Contract for an indicator that is itself a ViewPager page-change listener and is bound to a
 * pager, optionally with a start page.
 */
package com.cn.qa.base.widget.autoscroll;

import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;

public interface PageIndicator extends OnPageChangeListener {

    void setViewPager(ViewPager view);

    void setViewPager(ViewPager view, int initialPosition);

    void setCurrentItem(int item);

    void setOnPageChangeListener(OnPageChangeListener listener);

    void notifyDataSetChanged();

}
