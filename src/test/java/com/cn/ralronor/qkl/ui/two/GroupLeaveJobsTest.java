/*
 * Tests the two ways a group ends for one user, both from the group info screen: a member leaves,
 * or the owner dismisses the group. Each test starts the server and has Bob create 读书会 with Ann in
 * it. It opens the info screen as one of them through openInfo. It sends a group message from the
 * other user so the conversation appears on the main screen, then runs leave and checks the server
 * afterwards.
 */
package com.cn.ralronor.qkl.ui.two;

import android.app.Activity;
import android.view.View;

import com.cn.ralronor.qkl.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.cn.ralronor.qkl.JobSupport.*;
import static com.cn.ralronor.qkl.ui.two.GroupSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** A member leaves the group, the owner dismisses it: its chat closes and its conversation goes (J81). */
@RunWith(RobolectricTestRunner.class)
public class GroupLeaveJobsTest {

    /** from the info screen of the group (whose conversation holds a message from the other side) */
    private static void leave(Activity[] screens, String question, String done) throws Exception {
        // screens is the {main, chat, info} triple from openInfo, and the conversation list sits
        // in the main activity's content frame.
        View list = screens[0].findViewById(R.id.flContent);
        // Waiting for the message first means the group's row is known to be in the list, so its
        // later absence shows removal rather than a row that never loaded.
        await(() -> screenText(list).contains("周六见"));
        click(screens[2], R.id.btnEnter);
        // confirm() reads the text of the last shown confirm dialog and presses that dialog's own
        // btnEnter.
        assertEquals(question, confirm());
        awaitToast(done);
        // Both the info screen and the chat screen under it must be closing.
        assertTrue(screens[2].isFinishing());
        assertTrue(screens[1].isFinishing());
        await(() -> !screenText(list).contains("读书会"));
    }

    /**
     * The message is posted through the server with the sender's ryToken, aimed at the group, and
     * carries the text that leave waits for.
     */
    private static void say(JSONObject from, String groupId) throws Exception {
        call("im/send", "token", from.getString("ryToken"), "type", "GROUP", "targetId", groupId,
                "objectName", "RC:TxtMsg", "content", "{\"content\":\"周六见\"}");
    }

    @Test
    public void memberLeaves() throws Exception {
        startServer();
        JSONObject bob = user("Bob", "13700001352"), ann = user("Ann", "13700001351");
        String id = group(bob, "读书会", ann.getString("id"));
        // Logging in with Ann's number makes her the member who leaves.
        Activity[] screens = openInfo("13700001351", id, "读书会");
        say(bob, id);
        leave(screens, "确定退出群组?", "已退出群组");
        // Seen from Bob's side at the server, only Bob is left.
        assertEquals("Bob", members(bob, id));
    }

    @Test
    public void ownerDismisses() throws Exception {
        startServer();
        JSONObject bob = user("Bob", "13700001352"), ann = user("Ann", "13700001351");
        String id = group(bob, "读书会", ann.getString("id"));
        // Bob's number: the group's creator is the one who dismisses it.
        Activity[] screens = openInfo("13700001352", id, "读书会");
        say(ann, id);
        leave(screens, "确定要解散群组?", "群组已解散");
        // Once the group is dismissed, Ann's group list at the server is empty.
        assertEquals(0, call("group/list", "sessionId", ann.getString("sessionId")).getJSONArray("data").length());
    }
}
