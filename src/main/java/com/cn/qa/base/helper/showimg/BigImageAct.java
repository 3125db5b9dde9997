/*
 * Shows images full screen in a ViewPager, one page each, with a page counter, and closes when an
 * image is tapped. ShowBigImage writes the extras and onCreate reads them back, building each page
 * as needed as an ImageView filled through GlideUtil from a URL string or, for local images, a
 * File.
 */
package com.cn.qa.base.helper.showimg;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cn.qa.base.R;
import com.cn.qa.base.utils.glide.GlideUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 全屏看大图，左右滑动翻页，点图片关闭
 */
public class BigImageAct extends Activity {

    private static final String EXTRA_POSITION = "position";
    private static final String EXTRA_URLS = "urls";
    private static final String EXTRA_RES_ID = "resId";
    private static final String EXTRA_LOCAL = "local";

    private ArrayList<String> urls;
    private TextView tvIndex;

    /**
     * @param position 打开时显示第几张
     * @param urls     图片地址，isLocal 时为本地文件路径
     * @param resId    加载中及失败时显示的图，0 为不显示
     * @param isLocal  urls 是否为本地文件
     */
    public static void ShowBigImage(Context context, int position, List<String> urls, int resId, boolean isLocal) {
        Intent intent = new Intent(context, BigImageAct.class);
        intent.putExtra(EXTRA_POSITION, position);
        // urls must not be null; it is copied into the ArrayList the intent needs.
        intent.putStringArrayListExtra(EXTRA_URLS, new ArrayList<>(urls));
        intent.putExtra(EXTRA_RES_ID, resId);
        intent.putExtra(EXTRA_LOCAL, isLocal);
        // Starting an activity from a non-Activity context needs a new task.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.big_image_act);
        Intent intent = getIntent();
        // Read once here; the adapter and showIndex both use this list.
        urls = intent.getStringArrayListExtra(EXTRA_URLS);
        final int resId = intent.getIntExtra(EXTRA_RES_ID, 0);
        final boolean isLocal = intent.getBooleanExtra(EXTRA_LOCAL, false);
        tvIndex = findViewById(R.id.bigImageIndex);
        ViewPager pager = findViewById(R.id.bigImagePager);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return urls.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // Each page's key object is its ImageView itself, which destroyItem later removes.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView imageView = new ImageView(BigImageAct.this);
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                String url = urls.get(position);
                // Local paths are wrapped in File and other entries passed as the string; a null
                // entry is passed on as null.
                GlideUtil.loadImage(BigImageAct.this, isLocal && url != null ? new File(url) : url, resId, imageView);
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
                return imageView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndex(position);
            }
        });
        int position = intent.getIntExtra(EXTRA_POSITION, 0);
        // Jumps without animation; showIndex is called directly because onPageSelected may not
        // fire for the starting page, as with position 0.
        pager.setCurrentItem(position, false);
        showIndex(position);
    }

    private void showIndex(int position) {
        // Shown one-based: position 2 of 5 images gives arguments 3 and 5.
        tvIndex.setText(getString(R.string.big_image_index, position + 1, urls.size()));
    }
}
