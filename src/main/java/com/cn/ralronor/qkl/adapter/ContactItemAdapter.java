/*
 * Lists phone contacts, each with one action label chosen by whether the contact has registered
 * and is already a friend. showData styles the label, then attaches a TypeClickListener that holds
 * the chosen action and the row's ContactBean. On tap the listener opens the add-friend screen, or
 * opens the messaging app with an invite text plus a registration link, or does nothing for
 * existing friends. showSMSLayout is public and static, so it can be called without an adapter.
 */
package com.cn.ralronor.qkl.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cn.qa.base.base.BaseInterface;
import com.cn.qa.base.base.BaseRecyclerAdapter;
import com.cn.ralronor.qkl.R;
import com.cn.ralronor.qkl.base.QABaseRecyclerAdapter;
import com.cn.ralronor.qkl.bean.ContactBean;
import com.cn.ralronor.qkl.ui.two.AddFriendAct;
import com.cn.ralronor.qkl.ui.two.MobileContactAct;
import com.cn.ralronor.qkl.url.tool.CloubTool;

import java.util.List;

public class ContactItemAdapter extends QABaseRecyclerAdapter<ContactBean> {

    private int type;

    public ContactItemAdapter(Context context, List<ContactBean> datas) {
        super(context, datas);
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_contact_user;
    }

    @Override
    protected void showData(final ContactBean data, View view, BaseRecyclerAdapter<ContactBean>.BaseViewHolder holder, int position) {
        // The holder is cached in the row view's tag, so the id lookups run once per inflated row.
        ViewHolder viewHolder = (ViewHolder) view.getTag(R.id.item_tag);
        if (viewHolder == null) {
            viewHolder = new ViewHolder(view);
            view.setTag(R.id.item_tag, viewHolder);
        }
        // Colour and background are reset to the action style on every bind, because a recycled
        // row may still carry the grey, transparent style of an added friend.
        viewHolder.tvType.setTextColor(context.getResources().getColor(R.color.white));
        viewHolder.tvType.setBackgroundResource(R.drawable.fillet_all_11b7f5_5radius_in);
        // Three cases: registered friend gets a grey label with a no-op click; registered
        // non-friend gets the add action; unregistered contact gets the invite action and the
        // second text line is hidden.
        if (data.isRegister()) {
            if (data.isFriend()) {
                viewHolder.tvType.setText("已添加");
                viewHolder.tvType.setTextColor(context.getResources().getColor(R.color.color8E8E8E));
                viewHolder.tvType.setBackgroundColor(context.getResources().getColor(R.color.transparent));
                viewHolder.tvType.setOnClickListener(new TypeClickListener(TypeClickListener.BEFORE_ADD, data));
            } else {
                viewHolder.tvType.setText("添加");
                viewHolder.tvType.setOnClickListener(new TypeClickListener(TypeClickListener.ADD, data));
            }
            viewHolder.tvContent.setVisibility(View.VISIBLE);

        } else {
            viewHolder.tvType.setText("邀请好友");
            viewHolder.tvContent.setVisibility(View.GONE);
            viewHolder.tvType.setOnClickListener(new TypeClickListener(TypeClickListener.INVITE_FRIEND, data));
        }

        // The name is set in all three cases; a null name leaves the text view empty.
        String name = data.getName();
        viewHolder.tvName.setText(name);
    }

    class ViewHolder extends BaseRecyclerAdapter<ContactBean>.BaseViewHolder {
        public LinearLayout llItem;
        public ImageView ivImage;
        public TextView tvName, tvContent, tvType;

        public ViewHolder(View itemView) {
            super(itemView);
            llItem = getView(R.id.llItem);
            ivImage = getView(R.id.ivImage);
            tvName = getView(R.id.tvName);
            tvContent = getView(R.id.tv_content);
            tvType = getView(R.id.tv_type);
        }
    }

    /**
     * An inner class, so it can reach the adapter's context. One instance is made per bind, fixing
     * the action code and the contact for that row.
     */
    class TypeClickListener implements View.OnClickListener {
        public static final int BEFORE_ADD = 0;//添加前
        public static final int ADD = 1;//添加
        public static final int INVITE_FRIEND = 2;//邀请好友
        /**
         * One of the three constants below, independent of the adapter's own type field.
         */
        private int type;
        private ContactBean data;

        public TypeClickListener(int type, ContactBean data) {
            this.type = type;
            this.data = data;
        }

        @Override
        public void onClick(View v) {
            switch (type) {
                case BEFORE_ADD:

                    break;
                case ADD:
                    // Casts the context to BaseInterface, so the adapter must be built with a
                    // context that implements it or the tap throws ClassCastException.
                    AddFriendAct.show((BaseInterface) context, data.getMobile());
                    break;
                case INVITE_FRIEND: //邀请好友
                    String content = "听说过一个叫比特讯的新app吗？\n为币圈通讯而生，唯一一款使用智能机器人提供币圈定制化服务的社交软件，继承了微信的使用习惯，让你享受币圈微信的体验";
                    // The link comes from CloubTool.getUrl with "user/toregister/" plus
                    // MobileContactAct.inviteCode, appended right after the message text with no
                    // separator.
                    showSMSLayout(context, data.getMobile(), content + CloubTool.getInstance().getUrl("user/toregister/" + MobileContactAct.inviteCode));
                    break;
            }
        }
    }

    /**
     * Opens a messaging app through an ACTION_VIEW intent, passing the number in the "address"
     * extra and the text in "sms_body".
     */
    public static void showSMSLayout(Context context, String mobile, String content) {
        //发送短信
        Intent smsIntent = new Intent(Intent.ACTION_VIEW);
        smsIntent.setData(Uri.parse("smsto:"));
        smsIntent.setType("vnd.android-dir/mms-sms");
        smsIntent.putExtra("address", mobile);
        smsIntent.putExtra("sms_body", content);
        // If no installed app handles this intent, startActivity throws ActivityNotFoundException,
        // and nothing here catches it.
        context.startActivity(smsIntent);
    }
}
