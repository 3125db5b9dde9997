package com.cn.ralronor.qkl.utils.pinyin;

import com.cn.ralronor.qkl.bean.User;
import com.cn.ralronor.qkl.utils.LetterUtils;

import java.util.Comparator;

/**
 * Users in index-bar order: by letter A-Z, "#" (anything else) last, then by nick in pinyin order.
 */
public class PinyinComparator implements Comparator<User> {

	@Override
	public int compare(User o1, User o2) {
		int n1 = bucket(o1.getLetter());
		int n2 = bucket(o2.getLetter());
		if (n1 != n2) {
			return n1 < n2 ? -1 : 1;
		}
		return CharacterParser.getInstance().compare(nick(o1), nick(o2));
	}

	private static int bucket(String letter) {
		int num = LetterUtils.getCharNum(letter);
		return num <= 0 ? Integer.MAX_VALUE : num;
	}

	private static String nick(User user) {
		return user.getNick() == null ? "" : user.getNick();
	}
}
