package com.cn.ralronor.qkl.utils;

public class LetterUtils {

	/**
	 * "A" gives 1 … "Z" gives 26 (the bucket in Constants.heads plus one); anything else 0.
	 */
	public static int getCharNum(String letter) {
		if (letter == null || letter.length() != 1) {
			return 0;
		}
		char c = letter.charAt(0);
		if (c >= 'A' && c <= 'Z') {
			return c - 'A' + 1;
		}
		return 0;
	}

	/**
	 * The first character of s ("" for an empty s).
	 */
	public static String getFirstStr(String s) {
		if (s == null || s.length() == 0) {
			return "";
		}
		return s.substring(0, 1);
	}
}
