package com.cn.ralronor.qkl.utils;

import static org.junit.Assert.assertEquals;

import com.cn.ralronor.qkl.bean.User;
import com.cn.ralronor.qkl.utils.pinyin.CharacterParser;
import com.cn.ralronor.qkl.utils.pinyin.PinyinComparator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Contacts filed into the index bar's buckets as TwoFgm does it.
 */
@RunWith(RobolectricTestRunner.class)
public class PinyinTest {

	@Test
	public void chineseAndLatinNamesFallIntoTheirLetterBuckets() {
		assertEquals("zsz6 Lee", CharacterParser.getInstance().getSelling("张三赵6 Lee"));

		List<User> users = new ArrayList<>();
		for (String nick : new String[]{"赵六", "bob", "张三", "123", "鑫鑫", "安妮", "Alice", "", "李四", "王五"}) {
			User user = new User();
			user.setNick(nick);
			users.add(user);
		}
		// TwoFgm.showFansList: sort, then bucket getCharNum(letter) - 1, anything below 0 in the last one
		Collections.sort(users, new PinyinComparator());
		List<List<String>> buckets = new ArrayList<>();
		for (int i = 0; i < Constants.heads.length; i++) {
			buckets.add(new ArrayList<String>());
		}
		for (User user : users) {
			int num = LetterUtils.getCharNum(user.getLetter()) - 1;
			if (num < 0) {
				num = Constants.heads.length - 1;
			}
			buckets.get(num).add(user.getNick());
		}
		StringBuilder filled = new StringBuilder();
		for (int i = 0; i < buckets.size(); i++) {
			if (!buckets.get(i).isEmpty()) {
				filled.append(Constants.heads[i]).append(buckets.get(i)).append(' ');
			}
		}
		// 鑫 lies outside GB2312's first level; 张 (zhang) comes before 赵 (zhao)
		assertEquals("A[安妮, Alice] B[bob] L[李四] W[王五] X[鑫鑫] Z[张三, 赵六] #[, 123] ", filled.toString());
	}
}
