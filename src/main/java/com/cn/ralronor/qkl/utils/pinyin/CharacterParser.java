package com.cn.ralronor.qkl.utils.pinyin;

import android.os.Build;

import java.util.Comparator;
import java.util.Locale;

/**
 * Chinese characters to pinyin initials. The Chinese collator orders characters by pinyin, so a
 * character's initial is that of the last boundary (the first character of each initial in that
 * order) not after it.
 */
public class CharacterParser {

	private static final String BOUNDARIES = "阿丷嚓咑妸发旮哈丌咔垃呣嗯喔妑七呥仨他屲夕丫帀";
	private static final String INITIALS = "abcdefghjklmnopqrstwxyz";

	private static CharacterParser instance;

	/** Not thread-safe: used inside synchronized methods only. */
	private final Comparator<Object> collator;

	private CharacterParser() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			collator = android.icu.text.Collator.getInstance(Locale.CHINA);
		} else {
			collator = java.text.Collator.getInstance(Locale.CHINA);
		}
	}

	public static synchronized CharacterParser getInstance() {
		if (instance == null) {
			instance = new CharacterParser();
		}
		return instance;
	}

	/**
	 * The text with each Chinese character replaced by its pinyin initial (lower case); other
	 * characters stay as they are. "张三abc" gives "zsabc".
	 */
	public String getSelling(String chs) {
		StringBuilder sb = new StringBuilder(chs.length());
		for (int i = 0; i < chs.length(); i++) {
			char c = chs.charAt(i);
			sb.append(isChinese(c) ? initial(c) : c);
		}
		return sb.toString();
	}

	/**
	 * Orders two texts as the Chinese collator does (Chinese by pinyin).
	 */
	public synchronized int compare(String a, String b) {
		return collator.compare(a, b);
	}

	private static boolean isChinese(char c) {
		return c >= '\u4E00' && c <= '\u9FA5';
	}

	private synchronized char initial(char c) {
		String s = String.valueOf(c);
		int low = 0;
		int high = BOUNDARIES.length() - 1;
		// the last boundary <= c
		int found = 0;
		while (low <= high) {
			int mid = (low + high) >>> 1;
			if (collator.compare(String.valueOf(BOUNDARIES.charAt(mid)), s) <= 0) {
				found = mid;
				low = mid + 1;
			} else {
				high = mid - 1;
			}
		}
		return INITIALS.charAt(found);
	}
}
