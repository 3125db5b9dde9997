/*
 * Shows contacts grouped under letter headings. Each row is a letter plus a nested list of that
 * letter's contacts, drawn by a new ContactItemAdapter. The type given to setType is passed on to
 * every nested adapter. Rows whose group is empty stay in the list but are hidden.
 */
package com.cn.ralronor.qkl.adapter;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.cn.qa.base.base.BaseRecyclerAdapter;
import com.cn.qa.base.tool.RecyclerViewTool;
import com.cn.qa.base.widget.NoScrollRecyclerView;
import com.cn.ralronor.qkl.R;
import com.cn.ralronor.qkl.base.QABaseRecyclerAdapter;
import com.cn.ralronor.qkl.bean.ContactBean;
import com.cn.ralronor.qkl.bean.ContactLetter;
import com.cn.ralronor.qkl.widget.MTextView;

import java.util.ArrayList;
import java.util.List;

public class ContactLetterAdapter extends QABaseRecyclerAdapter<ContactLetter> {
    private int type;

    public ContactLetterAdapter(Context context, List<ContactLetter> datas) {
        super(context, datas);
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public int getItemViewType(int position) {
        // header comes from the base class, and -1 means there is none. With a header, position 0
        // gets view type 1 and every other position type 2; with no header all rows are type 2.
        return header != -1 && position == 0 ? 1 : 2;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_letter;
    }

    @Override
    protected void showData(final ContactLetter data, View view, BaseRecyclerAdapter<ContactLetter>.BaseViewHolder holder, final int position) {
        ViewHolder viewHolder = (ViewHolder) view.getTag(R.id.item_tag);
        if (viewHolder == null) {
            viewHolder = new ViewHolder(view);
            view.setTag(R.id.item_tag, viewHolder);
        }

        viewHolder.tvLetter.setText(data.getLetter());

        // The layout manager and nested adapter are rebuilt on every bind, so a recycled row never
        // shows the previous letter's contacts.
        RecyclerViewTool.LinearLayoutMgr(context, viewHolder.recyclerView, 0, false);
        List<ContactBean> list = new ArrayList<>();
        ContactItemAdapter adapter = new ContactItemAdapter(context, list);
        adapter.setType(type);
        viewHolder.recyclerView.setAdapter(adapter);
        // The adapter holds this same list object, so contacts added after attaching appear once
        // notifyDataSetChanged runs.
        list.addAll(data.getData());
        adapter.notifyDataSetChanged();
        // An empty group hides both the letter and its list; both visibilities are set each time
        // because rows are recycled.
        if (list.size() == 0) {
            viewHolder.llItem.setVisibility(View.GONE);
            viewHolder.tvLetter.setVisibility(View.GONE);
        } else {
            viewHolder.llItem.setVisibility(View.VISIBLE);
            viewHolder.tvLetter.setVisibility(View.VISIBLE);
        }
    }

    class ViewHolder extends BaseRecyclerAdapter<ContactLetter>.BaseViewHolder {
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
