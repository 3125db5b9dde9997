/*
 * An image view whose measured height is computed from the width it is given. onMeasure chooses
 * between the drawable's minimum size and the values passed to setWH, rewrites the height spec as
 * an exact value, and passes both specs on to RoundImageView. It also records the measured width
 * for getrWidth.
 */
package com.cn.ralronor.qkl.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.cn.qa.base.widget.RoundImageView;

public class RSizeImageView extends RoundImageView {

    
    /**
     * Chooses which ratio onMeasure uses: false means the drawable's own size, true means the
     * values from setWH.
     */
    private boolean mIsScale = false;   

    private int mWidth;
    private int mHeight;

    private int rWidth;
    
    public RSizeImageView(Context context) {
        super(context);
    }

    public RSizeImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RSizeImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Returns the width from the last measure pass, which is 0 before the first pass.
     */
    public int getrWidth() {
        return rWidth;
    }

    public void setWH(int width, int height, boolean isScale) {
        this.mWidth = width;
        this.mHeight = height;
        // setWH does not request a new layout, so the new values only take effect at the next
        // measure pass.
        this.mIsScale = isScale;
        
        
    }   

    // Height follows the drawable's aspect ratio, or the ratio given by setWH when scaling
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        this.rWidth = MeasureSpec.getSize(widthMeasureSpec);

        if (!mIsScale) {

            // Without a drawable the incoming height spec is kept unchanged.
            Drawable d = getDrawable();
            
            if (d != null) {
                int width = d.getMinimumWidth();
                int height = d.getMinimumHeight();
                // For example, a 200×100 drawable gives a scale of 2.0, so a width of 600 px
                // produces an exact height of 300 px.
                float scale = (float) width / (float) height;
                int widthSize = MeasureSpec.getSize(widthMeasureSpec);
                int heightSize = (int)(widthSize / scale);
                heightMeasureSpec = MeasureSpec.makeMeasureSpec(heightSize, MeasureSpec.EXACTLY);
                System.out.println("hello image:" + width + ", " + height + ", " + scale);
            }
        } else {
            // Equal values, including the default 0 and 0, reuse the width spec, which makes the
            // view square.
            if (mWidth == mHeight) {
                heightMeasureSpec = widthMeasureSpec;
                
            } else if (mWidth != 0 && mHeight != 0) {
                // For example, setWH(5, 4, true) gives a scale of 1.25, so a width of 500 px
                // produces a height of 400 px. If exactly one value is 0, the original height spec
                // is kept.
                float scale = (float) mWidth / (float) mHeight;
                int widthSize = MeasureSpec.getSize(widthMeasureSpec);
                int heightSize = (int)(widthSize / scale);
                heightMeasureSpec = MeasureSpec.makeMeasureSpec(heightSize, MeasureSpec.EXACTLY);
            }
        }    
        
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

}
