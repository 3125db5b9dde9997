package com.cn.ralronor.qkl.ui.common;

import android.app.Activity;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.support.v7.widget.RecyclerView;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.cn.ralronor.qkl.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.cn.ralronor.qkl.JobSupport.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Searching friends, groups and chat records from the chats tab, and opening what was found. */
@RunWith(RobolectricTestRunner.class)
public class SearchJobsTest {

    static void search(Activity act, String keyword) {
        EditText et = act.findViewById(R.id.etText);
        et.setText(keyword);
        et.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String row(Activity act, int list) {
        RecyclerView rv = act.findViewById(list);
        return rv.getChildCount() == 0 ? "" : screenText(rv.getChildAt(0));
    }

    /** The chat that a tap on the first row of that list opens. */
    static Uri open(Activity act, int list) {
        ((RecyclerView) act.findViewById(list)).getChildAt(0).findViewById(R.id.llItem).performClick();
        return shadowOf(act).getNextStartedActivity().getData();
    }

    /** J21, J44–J47: an empty keyword only toasts; a keyword finds a friend, a group and a message, each opening its chat. */
    @Test
    public void searchAndOpenResults() throws Exception {
        startServer();
        JSONObject ann = user("Ann", "13700001301");
        JSONObject bob = user("Bob", "13700001302");
        friends(ann, bob);
        String groupId = group(ann, "Bob的群", bob.getString("id"));
        say(bob, "PRIVATE", ann.getString("id"), "Bob明天见");
        Activity main = logIn("13700001301");
        TextView unread = main.findViewById(R.id.tvNum);
        await(() -> unread.isShown());

        click(main, R.id.flTopRight);
        Activity search = next(main);
        search(search, "");
        awaitToast("搜索关键字不能为空");
        search(search, "Bob");
        await(() -> !row(search, R.id.recyclerViewFriend).isEmpty() && !row(search, R.id.recyclerView).isEmpty());
        assertEquals("Bob\n", row(search, R.id.recyclerViewFriend));
        assertEquals("Bob的群\n", row(search, R.id.recyclerViewGroup));
        assertEquals("Bob\nBob:Bob明天见\n", row(search, R.id.recyclerView));

        Uri friend = open(search, R.id.recyclerViewFriend);
        assertEquals("/conversation/private", friend.getPath());
        assertEquals(bob.getString("id"), friend.getQueryParameter("targetId"));
        Uri group = open(search, R.id.recyclerViewGroup);
        assertEquals("/conversation/group", group.getPath());
        assertEquals(groupId, group.getQueryParameter("targetId"));
        Uri record = open(search, R.id.recyclerView);
        assertEquals("/conversation/private", record.getPath());
        assertEquals(bob.getString("id"), record.getQueryParameter("targetId"));
    }

    /**
     * A record of Cat, who is no friend of Ann's (Bob is), opens that chat; a new search, or a refresh with the
     * box emptied, leaves no old record row to tap once the screen is drawn again.
     */
    @Test
    public void recordRowsAfterANewSearchOrAnEmptyRefresh() throws Exception {
        startServer();
        JSONObject ann = user("Ann", "13700001311");
        friends(ann, user("Bob", "13700001312"));
        JSONObject cat = user("Cat", "13700001313");
        say(cat, "PRIVATE", ann.getString("id"), "Cat明天见");
        Activity main = logIn("13700001311");
        TextView unread = main.findViewById(R.id.tvNum);
        await(() -> unread.isShown());
        click(main, R.id.flTopRight);
        Activity search = next(main);
        RecyclerView records = search.findViewById(R.id.recyclerView);
        search(search, "明天见");
        await(() -> row(search, R.id.recyclerView).equals("Cat:Cat明天见\n"));
        assertEquals(cat.getString("id"), open(search, R.id.recyclerView).getQueryParameter("targetId"));

        EditText et = search.findViewById(R.id.etText);
        et.setText("Cat");
        et.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // the screen is drawn again, as the next frame does, before the search answers
        View screen = search.getWindow().getDecorView();
        screen.measure(View.MeasureSpec.makeMeasureSpec(screen.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(screen.getHeight(), View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, screen.getWidth(), screen.getHeight());
        assertEquals(0, records.getChildCount());
        await(() -> records.getChildCount() == 1);

        et.setText("");
        pull(search.findViewById(R.id.refreshLayout));
        awaitToast("搜索关键字不能为空");
        await(() -> records.getChildCount() == 0);
    }
}
