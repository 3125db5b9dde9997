/*
 * Tests the "my groups" screen reached from the second tab, and how group messages appear in the
 * messages list. The first test has Bob create three groups, two of them with Ann. It logs Ann in,
 * checks the count label and the names shown, filters by a keyword and clears the filter, then
 * opens one group's chat. The second test sends a group message through the server after Ann logs
 * in. It checks that the row carries the group's name and that RCloudTool's group entry uses the
 * server's image URL.
 */
package com.cn.ralronor.qkl.ui.two;

import android.app.Activity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.cn.ralronor.qkl.R;
import com.cn.ralronor.qkl.tool.rong.RCloudTool;
import com.cn.ralronor.qkl.utils.Constants;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.cn.ralronor.qkl.JobSupport.*;
import static com.cn.ralronor.qkl.ui.two.GroupSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** My groups: the list with its count, the filter, a group's chat (J30, J53–J55); group names and avatars in chats (J20). */
@RunWith(RobolectricTestRunner.class)
public class GroupListJobsTest {

    /**
     * Returns the count label's text, for example "共2个" for two groups.
     */
    private static String num(Activity act) {
        return ((TextView) act.findViewById(R.id.tvNum)).getText().toString();
    }

    @Test
    public void myGroupsCountFilterAndOpenChat() throws Exception {
        startServer();
        JSONObject ann = user("Ann", "13700001311"), bob = user("Bob", "13700001312");
        group(bob, "读书会", ann.getString("id"));
        group(bob, "跑步团", ann.getString("id"));
        // This group has no members besides Bob, so Ann must not see it, which is why the expected
        // count is 2 and not 3.
        group(bob, "羽毛球");
        Activity main = logIn("13700001311");
        click(main, R.id.llTwo);
        tap(main, "群组");
        Activity groups = next(main);
        // The list loads from the server, so the test waits for the count instead of asserting it
        // at once.
        await(() -> "共2个".equals(num(groups)));
        String shown = screenText(groups);
        assertTrue(shown, shown.contains("读书会") && shown.contains("跑步团") && !shown.contains("羽毛球"));

        EditText box = (EditText) groups.findViewById(R.id.etText);
        box.setText("读");
        // The filter runs on the keyboard's search action, not as the text is typed; "读" matches
        // only 读书会, so the count drops to 1.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        await(() -> !screenText(groups).contains("跑步团"));
        assertEquals("共1个", num(groups));
        // Clearing the box brings the full list back without another search action, and the next
        // wait relies on that.
        box.setText("");
        await(() -> screenText(groups).contains("跑步团"));
        assertEquals("共2个", num(groups));

        tap(groups, "跑步团");
        // Tapping a group row must open RongChatAct with the group's name as its title.
        Activity chat = next(groups);
        assertTrue(chat instanceof RongChatAct);
        assertEquals("跑步团", ((TextView) chat.findViewById(R.id.tvTopTitle)).getText().toString());
    }

    /** After log-in the messages tab knows the user's groups: a group message shows under the group's name. */
    @Test
    public void groupMessageShowsUnderGroupNameAndAvatar() throws Exception {
        startServer();
        JSONObject ann = user("Ann", "13700001311"), bob = user("Bob", "13700001312");
        String id = group(bob, "读书会", ann.getString("id"));
        Activity main = logIn("13700001311");
        // The message is sent after log-in, so the group already has to be known when it arrives.
        call("im/send", "token", bob.getString("ryToken"), "type", "GROUP", "targetId", id,
                "objectName", "RC:TxtMsg", "content", "{\"content\":\"周六见\"}");
        View list = main.findViewById(R.id.flContent);
        await(() -> screenText(list).contains("周六见"));
        String rows = screenText(list);
        assertTrue(rows, rows.contains("读书会"));
        String image = groupAt(ann, id).getString("image");
        // The portrait URI is Constants.SERVER_URL followed by the relative image path that
        // group/get returns.
        assertEquals(Constants.SERVER_URL + image, RCloudTool.getInstance().getGroup(id).getPortraitUri().toString());
    }
}
