/*
 * Binds the current user's own Topics to rows showing a cover image, the relative post time and
 * the topic text. Taps on the row and on the delete icon both reach viewClick with the position
 * and two zeros, so the receiver tells them apart by the view. A null Topic hides its row.
 */
package com.cn.ralronor.qkl.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cn.qa.base.utils.TimeUtil;
import com.cn.qa.base.utils.glide.GlideUtil;
import com.cn.ralronor.qkl.R;
import com.cn.ralronor.qkl.base.QABaseRecyclerAdapter;
import com.cn.ralronor.qkl.bean.Topic;
import com.cn.ralronor.qkl.mgr.MyApplication;
import com.cn.ralronor.qkl.url.tool.CloubTool;
import com.cn.ralronor.qkl.widget.SizeImageView;

import java.util.List;

public class MyTopicAdapter extends QABaseRecyclerAdapter<Topic> {

    public MyTopicAdapter(Context context,
                          List<Topic> datas) {
        super(context, datas);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_my_topic;
    }

    @Override
    protected void showData(final Topic data, View view, BaseViewHolder holder,
                            final int position) {
        // The holder is cached on the view, so the view lookups happen only once per inflated
        // view.
        ViewHolder viewHolder = (ViewHolder) view.getTag(R.id.item_tag);
        if (viewHolder == null) {
            viewHolder = new ViewHolder(view);
            view.setTag(R.id.item_tag, viewHolder);
        }

        // Both listeners are recreated on each bind so they capture the position currently bound.
        viewHolder.llItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (viewClick != null) {
                    viewClick.onViewClick(v, position, 0, 0);
                }
            }
        });
        viewHolder.ivDel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (viewClick != null) {
                    viewClick.onViewClick(v, position, 0, 0);
                }
            }
        });

        // Visibility is reset to VISIBLE first, because a recycled view may have been hidden for
        // an earlier null item.
        viewHolder.llItem.setVisibility(View.VISIBLE);
        Topic item = datas.get(position);
        if (item != null) {
            // Unlike the avatar-based adapters, the image comes from getImg, is resolved through
            // CloubTool, and is passed with R.mipmap.bb62.
            GlideUtil.loadImage(MyApplication.getAppContext(), CloubTool.getInstance().getImageUrl(item.getImg()), R.mipmap.bb62, viewHolder.ivImage);
            viewHolder.tvTime.setText(TimeUtil.getInterval(item.getCreateTime()));
            viewHolder.tvContent.setText(item.getContent());
        } else {
            viewHolder.llItem.setVisibility(View.GONE);
        }

    }

    class ViewHolder extends BaseViewHolder {
        public LinearLayout llItem;
        public SizeImageView ivImage;
        public TextView tvTime;
        public TextView tvContent;
        public ImageView ivDel;

        public ViewHolder(View itemView) {
            super(itemView);
            llItem = getView(R.id.llItem);
            ivImage = getView(R.id.ivImage);
            // setWH is applied once per holder, so it is not repeated on each bind.
            ivImage.setWH(1, 1, true);
            tvTime = getView(R.id.tvTime);
            tvContent = getView(R.id.tvContent);
            ivDel = getView(R.id.ivDel);
        }
    }

}
