package com.cn.qa.base.bean.tool;

import android.app.Application;

import com.cn.qa.base.bean.DataBean;
import com.cn.qa.base.bean.DataListBean;
import com.cn.qa.base.bean.ListBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * GsonTool on the three payload shapes of the reply envelope, as QABaseActivity's getBean and
 * getListBean call it (flag 0 for one object or value, 1 for a list).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GsonToolTest {

	public static class Item {
		int id;
		String content;
	}

	@Test
	public void objectPayload() {
		DataBean<Item> bean = GsonTool.getGson("{\"code\":1,\"desc\":\"登录成功\",\"data\":{\"id\":5,\"content\":\"hi\"}}",
				DataBean.class, Item.class, 0);
		assertEquals(1, bean.getCode());
		assertEquals("登录成功", bean.getDesc());
		assertEquals(5, bean.getData().id);

		// A failure whose data does not fit the child still gives its code and desc.
		bean = GsonTool.getGson("{\"code\":0,\"desc\":\"密码错误\",\"data\":\"\"}", DataBean.class, Item.class, 0);
		assertEquals(0, bean.getCode());
		assertEquals("密码错误", bean.getDesc());

		// Read as Object, a string stays a String and an object prints as JSON that parses again.
		DataBean raw = GsonTool.getGson("{\"code\":1,\"data\":\"12\"}", DataBean.class, Object.class, 0);
		assertEquals("12", (String) raw.getData());
		raw = GsonTool.getGson("{\"code\":1,\"data\":{\"id\":7,\"content\":\"a b, c=d\"}}", DataBean.class, Object.class, 0);
		Item again = GsonTool.getGson(raw.getData().toString(), Item.class, Object.class, 0);
		assertEquals(7, again.id);
		assertEquals("a b, c=d", again.content);

		assertNull(GsonTool.getGson("<html>", Item.class, Object.class, 0));
	}

	@Test
	public void arrayPayload() {
		ListBean<Item> bean = GsonTool.getGson("{\"code\":1,\"data\":[{\"id\":1},{\"id\":2}]}", ListBean.class, Item.class, 1);
		assertEquals(2, bean.getData().size());
		assertEquals(2, bean.getData().get(1).id);
		// A list reply without data gives null, so callers keep the list they show.
		assertNull(GsonTool.getGson("{\"code\":0,\"desc\":\"请重新登录\"}", ListBean.class, Item.class, 1));

		List<Item> list = GsonTool.getList("[{\"id\":3,\"content\":\"x\"}]", Item.class);
		assertEquals(3, list.get(0).id);
	}

	@Test
	public void pagePayload() {
		DataListBean<Item> bean = GsonTool.getGson("{\"code\":1,\"data\":{\"pageNumber\":1,\"firstPage\":true,\"totalPage\":2,"
				+ "\"list\":[{\"id\":9,\"content\":\"t\"}]}}", DataListBean.class, Item.class, 1);
		assertTrue(bean.getFirstPage());
		assertEquals(2, bean.getTotalPage());
		Item first = bean.getDataList().get(0);
		assertEquals(9, first.id);
	}
}
