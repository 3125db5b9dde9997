package com.cn.ralronor.qkl.utils;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Repeats work on the main thread: onCycle runs at once and then every period until closeAll.
 */
public class ReciprocalUtil {

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final List<Runnable> cycles = new ArrayList<>();

	public void cycle(final long period, final OnCycleCallBack callBack) {
		Runnable tick = new Runnable() {
			@Override
			public void run() {
				// Queued before onCycle, so a closeAll inside onCycle also removes it.
				handler.postDelayed(this, period);
				callBack.onCycle();
			}
		};
		cycles.add(tick);
		callBack.onStart();
		handler.post(tick);
	}

	/**
	 * Stops every cycle this instance started.
	 */
	public void closeAll() {
		for (Runnable tick : cycles) {
			handler.removeCallbacks(tick);
		}
		cycles.clear();
	}
}
