// Stand-in for the RongCloud IM SDK 2.x: only the members this app calls.
package io.rong.imlib.model;

/**
 * One conversation found by a search, as of its newest matching message.
 */
public class SearchConversationResult {
    private final Conversation conversation;

    public SearchConversationResult(Conversation conversation) {
        this.conversation = conversation;
    }

    public Conversation getConversation() {
        return conversation;
    }
}
