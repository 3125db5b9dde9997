/*
 * Tests UserDescAct, the profile screen, in three roles set by whose profile it shows. A friend's
 * profile offers 发消息 and delete, a stranger's offers 添加好友, and the logged-in user's own offers
 * 查看信息. Tests reach the screen either by tapping a contact in the contacts tab or through
 * profile(), which starts it directly with an int id extra. They confirm each action on screen and
 * also through the server's fans endpoints.
 */
package com.cn.ralronor.qkl.ui.two;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.cn.ralronor.qkl.R;
import com.cn.ralronor.qkl.ui.four.act.MyDataAct;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static com.cn.ralronor.qkl.JobSupport.*;
import static com.cn.ralronor.qkl.ui.two.ContactsJobsTest.contactsTab;
import static com.cn.ralronor.qkl.ui.two.GroupSupport.backTo;
import static com.cn.ralronor.qkl.ui.two.GroupSupport.confirm;
import static com.cn.ralronor.qkl.ui.two.GroupSupport.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A user's profile (详细资料): a friend's, a stranger's, one's own. */
@RunWith(RobolectricTestRunner.class)
public class UserDescJobsTest {

    /**
     * Returns the user's friends as the server lists them; each entry carries the remark that user
     * set.
     */
    static JSONArray friendsAt(JSONObject user) throws Exception {
        return call("fans/list", "sessionId", user.getString("sessionId"), "keyword", "").getJSONArray("data");
    }

    /** The profile of that user id, opened as the app opens it. */
    static Activity profile(Object id) throws Exception {
        // The id arrives as a JSON value, either a string or a number, so it is parsed and put in
        // the extra as an int.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserDescAct.class).putExtra("id", Integer.parseInt(id.toString()));
        Activity desc = start(UserDescAct.class, intent);
        // Returns once the name field has text, so callers can read the loaded profile without
        // waiting again.
        await(() -> ((TextView) desc.findViewById(R.id.tvName)).length() > 0);
        return desc;
    }

    static String text(Activity act, int id) {
        return ((TextView) act.findViewById(id)).getText().toString();
    }

    /** J87, J90, J84, J88: a friend's profile from the contacts; a remark set there shows, and a message opens the chat. */
    @Test
    public void friendRemarkAndMessage() throws Exception {
        startServer();
        JSONObject ann = user("Ann", "13700001271");
        JSONObject bob = user("Bob", "13700001272");
        friends(ann, bob);
        View two = contactsTab(logIn("13700001271"));
        // The contacts tab view belongs to the main activity, which is where the tapped row opens
        // the profile from.
        Activity main = (Activity) two.getContext();
        tap(main, "Bob");
        Activity desc = next(main);
        // The button's text shows which role the screen took; for a friend it becomes 发消息.
        await(() -> text(desc, R.id.btnEnter).equals("发消息"));
        assertEquals("Bob", text(desc, R.id.tvName));

        click(desc, R.id.llRemark);
        Activity remark = next(desc);
        click(remark, R.id.flTopRight);
        // An empty remark is rejected with a toast, and the remark screen stays open.
        awaitToast("修改的备注不能为空");
        type(remark, R.id.etContent, "老Bob");
        click(remark, R.id.flTopRight);
        awaitToast("备注修改成功");
        assertTrue(remark.isFinishing());
        // The remark screen's result is handed back to the profile, and afterwards the profile's
        // name shows the remark.
        backTo(remark, desc);
        assertEquals("老Bob", text(desc, R.id.tvName));
        // Bob is Ann's only friend, so the first entry is his.
        assertEquals("老Bob", friendsAt(ann).getJSONObject(0).getString("remark"));

        click(desc, R.id.btnEnter);
        // Sending a message starts an activity whose data URI carries the private conversation
        // path, Bob's id as targetId and the remark as title.
        Uri chat = shadowOf(desc).getNextStartedActivity().getData();
        assertEquals("/conversation/private", chat.getPath());
        assertEquals(bob.getString("id"), chat.getQueryParameter("targetId"));
        assertEquals("老Bob", chat.getQueryParameter("title"));
    }

    /** J91: deleting a friend (after a confirm) closes the profile; neither lists the other any more. */
    @Test
    public void deleteFriend() throws Exception {
        startServer();
        JSONObject ann = user("Ann", "13700001281");
        JSONObject bob = user("Bob", "13700001282");
        friends(ann, bob);
        View two = contactsTab(logIn("13700001281"));
        View list = two.findViewById(R.id.recyclerView);
        // Bob must first appear in the contacts list so that his later absence shows the list was
        // refreshed.
        await(() -> screenText(list).contains("Bob"));
        // The profile is started directly, while the contacts list from the tab stays on screen
        // and is watched.
        Activity desc = profile(bob.get("id"));
        click(desc, R.id.btnDel);
        assertEquals("确定要删除好友?", confirm());
        awaitToast("删除成功");
        assertTrue(desc.isFinishing());
        await(() -> !screenText(list).contains("Bob"));
        // Deletion is mutual: Bob's friend list at the server is empty too.
        assertEquals(0, friendsAt(bob).length());
    }

    /** J89: a stranger's profile offers 添加好友; the request needs a message and then reaches the stranger. */
    @Test
    public void addStranger() throws Exception {
        startServer();
        user("Ann", "13700001291");
        JSONObject cat = user("Cat", "13700001292");
        logIn("13700001291");
        Activity desc = profile(cat.get("id"));
        assertEquals("添加好友", text(desc, R.id.btnEnter));
        // The delete button is hidden for someone who is not a friend.
        assertFalse(desc.findViewById(R.id.btnDel).isShown());
        click(desc, R.id.btnEnter);
        // 添加好友 opens a dialog, and its buttons and input are found through the dialog's decor
        // view.
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        press(dialog, R.id.btnEnter);
        awaitToast("备注说明不能为空");
        ((EditText) dialog.findViewById(R.id.etContent)).setText("我是Ann");
        press(dialog, R.id.btnEnter);
        awaitToast("好友请求已发送");
        // The dialog closes once the request has been sent.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // The request shows as the first item on page 1 of Cat's friend news, together with Ann's
        // message.
        JSONObject row = call("fans/pageNews", "sessionId", cat.getString("sessionId"), "pageNumber", "1")
                .getJSONObject("data").getJSONArray("list").getJSONObject(0);
        assertEquals("我是Ann", row.getString("content"));
    }

    /** J96: one's own profile offers 查看信息, which opens MyDataAct. */
    @Test
    public void ownProfileOpensMyData() throws Exception {
        startServer();
        JSONObject ann = user("Ann", "13700001295");
        logIn("13700001295");
        Activity desc = profile(ann.get("id"));
        await(() -> text(desc, R.id.btnEnter).equals("查看信息"));
        click(desc, R.id.btnEnter);
        assertEquals(MyDataAct.class, next(desc).getClass());
    }

    /**
     * Clicks a view inside any view tree, such as a dialog's, then runs the tasks queued on the
     * main looper.
     */
    static void press(View root, int id) {
        root.findViewById(id).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }
}
