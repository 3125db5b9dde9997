/*
 * Maps each bound adapter position to its data item, allowing for a header row, and passes the
 * item to the subclass's showData.
 */
package com.cn.ralronor.qkl.base;

import android.content.Context;
import android.view.View;

import com.cn.qa.base.base.BaseRecyclerAdapter;

import java.util.List;

public abstract class QABaseRecyclerAdapter<T> extends BaseRecyclerAdapter<T> {


    public QABaseRecyclerAdapter(Context context, List<T> datas) {
        super(context, datas);
    }


    @Override
    protected void bindData(BaseViewHolder holder, int position) {
        // When header is not -1, position 1 reads datas index 0; the unshifted position is still
        // passed to showData.
        showData(datas.get(header != -1 ? position - 1 : position), holder.getView(), holder, position);
    }

    protected abstract void showData(T data, View view, BaseViewHolder holder, int position);

}
