/*
 * Tests CheckVersionUtil against an installed versionCode of 1. checkUpdate takes a VersionBean
 * and a flag telling whether the user asked for the check. It then stays silent, toasts that the
 * app is current, or shows a cancelable suggested dialog or a non-cancelable mandatory one. The
 * second test serves a package from a local HttpServer and checks that the positive button
 * downloads it to files/download/qkl.apk and starts an install intent through the app's
 * FileProvider. It also checks that a 404 ends in a DOWNLOAD_FAILED MessageEvent on the default
 * EventBus.
 */
package com.cn.ralronor.qkl.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.cn.ralronor.qkl.bean.VersionBean;
import com.google.gson.Gson;
import com.sun.net.httpserver.HttpServer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * The installed app is versionCode 1 (manifest); the server's latest version decides what the
 * user sees, and the update package is downloaded and installed.
 */
@RunWith(RobolectricTestRunner.class)
public class CheckVersionUtilTest {

	private Activity activity;
	private CheckVersionUtil util;
	/**
	 * Only the download test creates a server; tearDown stops it when one was created.
	 */
	private HttpServer server;

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		// "qkl" turns up as the downloaded file's name, as the later check for qkl.apk shows.
		util = new CheckVersionUtil(activity, "qkl");
	}

	@After
	public void tearDown() {
		if (server != null) {
			server.stop(0);
		}
	}

	/**
	 * Gson's fromJson on a string parses leniently, which the unquoted keys and single-quoted
	 * values in these tests need.
	 */
	private static VersionBean version(String json) {
		return new Gson().fromJson(json, VersionBean.class);
	}

	@Test
	public void decidesBetweenNoUpdateSuggestedAndMandatory() {
		// automatic checks (MainAct) stay silent unless the update is mandatory
		util.checkUpdate(version("{versionCode:1}"), false);
		// Version 2 is newer but not mandatory, and the check is automatic, so nothing is shown.
		util.checkUpdate(version("{versionCode:2,mustUpdate:false}"), false);
		assertNull(ShadowToast.getLatestToast());
		assertNull(ShadowDialog.getLatestDialog());

		// the user's own check (AboutUsAct)
		util.checkUpdate(version("{versionCode:1}"), true);
		// Version 1 equals the installed one, and the user asked, so only the "already latest"
		// toast appears.
		assertEquals("当前为最新版本，不需要更新", ShadowToast.getTextOfLatestToast());

		util.checkUpdate(version("{versionCode:2,versionName:'1.1',content:'修复问题',mustUpdate:false}"), true);
		Dialog suggested = ShadowDialog.getLatestDialog();
		assertTrue(suggested.isShowing());
		// A suggested update can be cancelled by the user.
		assertTrue(shadowOf(suggested).isCancelable());
		// Dismissing it lets the next check show its own dialog, and the assertNotSame below
		// depends on that.
		suggested.dismiss();

		util.checkUpdate(version("{versionCode:3,mustUpdate:true}"), false);
		Dialog mandatory = ShadowDialog.getLatestDialog();
		assertNotSame(suggested, mandatory);
		assertTrue(mandatory.isShowing());
		// A mandatory update cannot be cancelled.
		assertFalse(shadowOf(mandatory).isCancelable());
		// a later automatic check does not stack a second one
		util.checkUpdate(version("{versionCode:3,mustUpdate:true}"), false);
		// An identity check: the latest dialog is still the same object, so no second dialog was
		// shown.
		assertTrue(ShadowDialog.getLatestDialog() == mandatory);

		util.closeMustUpdateDialog();
		assertFalse(mandatory.isShowing());
	}

	public static class Events {
		final List<Integer> ids = new ArrayList<>();

		@Subscribe
		public void onEvent(MessageEvent event) {
			ids.add(event.getId());
		}
	}

	@Test
	public void downloadsAndInstallsThePackageOrPostsDownloadFailed() throws Exception {
		final byte[] apk = "PK-not-really-an-apk".getBytes("UTF-8");
		// Port 0 lets the system choose a free port, which is read back to build the base URL.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			boolean found = exchange.getRequestURI().getPath().equals("/upload/qkl-1.1.apk");
			// Any path other than the package's gets a 404, and a length of -1 tells HttpServer to
			// send no body.
			exchange.sendResponseHeaders(found ? 200 : 404, found ? apk.length : -1);
			try (OutputStream out = exchange.getResponseBody()) {
				if (found) {
					out.write(apk);
				}
			}
		});
		server.start();
		String base = "http://127.0.0.1:" + server.getAddress().getPort() + "/upload/";

		util.checkUpdate(version("{versionCode:2,mustUpdate:true,url:'" + base + "qkl-1.1.apk'}"), false);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Intent install = null;
		// The download runs off the main thread, so the loop polls up to 500 times at 20 ms each,
		// about 10 seconds. Each pass idles the main looper so that posted callbacks can start the
		// install activity.
		for (int i = 0; i < 500 && install == null; i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
			install = shadowOf(activity.getApplication()).getNextStartedActivity();
		}
		assertNotNull(install);
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The install URI goes through the app's FileProvider authority and points at qkl.apk.
		assertTrue(install.getData().toString().startsWith("content://com.cn.ralronor.qkl.fileprovider/"));
		assertTrue(install.getData().getPath().endsWith("/qkl.apk"));
		// The saved file must hold exactly the bytes the server sent.
		assertArrayEquals(apk, Files.readAllBytes(new File(activity.getFilesDir(), "download/qkl.apk").toPath()));

		Events events = new Events();
		EventBus.getDefault().register(events);
		try {
			// The earlier mandatory dialog is closed first; otherwise no new dialog would be
			// shown, as the first test showed, and the click would land on the old one.
			util.closeMustUpdateDialog();
			// gone.apk gets a 404 from the local server.
			util.checkUpdate(version("{versionCode:2,mustUpdate:true,url:'" + base + "gone.apk'}"), false);
			((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			for (int i = 0; i < 500 && events.ids.isEmpty(); i++) {
				Thread.sleep(20);
				shadowOf(Looper.getMainLooper()).idle();
			}
			// The first event posted is DOWNLOAD_FAILED.
			assertEquals(MessageEvent.DOWNLOAD_FAILED, (int) events.ids.get(0));
		} finally {
			// Unregistering in finally keeps the collector off the default bus even when an
			// assertion fails.
			EventBus.getDefault().unregister(events);
		}
	}
}
