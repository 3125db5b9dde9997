/*
 * Shows search hits as rows with an image and a name, reading different SearchUser fields
 * depending on the type stored through setType. Tapping a row reports its position to viewClick
 * with two zeros.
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
import com.cn.ralronor.qkl.bean.SearchUser;
import com.cn.ralronor.qkl.mgr.MyApplication;
import com.cn.ralronor.qkl.url.tool.CloubTool;

import java.util.List;

public class SearchAdapter extends QABaseRecyclerAdapter<SearchUser> {

    /**
     * Selects which SearchUser fields are shown. It is zero until setType is called, and it
     * applies to rows bound after it changes.
     */
    private int type;

    public void setType(int type) {
        this.type = type;
    }

    public SearchAdapter(Context context,
                         List<SearchUser> datas) {
        super(context, datas);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_search;
    }

    @Override
    protected void showData(final SearchUser data, View view, BaseViewHolder holder,
                            final int position) {
        // The holder is cached on the view, so the view lookups are done only once per inflated
        // view.
        ViewHolder viewHolder = (ViewHolder) view.getTag(R.id.item_tag);
        if (viewHolder == null) {
            viewHolder = new ViewHolder(view);
            view.setTag(R.id.item_tag, viewHolder);
        }

        viewHolder.llItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (viewClick != null) {
                    viewClick.onViewClick(v, position, 0, 0);
                }
            }
        });

        if (data != null) {
            // These defaults cover any type other than 0 or 1. For example, type 2 also shows
            // getImage and getName.
            String img = data.getImage();
            String name = data.getName();

            // type 0 shows a user, type 1 a group
            if (type == 0) {
                img = data.getHead();
                name = data.getNick();
            } else if (type == 1) {
                img = data.getImage();
                name = data.getName();
            }

            // The chosen image value is resolved through CloubTool for either type before it is
            // loaded.
            GlideUtil.loadImage(MyApplication.getAppContext(), CloubTool.getInstance().getImageUrl(img), R.mipmap.bb25, viewHolder.ivImage);
            viewHolder.tvName.setText(name);
        }

    }

    /**
     * Holds the row, image and name views, found once when the holder is created.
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
