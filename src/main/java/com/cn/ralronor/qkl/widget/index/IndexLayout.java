package com.cn.ralronor.qkl.widget.index;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * A FrameLayout around a list that puts an IndexBar on its right, vertically centred, and shows
 * the touched letter in a circle in its middle.
 */
public class IndexLayout extends FrameLayout {

    private IndexBar indexBar;
    private TextView hint;
    /** Bar height as a part of this layout's height; 0 or less = full height. */
    private float heightRatio;

    public IndexLayout(Context context) {
        this(context, null);
    }

    public IndexLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IndexLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        indexBar = new IndexBar(context);
        addView(indexBar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT,
                Gravity.END | Gravity.CENTER_VERTICAL));

        int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 72,
                getResources().getDisplayMetrics());
        GradientDrawable circle = new GradientDrawable();
        circle.setShape(GradientDrawable.OVAL);
        circle.setColor(0x99000000);
        hint = new TextView(context);
        hint.setBackground(circle);
        hint.setGravity(Gravity.CENTER);
        hint.setTextColor(Color.WHITE);
        hint.setTextSize(TypedValue.COMPLEX_UNIT_SP, 32);
        hint.setVisibility(View.GONE);
        addView(hint, new LayoutParams(size, size, Gravity.CENTER));
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // the list from XML was added after the bar: keep the bar and the hint on top
        bringChildToFront(hint);
        bringChildToFront(indexBar);
    }

    public IndexBar getIndexBar() {
        return indexBar;
    }

    public void setIndexBarHeightRatio(float ratio) {
        this.heightRatio = ratio;
        requestLayout();
    }

    /**
     * Shows name in the middle, or hides it for null.
     */
    void showHint(String name) {
        if (name == null) {
            hint.setVisibility(View.GONE);
        } else {
            hint.setText(name);
            hint.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        LayoutParams lp = (LayoutParams) indexBar.getLayoutParams();
        if (heightRatio > 0 && MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.UNSPECIFIED) {
            lp.height = (int) (MeasureSpec.getSize(heightMeasureSpec) * heightRatio);
        } else {
            lp.height = LayoutParams.MATCH_PARENT;
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
