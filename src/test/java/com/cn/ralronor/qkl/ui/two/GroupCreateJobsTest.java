/*
 * Robolectric tests of group creation from the main screen's add menu. Friends are picked first,
 * then a name and an avatar are given on the create screen. The successful path ends in the group
 * chat and is checked at the server from a member's side. The other test checks that each missing
 * input is refused with its toast and that no group exists afterwards.
 */
package com.cn.ralronor.qkl.ui.two;

import android.app.Activity;
import android.widget.TextView;

import com.cn.ralronor.qkl.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.cn.ralronor.qkl.JobSupport.*;
import static com.cn.ralronor.qkl.ui.two.GroupSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Starting a group chat from the messages tab: pick friends, name and avatar, create; its chat opens (J24, J56, J59, J60). */
@RunWith(RobolectricTestRunner.class)
public class GroupCreateJobsTest {

    @Test
    public void pickFriendsNameAvatarCreateAndChatOpens() throws Exception {
        startServer();
        JSONObject ann = user("Ann", "13700001301"), bob = user("Bob", "13700001302"), cat = user("Cat", "13700001303");
        friends(ann, bob);
        friends(ann, cat);
        Activity main = logIn("13700001301");
        click(main, R.id.ivTopRight1);
        popupClick(R.id.btnCreateGroup);
        Activity pick = next(main);
        // Only Bob is selected, so Cat stays out and the group holds Ann and Bob.
        tap(pick, "Bob");
        click(pick, R.id.flTopRight);
        Activity create = next(pick);
        // The pick screen finishes as soon as the create screen opens, so going back does not
        // return to it.
        assertTrue(pick.isFinishing());

        type(create, R.id.etText, "周末爬山");
        allowPictures();
        click(create, R.id.ivImage);
        popupClick(R.id.btnPhoto);
        answerPicker(create, picture("avatar.png"));
        click(create, R.id.btnEnter);
        awaitToast("创建成功");
        Activity chat = next(create);
        assertTrue(chat instanceof RongChatAct);
        assertEquals("周末爬山", ((TextView) chat.findViewById(R.id.tvTopTitle)).getText().toString());

        // The group is read as Bob, who did not create it, which shows that the group reached its
        // members.
        JSONArray bobs = call("group/list", "sessionId", bob.getString("sessionId")).getJSONArray("data");
        assertEquals(1, bobs.length());
        assertEquals("周末爬山", bobs.getJSONObject(0).getString("name"));
        // The server stores the avatar under the upload/group/ path.
        assertTrue(bobs.getJSONObject(0).getString("image").startsWith("upload/group/"));
        // Both the creator and the picked friend are members, listed as Ann then Bob.
        assertEquals("Ann,Bob", members(bob, bobs.getJSONObject(0).getString("id")));
    }

    /** Nothing picked, no name, no avatar: each is refused with its toast and nothing is created. */
    @Test
    public void missingFriendsNameOrAvatarAreRefused() throws Exception {
        startServer();
        JSONObject ann = user("Ann", "13700001301"), bob = user("Bob", "13700001302");
        friends(ann, bob);
        Activity main = logIn("13700001301");
        click(main, R.id.ivTopRight1);
        popupClick(R.id.btnCreateGroup);
        Activity pick = next(main);
        // Bob's row is waited for, so the refusal that follows comes from an empty selection and
        // not from an unloaded list.
        await(() -> screenText(pick).contains("Bob"));
        click(pick, R.id.flTopRight);
        awaitToast("请先选择创建群组用户");
        tap(pick, "Bob");
        click(pick, R.id.flTopRight);
        Activity create = next(pick);
        click(create, R.id.btnEnter);
        awaitToast("群名称不能为空");
        type(create, R.id.etText, "周末爬山");
        click(create, R.id.btnEnter);
        awaitToast("群头像不能为空");
        // Each refusal stops before anything is created, so Ann has no group at the server.
        assertEquals(0, call("group/list", "sessionId", ann.getString("sessionId")).getJSONArray("data").length());
    }
}
