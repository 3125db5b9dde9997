package com.cn.qa.base.tool;

import android.app.Application;
import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import com.cn.qa.base.utils.SharedAccount;
import com.cn.qa.base.utils.image.NetworkImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/**
 * The saved account that LoginAct and UserObj use, RecyclerViewTool's orientation rule, and NetworkImageView's status.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BaseToolsTest {

	@Test
	public void savedAccountAndItsDeletion() {
		Context context = RuntimeEnvironment.getApplication();
		assertNull(SharedAccount.getInstance(context).getPassword());
		SharedAccount.getInstance(context).save("13800000001", "secret1");
		SharedAccount.getInstance(context).saveOther("user", "{\"id\":3}");
		SharedAccount account = SharedAccount.getInstance(context);
		assertEquals("13800000001", account.getMobile());
		assertEquals("secret1", account.getPassword());
		assertEquals("{\"id\":3}", account.getKey("user"));

		// Logout forgets the password and the user; the mobile stays to prefill the login screen.
		account.deletePwd();
		account.deleteKey("user");
		account = SharedAccount.getInstance(context);
		assertEquals("13800000001", account.getMobile());
		assertNull(account.getPassword());
		assertNull(account.getKey("user"));
	}

	@Test
	public void zeroMeansAVerticalList() {
		Context context = RuntimeEnvironment.getApplication();
		RecyclerView list = new RecyclerView(context);
		// TopicAdapter passes LinearLayoutManager.HORIZONTAL, which is 0 as well.
		LinearLayoutManager mgr = RecyclerViewTool.LinearLayoutMgr(context, list, LinearLayoutManager.HORIZONTAL, false);
		assertSame(mgr, list.getLayoutManager());
		assertEquals(LinearLayoutManager.VERTICAL, mgr.getOrientation());
		assertFalse(mgr.canScrollVertically());
		assertTrue(RecyclerViewTool.LinearLayoutMgr(context, list, 0, true).canScrollVertically());

		GridLayoutManager grid = RecyclerViewTool.GridLayoutMgr(context, list, 3, 0, false);
		assertEquals(LinearLayoutManager.VERTICAL, grid.getOrientation());
		assertEquals(3, grid.getSpanCount());
		assertFalse(grid.canScrollVertically());
	}

	@Test
	public void imageBackToItsScaleTypeAfterLoading() {
		NetworkImageView image = new NetworkImageView(RuntimeEnvironment.getApplication(), null);
		image.setStatus(NetworkImageView.StatusEnum.LOADING);
		assertEquals(ImageView.ScaleType.CENTER, image.getScaleType());
		image.setStatus(NetworkImageView.StatusEnum.NONE);
		assertEquals(ImageView.ScaleType.FIT_CENTER, image.getScaleType());
	}
}
