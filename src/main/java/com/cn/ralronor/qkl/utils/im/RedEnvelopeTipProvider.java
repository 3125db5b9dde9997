/*
 * Renders the one-line notice shown when a red envelope is taken, worded from the current user's
 * point of view, plus the matching conversation summary. As a side effect, binding a notice where
 * the current user is the receiver stores that envelope id as true in the "RedEnvelopeId"
 * preferences. RedEnvelopeProvider reads that flag to colour the envelope as opened.
 */
package com.cn.ralronor.qkl.utils.im;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cn.qa.base.utils.SharedPreferencesUtil;
import com.cn.ralronor.qkl.R;
import com.cn.ralronor.qkl.bean.save.UserObj;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;

/**
 * Notices show no portrait, and their summary is not prefixed with a sender name.
 */
@ProviderTag(messageContent = RedEnvelopeTipMessage.class,showSummaryWithName = false, showPortrait = false)
public class RedEnvelopeTipProvider extends IContainerItemProvider.MessageProvider<RedEnvelopeTipMessage> {

    class ViewHolder{
        TextView name;
    }

    @Override
    public void bindView(final View v, final int position, RedEnvelopeTipMessage tipMessage, final UIMessage uiMessage) {

        final ViewHolder holder = (ViewHolder)v.getTag();

        // 当前用户领取过的红包记为已打开
        if(tipMessage.getReceiveUserId().equals(UserObj.getInstance().getUser().getId()+"")){
            SharedPreferencesUtil sharedPreferencesUtil = SharedPreferencesUtil.getInstance(v.getContext(),"RedEnvelopeId");
            sharedPreferencesUtil.putBoolean(tipMessage.getRedId(),true);
            // Written at bind time, so the flag appears only once the notice has been bound; the
            // envelope bubble's delayed re-read can then pick it up.
            sharedPreferencesUtil.commit();
        }

        // The user id is turned into a String with +"" for comparison. The receiver test runs
        // first, so a user who took their own envelope sees the receiver wording.
        if(tipMessage.getReceiveUserId().equals(UserObj.getInstance().getUser().getId()+"")){
            holder.name.setText("你领取了"+tipMessage.getSendUserName()+"的");
        }else if(tipMessage.getSendUserId().equals(UserObj.getInstance().getUser().getId()+"")){
            holder.name.setText(tipMessage.getReceiveUserName() + "  领取了您的");
        }else{
            holder.name.setText(tipMessage.getReceiveUserName() + " 领取了"+tipMessage.getSendUserName()+"的");
        }

    }

    @Override
    public Spannable getContentSummary(RedEnvelopeTipMessage tipMessage) {

        // Same three cases as bindView, in the same order, each ending with "红包".
        if(tipMessage.getReceiveUserId().equals(UserObj.getInstance().getUser().getId()+"")){
            return new SpannableString("你领取了" + tipMessage.getSendUserName() + "的红包");
        }

        if(tipMessage.getSendUserId().equals(UserObj.getInstance().getUser().getId()+"")){
            return new SpannableString(tipMessage.getReceiveUserName() + "领取了您的红包");
        }

        return new SpannableString(tipMessage.getReceiveUserName() + "领取了" + tipMessage.getSendUserName() + "的红包");
    }

    /**
     * Tapping a notice does nothing.
     */
    @Override
    public void onItemClick(View view, int position, RedEnvelopeTipMessage tipMessage, UIMessage uiMessage) {

    }

    @Override
    public View newView(Context context, ViewGroup viewGroup) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_receive_red_envelope, null);

        ViewHolder holder = new ViewHolder();
        holder.name = view.findViewById(R.id.tv_name);
        view.setTag(holder);

        return view;
    }
}
