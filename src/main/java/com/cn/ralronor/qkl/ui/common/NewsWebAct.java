/*
 * Shows one news article received as a Parcelable NewsBean. Its HTML content goes into a WebView,
 * and its title, author, summary and publish time go into text views. show puts the bean in the
 * bundle, InitData reads it back, and InitView fills the views only when a bean was received.
 */
package com.cn.ralronor.qkl.ui.common;

import android.os.Bundle;
import android.webkit.WebView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cn.qa.base.base.BaseInterface;
import com.cn.qa.base.utils.WebViewUtil;
import com.cn.ralronor.qkl.R;
import com.cn.ralronor.qkl.base.QABaseActivity;
import com.cn.ralronor.qkl.bean.NewsBean;

public class NewsWebAct extends QABaseActivity {
    @BindView(R.id.webView)
    WebView webView;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tvName)
    TextView tvName;
    @BindView(R.id.tvSummary)
    TextView tvSummary;
    @BindView(R.id.tvTime)
    TextView tvTime;

    String title = "文章详情";
    private NewsBean newsBean;

    public static void show(BaseInterface act, NewsBean newsBean) {
        Bundle data = new Bundle();
        data.putParcelable("NewsBean", newsBean);
        act.BaseStartAct(NewsWebAct.class, data);
    }

    @Override
    protected int layoutId() {
        return R.layout.activity_news_web;
    }

    @Override
    protected void InitData(Bundle data) {
        super.InitData(data);
        newsBean = data.getParcelable("NewsBean");
    }

    @Override
    protected void InitView() {
        setTitle(title, "", true);
        if (newsBean != null) {
            WebViewUtil.loadHtml(webView, newsBean.getContent());
            tvTitle.setText(newsBean.getTitle());
            tvName.setText("作者：" + newsBean.getAuthor());
            String time = newsBean.getPublished_time();
            // The publish time loses its last three characters when it is longer than three. For
            // example, a value of length 19 is cut to its first 16 characters, while values of
            // three characters or fewer are shown unchanged.
            if (time.length() > 3) {
                time = time.substring(0, time.length() - 3);
            }
            tvTime.setText("发布时间：" + time);
            tvSummary.setText(newsBean.getSummary());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binds the annotated view fields to this activity after the base onCreate has run.
        ButterKnife.bind(this);
    }
}
