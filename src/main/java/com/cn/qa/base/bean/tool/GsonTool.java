package com.cn.qa.base.bean.tool;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

/**
 * Parses server replies. Every method returns null when the text cannot be read as the asked type.
 */
public class GsonTool {

	private static final Gson gson = new Gson();

	/**
	 * Parses json as parentClass&lt;childClass&gt;, e.g. DataBean&lt;User&gt;, ListBean&lt;Group&gt; or
	 * DataListBean&lt;Topic&gt;; a parent without type parameters is parsed as it is.
	 *
	 * @param type 0 for a reply carrying one object or value, 1 for one carrying a list: a list
	 *             reply without data gives null, so callers keep what they show.
	 */
	public static <T> T getGson(String json, Class<T> parentClass, Class childClass, int type) {
		JsonElement tree;
		try {
			tree = JsonParser.parseString(json);
		} catch (RuntimeException e) {
			return null;
		}
		if (type == 1 && !(tree.isJsonObject() && hasData(tree))) {
			return null;
		}
		if (parentClass.getTypeParameters().length == 0) {
			return parse(tree, parentClass);
		}
		T bean = parse(tree, TypeToken.getParameterized(parentClass, childClass).getType());
		if (bean == null && childClass != Object.class) {
			// A failure reply may carry data that does not fit the child (e.g. "" for an object);
			// its code and desc are still wanted.
			bean = parse(tree, TypeToken.getParameterized(parentClass, Object.class).getType());
		}
		return bean;
	}

	/**
	 * Parses a JSON array of cls.
	 */
	public static <T> List<T> getList(String json, Class<T> cls) {
		try {
			return gson.fromJson(json, TypeToken.getParameterized(List.class, cls).getType());
		} catch (RuntimeException e) {
			return null;
		}
	}

	private static boolean hasData(JsonElement tree) {
		JsonElement data = tree.getAsJsonObject().get("data");
		return data != null && !data.isJsonNull();
	}

	private static <T> T parse(JsonElement tree, Type type) {
		try {
			return gson.fromJson(tree, type);
		} catch (RuntimeException e) {
			return null;
		}
	}
}
