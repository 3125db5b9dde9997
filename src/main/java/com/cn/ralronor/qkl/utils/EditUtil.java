package com.cn.ralronor.qkl.utils;

import android.content.Context;
import android.text.TextUtils;
import android.widget.EditText;

public class EditUtil {

	/**
	 * The trimmed texts in argument order, or null (after a toast of the field's hint) when one
	 * is empty.
	 */
	public static String[] getEditsString(Context context, EditText... edits) {
		String[] texts = new String[edits.length];
		for (int i = 0; i < edits.length; i++) {
			String text = edits[i].getText().toString().trim();
			if (TextUtils.isEmpty(text)) {
				CharSequence hint = edits[i].getHint();
				MyToast.showToast(context, TextUtils.isEmpty(hint) ? "请填写完整" : hint.toString());
				return null;
			}
			texts[i] = text;
		}
		return texts;
	}
}
