package com.cn.ralronor.qkl.ui.common;

import io.rong.imkit.fragment.ConversationFragment;

/**
 * The chat fragment that RongChatAct adds to rong_content with the conversation's uri.
 */
public class MyConversationFragment extends ConversationFragment {
}
