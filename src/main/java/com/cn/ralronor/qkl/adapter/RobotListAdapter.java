/*
 * Lists RobotBean entries with an avatar and a nickname, reusing the item_group layout. Tapping a
 * row sends its position to viewClick with two zeros.
 */
package com.cn.ralronor.qkl.adapter;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cn.qa.base.utils.glide.GlideUtil;
import com.cn.qa.base.widget.RoundImageView;
import com.cn.ralronor.qkl.R;
import com.cn.ralronor.qkl.base.QABaseRecyclerAdapter;
import com.cn.ralronor.qkl.bean.RobotBean;
import com.cn.ralronor.qkl.mgr.MyApplication;
import com.cn.ralronor.qkl.url.tool.CloubTool;

import java.util.List;

public class RobotListAdapter extends QABaseRecyclerAdapter<RobotBean> {

    public RobotListAdapter(Context context,
                            List<RobotBean> datas) {
        super(context, datas);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_group;
    }

    @Override
    protected void showData(final RobotBean data, View view, BaseViewHolder holder,
                            final int position) {
        // The holder is cached on the view under R.id.item_tag, so the lookups run once per
        // inflated view.
        ViewHolder viewHolder = (ViewHolder) view.getTag(R.id.item_tag);
        if (viewHolder == null) {
            viewHolder = new ViewHolder(view);
            view.setTag(R.id.item_tag, viewHolder);
        }

        // The listener is recreated on every bind, so it always reports the row's current
        // position.
        viewHolder.llItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (viewClick != null) {
                    viewClick.onViewClick(v, position, 0, 0);
                }
            }
        });

        // A null entry leaves the views as they were last bound. Otherwise the head value is
        // resolved to an image address through CloubTool.
        if (data != null) {
            GlideUtil.loadImage(MyApplication.getAppContext(), CloubTool.getInstance().getImageUrl(data.getHead()), R.mipmap.bb25, viewHolder.ivImage);
            viewHolder.tvName.setText(data.getNick());
        }

    }

    /**
     * Finds the row, avatar and name views once, when the holder is created.
     */
    class ViewHolder extends BaseViewHolder {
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
