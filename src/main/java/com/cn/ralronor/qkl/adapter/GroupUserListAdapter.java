/*
 * Lists group members with avatar and nickname. It uses the same row layout as the group list, so
 * its ViewHolder looks up the same ids: llItem, ivImage as a RoundImageView, and tvName. A tap on
 * a row reports its position through viewClick. The holder is cached in the row view's tag after
 * the first bind.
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
import com.cn.ralronor.qkl.bean.GroupUser;
import com.cn.ralronor.qkl.mgr.MyApplication;
import com.cn.ralronor.qkl.url.tool.CloubTool;

import java.util.List;

public class GroupUserListAdapter extends QABaseRecyclerAdapter<GroupUser> {

    public GroupUserListAdapter(Context context, List<GroupUser> datas) {
        super(context, datas);
    }

    @Override
    public int getLayoutId() {
        // Shares R.layout.item_group with GroupAdapter, so a change to that layout affects both
        // lists.
        return R.layout.item_group;
    }

    @Override
    protected void showData(final GroupUser data, View view, BaseRecyclerAdapter<GroupUser>.BaseViewHolder holder, final int position) {
        ViewHolder viewHolder = (ViewHolder) view.getTag(R.id.item_tag);
        if (viewHolder == null) {
            viewHolder = new ViewHolder(view);
            view.setTag(R.id.item_tag, viewHolder);
        }
        // Rebound on each call so the captured position is current; nothing happens when viewClick
        // is unset.
        viewHolder.llItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (viewClick != null) {
                    viewClick.onViewClick(v, position, 0, 0);
                }
            }
        });
        // With null data the avatar and nickname are left as a recycled row had them; otherwise
        // the avatar URL comes from the head value through CloubTool.
        if (data != null) {
            GlideUtil.loadImage(MyApplication.getAppContext(), CloubTool.getInstance().getImageUrl(data.getHead()), R.mipmap.bb25, viewHolder.ivImage);
            viewHolder.tvName.setText(data.getNick());
        }
    }

    class ViewHolder extends BaseRecyclerAdapter<GroupUser>.BaseViewHolder {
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
