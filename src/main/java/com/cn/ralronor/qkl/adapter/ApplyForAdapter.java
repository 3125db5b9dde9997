/*
 * Shows friend-request rows: avatar, nickname, message, and either an accept button or a status
 * label. showData reuses a ViewHolder cached in the row view's tag. It rebinds both click handlers
 * on each call with the current position. It picks the label by comparing the request's state and
 * userId with the logged-in user taken from UserObj. Taps go to the inherited viewClick callback,
 * whose last argument is 1 for a long press on the row and 0 for the accept button.
 */
package com.cn.ralronor.qkl.adapter;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cn.qa.base.base.BaseRecyclerAdapter;
import com.cn.qa.base.utils.DebugUtil;
import com.cn.qa.base.utils.glide.GlideUtil;
import com.cn.ralronor.qkl.R;
import com.cn.ralronor.qkl.base.QABaseRecyclerAdapter;
import com.cn.ralronor.qkl.bean.ApplyFor;
import com.cn.ralronor.qkl.bean.save.UserObj;
import com.cn.ralronor.qkl.mgr.MyApplication;
import com.cn.ralronor.qkl.url.tool.CloubTool;
import com.cn.ralronor.qkl.widget.RSizeImageView;

import java.util.List;

public class ApplyForAdapter extends QABaseRecyclerAdapter<ApplyFor> {

    public ApplyForAdapter(Context context, List<ApplyFor> datas) {
        super(context, datas);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_apply_for;
    }

    @Override
    protected void showData(final ApplyFor data, View view, BaseRecyclerAdapter<ApplyFor>.BaseViewHolder holder, final int position) {
        // The holder is cached on the row view under R.id.item_tag, so the child lookups in
        // ViewHolder run once per inflated row.
        ViewHolder viewHolder = (ViewHolder) view.getTag(R.id.item_tag);
        if (viewHolder == null) {
            viewHolder = new ViewHolder(view);
            view.setTag(R.id.item_tag, viewHolder);
        }
        // Listeners are replaced on every bind so the captured position matches the row now shown;
        // returning false leaves the long press unconsumed.
        viewHolder.llItem.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (viewClick != null) {
                    viewClick.onViewClick(v, position, 0,1);
                }
                return false;
            }
        });
        viewHolder.btnAccect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (viewClick != null) {
                    viewClick.onViewClick(v, position, 0,0);
                }
            }
        });
        if (data != null) {
            // The avatar URL is built from the request's head value through CloubTool;
            // R.mipmap.bb25 is passed as the placeholder image.
            GlideUtil.loadImage(MyApplication.getAppContext(), CloubTool.getInstance().getImageUrl(data.getHead()), R.mipmap.bb25, viewHolder.ivImage);
            viewHolder.tvName.setText(data.getNick());
            viewHolder.tvContent.setText(data.getContent());
            int state=data.getState();
            // This default label stays for any state other than 0 or 1.
            String stateStr="已请求";
            // Needs a logged-in user in UserObj; the user's id is compared with the request's
            // userId to see which side sent it.
            int id= UserObj.getInstance().getUser().getId();
            switch (state) {
                case 0://待接受
                    // Example: current id 7, request userId 7 and state 0 means the user sent it
                    // and sees the first label; userId 9 means the request was received.
                    stateStr=id == data.getUserId()?"已请求":"待接受";
                    break;
                case 1://已接受
                    stateStr=id == data.getUserId()?"已添加":"已接受";
                    break;
            }
            viewHolder.tvState.setText(stateStr);

            DebugUtil.info( "state:" + state + ",id:" + id + ",userId:" + data.getUserId() );
            // Only a pending request received by the current user shows the accept button; every
            // other case shows the label. Both visibilities are set each time because a recycled
            // row keeps the previous row's settings.
            if (state == 0 && id != data.getUserId()){//待接受
                viewHolder.btnAccect.setVisibility(View.VISIBLE);
                viewHolder.tvState.setVisibility(View.GONE);
            } else {
                viewHolder.btnAccect.setVisibility(View.GONE);
                viewHolder.tvState.setVisibility(View.VISIBLE);
            }
        }
    }

    class ViewHolder extends BaseRecyclerAdapter<ApplyFor>.BaseViewHolder {
        public LinearLayout llItem;
        public RSizeImageView ivImage;
        public TextView tvName, tvState, tvContent;
        public Button btnAccect;

        public ViewHolder(View itemView) {
            super(itemView);
            llItem = getView(R.id.llItem);
            ivImage = getView(R.id.ivImage);
            ivImage.setWH(1, 1, true);
            tvName = getView(R.id.tvName);
            tvState = getView(R.id.tvState);
            tvContent = getView(R.id.tvContent);
            btnAccect = getView(R.id.btnAccect);
        }
    }
}
