// Stand-in for the RongCloud IM SDK 2.x: only the members this app calls. This stand-in has no
// audio/video calls; it keeps the member provider that a group call would ask.
package io.rong.callkit;

import java.util.ArrayList;

public class RongCallKit {

    /** Handed to GroupMembersProvider.getMemberList for an answer that comes later. */
    public interface OnGroupMembersResult {
    }

    public interface GroupMembersProvider {
        ArrayList<String> getMemberList(String groupId, OnGroupMembersResult result);
    }

    private static GroupMembersProvider groupMembersProvider;

    public static void setGroupMemberProvider(GroupMembersProvider provider) {
        groupMembersProvider = provider;
    }
}
