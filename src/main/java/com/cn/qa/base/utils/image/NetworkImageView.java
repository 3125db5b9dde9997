/*
 * An image view that centers its drawable while the status is LOADING or FAILED, and goes back to
 * its earlier scale type once the status returns to NONE.
 */
package com.cn.qa.base.utils.image;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 支持网络状态设置
 */
public class NetworkImageView extends CheckableImageView {

    private StatusEnum status = StatusEnum.NONE;
    private ScaleType srcScaleType;

    public enum StatusEnum {
        NONE, LOADING, FAILED
    }

    public NetworkImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Without a scale type attribute the constructor sets none through setScaleType.
        srcScaleType = getScaleType();
    }

    @Override
    public void setScaleType(ScaleType scaleType) {
        super.setScaleType(scaleType);
        // status is still null when the ImageView constructor calls this, because field
        // initializers run after super. Only NONE or null records srcScaleType, so the CENTER set
        // by setStatus never overwrites it.
        if (status == StatusEnum.NONE || status == null)
            srcScaleType = scaleType;
    }

    /**
     * 设置状态
     * 非NONE,图片居中显示
     */
    public void setStatus(StatusEnum status) {
        this.status = status;
        if (status != StatusEnum.NONE) {
            setScaleType(ScaleType.CENTER);
        } else {
            setScaleType(srcScaleType);
        }
    }
}
