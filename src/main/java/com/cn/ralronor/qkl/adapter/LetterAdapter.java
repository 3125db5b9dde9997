/*
 * Binds each Letter group to a row that shows its letter above a nested list of that group's
 * users. setType stores one value, and every nested UserItemAdapter built on later binds receives
 * it. A group with no users hides both its row and its letter.
 */
package com.cn.ralronor.qkl.adapter;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.cn.qa.base.tool.RecyclerViewTool;
import com.cn.qa.base.widget.NoScrollRecyclerView;
import com.cn.ralronor.qkl.R;
import com.cn.ralronor.qkl.base.QABaseRecyclerAdapter;
import com.cn.ralronor.qkl.bean.Letter;
import com.cn.ralronor.qkl.bean.User;
import com.cn.ralronor.qkl.widget.MTextView;

import java.util.ArrayList;
import java.util.List;

public class LetterAdapter extends QABaseRecyclerAdapter<Letter> {

    public LetterAdapter(Context context,
                         List<Letter> datas) {
        super(context, datas);
    }

    /**
     * Passed unchanged to each nested UserItemAdapter. It is zero until setType is called, and
     * rows bound earlier keep the value they were bound with.
     */
    private int type;

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public int getItemViewType(int position) {
        // header is inherited. Any value other than -1 gives position 0 view type 1 and every
        // later position type 2, so header 5 yields 1, 2, 2 and so on. With -1, every row is type
        // 2.
        if (header != -1) {
            if (position == 0) {
                return 1;
            } else {
                return 2;
            }
        } else {
            return 2;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_letter;
    }

    @Override
    protected void showData(final Letter data, View view, BaseViewHolder holder,
                            final int position) {
        // The holder is cached on the view under R.id.item_tag, so the view lookups run once per
        // inflated view instead of on every bind.
        ViewHolder viewHolder = (ViewHolder) view.getTag(R.id.item_tag);
        if (viewHolder == null) {
            viewHolder = new ViewHolder(view);
            view.setTag(R.id.item_tag, viewHolder);
        }

        viewHolder.tvLetter.setText(data.getLetter());

        // A new layout manager and a new adapter are installed on every bind, so a recycled row
        // cannot keep the previous group's users.
        RecyclerViewTool.LinearLayoutMgr(context, viewHolder.recyclerView, 0, false);
        List<User> list = new ArrayList<>();
        UserItemAdapter adapter = new UserItemAdapter(context, list);
        adapter.setType(type);
        viewHolder.recyclerView.setAdapter(adapter);

        // data.getData() must not be null, because ArrayList.addAll throws on null. The users are
        // added after the adapter is attached, and notifyDataSetChanged then refreshes it.
        list.addAll(data.getData());
        adapter.notifyDataSetChanged();

        // The else branch restores visibility, because a recycled view may have been hidden by an
        // earlier empty group.
        if (list.size() == 0) {
            viewHolder.llItem.setVisibility(View.GONE);
            viewHolder.tvLetter.setVisibility(View.GONE);
        } else {
            viewHolder.llItem.setVisibility(View.VISIBLE);
            viewHolder.tvLetter.setVisibility(View.VISIBLE);
        }

    }

    class ViewHolder extends BaseViewHolder {
        public LinearLayout llItem;
        public MTextView tvLetter;
        public NoScrollRecyclerView recyclerView;

        public ViewHolder(View itemView) {
            super(itemView);
            llItem = getView(R.id.llItem);
            tvLetter = getView(R.id.tvLetter);
            recyclerView = getView(R.id.recyclerView);
        }
    }

}
