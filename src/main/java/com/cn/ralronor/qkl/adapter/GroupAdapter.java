/*
 * Shows groups as rows with an image and a name. A tap on a row reports its position through the
 * inherited viewClick callback. The ViewHolder is built once per row view and cached in its tag
 * under R.id.item_tag, so later binds reuse the looked-up children.
 */
package com.cn.ralronor.qkl.adapter;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cn.qa.base.base.BaseRecyclerAdapter;
import com.cn.qa.base.utils.glide.GlideUtil;
import com.cn.qa.base.widget.RoundImageView;
import com.cn.ralronor.qkl.R;
import com.cn.ralronor.qkl.base.QABaseRecyclerAdapter;
import com.cn.ralronor.qkl.bean.Group;
import com.cn.ralronor.qkl.mgr.MyApplication;
import com.cn.ralronor.qkl.url.tool.CloubTool;

import java.util.List;

public class GroupAdapter extends QABaseRecyclerAdapter<Group> {

    public GroupAdapter(Context context, List<Group> datas) {
        super(context, datas);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_group;
    }

    @Override
    protected void showData(final Group data, View view, BaseRecyclerAdapter<Group>.BaseViewHolder holder, final int position) {
        ViewHolder viewHolder = (ViewHolder) view.getTag(R.id.item_tag);
        if (viewHolder == null) {
            viewHolder = new ViewHolder(view);
            view.setTag(R.id.item_tag, viewHolder);
        }
        // Rebound on each call so the captured position is the current one; a tap does nothing
        // when no viewClick has been set.
        viewHolder.llItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (viewClick != null) {
                    viewClick.onViewClick(v, position, 0, 0);
                }
            }
        });
        // With null data the image and name are not touched, so a recycled row keeps what it
        // showed before.
        if (data != null) {
            // The image URL is built from the group's image value through CloubTool; R.mipmap.bb25
            // is passed as the placeholder image.
            GlideUtil.loadImage(MyApplication.getAppContext(), CloubTool.getInstance().getImageUrl(data.getImage()), R.mipmap.bb25, viewHolder.ivImage);
            viewHolder.tvName.setText(data.getName());
        }
    }

    class ViewHolder extends BaseRecyclerAdapter<Group>.BaseViewHolder {
        public LinearLayout llItem;
        public RoundImageView ivImage;
        public TextView tvName;

        public ViewHolder(View itemView) {
            super(itemView);
            llItem = getView(R.id.llItem);
            ivImage = getView(R.id.ivImage);
            tvName = getView(R.id.tvName);
        }
    }
}
