/*
 * Lists conversation search results. Each row shows the result's own image and name, and a preview
 * line built from the conversation's latest message as "sender:text". Tapping a row reports its
 * position to viewClick with two zeros.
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
import com.cn.ralronor.qkl.bean.SearchRecord;
import com.cn.ralronor.qkl.mgr.MyApplication;

import io.rong.imlib.model.SearchConversationResult;
import io.rong.imlib.model.UserInfo;
import io.rong.message.TextMessage;

import java.util.List;

public class SearchAllRecordAdapter extends QABaseRecyclerAdapter<SearchRecord> {

    public SearchAllRecordAdapter(Context context,
                                  List<SearchRecord> datas) {
        super(context, datas);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_search_record;
    }

    @Override
    protected void showData(final SearchRecord data, View view, BaseViewHolder holder,
                            final int position) {
        // The holder is cached on the view, so the lookups run once per inflated view.
        ViewHolder viewHolder = (ViewHolder) view.getTag(R.id.item_tag);
        if (viewHolder == null) {
            viewHolder = new ViewHolder(view);
            view.setTag(R.id.item_tag, viewHolder);
        }

        // The listener is rebuilt on each bind so it captures the current position.
        viewHolder.llItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (viewClick != null) {
                    viewClick.onViewClick(v, position, 0, 0);
                }
            }
        });

        if (data != null) {
            // The result is read from the SearchRecord. The preview needs its conversation's
            // latest message to be a TextMessage that carries user info.
            SearchConversationResult result = data.getResult();

            TextMessage content = (TextMessage) result.getConversation().getLatestMessage();
            UserInfo userInfo = content.getUserInfo();

            // The avatar and title come from the record's own uri and name, not from the sender of
            // the latest message.
            GlideUtil.loadImage(MyApplication.getAppContext(), data.getUri(), R.mipmap.bb25, viewHolder.ivImage);
            viewHolder.tvName.setText(data.getName());
            // The sender name and the text are joined with a colon and no space, so a sender "A"
            // and the text "hi" show as "A:hi".
            viewHolder.tvContent.setText(userInfo.getName() + ":" + content.getContent());
        }

    }

    /**
     * Finds the row, image, name and content views once, when the holder is created.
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
