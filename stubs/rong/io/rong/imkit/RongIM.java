// Stand-in for the RongCloud IM SDK 2.x: only the members this app calls.
package io.rong.imkit;

import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.NotificationCompat;
import android.view.View;

import io.rong.imkit.manager.IUnReadMessageObserver;
import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Conversation.ConversationType;
import io.rong.imlib.model.Group;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;
import io.rong.message.ImageMessage;
import io.rong.message.RichContentMessage;
import io.rong.message.TextMessage;
import io.rong.message.VoiceMessage;
import io.rong.push.RongPushClient;
import io.rong.push.notification.PushNotificationMessage;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The IM kit over RongIMClient: user and group info, message providers, the chat and list screens'
 * shared state, sending with the send listener, and callbacks on the main thread.
 */
public class RongIM {

    public interface UserInfoProvider {
        UserInfo getUserInfo(String userId);
    }

    public interface GroupInfoProvider {
        Group getGroupInfo(String groupId);
    }

    public interface ConversationBehaviorListener {
        boolean onUserPortraitClick(Context context, ConversationType conversationType, UserInfo user);

        boolean onUserPortraitLongClick(Context context, ConversationType conversationType, UserInfo user);

        boolean onMessageClick(Context context, View view, Message message);

        boolean onMessageLinkClick(Context context, String link);

        boolean onMessageLongClick(Context context, View view, Message message);
    }

    public interface OnSendMessageListener {
        /** May change the message; null stops the send. */
        Message onSend(Message message);

        /** errorCode is null when the message was sent. */
        boolean onSent(Message message, SentMessageErrorCode errorCode);
    }

    public enum SentMessageErrorCode {
        UNKNOWN, NOT_IN_DISCUSSION, NOT_IN_GROUP, NOT_IN_CHATROOM, REJECTED_BY_BLACKLIST
    }

    public interface IGroupMemberCallback {
        void onGetGroupMembersResult(List<UserInfo> members);
    }

    /** Asked for a group's members when a member is to be picked (not offered by this stand-in's input line). */
    public interface IGroupMembersProvider {
        void getGroupMembers(String groupId, IGroupMemberCallback callback);
    }

    private static final String CHANNEL = "rong_im";
    private static final RongIM instance = new RongIM();
    private static Context appContext;
    private static UserInfoProvider userInfoProvider;
    private static boolean cacheUserInfo;
    private static GroupInfoProvider groupInfoProvider;
    private static boolean cacheGroupInfo;
    private static ConversationBehaviorListener behaviorListener;
    private static final Map<Class<?>, IContainerItemProvider.MessageProvider<?>> templates = new LinkedHashMap<>();

    private final Map<String, UserInfo> userCache = new ConcurrentHashMap<>();
    private final Map<String, Group> groupCache = new ConcurrentHashMap<>();
    private UserInfo currentUserInfo;
    private boolean messageAttachedUserInfo;
    private boolean unreadMessageIcon;
    private OnSendMessageListener sendMessageListener;
    private IGroupMembersProvider groupMembersProvider;
    private final List<Runnable> changeListeners = new ArrayList<>();
    private final Map<IUnReadMessageObserver, ConversationType[]> unreadObservers = new LinkedHashMap<>();
    private final ArrayDeque<PushNotificationMessage> pushes = new ArrayDeque<>();

    public static RongIM getInstance() {
        return instance;
    }

    /** Starts the kit afresh (the client, providers, listeners, templates and extension modules). */
    public static void init(Context context) {
        appContext = context.getApplicationContext();
        RongIMClient.init(appContext);
        RongIMClient.setOnReceiveMessageListener(new RongIMClient.OnReceiveMessageListener() {
            @Override
            public boolean onReceived(Message message, int left) {
                instance.onReceived(message);
                return true;
            }
        });
        userInfoProvider = null;
        groupInfoProvider = null;
        behaviorListener = null;
        templates.clear();
        RongExtensionManager.getInstance().clear();
        instance.userCache.clear();
        instance.groupCache.clear();
        instance.currentUserInfo = null;
        instance.messageAttachedUserInfo = false;
        instance.unreadMessageIcon = false;
        instance.sendMessageListener = null;
        instance.groupMembersProvider = null;
        instance.changeListeners.clear();
        instance.unreadObservers.clear();
        instance.pushes.clear();
    }

    public static void connect(String token, RongIMClient.ConnectCallback callback) {
        RongIMClient.connect(token, callback);
    }

    public static void setConnectionStatusListener(RongIMClient.ConnectionStatusListener listener) {
        RongIMClient.setConnectionStatusListener(listener);
    }

    public static void registerMessageType(Class<? extends MessageContent> type) {
        RongIMClient.registerMessageType(type);
    }

    /** Registers the provider for the content type named by its @ProviderTag. */
    public static void registerMessageTemplate(IContainerItemProvider.MessageProvider<?> provider) {
        templates.put(provider.getClass().getAnnotation(ProviderTag.class).messageContent(), provider);
    }

    /** isCacheUserInfo: keep what the provider answers instead of asking again each time. */
    public static void setUserInfoProvider(UserInfoProvider provider, boolean isCacheUserInfo) {
        userInfoProvider = provider;
        cacheUserInfo = isCacheUserInfo;
    }

    public static void setGroupInfoProvider(GroupInfoProvider provider, boolean isCacheGroupInfo) {
        groupInfoProvider = provider;
        cacheGroupInfo = isCacheGroupInfo;
    }

    public static void setConversationBehaviorListener(ConversationBehaviorListener listener) {
        behaviorListener = listener;
    }

    /** Shows "N条新消息" in a chat opened with unread messages; a tap scrolls to the first of them. */
    public void enableUnreadMessageIcon(boolean enable) {
        unreadMessageIcon = enable;
    }

    public void setSendMessageListener(OnSendMessageListener listener) {
        sendMessageListener = listener;
    }

    public void setGroupMembersProvider(IGroupMembersProvider provider) {
        groupMembersProvider = provider;
    }

    public void setCurrentUserInfo(UserInfo userInfo) {
        currentUserInfo = userInfo;
        if (userInfo != null) userCache.put(userInfo.getUserId(), userInfo);
    }

    /** Sent text and image messages carry the current user's info (TextMessage.getUserInfo()); received ones fill the cache. */
    public void setMessageAttachedUserInfo(boolean attached) {
        messageAttachedUserInfo = attached;
    }

    public void refreshUserInfoCache(UserInfo userInfo) {
        userCache.put(userInfo.getUserId(), userInfo);
        notifyChanged();
    }

    public void refreshGroupInfoCache(Group group) {
        groupCache.put(group.getId(), group);
        notifyChanged();
    }

    // ---- starting screens ----

    public void startPrivateChat(Context context, String targetId, String title) {
        startConversation(context, ConversationType.PRIVATE, targetId, title);
    }

    public void startGroupChat(Context context, String targetId, String title) {
        startConversation(context, ConversationType.GROUP, targetId, title);
    }

    /** Opens rong://<package>/conversation/<type>?targetId=…&title=…, which the app routes to its chat screen. */
    public void startConversation(Context context, ConversationType type, String targetId, String title) {
        Uri uri = Uri.parse("rong://" + context.getPackageName()).buildUpon().appendPath("conversation")
                .appendPath(type.getName()).appendQueryParameter("targetId", targetId)
                .appendQueryParameter("title", title).build();
        start(context, uri);
    }

    /** Opens rong://<package>/subconversationlist?type=<type>: every conversation of an aggregated type. */
    public void startSubConversationList(Context context, ConversationType type) {
        start(context, Uri.parse("rong://" + context.getPackageName()).buildUpon().appendPath("subconversationlist")
                .appendQueryParameter("type", type.getName()).build());
    }

    private static void start(Context context, Uri uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW, uri).setPackage(context.getPackageName());
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    // ---- connection ----

    public void disconnect() {
        RongIMClient.getInstance().disconnect();
    }

    public void logout() {
        RongIMClient.getInstance().logout();
        currentUserInfo = null;
        notifyChanged();
    }

    // ---- sending ----

    private Message prepare(Message message) {
        OnSendMessageListener l = sendMessageListener;
        if (l != null) message = l.onSend(message);
        if (message != null && messageAttachedUserInfo && currentUserInfo != null) {
            message.getContent().setUserInfo(currentUserInfo);
        }
        return message;
    }

    /** Told on the main thread when a send ends; error is null when the message was sent. */
    private interface SendDone {
        void done(Message message, RongIMClient.ErrorCode error);
    }

    /**
     * Sends through the send listener, which hears the end before done; the message is in the chat at
     * once. Null when the listener stopped the send.
     */
    private Message send(Message message, final SendDone done) {
        final Message m = prepare(message);
        if (m == null) return null;
        RongIMClient.getInstance().sendMessage(m, new RongIMClient.ResultCallback<Message>() {
            @Override
            public void onSuccess(Message message) {
                sent(m, null);
                done.done(m, null);
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                // Every failure reaches onSent as UNKNOWN in this stub. The SDK passes the
                // matching SentMessageErrorCode, for example when the sender is not in the group
                // or is blacklisted.
                sent(m, SentMessageErrorCode.UNKNOWN);
                done.done(m, errorCode);
            }
        });
        return m;
    }

    private void sent(Message message, SentMessageErrorCode error) {
        OnSendMessageListener l = sendMessageListener;
        if (l != null) l.onSent(message, error);
        notifyChanged();
    }

    public void sendMessage(Message message, final RongIMClient.ResultCallback<Message> callback) {
        Message m = send(message, (sent, error) -> {
            if (callback == null) return;
            if (error == null) callback.onSuccess(sent);
            else callback.onError(error);
        });
        if (m != null) notifyChanged();
    }

    /** The picture travels as its thumbnail (see ImageMessage); push content and data are not used. */
    public void sendImageMessage(ConversationType type, String targetId, MessageContent content, String pushContent,
                                 String pushData, final RongIMClient.SendImageMessageCallback callback) {
        // The SDK uploads the picture to its file server and reports progress before onSuccess.
        // This stub sends the message at once with no upload.
        Message m = send(Message.obtain(targetId, type, content), (sent, error) -> {
            if (callback == null) return;
            if (error == null) callback.onSuccess(sent);
            else callback.onError(sent, error);
        });
        if (m == null) return;
        if (callback != null) callback.onAttached(m);
        notifyChanged();
    }

    // ---- conversations (done at once; callbacks posted to the main thread) ----

    private static <T> void answer(final RongIMClient.ResultCallback<T> callback, final T value) {
        if (callback == null) return;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(value);
            }
        });
    }

    /** Answers null when the conversation is not in the list. */
    public void getConversation(ConversationType type, String targetId, RongIMClient.ResultCallback<Conversation> callback) {
        answer(callback, RongIMClient.getInstance().getConversation(type, targetId));
    }

    public void setConversationToTop(ConversationType type, String targetId, boolean isTop,
                                     RongIMClient.ResultCallback<Boolean> callback) {
        RongIMClient.getInstance().setConversationToTop(type, targetId, isTop);
        notifyChanged();
        answer(callback, true);
    }

    public void getConversationNotificationStatus(ConversationType type, String targetId,
            RongIMClient.ResultCallback<Conversation.ConversationNotificationStatus> callback) {
        answer(callback, RongIMClient.getInstance().getConversationNotificationStatus(type, targetId));
    }

    public void setConversationNotificationStatus(ConversationType type, String targetId,
            Conversation.ConversationNotificationStatus status,
            RongIMClient.ResultCallback<Conversation.ConversationNotificationStatus> callback) {
        RongIMClient.getInstance().setConversationNotificationStatus(type, targetId, status);
        notifyChanged();
        answer(callback, status);
    }

    public void removeConversation(ConversationType type, String targetId, RongIMClient.ResultCallback<Boolean> callback) {
        RongIMClient.getInstance().removeConversation(type, targetId);
        notifyChanged();
        answer(callback, true);
    }

    /** Deletes the conversation's messages; the conversation stays in the list. */
    public void clearMessages(ConversationType type, String targetId, RongIMClient.ResultCallback<Boolean> callback) {
        RongIMClient.getInstance().clearMessages(type, targetId);
        notifyChanged();
        answer(callback, true);
    }

    public void clearMessagesUnreadStatus(ConversationType type, String targetId,
                                          RongIMClient.ResultCallback<Boolean> callback) {
        if (RongIMClient.getInstance().clearMessagesUnreadStatus(type, targetId)) notifyChanged();
        answer(callback, true);
    }

    /** The observer is told the unread count of the given types now and whenever it may have changed. */
    public void addUnReadMessageCountChangedObserver(final IUnReadMessageObserver observer,
                                                     final ConversationType... types) {
        unreadObservers.put(observer, types);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (unreadObservers.containsKey(observer)) {
                    observer.onCountChanged(RongIMClient.getInstance().getUnreadCount(types));
                }
            }
        });
    }

    public void removeUnReadMessageCountChangedObserver(IUnReadMessageObserver observer) {
        unreadObservers.remove(observer);
    }

    // ---- used by this stand-in's own views ----

    /** Told on the main thread whenever messages, conversations or user/group info may have changed. */
    public void addChangeListener(Runnable listener) {
        if (!changeListeners.contains(listener)) changeListeners.add(listener);
    }

    public void removeChangeListener(Runnable listener) {
        changeListeners.remove(listener);
    }

    public boolean isUnreadMessageIconEnabled() {
        return unreadMessageIcon;
    }

    public ConversationBehaviorListener getConversationBehaviorListener() {
        return behaviorListener;
    }

    public IContainerItemProvider.MessageProvider<?> getMessageTemplate(Class<?> contentType) {
        return templates.get(contentType);
    }

    /** From the cache (refreshUserInfoCache, setCurrentUserInfo), else from the provider; may be null. */
    public UserInfo getUserInfo(String userId) {
        if (userId == null) return null;
        UserInfo user = userCache.get(userId);
        if (user == null && userInfoProvider != null) {
            user = userInfoProvider.getUserInfo(userId);
            if (user != null && cacheUserInfo) userCache.put(userId, user);
        }
        return user;
    }

    public Group getGroupInfo(String groupId) {
        if (groupId == null) return null;
        Group group = groupCache.get(groupId);
        if (group == null && groupInfoProvider != null) {
            group = groupInfoProvider.getGroupInfo(groupId);
            if (group != null && cacheGroupInfo) groupCache.put(groupId, group);
        }
        return group;
    }

    /** The group's name, or the user's; the id when unknown. */
    public String getConversationTitle(ConversationType type, String targetId) {
        String name = null;
        if (type == ConversationType.GROUP) {
            Group group = getGroupInfo(targetId);
            if (group != null) name = group.getName();
        } else {
            UserInfo user = getUserInfo(targetId);
            if (user != null) name = user.getName();
        }
        return name == null || name.isEmpty() ? targetId : name;
    }

    /** A content's one-line summary: its provider's, or a text for the built-in types. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public CharSequence getMessageSummary(MessageContent content) {
        if (content == null) return "[暂不支持的消息]";
        IContainerItemProvider.MessageProvider provider = templates.get(content.getClass());
        if (provider != null) return provider.getContentSummary(content);
        if (content instanceof TextMessage) return ((TextMessage) content).getContent();
        if (content instanceof ImageMessage) return "[图片]";
        if (content instanceof VoiceMessage) return "[语音]";
        if (content instanceof RichContentMessage) return "[图文] " + ((RichContentMessage) content).getTitle();
        return "";
    }

    // ---- changes ----

    private void notifyChanged() {
        for (Runnable r : new ArrayList<>(changeListeners)) r.run();
        for (Map.Entry<IUnReadMessageObserver, ConversationType[]> e : new ArrayList<>(unreadObservers.entrySet())) {
            e.getKey().onCountChanged(RongIMClient.getInstance().getUnreadCount(e.getValue()));
        }
    }

    private void onReceived(Message message) {
        // with attached user info on, the sender's info that the message carries is cached (as refreshUserInfoCache)
        UserInfo sender = message.getContent() == null ? null : message.getContent().getUserInfo();
        if (messageAttachedUserInfo && sender != null) userCache.put(sender.getUserId(), sender);
        notifyChanged();
        // still unread once the screens have seen it (no open chat read it), and not muted: notify
        RongIMClient client = RongIMClient.getInstance();
        if (appContext == null || message.getMessageDirection() != Message.MessageDirection.RECEIVE
                || !client.isUnread(message) || client.getConversationNotificationStatus(message.getConversationType(),
                message.getTargetId()) == Conversation.ConversationNotificationStatus.DO_NOT_DISTURB) {
            return;
        }
        final PushNotificationMessage push = new PushNotificationMessage(
                RongPushClient.ConversationType.valueOf(message.getConversationType().name()), message.getTargetId(),
                getConversationTitle(message.getConversationType(), message.getTargetId()),
                getMessageSummary(message.getContent()).toString());
        pushes.add(push);
        if (pushes.size() == 1) sendPush();
    }

    /** One arrived broadcast at a time (the receiver is one object): the next goes once this one's result is in. */
    private void sendPush() {
        final PushNotificationMessage push = pushes.peek();
        appContext.sendOrderedBroadcast(push.toIntent(appContext, PushNotificationMessage.ACTION_ARRIVED), null,
                new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, Intent intent) {
                        if (getResultCode() != 1) showNotification(push);
                        pushes.poll();
                        if (!pushes.isEmpty()) sendPush();
                    }
                }, null, 0, null, null);
    }

    /** One notification per conversation; tapping it sends the clicked broadcast to the app's receiver. */
    private void showNotification(PushNotificationMessage push) {
        NotificationManager nm = (NotificationManager) appContext.getSystemService(Context.NOTIFICATION_SERVICE);
        if (nm == null) return;
        if (Build.VERSION.SDK_INT >= 26) {
            nm.createNotificationChannel(new NotificationChannel(CHANNEL, "消息", NotificationManager.IMPORTANCE_DEFAULT));
        }
        int id = (push.getConversationType().name() + ":" + push.getTargetId()).hashCode();
        PendingIntent tap = PendingIntent.getBroadcast(appContext, id,
                push.toIntent(appContext, PushNotificationMessage.ACTION_CLICKED),
                PendingIntent.FLAG_UPDATE_CURRENT | (Build.VERSION.SDK_INT >= 23 ? PendingIntent.FLAG_IMMUTABLE : 0));
        nm.notify(id, new NotificationCompat.Builder(appContext, CHANNEL)
                .setSmallIcon(appContext.getApplicationInfo().icon)
                .setContentTitle(push.getTargetUserName())
                .setContentText(push.getPushContent())
                .setAutoCancel(true)
                .setContentIntent(tap)
                .build());
    }
}
