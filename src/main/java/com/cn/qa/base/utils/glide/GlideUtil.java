/*
 * Wraps Glide's request chain for loading any model that load() accepts. Each overload starts with
 * Glide.with(context).load(o) and adds options. Every overload except the two-argument one ends
 * with into(img), which binds the request to the view. The overloads differ only in their
 * placeholder and error drawables, a CenterCrop followed by a CornersTransform, or a fitCenter at
 * a fixed decode size. All the displaying overloads call dontAnimate, so the image replaces the
 * placeholder without a fade.
 */
package com.cn.qa.base.utils.glide;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;

/**
 * 显示图片
 */
public class GlideUtil {

    /**
     * 只创建请求，不显示到控件
     */
    public static void loadImage(final Context context, final Object o) {
        Glide.with(context)
                .load(o);
    }

    /**
     * 显示图片大小为原来的大小
     */
    public static void loadImage(final Context context, final Object o, ImageView img) {
        Glide.with(context)
                .load(o)
                .dontAnimate()
                .into(img);
    }

    /**
     * 显示图片大小为原来的大小
     *
     * @param errorResId 加载时及图片错误时显示的图
     */
    public static void loadImage(final Context context, final Object o, int errorResId, ImageView img) {
        // One resource serves as both the placeholder and the error image, while the next overload
        // takes them separately.
        Glide.with(context)
                .load(o)
                .dontAnimate()
                .placeholder(errorResId)
                .error(errorResId)
                .into(img);
    }

    /**
     * 显示图片大小为原来的大小
     *
     * @param loadingResId 加载时显示的图
     * @param errorResId   图片错误时显示的图
     */
    public static void loadImage(final Context context, final Object o, int loadingResId, int errorResId, ImageView img) {
        Glide.with(context)
                .load(o)
                .dontAnimate()
                .placeholder(loadingResId)
                .error(errorResId)
                .into(img);
    }

    /**
     * CenterCrop runs first, so the corners are cut on the bitmap after it has been cropped to the
     * view's size. Swapping the two transforms would round the uncropped image instead.
     */
    public static void loadImage(final Context context, final Object o, CornersTransform cornersTransform, ImageView img) {
        Glide.with(context)
                .load(o)
                .dontAnimate()
                .transform(new CenterCrop(context), cornersTransform)
                .into(img);
    }

    public static void loadImage(final Context context, final Object o, int loadingResId, CornersTransform cornersTransform, ImageView img) {
        Glide.with(context)
                .load(o)
                .dontAnimate()
                .placeholder(loadingResId)
                .transform(new CenterCrop(context), cornersTransform)
                .into(img);
    }

    public static void loadImage(final Context context, final Object o, int loadingResId, int errorResId, CornersTransform cornersTransform, ImageView img) {
        Glide.with(context)
                .load(o)
                .dontAnimate()
                .placeholder(loadingResId)
                .error(errorResId)
                .transform(new CenterCrop(context), cornersTransform)
                .into(img);
    }

    /**
     * Here the ImageView comes before the ints, unlike the other overloads, where it is last.
     * override decodes at layoutParamsWidth by layoutParamsHeight, and fitCenter scales the image
     * to fit inside that box without cropping.
     */
    public static void loadImage(final Context context, final Object o, ImageView img, int loadingResId, int layoutParamsWidth, int layoutParamsHeight) {
        Glide.with(context)
                .load(o)
                .dontAnimate()
                .fitCenter()
                .placeholder(loadingResId)
                .override(layoutParamsWidth, layoutParamsHeight)
                .into(img);
    }
}
