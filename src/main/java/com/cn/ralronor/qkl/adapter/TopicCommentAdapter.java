/*
 * Renders each TopicComment as a single coloured line of text. A plain comment shows the user name
 * and a colon before the content; any other type puts a fixed tip string and the replied-to name
 * between the name and the content. Name parts are coloured color0D4173 and the rest color181818.
 * Row clicks forward the position with child 0 and type 0 to viewClick, which TopicAdapter uses to
 * open the comment screen.
 */
package com.cn.ralronor.qkl.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cn.qa.base.base.BaseRecyclerAdapter;
import com.cn.qa.base.widget.NoScrollRecyclerView;
import com.cn.ralronor.qkl.R;
import com.cn.ralronor.qkl.base.QABaseRecyclerAdapter;
import com.cn.ralronor.qkl.bean.TopicComment;

import java.util.List;

public class TopicCommentAdapter extends QABaseRecyclerAdapter<TopicComment> {

    public TopicCommentAdapter(Context context, List<TopicComment> datas) {
        super(context, datas);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_dynamic_comment;
    }

    @Override
    protected void showData(TopicComment data, View view, BaseRecyclerAdapter<TopicComment>.BaseViewHolder holder, final int position) {
        // The ViewHolder is cached in the item view's tag so that recycled views skip the view
        // lookups.
        ViewHolder viewHolder = (ViewHolder) view.getTag(R.id.item_tag);
        if (viewHolder == null) {
            viewHolder = new ViewHolder(view);
            view.setTag(R.id.item_tag, viewHolder);
        }
        viewHolder.llItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (viewClick != null) {
                    viewClick.onViewClick(view, position, 0, 0);
                }
            }
        });

        // Visibility is reset because a recycled view may have been hidden by an earlier null
        // item.
        viewHolder.llItem.setVisibility(View.VISIBLE);
        TopicComment item = datas.get(position);
        if (item != null) {

            String name = "";
            String tip = "";
            String byname = "";
            // content must not be null because comment.length() is called below. A null user name
            // would show as "null" through string concatenation.
            String comment = item.getContent();
            int type = item.getType();
            // For example, type 1 with user A, by-user B and content "hi" builds "A" + tip + "B："
            // + "hi". Type 0 builds "A：hi" and leaves tip and byname empty.
            if (type == 0) {
                name = item.getUserName() + "：";
            } else {
                name = item.getUserName();
                tip = "回复";
                byname = item.getByUserName() + "：";
            }

            // The four lengths mark consecutive, touching ranges that together cover the whole
            // text. For example, with name "Ann：" (4), empty tip and byname, and comment "hi" (2),
            // the ranges are [0,4), [4,4), [4,4) and [4,6).
            int name_len = name.length();
            int tip_len = tip.length();
            int byname_len = byname.length();
            int comment_len = comment.length();

            String textall = name + tip + byname + comment;
            SpannableStringBuilder builder = new SpannableStringBuilder(textall);

            // Four separate span objects are needed because setting the same span object again on
            // a Spannable moves it rather than adding a second copy.
            ForegroundColorSpan nameSpan_1 = new ForegroundColorSpan(ContextCompat.getColor(context, R.color.color0D4173));
            ForegroundColorSpan nameSpan_2 = new ForegroundColorSpan(ContextCompat.getColor(context, R.color.color0D4173));
            ForegroundColorSpan commentSpan_1 = new ForegroundColorSpan(ContextCompat.getColor(context, R.color.color181818));
            ForegroundColorSpan commentSpan_2 = new ForegroundColorSpan(ContextCompat.getColor(context, R.color.color181818));

            builder.setSpan(nameSpan_1, 0, name_len, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.setSpan(commentSpan_1, name_len, name_len + tip_len, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.setSpan(nameSpan_2, name_len + tip_len, name_len + tip_len + byname_len, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.setSpan(commentSpan_2, name_len + tip_len + byname_len, name_len + tip_len + byname_len + comment_len, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            viewHolder.tvComment.setText(builder);
        } else {
            viewHolder.llItem.setVisibility(View.GONE);
        }
    }

    class ViewHolder extends BaseViewHolder {


        public LinearLayout llItem;
        public TextView tvComment;
        public NoScrollRecyclerView recyclerView;

        public ViewHolder(View itemView) {
            super(itemView);
            llItem = getView(R.id.llItem);
            tvComment = getView(R.id.tvComment);
            recyclerView = getView(R.id.recyclerView);
        }
    }
}
