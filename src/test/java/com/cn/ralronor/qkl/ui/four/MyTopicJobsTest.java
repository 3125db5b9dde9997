package com.cn.ralronor.qkl.ui.four;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cn.ralronor.qkl.R;
import com.cn.ralronor.qkl.ui.four.act.MyTopicAct;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.cn.ralronor.qkl.JobSupport.*;
import static com.cn.ralronor.qkl.ui.three.TopicSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 我 → 我的动态: Ann's own topics, one topic's detail (comments, likes, favourite, pictures) and deleting. */
@RunWith(RobolectricTestRunner.class)
public class MyTopicJobsTest {

    /** Eleven of Ann's topics (not Bob's), paged; one deleted from the list after confirming, and the row below it opens its own. */
    @Test
    public void myTopicsPagedAndOneDeleted() throws Exception {
        startServer();
        JSONObject ann = user("Ann", "13700001681");
        publish(user("Bob", "13700001682"), "Bob的话题", 0);
        for (int i = 1; i <= 11; i++) publish(ann, "我的" + i, 0);
        Activity main = logIn("13700001681");
        click(main, R.id.llFour);
        click(main, R.id.llMyDynamic);
        Activity mine = next(main);
        RecyclerView list = (RecyclerView) mine.findViewById(R.id.recyclerView);
        awaitRows(list, 10);
        assertEquals("我的11", ((TextView) row(list, 0, R.id.tvContent)).getText().toString());
        pullUp(scrolled(mine.findViewById(R.id.refreshLayout), true));
        awaitRows(list, 11);
        assertEquals("我的1", ((TextView) row(list, 10, R.id.tvContent)).getText().toString());

        row(list, 1, R.id.ivDel).performClick();
        dialog("确定要删除此动态?").findViewById(R.id.btnEnter).performClick();
        awaitToast("删除成功");
        awaitRows(list, 10);
        assertEquals("我的9", ((TextView) row(list, 1, R.id.tvContent)).getText().toString());
        assertEquals(11, topics(ann).length());
        // the row that moved up opens its own topic
        row(list, 1, R.id.llItem).performClick();
        Activity detail = next(mine);
        await(() -> screenText(detail).contains("Ann\n我的9"));
    }

    /** A square picture cell; a topic's detail: Bob's comment, Ann's comment and reply, like, favourite, its picture; then deleted. */
    @Test
    public void topicDetailCommentLikeCollectAndDelete() throws Exception {
        startServer();
        JSONObject ann = user("Ann", "13700001691");
        JSONObject bob = user("Bob", "13700001692");
        publish(ann, "我的话题", 1);
        int id = newest(ann).getInt("id");
        call("comment/save", "sessionId", bob.getString("sessionId"), "topicId", "" + id, "content", "沙发");
        logIn("13700001691");
        MyTopicAct mine = start(MyTopicAct.class);
        RecyclerView list = (RecyclerView) mine.findViewById(R.id.recyclerView);
        awaitRows(list, 1);
        // the square cell was given the whole picture, square, not a tall strip of it
        ImageView cell = (ImageView) row(list, 0, R.id.ivImage);
        await(() -> icon(cell) != R.mipmap.bb62);
        assertEquals(cell.getDrawable().getIntrinsicWidth(), cell.getDrawable().getIntrinsicHeight());
        row(list, 0, R.id.llItem).performClick();
        Activity detail = next(mine);
        RecyclerView comments = (RecyclerView) detail.findViewById(R.id.recyclerViewComment);
        awaitRows(comments, 1);
        assertTrue(screenText(detail).contains("Ann\n我的话题"));
        assertEquals("Bob：沙发", screenText(row(comments, 0, 0)).trim());

        click(detail, R.id.img_func);
        click(detail, R.id.ivComment);
        comment(detail, "谢谢捧场");
        row(comments, 1, R.id.llItem).performClick();
        comment(detail, "再来");
        awaitRows(comments, 3);
        assertTrue(screenText(detail).contains("Ann回复Bob：再来\nAnn：谢谢捧场\nBob：沙发"));

        click(detail, R.id.ivZan);
        awaitToast("点赞成功");
        assertEquals("Ann", ((TextView) detail.findViewById(R.id.tv_zan_list)).getText().toString());
        click(detail, R.id.ivCollect);
        awaitToast("收藏成功");
        assertEquals(R.mipmap.bb88, icon(detail.findViewById(R.id.ivCollect)));
        JSONObject topic = newest(ann);
        assertTrue(topic.getBoolean("isCollect") && topic.getBoolean("isZan"));

        row((RecyclerView) detail.findViewById(R.id.recyclerView), 0, R.id.ivImage).performClick();
        assertEquals("1/1", ((TextView) next(detail).findViewById(R.id.bigImageIndex)).getText().toString());

        // the topic's own delete button, beside its time (the picture tiles hold hidden ones)
        ((View) detail.findViewById(R.id.tvTime).getParent()).findViewById(R.id.ivDel).performClick();
        dialog("确定要删除此动态?").findViewById(R.id.btnEnter).performClick();
        awaitToast("删除成功");
        assertTrue(detail.isFinishing());
        assertEquals(0, topics(ann).length());
    }

    /** The loader of 我的动态 stays while its page is on the way, though the main screen it covers stops. */
    @Test
    public void loaderStaysWhenTheCoveredScreenStops() throws Exception {
        startServer();
        user("Ann", "13700001701");
        Activity main = logIn("13700001701");
        click(main, R.id.llFour);
        call("admin/refuse", "path", "topic/pageMy", "ms", "3000");
        click(main, R.id.llMyDynamic);
        next(main);
        stop(main);
        assertNotNull(dialog("加载中..."));
        // the refused page ends here, not in a later test
        awaitToast("服务器异常");
    }

    /** A page of 我的动态 that fails to come is said so, and the next pull up asks for it again. */
    @Test
    public void failedPageIsAskedAgain() throws Exception {
        startServer();
        JSONObject ann = user("Ann", "13700001711");
        for (int i = 1; i <= 11; i++) publish(ann, "我的" + i, 0);
        logIn("13700001711");
        MyTopicAct mine = start(MyTopicAct.class);
        RecyclerView list = (RecyclerView) mine.findViewById(R.id.recyclerView);
        awaitRows(list, 10);
        call("admin/refuse", "path", "topic/pageMy");
        pullUp(scrolled(mine.findViewById(R.id.refreshLayout), true));
        awaitToast("服务器异常");
        passTime(5);
        pullUp(scrolled(mine.findViewById(R.id.refreshLayout), true));
        awaitRows(list, 11);
    }

    /** A delete tapped on the detail before it came does nothing; the topic stays. */
    @Test
    public void deleteBeforeTheDetailCame() throws Exception {
        startServer();
        JSONObject ann = user("Ann", "13700001721");
        publish(ann, "我的话题", 0);
        logIn("13700001721");
        MyTopicAct mine = start(MyTopicAct.class);
        RecyclerView list = (RecyclerView) mine.findViewById(R.id.recyclerView);
        awaitRows(list, 1);
        call("admin/refuse", "path", "topic/detail");
        row(list, 0, R.id.llItem).performClick();
        Activity detail = next(mine);
        awaitToast("服务器异常");
        ((View) detail.findViewById(R.id.tvTime).getParent()).findViewById(R.id.ivDel).performClick();
        passTime(5);
        assertNull(dialog("确定要删除此动态?"));
        assertEquals(1, topics(ann).length());
    }

    /** On the comment screen the detail opened: the text is sent, and the answer goes back to the detail. */
    private static void comment(Activity detail, String text) throws Exception {
        Intent started = shadowOf(detail).peekNextStartedActivityForResult().intent;
        Activity comment = next(detail);
        type(comment, R.id.etContent, text);
        click(comment, R.id.btnEnter);
        await(comment::isFinishing);
        shadowOf(detail).receiveResult(started, shadowOf(comment).getResultCode(), shadowOf(comment).getResultIntent());
    }
}
