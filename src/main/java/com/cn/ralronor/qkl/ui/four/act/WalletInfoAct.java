/*
 * Shows the wallet's records in three tabs (all, income, expenses), one WalletListFragment per
 * ViewPager page, with the page index passed to it as its "type" argument. Tapping a tab label
 * moves the pager. Every page change, whether from a tap or a swipe, goes through
 * MyOnPageChangeListener, which restyles the tab bar via changeTabBar. The bound views must exist
 * before InitView runs changeTabBar and initViewPager.
 */
package com.cn.ralronor.qkl.ui.four.act;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.cn.qa.base.base.BaseActivity;
import com.cn.ralronor.qkl.R;
import com.cn.ralronor.qkl.adapter.BaseFragmentPagerAdapter;
import com.cn.ralronor.qkl.base.QABaseActivity;
import com.cn.ralronor.qkl.ui.four.fgm.WalletListFragment;

import java.util.ArrayList;

public class WalletInfoAct extends QABaseActivity {
    @BindView(R.id.tv_all) TextView mTvAll;
    @BindView(R.id.view_all_select) View mViewAllSelect;
    @BindView(R.id.tv_income) TextView mTvIncome;
    @BindView(R.id.view_income_select) View mViewIncomeSelect;
    @BindView(R.id.tv_expenses) TextView mTvExpenses;
    @BindView(R.id.tv_expenses_select) View mTvExpensesSelect;
    @BindView(R.id.viewPager) ViewPager viewPager;

    /**
     * These values are both the pager positions and the "type" given to each fragment, so the
     * creation loop's index must match them.
     */
    public static final int ALL = 0;
    public static final int INCOME = 1;
    public static final int EXPENSES = 2;
    private WalletListFragment[] mFragments;
    private ArrayList<Fragment> fgmList = new ArrayList<>();
    /**
     * Tab highlighted at start, set again on each page change but only read by InitView.
     */
    private int initIndex = ALL;
    /**颜色选择*/
    private  int[] tabBar_textColor = {R.color.color999999,R.color.color11B7F5};

    @Override
    protected int layoutId() {
        return R.layout.activity_wallet_info;
    }

    @Override
    protected void InitView() {
        setTitle("钱包明细",true);
        // ALL is 0, which is the pager's first page, so highlighting it before the pager exists
        // needs no setCurrentItem.
        changeTabBar(initIndex);
        initViewPager();
    }

    private void initViewPager() {
        // The loop index becomes "type": page 0 gets ALL, 1 gets INCOME, 2 gets EXPENSES.
        mFragments = new WalletListFragment[3];
        for (int i = 0; i < mFragments.length; i++) {
            mFragments[i] = new WalletListFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("type",i);
            mFragments[i].setArguments(bundle);
            fgmList.add(mFragments[i]);
        }

        viewPager.setAdapter(new BaseFragmentPagerAdapter(getSupportFragmentManager(),fgmList));
        viewPager.setOnPageChangeListener(new MyOnPageChangeListener());
    }

    /**更改tab栏状态样式**/
    private void changeTabBar(int index){
        // Colour 0 is for unselected tabs and colour 1 for the selected one.
        int normal = getResources().getColor(tabBar_textColor[0]);
        int select = getResources().getColor(tabBar_textColor[1]);
        // All three tabs are reset first so only the matching one ends highlighted; an index
        // outside 0 to 2 leaves none selected.
        mTvAll.setTextColor(normal);
        mTvIncome.setTextColor(normal);
        mTvExpenses.setTextColor(normal);
        mViewAllSelect.setVisibility(View.GONE);
        mViewIncomeSelect.setVisibility(View.GONE);
        mTvExpensesSelect.setVisibility(View.GONE);
        switch (index){
            case ALL:
                mTvAll.setTextColor(select);
                mViewAllSelect.setVisibility(View.VISIBLE);
                break;
            case INCOME:
                mTvIncome.setTextColor(select);
                mViewIncomeSelect.setVisibility(View.VISIBLE);
                break;
            case EXPENSES:
                mTvExpenses.setTextColor(select);
                mTvExpensesSelect.setVisibility(View.VISIBLE);
                break;
        }
    }

    public static void actionStart(Context context){
        // No extras are sent; the cast below fails unless the caller is a BaseActivity.
        Bundle bundle = new Bundle();
        ((BaseActivity)context).BaseStartAct(WalletInfoAct.class, bundle);
    }

    @OnClick({R.id.tv_all, R.id.tv_income, R.id.tv_expenses})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_all:
                changeViewPagerIndex(ALL);
                break;
            case R.id.tv_income:
                changeViewPagerIndex(INCOME);
                break;
            case R.id.tv_expenses:
                changeViewPagerIndex(EXPENSES);
                break;
        }
    }

    private void changeViewPagerIndex(int position){
        // Guards a tap arriving before the pager is bound.
        if (viewPager!=null){
            // No smooth scroll; the tab styling is left to onPageSelected.
            viewPager.setCurrentItem(position,false);
        }
    }

    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // Taps and swipes both end here, so tab styling and initIndex stay in step with the
            // visible page.
            changeTabBar(position);
            initIndex = position;
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }
}
