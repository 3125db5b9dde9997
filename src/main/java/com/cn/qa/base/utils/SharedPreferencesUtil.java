/*
 * Wraps one named preference file with one editor made at construction; putBoolean only stages a
 * value, which getBoolean does not see until apply or commit runs on that same instance.
 */
package com.cn.qa.base.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * A named preference file with one pending editor: put values, then apply() or commit().
 */
public class SharedPreferencesUtil {

	private final SharedPreferences sp;
	private final SharedPreferences.Editor editor;

	private SharedPreferencesUtil(Context context, String name) {
		sp = context.getApplicationContext().getSharedPreferences(name, Context.MODE_PRIVATE);
		editor = sp.edit();
	}

	public static SharedPreferencesUtil getInstance(Context context, String name) {
		return new SharedPreferencesUtil(context, name);
	}

	public boolean getBoolean(String key, boolean def) {
		return sp.getBoolean(key, def);
	}

	public void putBoolean(String key, boolean value) {
		editor.putBoolean(key, value);
	}

	public void apply() {
		editor.apply();
	}

	/**
	 * Writes synchronously and reports success; apply writes in the background and returns
	 * nothing.
	 */
	public boolean commit() {
		return editor.commit();
	}
}
