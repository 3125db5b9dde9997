package com.cn.ralronor.qkl.utils;

/**
 * Callbacks of GetCodeUtil's countdown, on the main thread.
 */
public interface OnGetCodeCallBack {

	void onStart();

	/**
	 * @param num seconds left
	 */
	void onCode(int num);

	void onFinish();
}
