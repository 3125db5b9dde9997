/*
 * Shows group member cells. A cell is either a member, with avatar and nickname, or one of two
 * icon-only cells chosen by the item's type. Every cell reports taps with only its position
 * through viewClick, so the receiver must read the item's type to tell members from the icon
 * cells. ViewHolder lookups run once per row view and are cached in its tag.
 */
package com.cn.ralronor.qkl.adapter;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cn.qa.base.base.BaseRecyclerAdapter;
import com.cn.qa.base.utils.glide.GlideUtil;
import com.cn.ralronor.qkl.R;
import com.cn.ralronor.qkl.base.QABaseRecyclerAdapter;
import com.cn.ralronor.qkl.bean.GroupUser;
import com.cn.ralronor.qkl.mgr.MyApplication;
import com.cn.ralronor.qkl.url.tool.CloubTool;
import com.cn.ralronor.qkl.widget.RSizeImageView;

import java.util.List;

public class GroupDescUserAdapter extends QABaseRecyclerAdapter<GroupUser> {

    public GroupDescUserAdapter(Context context, List<GroupUser> datas) {
        super(context, datas);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_group_desc_user;
    }

    @Override
    protected void showData(final GroupUser data, View view, BaseRecyclerAdapter<GroupUser>.BaseViewHolder holder, final int position) {
        ViewHolder viewHolder = (ViewHolder) view.getTag(R.id.item_tag);
        if (viewHolder == null) {
            viewHolder = new ViewHolder(view);
            view.setTag(R.id.item_tag, viewHolder);
        }
        // Rebound on each call so the captured position matches the row now shown.
        viewHolder.llItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (viewClick != null) {
                    viewClick.onViewClick(v, position, 0, 0);
                }
            }
        });
        if (data != null) {
            // Type 0 loads the member's avatar and nickname; types 1 and 2 show the fixed icons
            // bb33 and bb34 and blank the name so a recycled cell drops an old nickname. Any other
            // type changes neither, so the cell keeps what it last showed.
            int type = data.getType();
            switch (type) {
                case 0:
                    GlideUtil.loadImage(MyApplication.getAppContext(), CloubTool.getInstance().getImageUrl(data.getHead()), R.mipmap.bb25, viewHolder.ivImage);
                    viewHolder.tvName.setText(data.getNick());
                    break;
                case 1:
                    viewHolder.ivImage.setImageResource(R.mipmap.bb33);
                    viewHolder.tvName.setText("");
                    break;
                case 2:
                    viewHolder.ivImage.setImageResource(R.mipmap.bb34);
                    viewHolder.tvName.setText("");
                    break;
            }
        }
    }

    class ViewHolder extends BaseRecyclerAdapter<GroupUser>.BaseViewHolder {
        public LinearLayout llItem;
        public RSizeImageView ivImage;
        public TextView tvName;

        public ViewHolder(View itemView) {
            super(itemView);
            llItem = getView(R.id.llItem);
            ivImage = getView(R.id.ivImage);
            ivImage.setWH(1, 1, true);
            tvName = getView(R.id.tvName);
        }
    }
}
