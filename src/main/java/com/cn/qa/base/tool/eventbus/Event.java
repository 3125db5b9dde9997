package com.cn.qa.base.tool.eventbus;

import android.os.Bundle;

/**
 * EventBus payload that BaseActivity and BaseFragment receive; the bundle holds the int "type".
 */
public class Event {

	private final Bundle bundle;

	public Event(Bundle bundle) {
		this.bundle = bundle;
	}

	public Bundle getBundle() {
		return bundle;
	}
}
