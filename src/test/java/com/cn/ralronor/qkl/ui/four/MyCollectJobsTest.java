/*
 * Runs one Robolectric scenario against a local server. One user publishes three topics, and a
 * second user collects two of them through the API. The second user then opens the favourites list
 * from the fourth tab, removes one favourite through its confirmation dialog, and sees a favourite
 * added later through the API appear after a pull to refresh. After the removal, the list on
 * screen is checked against the server's favourites page.
 */
package com.cn.ralronor.qkl.ui.four;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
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

@RunWith(RobolectricTestRunner.class)
public class MyCollectJobsTest {

    /** 我 → 我的收藏: Bob's two collected topics, one removed after confirming; a new favourite shows on a pull. */
    @Test
    public void myFavouritesAndRemovingOne() throws Exception {
        startServer();
        JSONObject ann = user("Ann", "13700001701");
        JSONObject bob = user("Bob", "13700001702");
        // Each id is read from newest right after its publish, so ids[i] is the topic published
        // with index i.
        String[] ids = new String[3];
        for (int i = 0; i < 3; i++) {
            publish(bob, "话题" + i, i);
            ids[i] = newest(bob).getString("id");
        }
        // Only topics 0 and 2 are collected here; topic 1 is held back so the later pull has
        // something new to show.
        call("topic/collect", "sessionId", ann.getString("sessionId"), "topicId", ids[0]);
        call("topic/collect", "sessionId", ann.getString("sessionId"), "topicId", ids[2]);
        Activity main = logIn("13700001701");
        click(main, R.id.llFour);
        click(main, R.id.llMyCollect);
        Activity mine = next(main);
        RecyclerView list = (RecyclerView) mine.findViewById(R.id.recyclerView);
        awaitRows(list, 2);
        // Topic 2 sits in row 0 ahead of topic 0. Its nested picture list has 2 items, matching
        // the count 2 that publish received for that topic.
        assertTrue(screenText(row(list, 0, 0)).startsWith("Bob\n话题2"));
        assertEquals(2, ((RecyclerView) row(list, 0, R.id.recyclerView)).getAdapter().getItemCount());

        // Removing row 0 drops topic 2, so one row is left and it must be topic 0.
        row(list, 0, R.id.ivCollect).performClick();
        dialog("确定要取消收藏?").findViewById(R.id.btnEnter).performClick();
        awaitToast("取消收藏成功");
        awaitRows(list, 1);
        assertEquals("话题0", ((TextView) row(list, 0, R.id.tvContent)).getText().toString());
        assertEquals(1, call("topic/pageCollect", "sessionId", ann.getString("sessionId")).getJSONObject("data").getJSONArray("list").length());

        call("topic/collect", "sessionId", ann.getString("sessionId"), "topicId", ids[1]);
        // After topic 1 is collected through the API, only the pull brings it in; it then sits
        // above topic 0 as row 0.
        pull(scrolled(mine.findViewById(R.id.refreshLayout), false));
        awaitRows(list, 2);
        assertEquals("话题1", ((TextView) row(list, 0, R.id.tvContent)).getText().toString());
    }
}
