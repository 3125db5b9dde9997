// Stand-in for the RongCloud IM SDK 2.x: only the members this app calls.
package io.rong.push.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Told when a message arrives that would be shown as a notification (returning true means the
 * receiver handles it and none is shown) and when such a notification is tapped.
 */
public abstract class PushMessageReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getStringExtra("conversationType") == null) return;
        PushNotificationMessage message = PushNotificationMessage.fromIntent(intent);
        if (PushNotificationMessage.ACTION_ARRIVED.equals(intent.getAction())) {
            // a receiver that shows the message itself stops the stand-in's own notification
            if (onNotificationMessageArrived(context, message) && isOrderedBroadcast()) setResultCode(1);
        } else if (PushNotificationMessage.ACTION_CLICKED.equals(intent.getAction())) {
            onNotificationMessageClicked(context, message);
        }
    }

    public abstract boolean onNotificationMessageArrived(Context context, PushNotificationMessage message);

    public abstract boolean onNotificationMessageClicked(Context context, PushNotificationMessage message);
}
