/*
 * Binds each User to a row with an avatar, a display name and a checkbox, in one of two modes set
 * by setType. In mode 0 a tap opens that user's detail screen and the checkbox is hidden. In any
 * other mode a tap flips the User's check flag and redraws only that row, so the selection is kept
 * on the User objects themselves.
 */
package com.cn.ralronor.qkl.adapter;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cn.qa.base.base.BaseInterface;
import com.cn.qa.base.base.BaseRecyclerAdapter;
import com.cn.qa.base.utils.StringUtil;
import com.cn.qa.base.utils.glide.GlideUtil;
import com.cn.qa.base.widget.RoundImageView;
import com.cn.ralronor.qkl.R;
import com.cn.ralronor.qkl.base.QABaseRecyclerAdapter;
import com.cn.ralronor.qkl.bean.User;
import com.cn.ralronor.qkl.mgr.MyApplication;
import com.cn.ralronor.qkl.ui.two.UserDescAct;
import com.cn.ralronor.qkl.url.tool.CloubTool;

import java.util.List;

public class UserItemAdapter extends QABaseRecyclerAdapter<User> {

    /**
     * Stays 0 until setType is called, so a new adapter starts in the open-detail mode.
     */
    private int type;


    public UserItemAdapter(Context context, List<User> datas) {
        super(context, datas);
    }

    public void setType(int type){
        this.type=type;
    }


    @Override
    public int getLayoutId() {
        return R.layout.item_user_item;
    }

    @Override
    protected void showData(final User data, View view, final BaseViewHolder holder, final int position) {
        // Caching the holder in the view's tag means child lookups run once per recycled view, not
        // on every bind.
        ViewHolder viewHolder = (ViewHolder) view.getTag(R.id.item_tag);
        if (viewHolder == null) {
            viewHolder = new ViewHolder(view);
            view.setTag(R.id.item_tag, viewHolder);
        }

        // The listener is replaced on every bind, so it captures the data and position of the row
        // now shown rather than an earlier occupant of a recycled view.
        viewHolder.llItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(type==0){
                    if (context instanceof BaseInterface) {
                        BaseInterface baseInterface = (BaseInterface) context;
                        UserDescAct.show(baseInterface,data.getUserId(),8);
                    }
                }else{
                    boolean check=data.getCheck();
                    data.setCheck(!check);
                    notifyItemChanged(position);
                }

            }
        });

        GlideUtil.loadImage(MyApplication.getAppContext(), CloubTool.getInstance().getImageUrl(data.getHead()),
                R.mipmap.bb25, viewHolder.ivImage);
        // A non-empty remark wins over the nickname, e.g. nick "Tom" with remark "Boss" shows
        // "Boss".
        String name=data.getNick();
        String remark=data.getRemark();
        if(!StringUtil.isEmpty(remark)){
            name=remark;
        }
        viewHolder.tvName.setText(name);
        // Set on each bind because a recycled view still carries the previous row's checkbox
        // state.
        viewHolder.cbCheck.setChecked(data.getCheck());
        if(type==0){
            viewHolder.cbCheck.setVisibility(View.GONE);
        }else{
            viewHolder.cbCheck.setVisibility(View.VISIBLE);
        }
    }

    class ViewHolder extends BaseViewHolder {

        /**
         * Field initializers run after super(itemView) returns, so getView can already search the
         * item view here.
         */
        public LinearLayout llItem = getView(R.id.llItem);
        public RoundImageView ivImage = getView(R.id.ivImage);
        public TextView tvName = getView(R.id.tvName);
        public CheckBox cbCheck=getView(R.id.cbCheck);

        public ViewHolder(View itemView) {
            super(itemView);

        }

    }

}
