/*
 * Robolectric tests of the group info screen as seen by a member, by the owner, and by a member
 * who tries owner-only changes. Each test builds Bob's group through readers, which creates the
 * group at the server and then sets its notice. The test then opens the screens through openInfo
 * and uses the third as the info page and the second as the chat. The owner test changes the
 * avatar, name and notice in turn and checks each one on screen and, as another member, at the
 * server. It then goes back to see the chat title follow the new name.
 */
package com.cn.ralronor.qkl.ui.two;

import android.app.Activity;
import android.widget.TextView;

import com.cn.ralronor.qkl.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.cn.ralronor.qkl.JobSupport.*;
import static com.cn.ralronor.qkl.ui.two.GroupSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Group info: avatar, name, notice, member tiles, all members, a member's profile (J64, J69, J75, J76); the owner
 * changes avatar, name and notice and goes back with them (J70–J72, J83, J85, J82); a member is refused.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupInfoJobsTest {

    /** Bob's group "读书会" with the notice "周六下午三点" and the given members (user() answers). */
    private static String readers(JSONObject bob, JSONObject... members) throws Exception {
        // Member ids are taken from the user() answers; Bob is passed separately as the owner and
        // is not among them.
        String[] ids = new String[members.length];
        for (int i = 0; i < ids.length; i++) ids[i] = members[i].getString("id");
        String id = group(bob, "读书会", ids);
        // The notice is set by a second call, after the group exists.
        call("group/update", "sessionId", bob.getString("sessionId"), "groupId", id, "notice", "周六下午三点");
        return id;
    }

    /** the name row's text (the member tiles above it have their own tvName) */
    private static String groupName(Activity info) {
        // Finding llName first avoids the member tiles, which carry the same tvName id.
        return ((TextView) info.findViewById(R.id.llName).findViewById(R.id.tvName)).getText().toString();
    }

    @Test
    public void infoShowsGroupFirstTilesAllMembersAndProfiles() throws Exception {
        startServer();
        JSONObject bob = user("Bob", "13700001322");
        JSONObject[] others = new JSONObject[8];
        // Eight members, M0 to M7, whose numbers end in 0 to 7; together with Bob they make the
        // nine shown in 群成员 (9).
        for (int i = 0; i < others.length; i++) others[i] = user("M" + i, "1370000133" + i);
        String id = readers(bob, others);
        // The info screen is opened as M0, a plain member.
        Activity info = openInfo("13700001330", id, "读书会")[2];
        assertEquals("群成员 (9)", text(info, R.id.tvUserNum));
        assertEquals("读书会", groupName(info));
        assertEquals("周六下午三点", text(info, R.id.tvNotice));
        assertEquals("删除并退出", text(info, R.id.btnEnter));
        assertEquals(8, tiles(info).getAdapter().getItemCount()); // 7 members and the add tile
        String shown = screenText(info);
        // With seven person tiles, Bob and M0 to M5 are shown and M6 falls outside.
        assertTrue(shown, shown.contains("Bob") && shown.contains("M5") && !shown.contains("M6"));

        // Tile 0 is the owner, Bob, whose profile opens.
        tapTile(info, 0);
        Activity profile = next(info);
        assertTrue(profile instanceof UserDescAct);
        await(() -> "Bob".equals(text(profile, R.id.tvName)));

        // The member count row opens the full list, where M6 and M7, left out of the tiles, can be
        // found.
        click(info, R.id.tvUserNum);
        Activity all = next(info);
        assertTrue(all instanceof GroupUserAct);
        await(() -> screenText(all).contains("M7"));
        String everyone = screenText(all);
        for (String nick : new String[]{"Bob", "M0", "M6"}) assertTrue(everyone, everyone.contains(nick));
        tap(all, "M6");
        Activity m6 = next(all);
        await(() -> "M6".equals(text(m6, R.id.tvName)));
    }

    @Test
    public void ownerChangesAvatarNameNoticeAndChatTakesNewName() throws Exception {
        startServer();
        JSONObject bob = user("Bob", "13700001322"), ann = user("Ann", "13700001321");
        String id = readers(bob, ann);
        // The old image is kept so the avatar change can be seen at the server.
        String oldImage = groupAt(bob, id).getString("image");
        Activity[] screens = openInfo("13700001322", id, "读书会");
        Activity chat = screens[1], info = screens[2];
        // The owner gets the dissolve button, where a member gets delete and leave.
        assertEquals("解散群组", text(info, R.id.btnEnter));
        assertEquals(4, tiles(info).getAdapter().getItemCount()); // Bob, Ann, add, remove

        allowPictures();
        click(info, R.id.llHead);
        popupClick(R.id.btnPhoto);
        answerPicker(info, picture("head.png"));
        awaitToast("修改成功");
        // The image is read as Ann, so the change is what other members get.
        assertNotEquals(oldImage, groupAt(ann, id).getString("image"));

        click(info, R.id.llName);
        Activity rename = next(info);
        assertEquals("设置群名称", text(rename, R.id.tvTopTitle));
        // An empty name is refused with a toast and the rename screen stays open.
        type(rename, R.id.etContent, "");
        click(rename, R.id.flTopRight);
        awaitToast("群名称不能为空");
        type(rename, R.id.etContent, "读书会2");
        click(rename, R.id.flTopRight);
        await(rename::isFinishing);
        // Once the rename screen has finished, the info screen comes back showing the new name.
        backTo(rename, info);
        assertEquals("读书会2", groupName(info));

        click(info, R.id.llNotice);
        Activity notice = next(info);
        type(notice, R.id.etContent, "");
        click(notice, R.id.btnEnter);
        // Even an empty notice is confirmed first; the empty check and its toast come after the
        // dialog.
        confirm();
        awaitToast("公告不能为空");
        type(notice, R.id.etContent, "改到周日");
        click(notice, R.id.btnEnter);
        // confirm answers the prompt's text, which warns that every member will be notified.
        assertEquals("改公告会通知全部成员,是否发布?", confirm());
        await(notice::isFinishing);
        backTo(notice, info);
        assertEquals("改到周日", text(info, R.id.tvNotice));
        JSONObject g = groupAt(ann, id);
        assertEquals("读书会2", g.getString("name"));
        assertEquals("改到周日", g.getString("notice"));

        // Leaving the info screen carries the new name back, so the chat title updates.
        info.onBackPressed();
        assertTrue(info.isFinishing());
        backTo(info, chat);
        assertEquals("读书会2", text(chat, R.id.tvTopTitle));
    }

    @Test
    public void memberMayNotChangeAvatarNameOrNotice() throws Exception {
        startServer();
        JSONObject bob = user("Bob", "13700001322"), ann = user("Ann", "13700001321");
        String id = readers(bob, ann);
        Activity info = openInfo("13700001321", id, "读书会")[2];
        assertEquals(3, tiles(info).getAdapter().getItemCount()); // Bob, Ann, add: no remove tile
        // Each owner-only row only toasts for a member.
        click(info, R.id.llHead);
        awaitToast("您不是群主,不能修改群头像");
        click(info, R.id.llName);
        awaitToast("您不是群主,不能修改群名称");
        click(info, R.id.llNotice);
        awaitToast("您不是群主,不能修改群公告");
        // None of the three taps started another screen, and the name at the server is unchanged.
        assertNull(shadowOf(info).getNextStartedActivity());
        assertEquals("读书会", groupAt(bob, id).getString("name"));
    }
}
