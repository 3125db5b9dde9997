/*
 * Discover tab with three entries: a topic list, a topic web page and news. It binds its own views
 * with ButterKnife in onCreateView and releases them in onDestroyView, so the click handler is
 * wired only while the view exists.
 */
package com.cn.ralronor.qkl.ui.main;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.cn.ralronor.qkl.R;
import com.cn.ralronor.qkl.base.QABaseFragment;
import com.cn.ralronor.qkl.ui.common.AppWebAct;
import com.cn.ralronor.qkl.ui.three.NewsAct;
import com.cn.ralronor.qkl.ui.three.TopicListAct;

public class ThreeFgm extends QABaseFragment {
    private static ThreeFgm instance;

    /**
     * Builds a new fragment on each call.
     */
    public static ThreeFgm getInstance() {
        return new ThreeFgm();
    }

    Unbinder unbinder;

    @Override
    protected int layoutId() {
        return R.layout.f_three;
    }

    @Override
    protected void InitView(View view) {
        setTitle(view, "发现", false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Binds after the base class has created the view and keeps the Unbinder for
        // onDestroyView.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // onDestroyView only follows a created view, so unbinder is set by then.
        unbinder.unbind();
    }

    @OnClick({R.id.ll_topic_list, R.id.ll_topic_web, R.id.ll_news})
    public void onViewClicked(View view) {
        // Chooses the target by view id: the web entry opens a fixed external page in AppWebAct,
        // and the other two open in-app screens. Any other id does nothing.
        switch (view.getId()) {
            case R.id.ll_topic_list: //话题列表
                TopicListAct.show(ThreeFgm.this);
                break;
            case R.id.ll_topic_web: //话题网页
                AppWebAct.show(ThreeFgm.this, "https://m.block.cc?Client=bitxin");
                break;
            case R.id.ll_news: //新闻
                NewsAct.show(ThreeFgm.this);
                break;
            default:
                break;
        }
    }
}
