/*
 * A broadcast receiver that only logs a debug line for each broadcast. It uses neither the context
 * nor the intent.
 */
package com.cn.ralronor.qkl.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.cn.qa.base.utils.DebugUtil;

public class LoginReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {

		DebugUtil.info("hello onReceive");
	}
}
