/*
 * Robolectric tests of the contacts tab against a test server. They cover friends filed under
 * letter headings, the index bar jumping to a letter, pull to refresh, and the robots screen.
 * contactsTab is also used by other tests: it taps the tab and returns the view of the TwoFgm
 * fragment. Each test then polls that view with await, because the lists fill asynchronously.
 */
package com.cn.ralronor.qkl.ui.two;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;

import com.cn.ralronor.qkl.R;
import com.cn.ralronor.qkl.ui.main.TwoFgm;
import com.cn.ralronor.qkl.utils.Constants;
import com.cn.ralronor.qkl.widget.index.IndexBar;
import com.cn.ralronor.qkl.widget.index.IndexLayout;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import static com.cn.ralronor.qkl.JobSupport.*;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The contacts tab: friends filed under their letters, the index bar, pull to refresh; the robots. */
@RunWith(RobolectricTestRunner.class)
public class ContactsJobsTest {

    static View contactsTab(Activity main) {
        click(main, R.id.llTwo);
        for (Fragment f : ((FragmentActivity) main).getSupportFragmentManager().getFragments()) {
            if (f instanceof TwoFgm) return f.getView();
        }
        // Reached only when no TwoFgm is attached after the tap.
        throw new AssertionError("no contacts tab");
    }

    /** J25, J26: friends under their letter headings (A included); a tap on the index bar brings a letter to the top. */
    @Test
    public void friendsByLetterAndIndexJump() throws Exception {
        startServer();
        JSONObject me = user("Ann", "13700001201");
        // Eight Latin nicks from A to H and one Chinese nick; the phone numbers end in their
        // index, 0 to 8, so each user is distinct.
        String[] nicks = {"Amy", "Bob", "Cat", "Dan", "Eve", "Fay", "Guy", "Hal", "张三"};
        for (int i = 0; i < nicks.length; i++) friends(me, user(nicks[i], "1370000130" + i));
        View two = contactsTab(logIn("13700001201"));
        View list = two.findViewById(R.id.recyclerView);
        await(() -> screenText(list).contains("Amy"));
        String text = screenText(list);
        // The three fixed entries come first, then each letter heading followed by its friends.
        assertTrue(text, text.startsWith("好友申请\n群组\n机器人\nA\nAmy\nB\nBob\n"));

        IndexBar bar = ((IndexLayout) two.findViewById(R.id.indexLayout)).getIndexBar();
        // y is the centre of F's band, assuming the letters share the bar's height evenly: (index
        // + 0.5) × height / count. For instance, index 5 of 27 on a 540-pixel bar gives 5.5 × 20 =
        // 110.
        float y = (Arrays.asList(Constants.heads).indexOf("F") + 0.5f) * bar.getHeight() / Constants.heads.length;
        long t = SystemClock.uptimeMillis();
        // A down and an up at the same point and time make a single tap on the bar.
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, bar.getWidth() / 2f, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, bar.getWidth() / 2f, y, 0));
        // Idling the main looper lets the list scroll to the chosen letter before the screen is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        text = screenText(list);
        assertTrue(text, text.startsWith("F\nFay\nG\nGuy\n"));
    }

    /** J27: a friend added meanwhile shows after a pull on the list. */
    @Test
    public void pullToRefreshShowsNewFriend() throws Exception {
        startServer();
        JSONObject me = user("Ann", "13700001211");
        friends(me, user("Bob", "13700001212"));
        View two = contactsTab(logIn("13700001211"));
        View list = two.findViewById(R.id.recyclerView);
        await(() -> screenText(list).contains("Bob"));
        // Cat becomes a friend only after the list has loaded, so Cat can appear only through the
        // pull.
        friends(me, user("Cat", "13700001213"));
        pull(two.findViewById(R.id.refreshLayout));
        await(() -> screenText(list).contains("C\nCat"));
    }

    /** J31: the robots row opens RobotAct with the server's robots. */
    @Test
    public void robotsListed() throws Exception {
        startServer();
        user("Ann", "13700001221");
        View two = contactsTab(logIn("13700001221"));
        Activity main = (Activity) two.getContext();
        // The robots row is waited for before the tap.
        await(() -> two.findViewById(R.id.llRobot) != null);
        two.findViewById(R.id.llRobot).performClick();
        Activity robots = next(main);
        await(() -> screenText(robots).contains("快讯机器人"));
        String text = screenText(robots);
        assertTrue(text, text.contains("机器人\n") && text.contains("行情机器人"));
    }
}
