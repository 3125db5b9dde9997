/*
 * Screen with two swipeable pages, NewsFgm and FastNewsFgm, and a matching pair of tab headers.
 * Tapping a header moves the pager, and swiping updates currentTab through onPageSelected; both
 * paths restyle the headers through changeTabView. changeTabView remembers the last highlighted
 * header and its page in llTemp and pageTemp. It uses them to return that header to normal colors
 * before highlighting the new one.
 */
package com.cn.ralronor.qkl.ui.three;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.cn.qa.base.base.BaseInterface;
import com.cn.ralronor.qkl.R;
import com.cn.ralronor.qkl.base.QABaseActivity;
import com.cn.ralronor.qkl.base.QABaseFgmPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class NewsAct extends QABaseActivity {
    @BindView(R.id.llOne)
    LinearLayout llOne;

    @BindView(R.id.llTwo)
    LinearLayout llTwo;

    @BindView(R.id.viewPager)
    ViewPager viewPager;

    private List<Fragment> fgms;
    private NewsFgm newsFgm;
    private FastNewsFgm fastNewsFgm;

    /**
     * The tab constants serve both as pager page indexes and as indexes into the color arrays
     * below.
     */
    private final int tab_one = 0;
    private final int tab_two = 1;

    /**
     * Indexed by page: a header's ImageView children get img_normal when inactive and img_select
     * when active, and tab_color holds the text color, index 0 for inactive and 1 for active.
     */
    private final int[] img_normal = new int[]{R.color.tran, R.color.tran};
    private final int[] img_select = new int[]{R.color.color47BAFE, R.color.color47BAFE};
    private final int[] tab_color = new int[]{R.color.color_666666, R.color.color47BAFE};

    private int currentTab = 0;
    private int pageTemp = 0;

    private LinearLayout llTemp;

    public static void show(BaseInterface baseInterface) {
        baseInterface.BaseStartAct(NewsAct.class, new Bundle());
    }

    @Override
    protected int layoutId() {
        return R.layout.activity_news;
    }

    @Override
    protected void InitView() {
        setTitle("新闻快讯", true);
        initFgm();
    }

    private void initFgm() {
        fgms = new ArrayList<>();
        newsFgm = new NewsFgm();
        fastNewsFgm = new FastNewsFgm();
        fgms.add(newsFgm);
        fgms.add(fastNewsFgm);
        viewPager.setAdapter(new QABaseFgmPagerAdapter(getSupportFragmentManager(), fgms));
        // A limit of size - 1, here 1, keeps both fragments alive, so switching pages does not
        // reload their lists.
        viewPager.setOffscreenPageLimit(fgms.size() - 1);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                LinearLayout ll = null;
                switch (position) {
                    case tab_one:
                        ll = llOne;
                        break;
                    case tab_two:
                        ll = llTwo;
                        break;
                }
                NewsAct.this.currentTab = position;
                changeTabView(ll);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // The pager already shows page 0, and selecting the current page need not raise
        // onPageSelected, so the first header is styled directly.
        changeTab(currentTab);
        changeTabView(llOne);
    }

    @OnClick({R.id.llOneParent, R.id.llTwoParent})
    public void ClickView(View v) {
        Log.i("QA", v.toString());
        boolean changeView = false;
        LinearLayout ll = null;
        switch (v.getId()) {
            case R.id.llOneParent:
                changeView = changeTab(tab_one);
                ll = llOne;
                break;
            case R.id.llTwoParent:
                changeView = changeTab(tab_two);
                ll = llTwo;
                break;
        }
        // changeTab always returns true, so every handled click restyles the header; a page change
        // may also restyle it through onPageSelected, with the same result.
        if (changeView && ll != null)
            changeTabView(ll);
    }


    //tab各项变化
    private boolean changeTab(int position) {
        viewPager.setCurrentItem(position, false);
        currentTab = position;
        return true;
    }

    private void changeTabView(View v) {
        if (llTemp != null) {
            // Resets the previous header with the page it was highlighted for, not the new one.
            changeStyle(llTemp, img_normal, pageTemp, tab_color[0]);
        }
        if (v instanceof LinearLayout) {
            LinearLayout ll = (LinearLayout) v;
            changeStyle(ll, img_select, currentTab, tab_color[1]);
            llTemp = ll;
            pageTemp = currentTab;
        }
    }

    private void changeStyle(LinearLayout ll, int[] imgs, int page, int color) {
        int count = ll.getChildCount();
        for (int i = 0; i < count; i++) {
            View view = ll.getChildAt(i);
            if (view instanceof ImageView) {
                ImageView iv = (ImageView) view;
                // Backgrounds come from imgs[page], so page must be 0 or 1 to stay inside the
                // two-element arrays.
                iv.setBackgroundColor(getResources().getColor(imgs[page]));
            } else if (view instanceof TextView) {
                TextView tv = (TextView) view;
                tv.setTextColor(ContextCompat.getColor(this, color));
            }
        }
    }
}
