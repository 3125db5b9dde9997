package com.cn.qa.base.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The saved account: the mobile and password of the last login, and other values by key (the app
 * keeps its user as JSON under "user").
 */
public class SharedAccount {

	private static final String NAME = "account";
	private static final String MOBILE = "mobile";
	private static final String PASSWORD = "password";

	private final SharedPreferences sp;

	private SharedAccount(Context context) {
		sp = context.getApplicationContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}

	/**
	 * A view of the shared store; every instance reads and writes the same values.
	 */
	public static SharedAccount getInstance(Context context) {
		return new SharedAccount(context);
	}

	public void save(String mobile, String password) {
		sp.edit().putString(MOBILE, mobile).putString(PASSWORD, password).apply();
	}

	/**
	 * Null when nothing is saved.
	 */
	public String getMobile() {
		return sp.getString(MOBILE, null);
	}

	public String getPassword() {
		return sp.getString(PASSWORD, null);
	}

	/**
	 * Forgets the password only; the mobile stays to prefill the login screen.
	 */
	public void deletePwd() {
		sp.edit().remove(PASSWORD).apply();
	}

	public void saveOther(String key, String value) {
		sp.edit().putString(key, value).apply();
	}

	/**
	 * Null when the key is not saved.
	 */
	public String getKey(String key) {
		return sp.getString(key, null);
	}

	public void deleteKey(String key) {
		sp.edit().remove(key).apply();
	}
}
