package com.cn.qa.base.helper.showimg;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.cn.qa.base.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BigImageActTest {

    @Test
    public void opensAtTheGivenPosition() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        BigImageAct.ShowBigImage(host, 2, Arrays.asList("/tmp/a.jpg", "/tmp/b.jpg", "/tmp/c.jpg"), 0, true);

        Intent started = shadowOf(host).getNextStartedActivity();
        BigImageAct act = Robolectric.buildActivity(BigImageAct.class, started).setup().get();
        ViewPager pager = (ViewPager) act.findViewById(R.id.bigImagePager);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(2, pager.getCurrentItem());
        assertEquals("3/3", ((TextView) act.findViewById(R.id.bigImageIndex)).getText().toString());
    }
}
