/*
 * Subclasses the base library's round image view and adds nothing; each of the three constructors
 * passes its arguments unchanged to the matching parent constructor, so code and XML creation
 * behave as in the parent.
 */
package com.cn.ralronor.qkl.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The app's name for the base library's round image view.
 */
public class CircleImageView extends com.cn.qa.base.widget.CircleImageView {

    public CircleImageView(Context context) {
        super(context);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
