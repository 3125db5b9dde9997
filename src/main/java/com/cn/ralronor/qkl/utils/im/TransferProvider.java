/*
 * Shows a transfer message as a chat bubble in the conversation list and opens its details when
 * tapped. The chat kit calls newView to inflate the bubble and keep its child views in a
 * ViewHolder stored as the view's tag. It then calls bindView for each message, which reads that
 * tag back, shows only the side that matches the message direction and fills in the label and
 * amount. getContentSummary gives a fixed preview label, and onItemClick passes the whole message
 * to TransferInfoAct.
 */
package com.cn.ralronor.qkl.utils.im;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cn.ralronor.qkl.R;
import com.cn.ralronor.qkl.ui.one.act.TransferInfoAct;
import com.cn.ralronor.qkl.utils.DoubleUtil;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.model.Message;

@ProviderTag(messageContent = TransferMessage.class)
public class TransferProvider extends IContainerItemProvider.MessageProvider<TransferMessage> {
    @Override
    public void bindView(View view, int position, TransferMessage msg, UIMessage uiMessage) {
        // The cast depends on newView having set a ViewHolder as the tag, so views must come from
        // newView.
        ViewHolder viewHolder = (ViewHolder) view.getTag();
        // Sent messages use the right-hand bubble and every other direction uses the left one. The
        // unused side is set to GONE so that a recycled view never shows both.
        if (uiMessage.getMessageDirection() == Message.MessageDirection.SEND) {
            viewHolder.rlRight.setVisibility(View.VISIBLE);
            viewHolder.rlLeft.setVisibility(View.GONE);
            // An empty remark falls back to a default text built from the recipient name. Received
            // messages on the left use a fixed default text instead.
            viewHolder.tvRight.setText(TextUtils.isEmpty(msg.getRemark())?"转账给"+msg.getGetName():msg.getRemark());
            viewHolder.tvMoneyRight.setText(DoubleUtil.toFormatString(msg.getMoney(),"#.00000000")+" "+msg.getMoneyType());
        } else {
            viewHolder.rlRight.setVisibility(View.GONE);
            viewHolder.rlLeft.setVisibility(View.VISIBLE);
            viewHolder.tvLeft.setText(TextUtils.isEmpty(msg.getRemark())?"转账给你":msg.getRemark());
            viewHolder.tvMoneyLeft.setText(DoubleUtil.toFormatString(msg.getMoney(),"#.00000000")+" "+msg.getMoneyType());
        }
    }

    @Override
    public Spannable getContentSummary(TransferMessage transferMessage) {
        return new SpannableString("[比特讯转账]");
    }

    @Override
    public void onItemClick(View view, int position, TransferMessage msg, UIMessage uiMessage) {
        TransferInfoAct.actionStart(view.getContext(),msg);
    }

    @Override
    public View newView(Context context, ViewGroup viewGroup) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_transfer,null);
        ViewHolder viewHolder = new ViewHolder();
        viewHolder.rlLeft = view.findViewById(R.id.rl_left);
        viewHolder.rlRight = view.findViewById(R.id.rl_right);
        viewHolder.tvLeft = view.findViewById(R.id.tv_name_left);
        viewHolder.tvRight = view.findViewById(R.id.tv_name_right);
        viewHolder.tvMoneyLeft = view.findViewById(R.id.tv_money_left);
        viewHolder.tvMoneyRight = view.findViewById(R.id.tv_money_right);
        // The tag is how bindView finds these child views later without looking them up again.
        view.setTag(viewHolder);
        return view;
    }

    class ViewHolder{
        LinearLayout rlLeft,rlRight;
        TextView tvLeft,tvRight,tvMoneyLeft,tvMoneyRight;
    }
}
