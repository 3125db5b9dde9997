/*
 * Binds every DynamicCommentReply row to the same line of text, built from constant strings;
 * neither data nor datas is read. The line uses the same four-part layout as TopicCommentAdapter
 * (name, tip, replied-to name with colon, comment), with names coloured color18374C and the rest
 * color181818. Views are looked up with ButterKnife.findById on each bind instead of through a
 * cached holder. Row clicks forward the position to viewClick.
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

import butterknife.ButterKnife;

import com.cn.qa.base.base.BaseRecyclerAdapter;
import com.cn.ralronor.qkl.R;
import com.cn.ralronor.qkl.base.QABaseRecyclerAdapter;
import com.cn.ralronor.qkl.bean.DynamicCommentReply;

import java.util.List;

public class TopicCommentReplyAdapter extends QABaseRecyclerAdapter<DynamicCommentReply> {

    public TopicCommentReplyAdapter(Context context, List<DynamicCommentReply> datas) {
        super(context, datas);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_dynamic_comment_reply;
    }

    @Override
    protected void showData(DynamicCommentReply data, View view, BaseRecyclerAdapter<DynamicCommentReply>.BaseViewHolder holder, final int position) {

        // These lookups run on every bind, because this adapter does not cache a holder in the
        // view tag.
        LinearLayout llItem = ButterKnife.findById(view, R.id.llItem);
        TextView tvCommentReply = ButterKnife.findById(view, R.id.tvCommentReply);

        // The position captured at bind time is sent with child 0 and type 0.
        llItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (viewClick != null) {
                    viewClick.onViewClick(view, position, 0, 0);
                }
            }
        });

        String name = "昵称";
        String tip = "回复";
        String byname = "昵称：";
        String comment = "XXXXXXX";
        // The lengths are 2, 2, 3 and 7, so the spans cover [0,2), [2,4), [4,7) and [7,14) of the
        // 14-character text.
        int name_len = name.length();
        int tip_len = tip.length();
        int byname_len = byname.length();
        int comment_len = comment.length();

        String textall = name + tip + byname + comment;
        SpannableStringBuilder builder = new SpannableStringBuilder(textall);

        // Each range needs its own span object, because a span object can be attached to a
        // Spannable only once.
        ForegroundColorSpan nameSpan_1 = new ForegroundColorSpan(ContextCompat.getColor(context, R.color.color18374C));
        ForegroundColorSpan nameSpan_2 = new ForegroundColorSpan(ContextCompat.getColor(context, R.color.color18374C));
        ForegroundColorSpan commentSpan_1 = new ForegroundColorSpan(ContextCompat.getColor(context, R.color.color181818));
        ForegroundColorSpan commentSpan_2 = new ForegroundColorSpan(ContextCompat.getColor(context, R.color.color181818));

        builder.setSpan(nameSpan_1, 0, name_len, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(commentSpan_1, name_len, name_len + tip_len, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(nameSpan_2, name_len + tip_len, name_len + tip_len + byname_len, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(commentSpan_2, name_len + tip_len + byname_len, name_len + tip_len + byname_len + comment_len, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        tvCommentReply.setText(builder);

    }
}
