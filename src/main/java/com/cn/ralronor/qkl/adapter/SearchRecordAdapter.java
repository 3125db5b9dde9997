/*
 * Lists chat messages returned by a search. Each row shows the sender's portrait and name, taken
 * from the user info attached to the message, along with the message text. Tapping a row reports
 * its position to viewClick with two zeros.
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
import com.cn.ralronor.qkl.mgr.MyApplication;

import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;
import io.rong.message.TextMessage;

import java.util.List;

public class SearchRecordAdapter extends QABaseRecyclerAdapter<Message> {

    public SearchRecordAdapter(Context context,
                               List<Message> datas) {
        super(context, datas);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_search_record;
    }

    @Override
    protected void showData(final Message data, View view, BaseViewHolder holder,
                            final int position) {
        // The holder is cached on the view, so the view lookups run only once per inflated view.
        ViewHolder viewHolder = (ViewHolder) view.getTag(R.id.item_tag);
        if (viewHolder == null) {
            viewHolder = new ViewHolder(view);
            view.setTag(R.id.item_tag, viewHolder);
        }

        // The listener is recreated on every bind, so it reports the position now bound.
        viewHolder.llItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (viewClick != null) {
                    viewClick.onViewClick(v, position, 0, 0);
                }
            }
        });

        if (data != null) {
            // The message content must be a TextMessage with user info attached, because the
            // sender's portrait and name are read from that user info.
            TextMessage content = (TextMessage) data.getContent();
            UserInfo userInfo = content.getUserInfo();
            // Unlike the other adapters, the portrait value goes to GlideUtil directly, without
            // passing through CloubTool.
            GlideUtil.loadImage(MyApplication.getAppContext(), userInfo.getPortraitUri(), R.mipmap.bb25, viewHolder.ivImage);
            viewHolder.tvName.setText(userInfo.getName());
            // Only the message text is shown here, with no sender prefix, because the sender's
            // name already fills tvName.
            viewHolder.tvContent.setText(content.getContent());
        }

    }

    /**
     * Holds the row, portrait, name and content views, found once when the holder is created.
     */
    class ViewHolder extends BaseViewHolder {
        public LinearLayout llItem;
        public RoundImageView ivImage;
        public TextView tvName;
        public TextView tvContent;

        public ViewHolder(View itemView) {
            super(itemView);
            llItem = getView(R.id.llItem);
            ivImage = getView(R.id.ivImage);
            tvName = getView(R.id.tvName);
            tvContent = getView(R.id.tvContent);
        }
    }

}
