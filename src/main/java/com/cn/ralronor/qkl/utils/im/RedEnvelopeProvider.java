/*
 * Draws red-envelope chat bubbles for the IM kit: newView inflates the layout and stores a
 * ViewHolder in the view's tag, and bindView reuses it to show the envelope on the right for sent
 * messages or on the left for received ones. The bubble colour reflects an opened flag kept in the
 * "RedEnvelopeId" preferences, keyed by envelope id, which RedEnvelopeTipProvider sets when the
 * current user takes an envelope. Tapping opens the group or private envelope details screen,
 * chosen by conversation type.
 */
package com.cn.ralronor.qkl.utils.im;

import android.content.Context;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cn.qa.base.utils.SharedPreferencesUtil;
import com.cn.ralronor.qkl.R;
import com.cn.ralronor.qkl.ui.one.act.CheckGroupRedEnvelopeAct;
import com.cn.ralronor.qkl.ui.one.act.CheckRedEnvelopeAct;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

/**
 * Links this provider to RedEnvelopeMessage so the kit uses it for every message of that type.
 */
@ProviderTag(messageContent = RedEnvelopeMessage.class)
public class RedEnvelopeProvider extends IContainerItemProvider.MessageProvider<RedEnvelopeMessage> {

    class ViewHolder{
        LinearLayout rlLeft;
        LinearLayout rlRight;
        TextView tvLeft;
        TextView tvRight;
        LinearLayout llBgLeft;
        LinearLayout llBgRight;
        // The envelope last bound, so a delayed re-check for an earlier one leaves the view alone.
        String redId;
    }

    @Override
    public void bindView(final View v, final int position, final RedEnvelopeMessage redEnvelopeMessage, final UIMessage uiMessage) {

        // Views come from newView, so the tag holds a ViewHolder; because views are recycled
        // across rows, every field that differs per message is rewritten on each bind.
        final ViewHolder holder = (ViewHolder)v.getTag();
        // Set before any delayed task is posted, so only the task from the latest bind still
        // matches.
        holder.redId = redEnvelopeMessage.getRedId();

        // A missing key reads as false, meaning an envelope not yet known to be opened.
        final boolean open = SharedPreferencesUtil.getInstance(v.getContext(),"RedEnvelopeId").getBoolean(redEnvelopeMessage.getRedId(), false);

        if(uiMessage.getMessageDirection() == Message.MessageDirection.SEND){
            holder.rlRight.setVisibility(View.VISIBLE);
            holder.rlLeft.setVisibility(View.GONE);

            holder.tvRight.setText(redEnvelopeMessage.getName());

            if(open){
                holder.llBgRight.setBackgroundResource(R.drawable.fillet_top_left_e7ba8a_10radius_in);
            }else{
                // Not yet opened: the tip message that marks it may be bound after this one, so
                // the flag is read again 200 ms later to catch that write.
                holder.llBgRight.setBackgroundResource(R.drawable.fillet_top_left_f99234_10radius_in);

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Bail out if the recycled view now shows another envelope; otherwise an
                        // old task would recolour the wrong bubble.
                        if(!TextUtils.equals(redEnvelopeMessage.getRedId(), holder.redId)) return;
                        boolean open = SharedPreferencesUtil.getInstance(v.getContext(),"RedEnvelopeId").getBoolean(redEnvelopeMessage.getRedId(), false);
                        if(open){
                            holder.llBgRight.setBackgroundResource(R.drawable.fillet_top_left_e7ba8a_10radius_in);
                        }else{
                            holder.llBgRight.setBackgroundResource(R.drawable.fillet_top_left_f99234_10radius_in);
                        }
                    }
                },200);
            }


        }else{
            // Received messages mirror the sent case on the left side, using the left-side
            // drawables.
            holder.rlRight.setVisibility(View.GONE);
            holder.rlLeft.setVisibility(View.VISIBLE);

            holder.tvLeft.setText(redEnvelopeMessage.getName());

            if(open){
                holder.llBgLeft.setBackgroundResource(R.drawable.fillet_top_right_e7ba8a_10radius_in);
            }else{
                holder.llBgLeft.setBackgroundResource(R.drawable.fillet_top_right_f99234_10radius_in);

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if(!TextUtils.equals(redEnvelopeMessage.getRedId(), holder.redId)) return;
                        boolean open = SharedPreferencesUtil.getInstance(v.getContext(),"RedEnvelopeId").getBoolean(redEnvelopeMessage.getRedId(), false);
                        if(open){
                            holder.llBgLeft.setBackgroundResource(R.drawable.fillet_top_right_e7ba8a_10radius_in);
                        }else{
                            holder.llBgLeft.setBackgroundResource(R.drawable.fillet_top_right_f99234_10radius_in);
                        }
                    }
                },200);

            }
        }
    }

    @Override
    public Spannable getContentSummary(RedEnvelopeMessage redEnvelopeMessage) {

        // Conversation-list preview: a "[红包]" prefix followed by the envelope name.
        return new SpannableString("[红包]" + redEnvelopeMessage.getName());
    }

    @Override
    public void onItemClick(View view, int position, RedEnvelopeMessage redEnvelopeMessage, UIMessage uiMessage) {
        /**
         * 打开红包详情
         */
        if(uiMessage.getConversationType() == Conversation.ConversationType.GROUP){
            CheckGroupRedEnvelopeAct.actionStart(view.getContext(),redEnvelopeMessage.getRedId());
        }else if(uiMessage.getConversationType() == Conversation.ConversationType.PRIVATE){
            CheckRedEnvelopeAct.actionStart(view.getContext(),redEnvelopeMessage.getRedId());
        }
    }

    @Override
    public View newView(Context context, ViewGroup viewGroup) {
        // Inflated with a null parent, so the layout params on the XML root are not applied.
        View view = LayoutInflater.from(context).inflate(R.layout.layout_red_envelope, null);

        ViewHolder holder = new ViewHolder();
        holder.rlLeft = view.findViewById(R.id.rl_left);
        holder.rlRight = view.findViewById(R.id.rl_right);
        holder.tvLeft = view.findViewById(R.id.tv_name_left);
        holder.tvRight = view.findViewById(R.id.tv_name_right);
        holder.llBgLeft = view.findViewById(R.id.ll_bg_left);
        holder.llBgRight = view.findViewById(R.id.ll_bg_right);
        view.setTag(holder);

        return view;
    }
}
