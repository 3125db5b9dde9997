package com.cn.ralronor.qkl.utils.im;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;

import com.cn.ralronor.qkl.R;
import com.cn.ralronor.qkl.utils.MessageEvent;

import io.rong.imkit.RongExtension;
import io.rong.imkit.plugin.IPluginModule;

import org.greenrobot.eventbus.EventBus;

/**
 * 照片: asks the open chat screen to take a photo and send it (RongChatAct handles SEND_PHOTO
 * when the target and type are its own).
 */
public class PhotoPlugin implements IPluginModule {
    @Override
    public Drawable obtainDrawable(Context context) {
        return ContextCompat.getDrawable(context, R.drawable.plugin_photo);
    }

    @Override
    public String obtainTitle(Context context) {
        return "照片";
    }

    @Override
    public void onClick(Fragment currentFragment, RongExtension extension) {
        EventBus.getDefault().post(new MessageEvent(MessageEvent.SEND_PHOTO, extension.getTargetId(), extension.getConversationType()));
    }
}
