/*
 * Tests the topic feed against the test server, as Ann browses topics posted by Bob. It covers
 * paging and refresh, full-screen pictures, likes and favourites, comments and replies, and
 * deletion limited to one's own topics. Rows are reached by adapter position through row and
 * checked both on screen and through server reads such as newest and topics. For most tests,
 * openFeed prepares a feed with one of Bob's topics and its action panel already open.
 */
package com.cn.ralronor.qkl.ui.three;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.cn.ralronor.qkl.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.cn.ralronor.qkl.JobSupport.*;
import static com.cn.ralronor.qkl.ui.three.TopicSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The topic feed (动态): browsing, likes, favourites, comments and deleting, as Ann sees Bob's topics. */
@RunWith(RobolectricTestRunner.class)
public class TopicListJobsTest {

    /**
     * These are filled by openFeed, or directly by a test, so that a test can post as either user
     * or read that user's server state.
     */
    private JSONObject ann, bob;

    /** Ann and Bob registered; Bob has published one topic; Ann's topic feed is open (after it loaded). */
    private RecyclerView openFeed(String ann) throws Exception {
        startServer();
        this.ann = user("Ann", ann);
        // Bob's mobile is Ann's with the last digit replaced by 9, so 13700001621 gives
        // 13700001629. The parameter shadows the field, hence this.ann above.
        bob = user("Bob", ann.substring(0, 10) + "9");
        publish(bob, "Bob的话题", 0);
        logIn(ann);
        TopicListAct feed = start(TopicListAct.class);
        RecyclerView list = (RecyclerView) feed.findViewById(R.id.recyclerView);
        awaitRows(list, 1);
        // Opens the first row's action panel so that the like, collect, comment and delete buttons
        // can be tapped.
        row(list, 0, R.id.img_func).performClick();
        return list;
    }

    /** Discover → 动态: ten topics with pictures, likes and comments; pull up for the rest, down for a new one. */
    @Test
    public void browseTopicsPagedAndRefreshed() throws Exception {
        startServer();
        user("Ann", "13700001601");
        bob = user("Bob", "13700001602");
        // Eleven topics are posted, the last with two pictures. The first page holds ten, so 话题11
        // tops the list and 话题1 arrives only with the second page.
        for (int i = 1; i <= 11; i++) publish(bob, "话题" + i, i == 11 ? 2 : 0);
        int id = newest(bob).getInt("id");
        // Bob likes and comments on the newest topic, which gives the first row a like list and a
        // comment line.
        call("topic/zan", "sessionId", bob.getString("sessionId"), "topicId", "" + id);
        call("comment/save", "sessionId", bob.getString("sessionId"), "topicId", "" + id, "content", "沙发");

        Activity main = logIn("13700001601");
        click(main, R.id.llThree);
        click(main, R.id.ll_topic_list);
        Activity feed = next(main);
        RecyclerView list = (RecyclerView) feed.findViewById(R.id.recyclerView);
        awaitRows(list, 10);
        String first = screenText(row(list, 0, 0));
        assertTrue(first, first.contains("Bob\n话题11") && first.contains("Bob：沙发"));
        assertEquals("Bob", ((TextView) row(list, 0, R.id.tv_zan_list)).getText().toString());

        // The function icon toggles the panel between VISIBLE and INVISIBLE, not GONE.
        row(list, 0, R.id.img_func).performClick();
        assertEquals(View.VISIBLE, row(list, 0, R.id.ll_func).getVisibility());
        row(list, 0, R.id.img_func).performClick();
        assertEquals(View.INVISIBLE, row(list, 0, R.id.ll_func).getVisibility());

        // The refresh layout goes through scrolled with true before the pull-up, which must load
        // the eleventh row.
        pullUp(scrolled(feed.findViewById(R.id.refreshLayout), true));
        awaitRows(list, 11);
        assertEquals("话题1", ((TextView) row(list, 10, R.id.tvContent)).getText().toString());

        publish(bob, "新话题", 0);
        // A pull-down reloads from the first page: the list is back to 10 rows with the new topic
        // first, and the second row is 话题11 with its two pictures.
        pull(scrolled(feed.findViewById(R.id.refreshLayout), false));
        awaitRows(list, 10);
        assertEquals("新话题", ((TextView) row(list, 0, R.id.tvContent)).getText().toString());
        assertEquals(2, ((RecyclerView) row(list, 1, R.id.recyclerView)).getAdapter().getItemCount());
    }

    /** A picture of a topic in the feed opens full screen, with its neighbour. */
    @Test
    public void viewTopicPicturesFullScreen() throws Exception {
        startServer();
        user("Ann", "13700001611");
        publish(user("Bob", "13700001612"), "两张图", 2);
        logIn("13700001611");
        TopicListAct feed = start(TopicListAct.class);
        RecyclerView list = (RecyclerView) feed.findViewById(R.id.recyclerView);
        awaitRows(list, 1);
        RecyclerView pictures = (RecyclerView) row(list, 0, R.id.recyclerView);
        // The second picture is tapped, so the viewer must report position 2 of 2.
        row(pictures, 1, R.id.ivImage).performClick();
        Activity viewer = next(feed);
        assertEquals("2/2", ((TextView) viewer.findViewById(R.id.bigImageIndex)).getText().toString());
    }

    /** Like and unlike, collect and uncollect a topic from its row's panel. */
    @Test
    public void likeAndCollectOnTheFeed() throws Exception {
        RecyclerView list = openFeed("13700001621");
        // A like adds Ann's name to the row and the server's likes. A second tap removes it, hides
        // the like area, and empties the server list.
        row(list, 0, R.id.ivZan).performClick();
        awaitToast("点赞成功");
        assertEquals("Ann", ((TextView) row(list, 0, R.id.tv_zan_list)).getText().toString());
        assertEquals(R.mipmap.z06, icon(row(list, 0, R.id.ivZan)));
        assertEquals(1, newest(bob).getJSONArray("zans").length());
        row(list, 0, R.id.ivZan).performClick();
        awaitToast("已取消点赞");
        assertEquals(View.GONE, row(list, 0, R.id.ll_zan_layout).getVisibility());
        assertEquals(0, newest(bob).getJSONArray("zans").length());

        // The collect icon swaps resources with each toggle, and the toasts confirm that each
        // request succeeded.
        row(list, 0, R.id.ivCollect).performClick();
        awaitToast("收藏成功");
        assertEquals(R.mipmap.bb88, icon(row(list, 0, R.id.ivCollect)));
        row(list, 0, R.id.ivCollect).performClick();
        awaitToast("取消收藏");
        assertEquals(R.mipmap.bb56, icon(row(list, 0, R.id.ivCollect)));
    }

    /** A comment on a topic and a reply to Bob's comment show in the row; an empty one is refused. */
    @Test
    public void commentAndReplyOnTheFeed() throws Exception {
        RecyclerView list = openFeed("13700001631");
        Activity feed = (Activity) list.getContext();
        row(list, 0, R.id.ivComment).performClick();
        Activity comment = next(feed);
        // An empty comment is refused, and the comment screen stays open for typing.
        click(comment, R.id.btnEnter);
        awaitToast("评论内容不能为空");
        type(comment, R.id.etContent, "写得好");
        click(comment, R.id.btnEnter);
        awaitToast("评论成功");
        assertTrue(comment.isFinishing());
        assertTrue(screenText(row(list, 0, 0)).contains("Ann：写得好"));

        RecyclerView comments = (RecyclerView) row(list, 0, R.id.recyclerViewComment);
        // Tapping the first comment, which is now Ann's, opens the reply screen, so the row then
        // shows Ann replying to Ann.
        row(comments, 0, R.id.llItem).performClick();
        Activity reply = next(feed);
        type(reply, R.id.etContent, "谢谢");
        click(reply, R.id.btnEnter);
        awaitToast("回复成功");
        assertTrue(screenText(row(list, 0, 0)).contains("Ann回复Ann：谢谢"));
        int topicId = newest(bob).getInt("id");
        // The server page for the topic holds both entries, the comment and the reply.
        assertEquals(2, call("comment/page", "topicId", "" + topicId).getJSONObject("data").getJSONArray("list").length());
    }

    /** Bob's topic can't be deleted by Ann; her own one goes after she confirms. */
    @Test
    public void deleteOwnTopicOnlyOnTheFeed() throws Exception {
        RecyclerView list = openFeed("13700001641");
        // Ann's delete on Bob's topic is refused by a toast alone, with no confirm dialog.
        row(list, 0, R.id.ivDel).performClick();
        awaitToast("不是您发布的动态,不能删除");

        publish(ann, "Ann的话题", 0);
        // After the refresh Ann's new topic is first. The rebuilt row's panel must be opened again
        // before its delete button can be tapped.
        pull(scrolled(((Activity) list.getContext()).findViewById(R.id.refreshLayout), false));
        awaitRows(list, 2);
        row(list, 0, R.id.img_func).performClick();
        row(list, 0, R.id.ivDel).performClick();
        dialog("确定要删除此动态?").findViewById(R.id.btnEnter).performClick();
        awaitToast("删除成功");
        awaitRows(list, 1);
        // Only Bob's topic remains: his newest is unchanged and topics(bob) has length 1.
        assertEquals("Bob的话题", newest(bob).getString("content"));
        assertEquals(1, topics(bob).length());
    }
}
