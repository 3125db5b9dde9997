/*
 * Exercises the conversation list on the main screen's first tab against the test server. It
 * covers private and group rows with their last message and unread count, a pull-to-refresh that
 * replaces the ListView, a single row gathering the server's system messages, and a message
 * notification whose tap opens the chat. Messages are created through server calls or say. Each
 * test then polls with await until the UI shows them, and finds rows by their visible text through
 * rowOf.
 */
package com.cn.ralronor.qkl.ui.one;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.cn.ralronor.qkl.R;
import com.cn.ralronor.qkl.ui.two.RongChatAct;
import com.cn.ralronor.qkl.ui.two.SubChatAct;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.cn.ralronor.qkl.JobSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The messages tab's conversation list, its aggregated system row, and message notifications. */
@RunWith(RobolectricTestRunner.class)
public class ConversationListTest {

    /**
     * Searches only the ListView's attached child views, that is the rows currently laid out, and
     * not the whole adapter. The first row holding a matching TextView is returned, and a miss
     * fails the test with an AssertionError naming the text.
     */
    private static View rowOf(ListView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (find(list.getChildAt(i), TextView.class, text) != null) return list.getChildAt(i);
        }
        throw new AssertionError("no row with " + text);
    }

    /** Private and group rows with their last message (a member who is no friend by name) and unread count; a pull rebuilds the list; a tap opens the chat. */
    @Test
    public void listShowsChatsRefreshesAndOpens() throws Exception {
        startServer();
        JSONObject ann = user("Ann", "13700000901"), bob = user("Bob", "13700000902"), cat = user("Cat", "13700000903");
        friends(ann, bob);
        // Bob's group holds Ann and Cat, and Cat is not Ann's friend, so the group row must still
        // show Cat's name before her message.
        String gid = group(bob, "茶友群", ann.getString("id"), cat.getString("id"));
        Activity main = logIn("13700000901");
        View flContent = main.findViewById(R.id.flContent);
        // Bob sends one private and one group message, then Cat adds a second group message, which
        // gives the group row two unread messages.
        call("im/send", "token", bob.getString("ryToken"), "type", "PRIVATE", "targetId", ann.getString("id"),
                "objectName", "RC:TxtMsg", "content", "{\"content\":\"晚上好\"}");
        call("im/send", "token", bob.getString("ryToken"), "type", "GROUP", "targetId", gid,
                "objectName", "RC:TxtMsg", "content", "{\"content\":\"大家好\"}");
        say(cat, "GROUP", gid, "喝茶");
        await(() -> find(flContent, TextView.class, "Cat: 喝茶") != null);
        ListView list = find(flContent, ListView.class, null);
        String group = screenText(rowOf(list, "Cat: 喝茶"));
        // The group row's text must end with Cat's line followed by the count 2, one for each
        // group message.
        assertTrue(group, group.contains("茶友群\n") && group.endsWith("Cat: 喝茶\n2\n"));

        // The await below requires a ListView instance other than the old one, so the pull must
        // rebuild the list rather than only refresh the existing view.
        pull(main.findViewById(R.id.refreshLayout));
        await(() -> find(flContent, ListView.class, null) != list && find(flContent, TextView.class, "晚上好") != null);
        ListView fresh = find(flContent, ListView.class, null);
        View row = rowOf(fresh, "晚上好");
        String friend = screenText(row);
        assertTrue(friend, friend.contains("Bob\n") && friend.endsWith("晚上好\n1\n"));

        // Clicking the row at its position among the visible children must open the chat, titled
        // with Bob's name, and the chat must load the message.
        fresh.performItemClick(row, fresh.indexOfChild(row), 0);
        Activity chat = next(main);
        assertEquals("Bob", ((TextView) chat.findViewById(R.id.tvTopTitle)).getText().toString());
        await(() -> find(chat.findViewById(R.id.rong_content), TextView.class, "晚上好") != null);
    }

    /** System messages from the server sit in one "系统消息" row, which opens SubChatAct with the system conversation. */
    @Test
    public void systemMessagesAggregateIntoOneRow() throws Exception {
        startServer();
        user("Ann", "13700000911");
        Activity main = logIn("13700000911");
        // Two system messages are created for the same user so the test can check that they share
        // one row.
        call("admin/sysMessage", "mobile", "13700000911", "content", "欢迎使用");
        call("admin/sysMessage", "mobile", "13700000911", "content", "系统维护通知");
        View flContent = main.findViewById(R.id.flContent);
        await(() -> find(flContent, TextView.class, "系统维护通知") != null);
        ListView list = find(flContent, ListView.class, null);
        // Both messages collapse into a single adapter item, which shows the later text and an
        // unread count of 2.
        assertEquals(1, list.getCount());
        View row = rowOf(list, "系统维护通知");
        assertTrue(screenText(row), screenText(row).contains("系统消息\n") && screenText(row).endsWith("2\n"));

        // Position 0 is used because the system row is the list's only item.
        list.performItemClick(row, 0, 0);
        Activity sub = next(main);
        assertTrue(sub instanceof SubChatAct);
        assertEquals("系统消息", ((TextView) sub.findViewById(R.id.tvTopTitle)).getText().toString());
        await(() -> find(sub.getWindow().getDecorView(), TextView.class, "系统维护通知") != null);
    }

    /** A message waiting at log-in, for a user who is not in that chat, is notified under its sender's name (no friend yet); tapping it opens the chat. */
    @Test
    public void notificationTapOpensTheChat() throws Exception {
        startServer();
        JSONObject ann = user("Ann", "13700000921"), bob = user("Bob", "13700000922");
        // Bob's message is sent before Ann logs in, so it is already waiting when she connects.
        // Bob is not her friend, yet the notification must carry his name as its title.
        say(bob, "PRIVATE", ann.getString("id"), "在吗");
        Activity main = logIn("13700000921");
        NotificationManager nm = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
        // Exactly one notification must appear for the one waiting message.
        await(() -> shadowOf(nm).size() == 1);
        Notification n = shadowOf(nm).getAllNotifications().get(0);
        assertEquals("Bob", shadowOf(n).getContentTitle().toString());
        assertEquals("在吗", shadowOf(n).getContentText().toString());

        // Sending the content PendingIntent acts as a tap on the notification. It must start
        // RongChatAct for Bob, and the chat must load the message.
        n.contentIntent.send();
        Activity chat = next(main);
        assertTrue(chat instanceof RongChatAct);
        assertEquals("Bob", ((TextView) chat.findViewById(R.id.tvTopTitle)).getText().toString());
        await(() -> find(chat.findViewById(R.id.rong_content), TextView.class, "在吗") != null);
    }
}
