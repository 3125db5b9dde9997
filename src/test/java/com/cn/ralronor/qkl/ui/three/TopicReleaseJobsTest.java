/*
 * Robolectric tests of the topic release screen's picture grid and its publish flow, run against a
 * test server. The helper pick acts for both the user and the picker: it taps the popup's photo
 * button, checks that PickerAct was started with the expected maxCount, and returns the chosen
 * file paths as an OK result. One test fills the grid to nine pictures and then frees a slot. The
 * other picks three pictures, previews one and removes one, then publishes and checks the topic
 * both at the server and in the feed.
 */
package com.cn.ralronor.qkl.ui.three;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.cn.qa.base.helper.image.PickerAct;
import com.cn.qa.base.helper.showimg.BigImageAct;
import com.cn.qa.base.utils.PermissionUtils;
import com.cn.ralronor.qkl.R;
import com.cn.ralronor.qkl.url.tool.CloubTool;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.URL;
import java.util.ArrayList;

import javax.imageio.ImageIO;

import static com.cn.ralronor.qkl.JobSupport.*;
import static com.cn.ralronor.qkl.ui.three.TopicSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TopicReleaseJobsTest {

    /**
     * Holds the PNG files handed to the picker; JUnit creates a fresh folder for each test and
     * deletes it afterwards.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** The user taps the popup's photo button; the picker, asked for at most max pictures, answers these. */
    private static void pick(Activity release, int max, ArrayList<String> picked) {
        // The popup read here is the latest one the application shadow recorded, so the grid's add
        // cell must have been tapped just before this call.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.btnPhoto).performClick();
        Intent picker = shadowOf(release).getNextStartedActivity();
        assertEquals(PickerAct.class.getName(), picker.getComponent().getClassName());
        // The grid asks only for its free slots: 9 when it is empty, and 1 after one of nine
        // pictures has been removed.
        assertEquals(max, picker.getIntExtra("maxCount", 0));
        // receiveResult hands the result to the activity as onActivityResult would, under the
        // extra key the picker uses.
        shadowOf(release).receiveResult(picker, Activity.RESULT_OK, new Intent().putStringArrayListExtra("EXTRA_RESULT_SELECTION", picked));
    }

    /** Nine pictures fill the grid (no add cell, a tap previews); removing one brings the add cell back for one more. */
    @Test
    public void atMostNinePictures() throws Exception {
        startServer();
        user("Ann", "13700001656");
        logIn("13700001656");
        // Granting the permissions up front lets the photo button go straight to the picker.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PermissionUtils.permission(true, true, true, true));
        ReleaseTopicAct release = start(ReleaseTopicAct.class);
        RecyclerView grid = (RecyclerView) release.findViewById(R.id.recyclerView);
        ArrayList<String> nine = new ArrayList<>();
        // The paths must point to readable image files, so nine real 20×20 PNGs are written.
        for (int i = 1; i <= 9; i++) nine.add(picture(tmp.getRoot(), i + ".png", 20, 20).getPath());
        // In an empty grid, row 0 is the add cell.
        row(grid, 0, R.id.ivImage).performClick();
        pick(release, 9, nine);
        // With nine pictures there is no add cell, so the count stays at nine rather than ten.
        awaitRows(grid, 9);
        assertEquals(View.VISIBLE, row(grid, 8, R.id.ivDel).getVisibility());
        row(grid, 8, R.id.ivImage).performClick();
        // In a full grid, tapping a picture opens BigImageAct for a preview instead of the picker.
        assertEquals(BigImageAct.class.getName(), shadowOf(release).getNextStartedActivity().getComponent().getClassName());

        row(grid, 8, R.id.ivDel).performClick();
        // After a removal the add cell comes back at position 8, recognisable by its hidden delete
        // icon.
        await(() -> row(grid, 8, R.id.ivDel).getVisibility() == View.GONE);
        row(grid, 8, R.id.ivImage).performClick();
        pick(release, 1, new ArrayList<>(nine.subList(0, 1)));
        await(() -> row(grid, 8, R.id.ivDel).getVisibility() == View.VISIBLE);
        // Filling the ninth slot again leaves nine items and no add cell.
        assertEquals(9, grid.getAdapter().getItemCount());
    }

    /** 动态 → publish: three pictures picked, one previewed, one removed; the text and two pictures reach the feed. */
    @Test
    public void publishTopicWithPickedPictures() throws Exception {
        startServer();
        JSONObject ann = user("Ann", "13700001651");
        logIn("13700001651");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PermissionUtils.permission(true, true, true, true));
        TopicListAct feed = start(TopicListAct.class);
        click(feed, R.id.flTopRight);
        Activity release = next(feed);
        RecyclerView grid = (RecyclerView) release.findViewById(R.id.recyclerView);

        // Row 0 of the empty grid is the add cell.
        row(grid, 0, R.id.ivImage).performClick();
        ArrayList<String> picked = new ArrayList<>();
        // The widths are 60, 120 and 180, each 40 high.
        for (int i = 1; i <= 3; i++) picked.add(picture(tmp.getRoot(), i + ".png", 60 * i, 40).getPath());
        pick(release, 9, picked);
        // Three pictures plus the add cell make four rows.
        awaitRows(grid, 4);

        row(grid, 1, R.id.ivImage).performClick();
        Activity viewer = next(release);
        // Row 1, the second of the three pictures, opens the viewer at position 2 of 3.
        assertEquals("2/3", ((TextView) viewer.findViewById(R.id.bigImageIndex)).getText().toString());
        // Removing the first picture leaves two pictures and the add cell.
        row(grid, 0, R.id.ivDel).performClick();
        awaitRows(grid, 3);

        type(release, R.id.etContent, "周末爬山");
        click(release, R.id.btnEnter);
        awaitToast("发布成功");
        assertTrue(release.isFinishing());
        // newest reads the first entry of Ann's topic page at the server, which is expected to be
        // the topic just published.
        JSONObject topic = newest(ann);
        assertEquals("周末爬山", topic.getString("content"));
        JSONArray images = topic.getJSONArray("images");
        assertEquals(2, images.length());
        // The second stored image is fetched through the app's image URL builder and must decode
        // as an image, so the upload really reached the server.
        assertNotNull(ImageIO.read(new URL(CloubTool.getInstance().getImageUrl(images.getJSONObject(1).getString("url")))));
        RecyclerView list = (RecyclerView) feed.findViewById(R.id.recyclerView);
        // The feed stayed open beneath the release screen and must now list the new topic as its
        // only row.
        awaitRows(list, 1);
        assertEquals("周末爬山", ((TextView) row(list, 0, R.id.tvContent)).getText().toString());
    }
}
