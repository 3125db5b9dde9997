/*
 * Replaces the height measure spec so that the height follows a width-to-height ratio, then lets
 * ImageView measure as usual. Without scaling set through setWH, the ratio comes from the
 * drawable's minimum size; with it, the ratio comes from the stored width and height.
 */
package com.cn.ralronor.qkl.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * RSizeImageView's sizing on a plain (square-cornered) ImageView: the height follows the
 * drawable's ratio, or the ratio given by setWH when scaling.
 */
public class SizeImageView extends ImageView {

    private boolean mIsScale = false;

    private int mWidth;
    private int mHeight;

    public SizeImageView(Context context) {
        super(context);
    }

    public SizeImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SizeImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Takes effect on the next measure.
     */
    public void setWH(int width, int height, boolean isScale) {
        this.mWidth = width;
        this.mHeight = height;
        this.mIsScale = isScale;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (!mIsScale) {
            Drawable d = getDrawable();
            // A missing drawable, or one that reports no size, leaves the height spec as given,
            // which also avoids a division by zero.
            if (d != null && d.getMinimumWidth() > 0 && d.getMinimumHeight() > 0) {
                float scale = (float) d.getMinimumWidth() / (float) d.getMinimumHeight();
                // Example: a 400x200 drawable in a 300 px wide spec gives a scale of 2 and an
                // exact height of 150 px.
                int heightSize = (int) (MeasureSpec.getSize(widthMeasureSpec) / scale);
                heightMeasureSpec = MeasureSpec.makeMeasureSpec(heightSize, MeasureSpec.EXACTLY);
            }
        } else {
            // Equal values, including both 0, reuse the width spec as the height spec, so the view
            // is square.
            if (mWidth == mHeight) {
                heightMeasureSpec = widthMeasureSpec;
            } else if (mWidth != 0 && mHeight != 0) {
                float scale = (float) mWidth / (float) mHeight;
                int heightSize = (int) (MeasureSpec.getSize(widthMeasureSpec) / scale);
                heightMeasureSpec = MeasureSpec.makeMeasureSpec(heightSize, MeasureSpec.EXACTLY);
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
