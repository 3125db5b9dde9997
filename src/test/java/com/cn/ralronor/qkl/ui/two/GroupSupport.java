package com.cn.ralronor.qkl.ui.two;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.cn.qa.base.helper.image.PickerAct;
import com.cn.qa.base.utils.PermissionUtils;
import com.cn.ralronor.qkl.R;
import com.cn.ralronor.qkl.tool.rong.RCloudTool;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import javax.imageio.ImageIO;

import static com.cn.ralronor.qkl.JobSupport.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** What the group job tests share: groups at the server, popups, dialogs, the picker's answer, results going back. */
final class GroupSupport {

    private GroupSupport() {
    }

    /** The group as that user sees it at the server (group/get data). */
    static JSONObject groupAt(JSONObject user, String groupId) throws Exception {
        return call("group/get", "sessionId", user.getString("sessionId"), "groupId", groupId).getJSONObject("data");
    }

    /** The nicks of the group's members at the server. */
    static String members(JSONObject user, String groupId) throws Exception {
        JSONArray users = groupAt(user, groupId).getJSONArray("users");
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < users.length(); i++) s.append(i == 0 ? "" : ",").append(users.getJSONObject(i).getString("nick"));
        return s.toString();
    }

    /** A small real PNG in the app's cache dir. */
    static File picture(String name) throws Exception {
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        BufferedImage img = new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB);
        img.setRGB(1, 1, 0xE7BA8A);
        ImageIO.write(img, "png", f);
        return f;
    }

    /** The user allows the camera and the pictures (as the system dialog would). */
    static void allowPictures() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PermissionUtils.permission(true, true, true, true));
    }

    /** The picker that host started answers one chosen (cropped) picture. */
    static void answerPicker(Activity host, File picture) {
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(PickerAct.class.getName(), started.getComponent().getClassName());
        shadowOf(host).receiveResult(started, Activity.RESULT_OK, new Intent()
                .putStringArrayListExtra("EXTRA_RESULT_SELECTION", new ArrayList<>(Arrays.asList(picture.getPath()))));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Clicks a button of the popup window shown last. */
    static void popupClick(int id) {
        View content = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        content.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The text of the confirm dialog shown last (a loading dialog may show after it); its btnEnter is tapped. */
    static String confirm() {
        View d = null;
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            if (shown.isShowing() && shown.findViewById(R.id.tvContent) != null) d = shown.getWindow().getDecorView();
        }
        String text = ((TextView) d.findViewById(R.id.tvContent)).getText().toString();
        d.findViewById(R.id.btnEnter).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return text;
    }

    /** Taps the row (the nearest clickable parent) that shows the text, once it shows. */
    static void tap(Activity act, String text) throws Exception {
        View root = act.getWindow().getDecorView();
        await(() -> find(root, TextView.class, text) != null);
        View v = find(root, TextView.class, text);
        while (!v.hasOnClickListeners()) v = (View) v.getParent();
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The user logs in, opens the group's chat and, from its title bar, the group's info: {main, chat, info}. */
    static Activity[] openInfo(String mobile, String groupId, String name) throws Exception {
        Activity main = logIn(mobile);
        RCloudTool.getInstance().startGroupChat(main, groupId, name);
        Activity chat = next(main);
        click(chat, R.id.flTopRight);
        Activity info = next(chat);
        await(() -> text(info, R.id.tvUserNum).startsWith("群成员 ("));
        return new Activity[]{main, chat, info};
    }

    static String text(Activity act, int id) {
        return ((TextView) act.findViewById(id)).getText().toString();
    }

    /** The member tiles on the info screen (the add and remove tiles included). */
    static RecyclerView tiles(Activity info) {
        return (RecyclerView) info.findViewById(R.id.recyclerView);
    }

    static void tapTile(Activity info, int position) throws Exception {
        await(() -> tiles(info).findViewHolderForAdapterPosition(position) != null);
        tiles(info).findViewHolderForAdapterPosition(position).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The child screen has closed: its result goes back to the parent that started it. */
    static void backTo(Activity child, Activity parent) {
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }
}
