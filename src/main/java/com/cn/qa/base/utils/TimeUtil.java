package com.cn.qa.base.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeUtil {

	private static final long MINUTE = 60 * 1000L;
	private static final long HOUR = 60 * MINUTE;
	private static final long DAY = 24 * HOUR;

	/**
	 * The time since a server time "yyyy-MM-dd HH:mm:ss": 刚刚, x分钟前, x小时前, x天前 up to 30
	 * days, then the date. Text in another format comes back unchanged.
	 */
	public static String getInterval(String createTime) {
		if (createTime == null) {
			return "";
		}
		Date date;
		try {
			date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(createTime);
		} catch (ParseException e) {
			return createTime;
		}
		long past = System.currentTimeMillis() - date.getTime();
		if (past < MINUTE) {
			return "刚刚";
		} else if (past < HOUR) {
			return past / MINUTE + "分钟前";
		} else if (past < DAY) {
			return past / HOUR + "小时前";
		} else if (past < 30 * DAY) {
			return past / DAY + "天前";
		}
		return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(date);
	}
}
