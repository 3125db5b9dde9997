package com.cn.qa.base.url.tool;

import android.content.Context;
import android.content.Intent;

/**
 * Sends the user back to the login screen: every live QABaseActivity listens for the login
 * broadcast and shows the "logged in elsewhere" dialog.
 */
public class ToLogin {

	/**
	 * Action of the login broadcast.
	 */
	public static final String login = "com.cn.qa.base.action.TO_LOGIN";

	private static ToLogin instance;

	private ToLogin() {
	}

	public static synchronized ToLogin getInstance() {
		if (instance == null) {
			instance = new ToLogin();
		}
		return instance;
	}

	/**
	 * Sends the login broadcast within this app. The one caller (the IM kick) passes true; the
	 * receivers show their dialog either way.
	 */
	public void toLogin(Context context, boolean kicked) {
		Intent intent = new Intent(login);
		intent.setPackage(context.getPackageName());
		context.sendBroadcast(intent);
	}
}
