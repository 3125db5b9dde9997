package com.cn.ralronor.qkl.utils.im;

import io.rong.imkit.DefaultExtensionModule;
import io.rong.imkit.plugin.IPluginModule;
import io.rong.imlib.model.Conversation;

import java.util.List;

/**
 * The chat plugins: photo and red envelope in private and group chats, transfer in private chats
 * only. System conversations get none. Registered in MyApplication.
 */
public class ChatExtensionModule extends DefaultExtensionModule {
    @Override
    public List<IPluginModule> getPluginModules(Conversation.ConversationType conversationType) {
        List<IPluginModule> plugins = super.getPluginModules(conversationType);
        if (conversationType == Conversation.ConversationType.PRIVATE
                || conversationType == Conversation.ConversationType.GROUP) {
            plugins.add(new PhotoPlugin());
            plugins.add(new RedEnvelopePlugin());
        }
        if (conversationType == Conversation.ConversationType.PRIVATE) {
            plugins.add(new TransferPlugin());
        }
        return plugins;
    }
}
