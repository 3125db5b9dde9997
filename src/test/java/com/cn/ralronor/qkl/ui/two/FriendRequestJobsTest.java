package com.cn.ralronor.qkl.ui.two;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.cn.ralronor.qkl.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import static com.cn.ralronor.qkl.JobSupport.*;
import static com.cn.ralronor.qkl.ui.two.ContactsJobsTest.contactsTab;
import static com.cn.ralronor.qkl.ui.two.GroupSupport.popupClick;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Friend requests: sent by mobile with a message, seen by the other user, accepted or deleted. */
@RunWith(RobolectricTestRunner.class)
public class FriendRequestJobsTest {

    /** The user's friend requests at the server (fans/pageNews list, newest first). */
    static JSONArray requests(JSONObject user) throws Exception {
        return call("fans/pageNews", "sessionId", user.getString("sessionId"), "pageNumber", "1")
                .getJSONObject("data").getJSONArray("list");
    }

    /** J23, J48: the add menu opens AddFriendAct; an empty number only toasts; the request goes out with its message. */
    @Test
    public void sendRequestByMobile() throws Exception {
        startServer();
        user("Ann", "13700001231");
        JSONObject bob = user("Bob", "13700001232");
        View two = contactsTab(logIn("13700001231"));
        two.findViewById(R.id.ivTopRight1).performClick();
        popupClick(R.id.btnAddFriend);
        Activity add = next((Activity) two.getContext());

        Dialog before = ShadowDialog.getLatestDialog();
        click(add, R.id.btnEnter);
        awaitToast("手机号码不能为空");
        assertSame(before, ShadowDialog.getLatestDialog());

        type(add, R.id.etText, "13700001232");
        click(add, R.id.btnEnter);
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ((EditText) dialog.findViewById(R.id.etContent)).setText("我是Ann");
        dialog.findViewById(R.id.btnEnter).performClick();
        awaitToast("好友请求已发送");
        assertTrue(add.isFinishing());
        JSONObject row = requests(bob).getJSONObject(0);
        assertEquals("Ann", row.getString("nick"));
        assertEquals("我是Ann", row.getString("content"));
    }

    /** J29, J50, J51: the badge leads to the request; accepting it lists both users as friends. */
    @Test
    public void acceptRequest() throws Exception {
        startServer();
        JSONObject ann = user("Ann", "13700001241");
        JSONObject bob = user("Bob", "13700001242");
        call("fans/add", "sessionId", bob.getString("sessionId"), "mobile", "13700001241", "content", "我是Bob");
        View two = contactsTab(logIn("13700001241"));
        View badge = two.findViewById(R.id.tvNewFansNum);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        await(badge::isShown);
        two.findViewById(R.id.llAddFriend).performClick();
        assertFalse(badge.isShown());
        Activity apply = next((Activity) two.getContext());
        await(() -> screenText(apply).contains("我是Bob"));

        click(apply, R.id.btnAccect);
        awaitToast("已添加好友");
        assertTrue(screenText(apply).contains("已接受"));
        await(() -> screenText(two.findViewById(R.id.recyclerView)).contains("B\nBob"));
        JSONArray bobsFriends = call("fans/list", "sessionId", bob.getString("sessionId"), "keyword", "").getJSONArray("data");
        assertEquals(ann.getInt("id"), bobsFriends.getJSONObject(0).getInt("userId"));
    }

    /** Each request shows its state as this side sees it; only an incoming pending one can be accepted. */
    @Test
    public void requestStatesAsEachSideSeesThem() throws Exception {
        startServer();
        JSONObject ann = user("Ann", "13700001245");
        String[] others = {"Bob", "Cat", "Dan", "Eve"};
        JSONObject[] u = new JSONObject[4];
        for (int i = 0; i < 4; i++) u[i] = user(others[i], "1370000124" + (6 + i));
        call("fans/add", "sessionId", ann.getString("sessionId"), "mobile", "13700001246", "content", "Ann问Bob");
        call("fans/add", "sessionId", u[1].getString("sessionId"), "mobile", "13700001245", "content", "Cat问Ann");
        friends(ann, u[2]);
        friends(u[3], ann);
        logIn("13700001245");
        Activity apply = start(ApplyForAct.class);
        await(() -> screenText(apply).contains("Ann问Bob"));
        String text = screenText(apply);
        assertTrue(text, text.contains("Eve\nhi\n已接受\nDan\nhi\n已添加\nCat\nCat问Ann\n接受\nBob\nAnn问Bob\n已请求\n"));
    }

    /**
     * J52, J51: a long press and a confirm delete a request from the list and the server, even with another row
     * pressed before the answer; the one below it is then accepted.
     */
    @Test
    public void deleteRequestThenAcceptTheNext() throws Exception {
        startServer();
        JSONObject ann = user("Ann", "13700001251");
        JSONObject bob = user("Bob", "13700001252");
        JSONObject cat = user("Cat", "13700001253");
        call("fans/add", "sessionId", bob.getString("sessionId"), "mobile", "13700001251", "content", "我是Bob");
        call("fans/add", "sessionId", cat.getString("sessionId"), "mobile", "13700001251", "content", "我是Cat");
        logIn("13700001251");
        Activity apply = start(ApplyForAct.class);
        await(() -> screenText(apply).contains("我是Cat\n接受\nBob\n我是Bob"));
        apply.findViewById(R.id.llItem).performLongClick();
        dialog("确定要删除此好友请求?").findViewById(R.id.btnEnter).performClick();
        // before the answer comes, Bob's row is long-pressed too, and that prompt is left open
        ((RecyclerView) apply.findViewById(R.id.recyclerView)).getChildAt(1).findViewById(R.id.llItem).performLongClick();
        awaitToast("删除成功");
        assertFalse(screenText(apply).contains("我是Cat"));
        assertTrue(screenText(apply).contains("我是Bob"));
        assertEquals(1, requests(ann).length());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        click(apply, R.id.btnAccect);
        awaitToast("已添加好友");
        JSONArray annsFriends = call("fans/list", "sessionId", ann.getString("sessionId"), "keyword", "").getJSONArray("data");
        assertEquals(1, annsFriends.length());
        assertEquals(bob.getInt("id"), annsFriends.getJSONObject(0).getInt("userId"));
    }
}
