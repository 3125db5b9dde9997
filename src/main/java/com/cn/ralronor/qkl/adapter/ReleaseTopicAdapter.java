/*
 * Shows the image entries chosen for a new post as tiles, each with a delete badge. The special
 * entry renders a fixed add tile with no badge. Taps on the image and on the badge both forward
 * the position to viewClick with two zeros, so the receiver decides by the view and the entry at
 * that position what to do.
 */
package com.cn.ralronor.qkl.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.cn.qa.base.utils.glide.GlideUtil;
import com.cn.ralronor.qkl.R;
import com.cn.ralronor.qkl.base.QABaseRecyclerAdapter;
import com.cn.ralronor.qkl.mgr.MyApplication;
import com.cn.ralronor.qkl.widget.SizeImageView;

import java.util.List;

public class ReleaseTopicAdapter extends QABaseRecyclerAdapter<String> {

    public ReleaseTopicAdapter(Context context,
                               List<String> datas) {
        super(context, datas);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_dynamic_image;
    }

    @Override
    protected void showData(final String data, View view, BaseViewHolder holder,
                            final int position) {
        ViewHolder viewHolder = (ViewHolder) view.getTag(R.id.item_tag);
        if (viewHolder == null) {
            viewHolder = new ViewHolder(view);
            view.setTag(R.id.item_tag, viewHolder);
        }

        // Entries must not be null, because equals is called on the item below.
        String item = datas.get(position);
        // The listeners are rebuilt on each bind so they carry the position currently bound.
        viewHolder.ivImage.setOnClickListener(new View.OnClickListener() {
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
        // "##" marks the placeholder slot for adding a new image
        if (item.equals("##")) {
            viewHolder.ivImage.setImageResource(R.mipmap.bb33);
            viewHolder.ivDel.setVisibility(View.GONE);
        } else {
            // Other entries go to GlideUtil as given, without passing through CloubTool as the
            // other adapters do.
            GlideUtil.loadImage(MyApplication.getAppContext(), item, R.mipmap.bb25, viewHolder.ivImage);
            // The badge is set in both branches, so a recycled tile that once held the add entry
            // shows its badge again.
            viewHolder.ivDel.setVisibility(View.VISIBLE);
        }
    }

    class ViewHolder extends BaseViewHolder {
        public SizeImageView ivImage;
        public ImageView ivDel;

        public ViewHolder(View itemView) {
            super(itemView);
            ivImage = getView(R.id.ivImage);
            // setWH is called once here, when the holder is created, rather than on each bind.
            ivImage.setWH(1, 1, true);
            ivDel = getView(R.id.ivDel);
        }

    }

}
