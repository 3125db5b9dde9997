/*
 * A RecyclerView adapter over a typed list, with an optional header row placed before the data.
 * Subclasses give the row layout and fill each holder in bindData; the holder caches its child
 * views by id. The list passed to the constructor is held and edited in place by refresh, addData
 * and remove, each of which notifies the view. setHeader must be called before the list is shown,
 * because getItemCount reads the header field to decide how many rows there are.
 */
package com.cn.qa.base.base;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<BaseRecyclerAdapter<T>.BaseViewHolder> {

    public static final int TYPE_HEADER = 1; //说明是带有Header的
    public static final int TYPE_NORMAL = 2;
    protected View headerView;
    private LoadEnd loadEnd;

    public View getHeaderView(){
        return headerView;
    }

    public interface ViewClick{
        public void onViewClick(View view, int adapterPos, int position, int viewId);
    }
    public interface LoadEnd{
        public void onLoadEnd();
    }

    /**
     * -1 means no header; any other value is the layout resource inflated for the header row.
     */
    protected int header = -1;
    protected List<T> datas;
    protected Context context;
    protected ViewClick viewClick;

    public BaseRecyclerAdapter(Context context, List<T> datas){
        this.context = context;
        this.datas = datas;
    }

    public void setHeader(int header){
        this.header = header;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if(viewType == TYPE_HEADER){
            // Each new header holder inflates the layout again, so headerView refers to the latest
            // one, and loadEnd is told every time.
            headerView = LayoutInflater.from(context).inflate(header, parent, false);
            if(loadEnd != null)
                loadEnd.onLoadEnd();
            return new BaseViewHolder(headerView);
        }
        View view = LayoutInflater.from(parent.getContext()).inflate(getLayoutId(), parent, false);
        return new BaseViewHolder(view);
    }


    public abstract int getLayoutId();
    protected abstract void bindData(BaseViewHolder holder, int position);



    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        int type = getItemViewType(position);
        if(type != TYPE_HEADER){
            // The position stored and passed to bindData is the adapter position, which counts the
            // header row when there is one.
            holder.setPosition(position);
            bindData(holder, position);
        }
    }

    public void refresh(List<T> data){
        // Clears and refills the list object that was given to the constructor, so the caller's
        // list changes too.
        this.datas.clear();
        this.datas.addAll(data);
        notifyDataSetChanged();
    }

    public void addData(List<T> data){
        this.datas.addAll(data);
        notifyDataSetChanged();
    }

    /**
     * Removes the item's row, if the list still holds it. The rows below are bound again, so the
     * positions their listeners hold follow the removal.
     */
    public void remove(T data){
        // indexOf matches by equals, so only the first equal item is removed.
        int index = this.datas.indexOf(data);
        if(index != -1){
            this.datas.remove(index);
            int position = index + (header != -1 ? 1 : 0);
            notifyItemRemoved(position);
            // With a header and five items, removing index 2 notifies position 3, then rebinds 4 -
            // 2 = 2 rows starting at position 3, which are the last two rows.
            notifyItemRangeChanged(position, this.datas.size() - index);
        }
    }

    @Override
    public int getItemCount() {
        // A header takes a row of its own, before the data.
        return (datas == null ? 0 : datas.size()) + (header != -1 ? 1 : 0);
    }

    public void setViewClick(ViewClick viewClick){
        this.viewClick = viewClick;
    }

    public class BaseViewHolder extends RecyclerView.ViewHolder {
        /**
         * A lookup that finds nothing stores null, so it is searched again on the next call.
         */
        private Map<Integer, View> mViewMap = new HashMap<>();
        private int position;
        public BaseViewHolder(View itemView) {
            super(itemView);
        }
        public View getView() {
            return itemView;
        }

        /**
         * The cast is unchecked: asking for the wrong view type fails with ClassCastException
         * where the result is assigned.
         */
        public <T extends View> T getView(int id) {
            View view = mViewMap.get(id);
            if (view == null) {
                view = itemView.findViewById(id);
                mViewMap.put(id, view);
            }
            return (T) view;
        }
        public void setPosition(int position){
            this.position = position;
        }
    }

    public void setLoadEnd(LoadEnd loadEnd){
        this.loadEnd = loadEnd;
    }

}
