package com.cn.ralronor.qkl.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.cn.ralronor.qkl.base.QABaseFgmPagerAdapter;

import java.util.List;

/**
 * The same pager adapter under the adapter package's name.
 */
public class BaseFragmentPagerAdapter extends QABaseFgmPagerAdapter {

    public BaseFragmentPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm, fragments);
    }
}
