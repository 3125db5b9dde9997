package com.cn.ralronor.qkl.widget;

import android.app.Application;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.cn.ralronor.qkl.widget.index.IndexBar;
import com.cn.ralronor.qkl.widget.index.IndexLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Jumping to a letter: the bar sits on the right at the asked part of the height, and a touch
 * and drag report each new letter under the finger once, clamped at both ends.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class IndexBarTest {

    @Test
    public void touchAndDragReportEachLetterOnce() {
        IndexLayout layout = new IndexLayout(RuntimeEnvironment.getApplication());
        layout.setIndexBarHeightRatio(0.9f);
        IndexBar bar = layout.getIndexBar();
        List<String> heads = new ArrayList<>(Arrays.asList("A", "B", "C", "#"));
        bar.setIndexList(heads);
        final List<String> got = new ArrayList<>();
        bar.setIndexChangeListener(new IndexBar.IndexChangeListener() {
            @Override
            public void indexChanged(String indexName) {
                got.add(indexName);
            }
        });
        layout.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        layout.layout(0, 0, 400, 1000);

        assertEquals(900, bar.getHeight());
        assertEquals(400, bar.getRight());
        assertTrue(bar.getWidth() < 400);

        // cells of 225 px: 10 → A, 100 → A again, 300 → B, 890 → #, beyond the bar → # again, -50 → A
        touch(bar, MotionEvent.ACTION_DOWN, 10);
        touch(bar, MotionEvent.ACTION_MOVE, 100);
        touch(bar, MotionEvent.ACTION_MOVE, 300);
        touch(bar, MotionEvent.ACTION_MOVE, 890);
        touch(bar, MotionEvent.ACTION_MOVE, 2000);
        touch(bar, MotionEvent.ACTION_MOVE, -50);
        touch(bar, MotionEvent.ACTION_UP, -50);
        // a new touch on the same letter reports it again
        touch(bar, MotionEvent.ACTION_DOWN, 500);
        touch(bar, MotionEvent.ACTION_UP, 500);
        touch(bar, MotionEvent.ACTION_DOWN, 500);
        assertEquals(Arrays.asList("A", "B", "#", "A", "C", "C"), got);
    }

    private static void touch(View v, int action, float y) {
        long t = SystemClock.uptimeMillis();
        MotionEvent e = MotionEvent.obtain(t, t, action, v.getWidth() / 2f, y, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
    }
}
