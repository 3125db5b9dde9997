/*
 * Drives the logged-in main activity under Robolectric against a test server. It checks four
 * behaviours: tab taps and pager swipes restyle the tab icons and label colours, badges follow
 * friend requests and chat messages made on the server, Back hands the user to the launcher, and
 * the prompt shown when notifications are off appears only once. Each test starts the server,
 * registers a user and logs in with that user's own mobile number before touching the screen.
 */
package com.cn.ralronor.qkl.ui.main;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cn.ralronor.qkl.MainAct;
import com.cn.ralronor.qkl.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import static com.cn.ralronor.qkl.JobSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The main screen: its tabs, badges, Back and the notification prompt. */
@RunWith(RobolectricTestRunner.class)
public class MainJobsTest {

    /**
     * Reads a tab by the position of its children: child 0 must be an ImageView whose drawable
     * came from the given resource id, and child 1 a TextView whose text colour equals the
     * resolved colour resource. Any tab whose layout puts these children in another order fails
     * the cast or the comparison.
     */
    private static void assertTab(Activity main, LinearLayout tab, int icon, int color) {
        assertEquals(icon, shadowOf(((ImageView) tab.getChildAt(0)).getDrawable()).getCreatedFromResId());
        assertEquals(ContextCompat.getColor(main, color), ((TextView) tab.getChildAt(1)).getCurrentTextColor());
    }

    @Test
    public void tabsSwitchWithTheirIconsAndColours() throws Exception {
        startServer();
        user("小明", "13800000011");
        Activity main = logIn("13800000011");
        ViewPager pager = main.findViewById(R.id.viewPager);
        LinearLayout one = main.findViewById(R.id.llOne), three = main.findViewById(R.id.llThree);
        // Right after log-in the first tab is the selected one, so it carries its highlighted icon
        // and the accent colour.
        assertTab(main, one, R.mipmap.bb11, R.color.color2BC1FC);

        // Tapping the third tab moves the pager to index 2, since pages count from zero. It must
        // also light that tab and return the first tab to its idle icon and grey colour.
        click(main, R.id.llThree);
        assertEquals(2, pager.getCurrentItem());
        assertTab(main, three, R.mipmap.bb16, R.color.color2BC1FC);
        assertTab(main, one, R.mipmap.bb17, R.color.color999999);
        // a swipe styles the tabs too
        pager.setCurrentItem(3);
        // Setting the pager item directly, with no tab click, must still restyle the tabs: index 3
        // lights the fourth tab and the third drops back to its idle icon.
        assertTab(main, main.findViewById(R.id.llFour), R.mipmap.bb18, R.color.color2BC1FC);
        assertTab(main, three, R.mipmap.bb13, R.color.color999999);
    }

    @Test
    public void badgesCountNewFriendRequestsAndUnreadChats() throws Exception {
        startServer();
        JSONObject bob = user("Bob", "13800000013");
        String myId = user("小明", "13800000012").getString("id");
        Activity main = logIn("13800000012");
        // the badge beside the 通讯录 tab (TwoFgm's header holds one under the same id)
        TextView fans = ((View) main.findViewById(R.id.llTwo).getParent()).findViewById(R.id.tvNewFansNum);
        TextView unread = main.findViewById(R.id.tvNum);

        // Bob creates one friend request and one private text message on the server. The chat
        // message alone drives the unread badge to 1, while the friend-request badge stays hidden
        // until the next poll runs.
        call("fans/add", "sessionId", bob.getString("sessionId"), "mobile", "13800000012", "content", "我是Bob");
        call("im/send", "token", bob.getString("ryToken"), "type", "PRIVATE", "targetId", myId,
                "objectName", "RC:TxtMsg", "content", "{\"content\":\"在吗\"}");
        await(() -> unread.isShown() && unread.getText().toString().equals("1"));
        assertFalse(fans.isShown());
        // the friend requests are asked for every 10 s
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        await(() -> fans.isShown() && fans.getText().toString().equals("1"));
    }

    @Test
    public void backLeavesToTheHomeScreen() throws Exception {
        startServer();
        user("小明", "13800000015");
        Activity main = logIn("13800000015");
        // Both the down and the up event are sent, as a real key press does. The expected result
        // is an ACTION_MAIN intent with CATEGORY_HOME while the main activity is not finishing, so
        // Back moves the app to the background instead of closing the main screen.
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        Intent home = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_MAIN, home.getAction());
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
        assertFalse(main.isFinishing());
    }

    @Test
    public void notificationPromptComesOnceWhenNotificationsAreOff() throws Exception {
        startServer();
        user("小明", "13800000014");
        // Notifications are switched off before log-in so that the main activity already finds
        // them disabled when it starts.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class))
                .setNotificationsEnabled(false);
        Activity main = logIn("13800000014");
        // Confirming the prompt must dismiss it and open the notification settings page for this
        // app, identified by the package-name extra.
        dialog("消息面板推送已被关闭").findViewById(R.id.btnEnter).performClick();
        assertNull(dialog("消息面板推送已被关闭"));
        Intent settings = shadowOf(main).getNextStartedActivity();
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, settings.getAction());
        assertEquals(main.getPackageName(), settings.getStringExtra(Settings.EXTRA_APP_PACKAGE));

        // A second main activity started in the same test must not show the prompt again, so the
        // once-only rule holds beyond the first activity instance.
        start(MainAct.class);
        assertNull(dialog("消息面板推送已被关闭"));
    }
}
