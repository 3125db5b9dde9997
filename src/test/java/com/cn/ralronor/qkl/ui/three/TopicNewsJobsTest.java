/*
 * Robolectric tests that walk the Discover tab against a started test server. One test reads the
 * headline list, opens an article, then switches to the flash-news tab and pages that list down
 * and back. The other checks that the market page loads its fixed URL, and that the web screen
 * closes itself when given an empty url. Each test logs in a fresh user, taps its way into the
 * screen, and then waits on list rows or toasts, because the server's answers arrive
 * asynchronously.
 */
package com.cn.ralronor.qkl.ui.three;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.cn.ralronor.qkl.R;
import com.cn.ralronor.qkl.ui.common.AppWebAct;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static com.cn.ralronor.qkl.JobSupport.*;
import static com.cn.ralronor.qkl.ui.three.TopicSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The news pages (headlines, an article, flash news) and the market data page, from the Discover tab. */
@RunWith(RobolectricTestRunner.class)
public class TopicNewsJobsTest {

    /**
     * Reads the text of the TextView with that id inside a row; the test ends with an exception if
     * the id is absent or is not a TextView.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Discover → 新闻快讯: headlines newest first, one article; the flash-news tab pages on with a pull up. */
    @Test
    public void readNewsArticleAndFlashNews() throws Exception {
        startServer();
        user("Ann", "13700001661");
        Activity main = logIn("13700001661");
        click(main, R.id.llThree);
        click(main, R.id.ll_news);
        Activity news = next(main);
        View[] tabs = new View[2];
        // The news screen holds two fragments. The NewsFgm one is taken as the headlines tab in
        // slot 0, and any other fragment fills slot 1, the flash-news tab; a third fragment would
        // overwrite slot 1.
        for (android.support.v4.app.Fragment f : ((FragmentActivity) news).getSupportFragmentManager().getFragments()) {
            tabs[f instanceof NewsFgm ? 0 : 1] = f.getView();
        }
        RecyclerView headlines = (RecyclerView) tabs[0].findViewById(R.id.recyclerView);
        // awaitRows waits until the adapter holds exactly four items and the fourth is bound, so
        // row() below finds a holder for each position.
        awaitRows(headlines, 4);
        assertEquals("社区投票通过新一轮生态激励方案", text(row(headlines, 0, 0), R.id.tvContent));
        assertEquals("区块链行业周报：链上活跃地址数回升", text(row(headlines, 3, 0), R.id.tvContent));

        // Position 1, the second headline, is opened; the title and body checked below belong to
        // that entry.
        row(headlines, 1, 0).performClick();
        Activity article = next(news);
        assertEquals("数字钱包安全指南：如何保管你的助记词", text(article.getWindow().getDecorView(), R.id.tv_title));
        String page = screenText(article);
        assertTrue(page, page.contains("作者：安全小组\n发布时间：2024-05-21 08:40\n离线保存、分散备份、切勿截图。"));
        // The body reaches the WebView through loadDataWithBaseURL, so the shadow's last loaded
        // data holds the article markup.
        assertTrue(shadowOf((WebView) article.findViewById(R.id.webView)).getLastLoadDataWithBaseURL().data.contains("切勿截图或通过聊天工具发送"));

        // Tapping the second tab header must move the pager to page 1 and give that header's first
        // TextView the selected colour.
        click(news, R.id.llTwoParent);
        assertEquals(1, ((ViewPager) news.findViewById(R.id.viewPager)).getCurrentItem());
        assertEquals(news.getResources().getColor(R.color.color47BAFE),
                ((TextView) find(news.findViewById(R.id.llTwo), TextView.class, null)).getCurrentTextColor());
        RecyclerView flash = (RecyclerView) tabs[1].findViewById(R.id.recyclerView);
        awaitRows(flash, 5);
        assertEquals("【快讯】开发者大会将于下月举行，议程已公布。", text(row(flash, 0, 0), R.id.tvContent));
        // Only the prefix is compared, so the rest of the date and the time are free to vary.
        assertTrue(text(row(flash, 0, 0), R.id.tvTime).startsWith("发布时间：2024-05-2"));
        // The list is scrolled to its end first so the pull up counts as loading more, which grows
        // the list from five to seven rows.
        pullUp(scrolled(tabs[1].findViewById(R.id.refreshLayout), true));
        awaitRows(flash, 7);
        assertEquals("【快讯】BTF 24小时成交量突破一亿。", text(row(flash, 6, 0), R.id.tvContent));
        // Scrolling back to the top and pulling down reloads the first page, which drops the list
        // back to five rows.
        pull(scrolled(tabs[1].findViewById(R.id.refreshLayout), false));
        awaitRows(flash, 5);
    }

    /** Discover → market data opens the fixed page in the web screen; a web screen without a url closes. */
    @Test
    public void marketDataPageAndEmptyUrl() throws Exception {
        startServer();
        user("Ann", "13700001671");
        Activity main = logIn("13700001671");
        click(main, R.id.llThree);
        click(main, R.id.ll_topic_web);
        Activity web = next(main);
        assertEquals("比特讯行情数据大全", ((TextView) web.findViewById(R.id.tvTopTitle)).getText().toString());
        WebView page = find(web.findViewById(R.id.ll_root), WebView.class, null);
        // The market page is loaded by URL, not by data, so the shadow's last loaded URL is the
        // value compared.
        assertEquals("https://m.block.cc?Client=bitxin", shadowOf(page).getLastLoadedUrl());

        // An AppWebAct started directly with an empty url extra must show the toast and finish
        // itself.
        AppWebAct empty = start(AppWebAct.class, new Intent(RuntimeEnvironment.getApplication(), AppWebAct.class).putExtra("url", ""));
        awaitToast("链接为空");
        assertTrue(empty.isFinishing());
    }
}
