/*
 * Serves a fragment list as ViewPager pages, with page n being element n. The list is kept by
 * reference, not copied, so later changes to it change the pages.
 */
package com.cn.ralronor.qkl.base;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Pages of the given fragments, in list order.
 */
public class QABaseFgmPagerAdapter extends FragmentPagerAdapter {

    private List<Fragment> fragments;

    public QABaseFgmPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        // A null list counts as zero pages.
        return fragments == null ? 0 : fragments.size();
    }
}
