/*
 * Takes the owner through adding a member and then removing one, using the tiles on the group info
 * screen. After each change it checks the screen title, the toast for an empty selection, the
 * success toast, the member count label and the member list at the server. Bob is friends with Ann
 * and Cat, and the group starts with Bob and Ann.
 */
package com.cn.ralronor.qkl.ui.two;

import android.app.Activity;

import com.cn.ralronor.qkl.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.cn.ralronor.qkl.JobSupport.*;
import static com.cn.ralronor.qkl.ui.two.GroupSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** The owner adds a friend to the group and removes a member from it, from the info screen's tiles (J73, J57, J74, J58). */
@RunWith(RobolectricTestRunner.class)
public class GroupMembersJobsTest {

    @Test
    public void ownerAddsFriendThenRemovesMember() throws Exception {
        startServer();
        JSONObject bob = user("Bob", "13700001342"), ann = user("Ann", "13700001341"), cat = user("Cat", "13700001343");
        friends(bob, ann);
        friends(bob, cat);
        String id = group(bob, "读书会", ann.getString("id"));
        Activity info = openInfo("13700001342", id, "读书会")[2];

        // Tiles list the members first, then add, then remove, so with two members the add tile is
        // at position 2.
        tapTile(info, 2); // Bob, Ann, add, remove
        Activity add = next(info);
        assertEquals("添加群成员", text(add, R.id.tvTopTitle));
        await(() -> screenText(add).contains("Cat"));
        // Ann is already in the group, so only friends outside it are offered.
        assertFalse(screenText(add).contains("Ann"));
        // Confirming with nothing selected gives a prompt toast instead of adding anyone.
        click(add, R.id.flTopRight);
        awaitToast("请先选择添加到群组用户");
        tap(add, "Cat");
        click(add, R.id.flTopRight);
        awaitToast("添加成功");
        await(add::isFinishing);
        // The count is awaited only after backTo has handed the add screen's result back to the
        // info screen.
        backTo(add, info);
        await(() -> "群成员 (3)".equals(text(info, R.id.tvUserNum)));
        assertEquals("Bob,Ann,Cat", members(bob, id));

        // With three members the remove tile has moved to position 4.
        tapTile(info, 4); // Bob, Ann, Cat, add, remove
        Activity remove = next(info);
        assertEquals("删除群成员", text(remove, R.id.tvTopTitle));
        await(() -> screenText(remove).contains("Cat"));
        click(remove, R.id.flTopRight);
        awaitToast("请先选择要删除的群组用户");
        tap(remove, "Ann");
        click(remove, R.id.flTopRight);
        awaitToast("移除成功");
        await(remove::isFinishing);
        backTo(remove, info);
        await(() -> "群成员 (2)".equals(text(info, R.id.tvUserNum)));
        // The server keeps members in the order they joined, so removing Ann leaves "Bob,Cat".
        assertEquals("Bob,Cat", members(bob, id));
    }
}
