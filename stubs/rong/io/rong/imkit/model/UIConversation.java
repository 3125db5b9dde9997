// Stand-in for the RongCloud IM SDK 2.x: only the members this app calls.
package io.rong.imkit.model;

import io.rong.imlib.model.Conversation;

/**
 * A row of the conversation list: one conversation, or all conversations of a type shown as one
 * (aggregated) row with their unread counts summed.
 */
public class UIConversation {
    private final Conversation conversation;
    private final boolean aggregated;
    private int unreadCount;

    public UIConversation(Conversation conversation, boolean aggregated) {
        this.conversation = conversation;
        this.aggregated = aggregated;
        this.unreadCount = conversation.getUnreadMessageCount();
    }

    /** The conversation, or for an aggregated row the latest of its conversations. */
    public Conversation getConversation() {
        return conversation;
    }

    public boolean isAggregated() {
        return aggregated;
    }

    public int getUnreadCount() {
        return unreadCount;
    }

    public void addUnreadCount(int n) {
        unreadCount += n;
    }
}
