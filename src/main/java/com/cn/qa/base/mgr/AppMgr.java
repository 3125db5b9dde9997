package com.cn.qa.base.mgr;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * The open activities: BaseActivity adds each one in onCreate and removes it in onDestroy.
 */
public class AppMgr {

	private static AppMgr instance;

	private final List<Activity> activities = new ArrayList<>();

	private AppMgr() {
	}

	public static synchronized AppMgr getInstance() {
		if (instance == null) {
			instance = new AppMgr();
		}
		return instance;
	}

	public void addActivity(Activity activity) {
		activities.add(activity);
	}

	public void removeActivity(Activity activity) {
		activities.remove(activity);
	}

	/**
	 * Finishes the activity even when it is not in the list.
	 */
	public void finishActivity(Activity activity) {
		activities.remove(activity);
		if (!activity.isFinishing()) {
			activity.finish();
		}
	}

	/**
	 * Finishes every open instance of cls.
	 */
	public void finishActivity(Class<?> cls) {
		for (Activity activity : new ArrayList<>(activities)) {
			if (activity.getClass() == cls) {
				finishActivity(activity);
			}
		}
	}

	public void finishAllActivity() {
		for (Activity activity : new ArrayList<>(activities)) {
			finishActivity(activity);
		}
	}
}
