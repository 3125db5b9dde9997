/*
 * Contract for creating image views and loading a Uri into one, with or without a target width and
 * height.
 */
package com.cn.qa.base.helper.image;

import android.content.Context;
import android.net.Uri;
import android.widget.ImageView;

public interface ImageLoader {

    public ImageView createImageView(Context context);
    
    public ImageView createFakeImageView(Context context);

    public void bindImage(ImageView imageView, Uri uri);
    
    public void bindImage(ImageView imageView, Uri uri, int width, int height);
}
