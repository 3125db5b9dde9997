package com.cn.qa.base.bean;

/**
 * The reply envelope every server answer shares: code 1 is success, desc is the message shown to
 * the user.
 */
public class BaseBean {

	public int code;
	public String desc;

	public int getCode() {
		return code;
	}

	public String getDesc() {
		return desc;
	}
}
