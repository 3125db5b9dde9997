/*
 * Subclasses TextView and adds no behaviour; the three constructors forward unchanged to TextView,
 * and the two-argument one lets the view be inflated from XML.
 */
package com.cn.ralronor.qkl.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The letter heading of the index lists.
 */
public class MTextView extends TextView {

    public MTextView(Context context) {
        super(context);
    }

    public MTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
