/*
 * Robolectric tests that run small BaseActivity subclasses through their lifecycle and read back
 * what the hooks recorded. A records each hook call as a string in calls, so one assertion on the
 * list's text checks both which hooks ran and in what order. B adds nothing and serves as a second
 * class for start-up without extras and for finishing by class. The tests cover start-up, EventBus
 * delivery and toasts, then result and permission forwarding, then AppMgr finishing activities.
 */
package com.cn.qa.base.base;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Looper;

import com.cn.qa.base.mgr.AppMgr;
import com.cn.qa.base.tool.eventbus.Event;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * What every screen rests on in BaseActivity: the start-up order, EventBus events, results,
 * permissions, toasts from any thread, and AppMgr's list of open activities.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BaseActivityTest {

	public static class A extends BaseActivity {
		/**
		 * Kept per instance; tests clear it so that they look only at later calls.
		 */
		final List<String> calls = new ArrayList<>();

		@Override
		protected int layoutId() {
			return android.R.layout.simple_list_item_1;
		}

		@Override
		protected void InitData(Bundle data) {
			calls.add("data " + data.getInt("id"));
		}

		@Override
		protected void InitSetting() {
			// Records whether act already points to this activity and gson and tool already exist
			// when InitSetting runs.
			calls.add("setting " + (act == this) + " " + (gson != null) + " " + (tool != null));
		}

		@Override
		protected void InitView() {
			calls.add("view");
		}

		@Override
		protected void EventMessage(int type) {
			calls.add("event " + type);
		}

		@Override
		protected void onActResult(int requestCode, Intent data) {
			calls.add("result " + requestCode + " " + data.getStringExtra("data"));
		}

		@Override
		protected void onPermissionsResult(int requestCode, boolean agree) {
			calls.add("permissions " + requestCode + " " + agree);
		}
	}

	public static class B extends A {
	}

	@Test
	public void startUpEventsAndToasts() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), A.class).putExtra("id", 7);
		// setup() runs create, start and resume, so every start-up hook has fired before the next
		// line.
		ActivityController<A> c = Robolectric.buildActivity(A.class, intent).setup();
		A a = c.get();
		// The expected order is InitData with the intent's extras, then InitSetting, then
		// InitView.
		assertEquals("[data 7, setting true true true, view]", a.calls.toString());
		// Without extras InitData gets an empty bundle.
		assertEquals("data 0", Robolectric.buildActivity(B.class).setup().get().calls.get(0));

		Bundle b = new Bundle();
		b.putInt("type", 2);
		// The posted Event carries a Bundle whose type value, 2, reaches EventMessage.
		EventBus.getDefault().post(new Event(b));
		assertEquals("event 2", a.calls.get(a.calls.size() - 1));
		// After destroy the same post leaves calls empty, which shows the activity no longer
		// receives events.
		c.destroy();
		a.calls.clear();
		EventBus.getDefault().post(new Event(b));
		assertTrue(a.calls.isEmpty());

		final A shown = Robolectric.buildActivity(A.class).setup().get();
		// showToast is called from a plain thread; the test idles the main looper before reading
		// the latest toast.
		Thread t = new Thread(new Runnable() {
			@Override
			public void run() {
				shown.showToast("服务器异常");
			}
		});
		t.start();
		t.join();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("服务器异常", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void resultsOnlyWhenOkAndPermissionsWithCode6() {
		A a = Robolectric.buildActivity(A.class).setup().get();
		Bundle value = new Bundle();
		value.putInt("id", 3);
		// Starts B for a result with request code 5 and the bundle's values as intent extras.
		a.BaseStartActForResult(B.class, value, 5);
		ShadowActivity.IntentForResult started = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(5, started.requestCode);
		assertEquals(3, started.intent.getIntExtra("id", 0));
		a.calls.clear();
		// The cancelled result adds nothing; only the RESULT_OK one reaches onActResult, with its
		// request code and data extra.
		shadowOf(a).receiveResult(started.intent, Activity.RESULT_CANCELED, null);
		shadowOf(a).receiveResult(started.intent, Activity.RESULT_OK, new Intent().putExtra("data", "x"));
		assertEquals("[result 5 x]", a.calls.toString());

		String[] wanted = {Manifest.permission.CAMERA};
		// Without the camera permission, isPermission returns false and requests the permission
		// with code 6.
		assertFalse(a.isPermission(wanted));
		assertEquals(6, shadowOf(a).getLastRequestedPermission().requestCode);
		// The denied and then granted answers map to agree false and agree true, appended after
		// the earlier result entry.
		a.onRequestPermissionsResult(6, wanted, new int[]{PackageManager.PERMISSION_DENIED});
		a.onRequestPermissionsResult(6, wanted, new int[]{PackageManager.PERMISSION_GRANTED});
		assertEquals("[result 5 x, permissions 6 false, permissions 6 true]", a.calls.toString());
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
		assertTrue(a.isPermission(wanted));
	}

	@Test
	public void appMgrFinishesOneClassOrAll() {
		A a1 = Robolectric.buildActivity(A.class).setup().get();
		A a2 = Robolectric.buildActivity(A.class).setup().get();
		B b = Robolectric.buildActivity(B.class).setup().get();
		// Both A instances finish but B does not, although B extends A, so the match is on the
		// exact class.
		AppMgr.getInstance().finishActivity(A.class);
		assertTrue(a1.isFinishing());
		assertTrue(a2.isFinishing());
		assertFalse(b.isFinishing());
		AppMgr.getInstance().finishAllActivity();
		assertTrue(b.isFinishing());
	}
}
