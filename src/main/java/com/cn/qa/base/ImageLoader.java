/*
 * Contract for building image views and for loading an image from a Uri into one, with a
 * placeholder resource and an optional target size.
 */
package com.cn.qa.base;

import android.content.Context;
import android.net.Uri;
import android.widget.ImageView;

public interface ImageLoader{

    public ImageView createImageView(Context context);

    public ImageView createFakeImageView(Context context);
    
    public void bindImage(Context context, ImageView imageView, Uri uri, int placeHolder);
    
    public void bindImage(Context context, ImageView imageView, Uri uri, int placeHolder, int width, int height);
}
