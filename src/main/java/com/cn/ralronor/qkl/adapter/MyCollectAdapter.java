/*
 * Binds each collected Topic to a row with the poster's avatar, nickname, relative post time, text
 * and a three-column grid of the topic's images. Taps on the row, the avatar and the collect icon
 * all reach the same viewClick callback with the position and two zeros, so the receiver can tell
 * them apart only by the view passed in. A null Topic hides the row, and the image grid is hidden
 * whenever the topic has no images.
 */
package com.cn.ralronor.qkl.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cn.qa.base.tool.RecyclerViewTool;
import com.cn.qa.base.utils.TimeUtil;
import com.cn.qa.base.utils.glide.GlideUtil;
import com.cn.qa.base.widget.NoScrollRecyclerView;
import com.cn.qa.base.widget.RoundImageView;
import com.cn.ralronor.qkl.R;
import com.cn.ralronor.qkl.base.QABaseRecyclerAdapter;
import com.cn.ralronor.qkl.bean.Topic;
import com.cn.ralronor.qkl.bean.TopicImage;
import com.cn.ralronor.qkl.mgr.MyApplication;
import com.cn.ralronor.qkl.url.tool.CloubTool;

import java.util.ArrayList;
import java.util.List;

public class MyCollectAdapter extends QABaseRecyclerAdapter<Topic> {

    public MyCollectAdapter(Context context,
                            List<Topic> datas) {
        super(context, datas);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_my_collect;
    }

    @Override
    protected void showData(final Topic data, View view, BaseViewHolder holder,
                            final int position) {
        ViewHolder viewHolder = (ViewHolder) view.getTag(R.id.item_tag);
        if (viewHolder == null) {
            viewHolder = new ViewHolder(view);
            view.setTag(R.id.item_tag, viewHolder);
        }

        // Listeners are rebuilt on each bind, so each one captures the position of the current
        // bind rather than that of a recycled row.
        viewHolder.llItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (viewClick != null) {
                    viewClick.onViewClick(v, position, 0, 0);
                }
            }
        });
        viewHolder.ivImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (viewClick != null) {
                    viewClick.onViewClick(v, position, 0, 0);
                }
            }
        });
        viewHolder.ivCollect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (viewClick != null) {
                    viewClick.onViewClick(v, position, 0, 0);
                }
            }
        });

        // The row is made visible first, because a recycled view may have been hidden when it last
        // showed a null item.
        viewHolder.llItem.setVisibility(View.VISIBLE);
        // The item is read from datas by position and checked for null before any of its fields
        // are used.
        Topic item = datas.get(position);
        // A fresh three-column grid manager is set on each bind.
        RecyclerViewTool.GridLayoutMgr(context, viewHolder.recyclerView, 3, 0, false);
        // The list starts empty, so a null item leaves it empty and the grid is hidden below.
        List<TopicImage> list = new ArrayList<>();
        if (item != null) {
            // The head value is turned into a full image address by CloubTool before it is handed
            // to GlideUtil, with R.mipmap.bb25 as the resource argument.
            GlideUtil.loadImage(MyApplication.getAppContext(), CloubTool.getInstance().getImageUrl(item.getHead()), R.mipmap.bb25, viewHolder.ivImage);
            viewHolder.tvName.setText(item.getNick());
            viewHolder.tvTime.setText(TimeUtil.getInterval(item.getCreateTime()));
            viewHolder.tvContent.setText(item.getContent());

            // getImages must not return null, because addAll throws on null. A new
            // TopicImageAdapter per bind keeps one row's images from showing in another.
            list.addAll(item.getImages());
            TopicImageAdapter adapter = new TopicImageAdapter(context, list);
            viewHolder.recyclerView.setAdapter(adapter);
        } else {
            viewHolder.llItem.setVisibility(View.GONE);
        }

        // For example, a topic with no images hides the grid, and a topic with two images shows
        // them in a grid of three columns.
        if (list.size() > 0) {
            viewHolder.recyclerView.setVisibility(View.VISIBLE);
        } else {
            viewHolder.recyclerView.setVisibility(View.GONE);
        }

    }

    /**
     * Finds each of the row's views once, when the holder is created, and keeps them for later
     * binds.
     */
    class ViewHolder extends BaseViewHolder {
        public LinearLayout llItem;
        public RoundImageView ivImage;
        public TextView tvName;
        public TextView tvTime;
        public TextView tvContent;
        public NoScrollRecyclerView recyclerView;
        public ImageView ivDel;
        public ImageView ivComment;
        public ImageView ivCollect;

        public ViewHolder(View itemView) {
            super(itemView);
            llItem = getView(R.id.llItem);
            ivImage = getView(R.id.ivImage);
            tvName = getView(R.id.tvName);
            tvTime = getView(R.id.tvTime);
            tvContent = getView(R.id.tvContent);
            recyclerView = getView(R.id.recyclerView);
            ivDel = getView(R.id.ivDel);
            ivComment = getView(R.id.ivComment);
            ivCollect = getView(R.id.ivCollect);
        }
    }

}
