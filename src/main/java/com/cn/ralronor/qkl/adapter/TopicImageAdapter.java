/*
 * Shows one image per TopicImage in the three-column grid that TopicAdapter builds for each topic.
 * Each URL comes from CloubTool.getImageUrl, with bb62 as the placeholder while loading. Tapping
 * an image opens BigImageAct over all the images in the list, starting at the tapped one.
 */
package com.cn.ralronor.qkl.adapter;

import android.content.Context;
import android.view.View;

import com.cn.qa.base.base.BaseRecyclerAdapter;
import com.cn.qa.base.helper.showimg.BigImageAct;
import com.cn.qa.base.utils.glide.GlideUtil;
import com.cn.ralronor.qkl.R;
import com.cn.ralronor.qkl.base.QABaseRecyclerAdapter;
import com.cn.ralronor.qkl.bean.TopicImage;
import com.cn.ralronor.qkl.mgr.MyApplication;
import com.cn.ralronor.qkl.url.tool.CloubTool;
import com.cn.ralronor.qkl.widget.SizeImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 动态图片
 *
 */
public class TopicImageAdapter extends QABaseRecyclerAdapter<TopicImage> {

    public TopicImageAdapter(Context context, List<TopicImage> datas) {
        super(context, datas);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_dynamic_image;
    }

    @Override
    protected void showData(TopicImage data, View view, BaseRecyclerAdapter<TopicImage>.BaseViewHolder holder, final int position) {
        // The ViewHolder is cached in the view tag so that recycled views skip the lookup.
        ViewHolder viewHolder = (ViewHolder) view.getTag(R.id.item_tag);
        if (viewHolder == null) {
            viewHolder = new ViewHolder(view);
            view.setTag(R.id.item_tag, viewHolder);
        }
        TopicImage item = datas.get(position);
        if (item != null) {
            GlideUtil.loadImage(MyApplication.getAppContext(), CloubTool.getInstance().getImageUrl(item.getUrl()), R.mipmap.bb62, viewHolder.ivImage);
            viewHolder.ivImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The URL list is rebuilt from datas at click time, so it matches the
                    // adapter's list at that moment. position serves as the start index in
                    // BigImageAct.
                    List<String> list = new ArrayList<>();
                    for(int i =0 ;i< datas.size();i++){
                        list.add(CloubTool.getInstance().getImageUrl(datas.get(i).getUrl()));
                    }
                    BigImageAct.ShowBigImage(context,position,list,0,false);
                }
            });
        }
    }

    class ViewHolder extends BaseViewHolder {


        public SizeImageView ivImage;

        public ViewHolder(View itemView) {
            super(itemView);
            ivImage = getView(R.id.ivImage);
        }
    }
}
