/*
 * Registers two counters on one ReciprocalUtil, with periods of 10 s and 180 s, and drives
 * Robolectric's paused main looper. Each cycle ticks once on the first idle and then once per
 * elapsed period, and neither ticks after closeAll.
 */
package com.cn.ralronor.qkl.utils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/**
 * MainAct's polling: each cycle ticks at once and then every period on the main thread, until
 * closeAll.
 */
@RunWith(RobolectricTestRunner.class)
public class ReciprocalUtilTest {

	private static class Counter implements OnCycleCallBack {
		int starts;
		int cycles;

		@Override
		public void onStart() {
			starts++;
		}

		@Override
		public void onCycle() {
			assertEquals(Looper.getMainLooper(), Looper.myLooper());
			cycles++;
		}
	}

	@Test
	public void cyclesTickEveryPeriodUntilCloseAll() {
		ReciprocalUtil util = new ReciprocalUtil();
		Counter fans = new Counter();
		Counter version = new Counter();
		util.cycle(10000, fans);
		util.cycle(180000, version);
		assertEquals(1, fans.starts);

		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, fans.cycles);
		assertEquals(1, version.cycles);

		// Over 30 000 ms the 10 s cycle fires at 10, 20 and 30 s, so its count goes from 1 to 4,
		// while the 180 s cycle is not due yet.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(30000));
		assertEquals(4, fans.cycles);
		assertEquals(1, version.cycles);

		util.closeAll();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200000));
		assertEquals(4, fans.cycles);
		assertEquals(1, version.cycles);
	}
}
