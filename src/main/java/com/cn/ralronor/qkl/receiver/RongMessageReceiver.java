package com.cn.ralronor.qkl.receiver;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.cn.qa.base.utils.DebugUtil;
import com.cn.qa.base.utils.StringUtil;

import io.rong.push.RongPushClient;
import io.rong.push.notification.PushMessageReceiver;
import io.rong.push.notification.PushNotificationMessage;

public class RongMessageReceiver extends PushMessageReceiver {
	@Override
	public boolean onNotificationMessageArrived(Context context, PushNotificationMessage pushNotificationMessage) {

		DebugUtil.info("hello onNotificationMessageArrived");
		return false;
	}

	@Override
	public boolean onNotificationMessageClicked(Context context, PushNotificationMessage pushNotificationMessage) {

		DebugUtil.info("hello onNotificationMessageClicked");
		RongPushClient.ConversationType conversationType = pushNotificationMessage.getConversationType();

		String senderId = pushNotificationMessage.getTargetId();
		String senderName = pushNotificationMessage.getTargetUserName();

		// With no target id there is no conversation to open, so it returns false and starts
		// nothing.
		if (StringUtil.isEmpty(senderId)) {
			return false;
		}
		Intent intent = new Intent();
		// NEW_TASK is required because this context is not an Activity, and startActivity from a
		// non-Activity context needs it.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		Uri.Builder builder = Uri.parse("rong://" + context.getPackageName()).buildUpon();
		builder.appendPath("conversation").appendPath(conversationType.getName())
				.appendQueryParameter("targetId", senderId).appendQueryParameter("title", senderName);

		Uri uri = builder.build();

		intent.setData(uri);
		context.startActivity(intent);

		// Returns true only after the activity has been started.
		return true;
	}
}
