/*
 * Turns a JSON array into a typed list by handing its text to GsonTool.
 */
package com.cn.ralronor.qkl.utils;

import com.cn.qa.base.bean.tool.GsonTool;

import org.json.JSONArray;

import java.util.List;

public class GsonUtil {

	public static <T> List<T> gsonToList(JSONArray array, Class<T> cls) {
		return GsonTool.getList(array.toString(), cls);
	}
}
