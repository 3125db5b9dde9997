/*
 * Drives the profile screens of the fourth tab against a local server: showing and changing the
 * nickname, picking, cropping and uploading an avatar, and an upload refused after the session
 * ended. Each test checks both sides, reading the server through the admin user list and the
 * screen through view ids. Screen results are delivered by hand with receiveResult, because
 * Robolectric does not return them by itself. The upload test registers a media provider holding
 * one generated image, so the picker grid has exactly one entry to tap.
 */
package com.cn.ralronor.qkl.ui.four;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.TextView;

import com.cn.qa.base.helper.image.PickerAct;
import com.cn.qa.base.helper.image.SImagePickerTest;
import com.cn.qa.base.utils.PermissionUtils;
import com.cn.ralronor.qkl.R;
import com.cn.ralronor.qkl.bean.save.UserObj;
import com.cn.ralronor.qkl.utils.Constants;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;

import javax.imageio.ImageIO;

import static com.cn.ralronor.qkl.JobSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** My profile: avatar and nickname on the 我 tab and on 基本信息, a new nickname, a new avatar. */
@RunWith(RobolectricTestRunner.class)
public class ProfileJobsTest {

    /**
     * A fresh folder for each test holds the generated photo and the empty file handed over as a
     * picked path.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Walks the whole admin user list and returns the first entry whose mobile matches. If none
     * matches it throws an AssertionError naming the mobile, so a missing user fails the test.
     */
    static JSONObject serverUser(String mobile) throws Exception {
        JSONArray users = call("admin/users").getJSONArray("data");
        for (int i = 0; i < users.length(); i++) {
            if (users.getJSONObject(i).getString("mobile").equals(mobile)) return users.getJSONObject(i);
        }
        throw new AssertionError("no user " + mobile);
    }

    private static String text(Activity act, int id) {
        return ((TextView) act.findViewById(id)).getText().toString();
    }

    /** Until Glide has drawn the avatar from the server, the view shows the placeholder. */
    private static boolean avatarDrawn(Activity act) {
        // A null drawable counts as not drawn. Any drawable not created from that resource id
        // counts as drawn.
        ImageView iv = act.findViewById(R.id.ivImage);
        return iv.getDrawable() != null && shadowOf(iv.getDrawable()).getCreatedFromResId() != R.mipmap.bb64;
    }

    @Test
    public void profileShowsAndNicknameChanges() throws Exception {
        startServer();
        user("小明", "13800000021");
        Activity main = logIn("13800000021");
        click(main, R.id.llFour);
        assertEquals("小明", text(main, R.id.tvName));
        await(() -> avatarDrawn(main));

        click(main, R.id.llMyData);
        Activity profile = next(main);
        await(() -> text(profile, R.id.tvName).equals("小明") && avatarDrawn(profile));
        click(profile, R.id.llName);
        Activity nick = next(profile);
        assertEquals("小明", text(nick, R.id.etContent));
        // A single space stands for blank input. The toast is read at once, without awaiting, so
        // this refusal comes from the device before any request.
        type(nick, R.id.etContent, " ");
        click(nick, R.id.flTopRight);
        assertEquals("修改的昵称不能为空", ShadowToast.getTextOfLatestToast());
        type(nick, R.id.etContent, "大明");
        click(nick, R.id.flTopRight);
        awaitToast("修改成功");
        // Success finishes the nickname screen with RESULT_OK and also changes the name held on
        // the server.
        assertTrue(nick.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(nick).getResultCode());
        assertEquals("大明", serverUser("13800000021").getString("nick"));

        // The profile only shows the new name after this result reaches it.
        shadowOf(profile).receiveResult(nick.getIntent(), Activity.RESULT_OK, null);
        assertEquals("大明", text(profile, R.id.tvName));
    }

    @Test
    public void avatarIsPickedCroppedAndUploaded() throws Exception {
        startServer();
        user("小明", "13800000022");
        String oldHead = serverUser("13800000022").getString("head");
        File picture = tmp.newFile("photo.png");
        // The 90x60 photo makes the crop measurable. The largest square inside it has side min(90,
        // 60) = 60, which is what the stored file is checked for below.
        ImageIO.write(new BufferedImage(90, 60, BufferedImage.TYPE_INT_RGB), "png", picture);
        // The provider is bound to the MediaStore authority, so the row inserted next is what the
        // picker lists; the grid awaits exactly 1 item.
        Robolectric.setupContentProvider(SImagePickerTest.MediaProvider.class, MediaStore.AUTHORITY);
        ContentValues row = new ContentValues();
        row.put(MediaStore.Images.Media.DATA, picture.getAbsolutePath());
        RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);
        // All four permission flags are granted so the picker opens without a permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PermissionUtils.permission(true, true, true, true));

        Activity main = logIn("13800000022");
        click(main, R.id.llMyData);
        Activity profile = next(main);
        await(() -> avatarDrawn(profile));
        // The drawable is kept so a replacement can be detected; avatarDrawn alone is already true
        // for the old avatar.
        Drawable before = ((ImageView) profile.findViewById(R.id.ivImage)).getDrawable();
        click(profile, R.id.llHead);
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.btnPhoto).performClick();
        ShadowActivity.IntentForResult asked = shadowOf(profile).getNextStartedActivityForResult();
        PickerAct picker = Robolectric.buildActivity(PickerAct.class, asked.intent).setup().get();
        RecyclerView grid = picker.findViewById(com.cn.qa.base.R.id.pickerGrid);
        await(() -> grid.getAdapter().getItemCount() == 1);
        // The grid is measured and laid out by hand at 480x800. Without a layout pass,
        // findViewHolderForAdapterPosition(0) has no holder to click.
        grid.measure(0, 0);
        grid.layout(0, 0, 480, 800);
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        picker.findViewById(com.cn.qa.base.R.id.pickerDone).performClick();
        Intent result = shadowOf(picker).getResultIntent();
        shadowOf(profile).receiveResult(asked.intent, shadowOf(picker).getResultCode(), result);

        awaitToast("修改成功");
        String head = serverUser("13800000022").getString("head");
        // The head path is passed as the message, so a failure shows the unchanged value.
        assertTrue(head, !head.equals(oldHead));
        // the server keeps the square the picker cut out of the photo
        try (InputStream in = new URL(Constants.SERVER_URL + head).openStream()) {
            Bitmap stored = BitmapFactory.decodeStream(in);
            assertEquals(60, stored.getWidth());
            assertEquals(60, stored.getHeight());
        }
        await(() -> ((ImageView) profile.findViewById(R.id.ivImage)).getDrawable() != before && avatarDrawn(profile));
    }

    /** An avatar that the server turns down (the session it knew has ended) leaves the saved one as it was. */
    @Test
    public void refusedAvatarLeavesTheSavedOne() throws Exception {
        startServer();
        user("小明", "13800000023");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PermissionUtils.permission(true, true, true, true));
        Activity main = logIn("13800000023");
        // The saved head is read from the user singleton before the upload, for comparison at the
        // end.
        String oldHead = UserObj.getInstance().getUser().getHead();
        click(main, R.id.llMyData);
        Activity profile = next(main);
        click(profile, R.id.llHead);
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.btnPhoto).performClick();
        ShadowActivity.IntentForResult asked = shadowOf(profile).getNextStartedActivityForResult();
        // The session is logged out after the picker was asked for but before its result arrives,
        // so the upload goes out on an ended session.
        call("user/logout", "sessionId", UserObj.getInstance().getSessionId());
        ArrayList<String> picked = new ArrayList<>();
        // The selection is an empty temp file; only its path is handed back, under the
        // EXTRA_RESULT_SELECTION key.
        picked.add(tmp.newFile("cut.png").getAbsolutePath());
        shadowOf(profile).receiveResult(asked.intent, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("EXTRA_RESULT_SELECTION", picked));
        awaitToast("请重新登录");
        assertEquals(oldHead, UserObj.getInstance().getUser().getHead());
    }
}
