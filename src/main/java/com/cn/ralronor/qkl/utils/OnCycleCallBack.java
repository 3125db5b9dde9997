package com.cn.ralronor.qkl.utils;

/**
 * Callbacks of ReciprocalUtil.cycle, on the main thread.
 */
public interface OnCycleCallBack {

	void onStart();

	void onCycle();
}
