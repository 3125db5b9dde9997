/*
 * Opens every activity the manifest declares, each with the extras its caller would pass. Failures
 * from all of them are collected and reported together, so one run lists every broken screen. A
 * second test checks that the main screen's bottom tabs swap their icon and text colour when
 * another tab is clicked. Before each test a fixed user is saved through UserObj, which both tests
 * rely on to reach their screens.
 */
package com.cn.ralronor.qkl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cn.ralronor.qkl.bean.UserData;
import com.cn.ralronor.qkl.bean.save.UserObj;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The layouts, ids, view classes and pictures the screens look up: every activity of the manifest
 * opens, and the main tabs switch their icons.
 */
@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {

    /**
     * Gson maps the JSON fields onto UserData; the empty head and the short session and token
     * strings are enough for the screens to open.
     */
    @Before
    public void loggedIn() {
        // MainAct sends a screen without a saved user back to login.
        UserObj.getInstance().setUser(new Gson().fromJson("{\"id\":1,\"nick\":\"小明\",\"head\":\"\","
                + "\"mobile\":\"13800000001\",\"sessionId\":\"s1\",\"ryToken\":\"t1\"}", UserData.class));
    }

    /** The extras each screen is started with by the screen before it. */
    private Intent intentFor(Context context, String name) throws Exception {
        // Class.forName throws for a name that does not load; the caller's catch records that
        // activity as failed.
        Intent intent = new Intent(context, Class.forName(name));
        Bundle b = new Bundle();
        // The switch uses the simple class name, everything after the last dot; a screen with no
        // case is started with an empty bundle.
        switch (name.substring(name.lastIndexOf('.') + 1)) {
            case "AppWebAct":
                b.putString("url", "http://127.0.0.1:18866/");
                b.putString("title", "行情");
                break;
            case "RegisterForgetPwdAct":
                b.putInt("type", 1);
                break;
            case "UserDescAct":
            case "GroupDescAct":
            case "TopicDescAct":
            case "GroupNoticeAct":
                b.putInt("id", 2);
                break;
            case "SearchRecordAct":
                b.putInt("id", 2);
                b.putInt("type", 8);
                break;
            case "CommentAct":
                b.putInt("id", 0);
                b.putInt("type", 8);
                b.putInt("topicId", 3);
                break;
            case "SendRedEnvelopeAct":
            case "SendGroupRedEnvelopeAct":
            case "TransferAct":
                b.putString("targetId", "2");
                break;
            case "CheckRedEnvelopeAct":
            case "CheckGroupRedEnvelopeAct":
                b.putString("redId", "5");
                break;
            case "AlterPayPswAct":
                b.putString("Mobile", "13800000001");
                break;
            case "UpdateUserDataAct":
                b.putString("content", "小明");
                break;
            case "BigImageAct":
                // The URL list is put on the intent directly rather than in the bundle; the later
                // putExtras merges in the bundle, which is empty for this case.
                intent.putStringArrayListExtra("urls", new ArrayList<>(Arrays.asList("http://127.0.0.1:18866/a.png")));
                break;
            case "RongChatAct":
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("rong://" + context.getPackageName()
                        + "/conversation/private?targetId=2&title=" + Uri.encode("小红")));
                break;
        }
        intent.putExtras(b);
        return intent;
    }

    @Test
    public void everyManifestActivityOpens() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        ActivityInfo[] activities = context.getPackageManager()
                .getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES).activities;
        // Requiring more than 40 entries keeps the loop from passing vacuously if the package info
        // returned few or no activities.
        assertTrue(activities.length > 40);

        List<String> failed = new ArrayList<>();
        for (ActivityInfo info : activities) {
            try {
                @SuppressWarnings("unchecked")
                ActivityController<Activity> controller = Robolectric.buildActivity(
                        (Class<Activity>) Class.forName(info.name), intentFor(context, info.name)).setup();
                // RongChatAct adds its conversation fragment 100 ms after opening.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
                Activity activity = controller.get();
                ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
                // A screen that shows nothing, or that finishes itself during setup, counts as a
                // failure even when no exception was thrown.
                if (content.getChildCount() == 0 || activity.isFinishing()) {
                    failed.add(info.name + ": nothing shown");
                }
                // Each controller is taken through pause, stop and destroy before the next
                // activity is built.
                controller.pause().stop().destroy();
            } catch (Throwable e) {
                // The loop follows getCause to the root, so the entry shows the outer exception
                // and, when different, the root cause after an arrow.
                Throwable cause = e;
                while (cause.getCause() != null) {
                    cause = cause.getCause();
                }
                failed.add(info.name + ": " + e + (cause != e ? " <- " + cause : ""));
            }
        }
        // Comparing against an empty string makes the assertion message list every failure, one
        // per line.
        assertEquals("", String.join("\n", failed));
    }

    @Test
    public void mainTabIconsChange() {
        MainAct act = Robolectric.buildActivity(MainAct.class).setup().get();
        LinearLayout llOne = act.findViewById(R.id.llOne);
        LinearLayout llTwo = act.findViewById(R.id.llTwo);
        // At start the first tab is the selected one: bb11 with the highlight colour, while the
        // second shows bb12 in grey.
        assertTab(act, llOne, R.mipmap.bb11, R.color.color2BC1FC);
        assertTab(act, llTwo, R.mipmap.bb12, R.color.color999999);

        // Idling the main looper after the click lets any work the tab switch posted run before
        // the checks.
        llTwo.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertTab(act, llOne, R.mipmap.bb17, R.color.color999999);
        assertTab(act, llTwo, R.mipmap.bb15, R.color.color2BC1FC);
        assertFalse(act.isFinishing());
    }

    /**
     * Assumes the icon is the tab's first child and the label its second. Comparing resource entry
     * names rather than raw ids makes a failure name the drawables; getCreatedFromResId is
     * Robolectric's record of the resource the drawable was loaded from.
     */
    private void assertTab(Activity act, LinearLayout tab, int icon, int color) {
        ImageView iv = (ImageView) tab.getChildAt(0);
        TextView tv = (TextView) tab.getChildAt(1);
        assertEquals(act.getResources().getResourceEntryName(icon),
                act.getResources().getResourceEntryName(shadowOf(iv.getDrawable()).getCreatedFromResId()));
        assertEquals(ContextCompat.getColor(act, color), tv.getCurrentTextColor());
    }
}
