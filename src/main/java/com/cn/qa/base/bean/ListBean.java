package com.cn.qa.base.bean;

import java.util.List;

/**
 * A reply whose data is a JSON array of T.
 */
public class ListBean<T> extends BaseBean {

	public List<T> data;

	public List<T> getData() {
		return data;
	}
}
