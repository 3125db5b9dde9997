// Stand-in for the RongCloud IM SDK 2.x: only the members this app calls.
package io.rong.push.notification;

import android.content.Context;
import android.content.Intent;

import io.rong.push.RongPushClient;

/** What a message notification is about; it travels in the extras of the push broadcasts. */
public class PushNotificationMessage {
    public static final String ACTION_ARRIVED = "io.rong.push.intent.MESSAGE_ARRIVED";
    public static final String ACTION_CLICKED = "io.rong.push.intent.MESSAGE_CLICKED";

    private final RongPushClient.ConversationType conversationType;
    private final String targetId;
    private final String targetUserName;
    private final String pushContent;

    public PushNotificationMessage(RongPushClient.ConversationType conversationType, String targetId,
                                   String targetUserName, String pushContent) {
        this.conversationType = conversationType;
        this.targetId = targetId;
        this.targetUserName = targetUserName;
        this.pushContent = pushContent;
    }

    public RongPushClient.ConversationType getConversationType() {
        return conversationType;
    }

    public String getTargetId() {
        return targetId;
    }

    /** The conversation's title (the sender's name, or the group's). */
    public String getTargetUserName() {
        return targetUserName;
    }

    public String getPushContent() {
        return pushContent;
    }

    /** A broadcast with this message in its extras, for the app's own receiver. */
    public Intent toIntent(Context context, String action) {
        return new Intent(action).setPackage(context.getPackageName())
                .putExtra("conversationType", conversationType.name()).putExtra("targetId", targetId)
                .putExtra("targetUserName", targetUserName).putExtra("pushContent", pushContent);
    }

    static PushNotificationMessage fromIntent(Intent intent) {
        return new PushNotificationMessage(
                RongPushClient.ConversationType.valueOf(intent.getStringExtra("conversationType")),
                intent.getStringExtra("targetId"), intent.getStringExtra("targetUserName"),
                intent.getStringExtra("pushContent"));
    }
}
