package com.cn.ralronor.qkl.utils;

import android.os.CountDownTimer;

/**
 * The countdown of a "get code" button: onCode every second, then onFinish.
 */
public class GetCodeUtil {

	private CountDownTimer timer;

	public void getCode(int seconds, final OnGetCodeCallBack callBack) {
		closeGetCode();
		callBack.onStart();
		timer = new CountDownTimer(seconds * 1000L, 1000) {
			@Override
			public void onTick(long millisUntilFinished) {
				callBack.onCode((int) (millisUntilFinished / 1000));
			}

			@Override
			public void onFinish() {
				callBack.onFinish();
			}
		};
		timer.start();
	}

	/**
	 * Stops the countdown without calling onFinish.
	 */
	public void closeGetCode() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}
}
