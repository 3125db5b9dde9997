/*
 * An ImageView with no added behaviour; its single constructor is the one layout inflation uses.
 */
package com.cn.qa.base.utils.image;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Base of NetworkImageView.
 */
public class CheckableImageView extends ImageView {

	public CheckableImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
