package com.cn.ralronor.qkl.im;

import android.Manifest;
import android.app.Activity;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.cn.ralronor.qkl.R;
import com.cn.ralronor.qkl.ui.two.GroupDescAct;
import com.cn.ralronor.qkl.ui.two.SearchRecordAct;
import com.cn.ralronor.qkl.ui.two.UserDescAct;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import static com.cn.ralronor.qkl.JobSupport.*;
import static com.cn.ralronor.qkl.ui.three.TopicSupport.scrolled;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Chats between users connected through the stand-in server: texts both ways (kept at the server),
 * the app's bubbles, profiles and group info from the chat, a photo, and each chat's settings.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {

    static void send(Activity chat, String text) throws Exception {
        View content = chat.findViewById(R.id.rong_content);
        find(content, EditText.class, null).setText(text);
        find(content, TextView.class, "发送").performClick();
        await(() -> find(content, TextView.class, text) != null);
    }

    static String history(String mobile) throws Exception {
        return call("admin/history", "mobile", mobile).getJSONArray("data").toString();
    }

    /**
     * Ann writes to Bob, Bob answers and sends a red envelope; the text Ann sent is kept at the server; the
     * title and Bob's portrait open his profile.
     */
    @Test
    public void privateChat() throws Exception {
        startServer();
        JSONObject ann = user("Ann", "13700000871"), bob = user("Bob", "13700000872");
        friends(ann, bob);
        String annId = ann.getString("id"), bobId = bob.getString("id");
        Activity main = logIn("13700000871");
        Activity chat = chat(main, false, bobId, "Bob");
        View content = chat.findViewById(R.id.rong_content);
        send(chat, "你好Bob");
        await(() -> fetched(bob, "RC:TxtMsg", "你好Bob"));
        await(() -> history("13700000871").contains("{\"toUser\":" + bobId + ",\"toGroup\":0,\"message\":\"你好Bob\"}"));

        // Bob answers, then sends a red envelope; both reach Ann's open chat, drawn by the app's providers
        say(bob, "PRIVATE", annId, "收到");
        call("im/send", "token", bob.getString("ryToken"), "type", "PRIVATE", "targetId", annId,
                "objectName", "XP:RedMsg", "content", "{\"redId\":\"9\",\"name\":\"恭喜发财\"}");
        await(() -> find(content, TextView.class, "恭喜发财") != null);
        assertNotNull(find(content, TextView.class, "收到"));
        TextView name = find(content, TextView.class, "恭喜发财");
        assertEquals(R.id.tv_name_left, name.getId());
        assertTrue(((View) name.getParent()).isShown());

        click(chat, R.id.flTopRight);
        Activity profile = next(chat);
        assertTrue(profile instanceof UserDescAct);
        await(() -> "Bob".equals(((TextView) profile.findViewById(R.id.tvName)).getText().toString()));
        find(content, TextView.class, "B").performClick();
        Activity sender = next(chat);
        assertTrue(sender instanceof UserDescAct);
        assertEquals(bobId, String.valueOf(sender.getIntent().getExtras().getInt("id")));
    }

    /** In a group chat the members' names are known, Ann's text is kept at the server, the title opens the group's info. */
    @Test
    public void groupChat() throws Exception {
        startServer();
        JSONObject ann = user("Ann", "13700000881"), cid = user("Cid", "13700000883");
        String gid = group(ann, "茶友群", cid.getString("id"));
        Activity main = logIn("13700000881");
        Activity chat = chat(main, true, gid, "茶友群");
        View content = chat.findViewById(R.id.rong_content);
        // no name rides with this message: only the members the chat loaded tell who wrote it
        call("im/send", "token", cid.getString("ryToken"), "type", "GROUP", "targetId", gid,
                "objectName", "RC:TxtMsg", "content", "{\"content\":\"我是新来的\"}");
        await(() -> find(content, TextView.class, "我是新来的") != null);
        await(() -> find(content, TextView.class, "C") != null);
        send(chat, "欢迎");
        await(() -> fetched(cid, "RC:TxtMsg", "欢迎"));
        await(() -> history("13700000881").contains("{\"toUser\":0,\"toGroup\":" + gid + ",\"message\":\"欢迎\"}"));

        click(chat, R.id.flTopRight);
        Activity info = next(chat);
        assertTrue(info instanceof GroupDescAct);
        await(() -> screenText(info).contains("群名称\n茶友群\n"));
    }

    /** The photo plugin opens the camera; its picture goes to Bob as an image message and shows in the chat. */
    @Test
    public void photoFromThePlugin() throws Exception {
        startServer();
        JSONObject ann = user("Ann", "13700000891"), bob = user("Bob", "13700000892");
        friends(ann, bob);
        Activity main = logIn("13700000891");
        Activity chat = chat(main, false, bob.getString("id"), "Bob");
        View content = chat.findViewById(R.id.rong_content);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        find(content, TextView.class, "照片").performClick();
        ShadowActivity.IntentForResult camera = shadowOf(chat).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());

        // the camera app saves its picture where the app asked it to
        try (OutputStream out = new FileOutputStream(new File(chat.getExternalCacheDir(), "camera_photo.jpg"))) {
            Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 80, out);
        }
        shadowOf(chat).receiveResult(camera.intent, Activity.RESULT_OK, null);
        await(() -> fetched(bob, "RC:ImgMsg", "\"content\":\""));
        await(() -> find(content, ImageView.class, null) != null);
        assertNotNull(find(content, ImageView.class, null).getDrawable());
    }

    /**
     * On the chat's profile or group info: search its records, mute and pin it (both kept when the screen opens
     * again, where a tap unpins), and clear its history. Bob wrote "周末爬山" and "明天见" in it before.
     */
    private static void settings(Activity main, Activity chat, boolean group, String chatId, String title,
                                 JSONObject bob, String bobTarget, String loaded) throws Exception {
        click(chat, R.id.flTopRight);
        Activity screen = next(chat);
        await(() -> screenText(screen).contains(loaded));
        click(screen, R.id.tvRecord);
        Activity search = next(screen);
        assertTrue(search instanceof SearchRecordAct);
        EditText keyword = search.findViewById(R.id.etText);
        keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        awaitToast("搜索关键字不能为空");
        keyword.setText("爬山");
        keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        View rows = search.findViewById(R.id.recyclerView);
        await(() -> find(rows, TextView.class, "周末爬山") != null);
        assertNotNull(find(rows, TextView.class, "Bob"));
        assertNull(find(rows, TextView.class, "明天见"));

        click(screen, R.id.ibNews);
        click(screen, R.id.ibTop);
        assertTrue(screen.findViewById(R.id.ibNews).isSelected() && screen.findViewById(R.id.ibTop).isSelected());
        click(chat, R.id.flTopRight);
        Activity again = next(chat);
        await(() -> screenText(again).contains(loaded));
        assertTrue(again.findViewById(R.id.ibNews).isSelected() && again.findViewById(R.id.ibTop).isSelected());
        click(again, R.id.ibTop);
        assertFalse(again.findViewById(R.id.ibTop).isSelected());

        click(again, R.id.llDelRecord);
        dialog("确定删除聊天记录?").findViewById(R.id.btnEnter).performClick();
        awaitToast("删除聊天记录成功");
        say(bob, group ? "GROUP" : "PRIVATE", bobTarget, "还在吗");
        View content = chat(main, group, chatId, title).findViewById(R.id.rong_content);
        await(() -> find(content, TextView.class, "还在吗") != null);
        assertNull(find(content, TextView.class, "明天见"));
    }

    /** Bob's profile (J92, J86, J93–J95). */
    @Test
    public void privateChatSettings() throws Exception {
        startServer();
        JSONObject ann = user("Ann", "13700000931"), bob = user("Bob", "13700000932");
        friends(ann, bob);
        Activity main = logIn("13700000931");
        say(bob, "PRIVATE", ann.getString("id"), "周末爬山");
        say(bob, "PRIVATE", ann.getString("id"), "明天见");
        Activity chat = chat(main, false, bob.getString("id"), "Bob");
        await(() -> find(chat.findViewById(R.id.rong_content), TextView.class, "明天见") != null);
        settings(main, chat, false, bob.getString("id"), "Bob", bob, ann.getString("id"), "Bob\n");
    }

    /** J86: of 21 records found, the first 20 show, and a pull-up adds the oldest below them; a pull with no keyword clears them. */
    @Test
    public void moreRecordsOnPullUp() throws Exception {
        startServer();
        JSONObject ann = user("Ann", "13700000951"), bob = user("Bob", "13700000952");
        friends(ann, bob);
        for (int i = 1; i <= 21; i++) {
            say(bob, "PRIVATE", ann.getString("id"), "爬山" + i);
            Thread.sleep(2);
        }
        Activity main = logIn("13700000951");
        Activity chat = chat(main, false, bob.getString("id"), "Bob");
        await(() -> find(chat.findViewById(R.id.rong_content), TextView.class, "爬山21") != null);
        click(chat, R.id.flTopRight);
        Activity profile = next(chat);
        click(profile, R.id.tvRecord);
        Activity search = next(profile);
        EditText keyword = search.findViewById(R.id.etText);
        keyword.setText("爬山");
        keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        RecyclerView rows = search.findViewById(R.id.recyclerView);
        await(() -> rows.getChildCount() == 20);
        assertNull(find(rows, TextView.class, "爬山1"));
        pullUp(scrolled(search.findViewById(R.id.refreshLayout), true));
        await(() -> rows.getChildCount() == 21);
        assertNotNull(find(rows, TextView.class, "爬山1"));
        assertNotNull(find(rows, TextView.class, "爬山21"));

        // a pull with the box emptied clears the list on the screen too
        keyword.setText("");
        pull(scrolled(search.findViewById(R.id.refreshLayout), false));
        awaitToast("搜索关键字不能为空");
        await(() -> rows.getChildCount() == 0);
    }

    /** The group's info (J77, J86, J78–J80). */
    @Test
    public void groupChatSettings() throws Exception {
        startServer();
        JSONObject ann = user("Ann", "13700000941"), bob = user("Bob", "13700000942");
        String gid = group(ann, "茶友群", bob.getString("id"));
        Activity main = logIn("13700000941");
        say(bob, "GROUP", gid, "周末爬山");
        say(bob, "GROUP", gid, "明天见");
        Activity chat = chat(main, true, gid, "茶友群");
        await(() -> find(chat.findViewById(R.id.rong_content), TextView.class, "明天见") != null);
        settings(main, chat, true, gid, "茶友群", bob, gid, "群名称\n茶友群\n");
    }
}
