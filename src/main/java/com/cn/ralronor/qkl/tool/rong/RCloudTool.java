/*
 * Wraps the IM SDK behind one shared instance. It connects the logged-in user, reports the unread
 * count through one observer at a time, searches messages, clears or removes conversations, and
 * reads or sets their mute and pinned state. Each asynchronous SDK call gets a small callback that
 * passes success values and SDK error codes straight to an app listener. User and group info are
 * stored in two concurrent maps and pushed to the SDK's own cache each time one is added. InitUser
 * adds the user before connecting, because the current user is read back from the map.
 */
package com.cn.ralronor.qkl.tool.rong;

import android.content.Context;
import android.net.Uri;

import com.cn.ralronor.qkl.tool.rong.listener.RCloudConversationListener;
import com.cn.ralronor.qkl.tool.rong.listener.RCloudConversationNotificationStatusListener;
import com.cn.ralronor.qkl.tool.rong.listener.RCloudDeleteListener;
import com.cn.ralronor.qkl.tool.rong.listener.RCloudListener;
import com.cn.ralronor.qkl.tool.rong.listener.RCloudSearchAllRecordListener;
import com.cn.ralronor.qkl.tool.rong.listener.RCloudSearchRecordListener;
import com.cn.ralronor.qkl.tool.rong.listener.RCloudUnReadMessageCountListener;

import io.rong.imkit.RongIM;
import io.rong.imkit.manager.IUnReadMessageObserver;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Group;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.SearchConversationResult;
import io.rong.imlib.model.UserInfo;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The app's door to the IM SDK. It keeps its own id→UserInfo and id→Group caches (read by the
 * screens' info providers, so it never asks the SDK for them), and calls every listener back on
 * the main thread.
 */
public class RCloudTool {
    /**
     * Created when the class loads, so getInstance needs no locking and every caller shares the
     * same caches and unread observer.
     */
    private static final RCloudTool instance = new RCloudTool();

    /**
     * A ConcurrentHashMap allows reads and writes from several threads. It throws
     * NullPointerException on a null key, so addUserInfo and addGroup need a non-null id.
     */
    private final Map<String, UserInfo> users = new ConcurrentHashMap<>();
    private final Map<String, Group> groups = new ConcurrentHashMap<>();
    /**
     * The observer currently registered with the SDK, kept so the next UnReadMessageCount call can
     * remove it. It is null until the first call.
     */
    private IUnReadMessageObserver unReadObserver;

    public static RCloudTool getInstance() {
        return instance;
    }

    /**
     * Maps a null url to a null Uri instead of passing null to Uri.parse, so a missing portrait is
     * allowed.
     */
    private static Uri uri(String url) {
        return url == null ? null : Uri.parse(url);
    }

    /**
     * Registers the logged-in user (its info travels with the messages it sends) and connects.
     */
    public void InitUser(Context context, String userId, String nick, String portraitUrl, String token, RCloudListener listener) {
        // This must run first, because the next line reads the UserInfo back from the map. Without
        // it, the current user would be set to null.
        addUserInfo(userId, nick, portraitUrl);
        RongIM.getInstance().setCurrentUserInfo(users.get(userId));
        RongIM.getInstance().setMessageAttachedUserInfo(true);
        connect(context, token, listener);
    }

    /**
     * Connects with the token; a client already connected with it just reports success.
     */
    public void connect(Context context, String token, final RCloudListener listener) {
        // Each of the three outcomes is passed unchanged to listener, so a null listener throws
        // when the SDK calls back.
        RongIM.connect(token, new RongIMClient.ConnectCallback() {
            @Override
            public void onTokenIncorrect() {
                listener.onTokenIncorrect();
            }

            @Override
            public void onSuccess(String userId) {
                listener.onSuccess(userId);
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                listener.onError(errorCode);
            }
        });
    }

    /**
     * The total unread count of the listed conversation types, now and on every change. A new
     * listener replaces the one before.
     */
    public void UnReadMessageCount(final RCloudUnReadMessageCountListener listener) {
        // Removing the previous observer first keeps at most one of this class's observers
        // registered. Otherwise an old listener and a new one would both get each count.
        if (unReadObserver != null) {
            RongIM.getInstance().removeUnReadMessageCountChangedObserver(unReadObserver);
        }
        unReadObserver = new IUnReadMessageObserver() {
            @Override
            public void onCountChanged(int count) {
                listener.unRead(count);
            }
        };
        // Only these four conversation types count toward the total; unread messages in any other
        // type are left out.
        RongIM.getInstance().addUnReadMessageCountChangedObserver(unReadObserver,
                Conversation.ConversationType.PRIVATE, Conversation.ConversationType.GROUP,
                Conversation.ConversationType.SYSTEM, Conversation.ConversationType.PUBLIC_SERVICE);
    }

    public void addUserInfo(String userId, String nick, String portraitUrl) {
        // Adding the same id again replaces the earlier entry, both in the map and, through the
        // next line, in the SDK's cache.
        UserInfo userInfo = new UserInfo(userId, nick, uri(portraitUrl));
        users.put(userId, userInfo);
        RongIM.getInstance().refreshUserInfoCache(userInfo);
    }

    /**
     * Null for a user not added.
     */
    public UserInfo getUserInfo(String userId) {
        // The null check is needed because ConcurrentHashMap.get throws on a null key.
        return userId == null ? null : users.get(userId);
    }

    public void addGroup(String groupId, String name, String portraitUrl) {
        // Works like addUserInfo, replacing any earlier entry for the id in both the local map and
        // the SDK's group cache.
        Group group = new Group(groupId, name, uri(portraitUrl));
        groups.put(groupId, group);
        RongIM.getInstance().refreshGroupInfoCache(group);
    }

    /**
     * Null for a group not added.
     */
    public Group getGroup(String groupId) {
        // Guarded like getUserInfo, because the map rejects null lookups.
        return groupId == null ? null : groups.get(groupId);
    }

    public void startGroupChat(Context context, String groupId, String title) {
        // Opens the SDK's conversation screen; nothing here checks that the group was added with
        // addGroup first.
        RongIM.getInstance().startGroupChat(context, groupId, title);
    }

    public void startPrivateChat(Context context, String userId, String title) {
        RongIM.getInstance().startPrivateChat(context, userId, title);
    }

    /**
     * Conversations of the given types with messages of the given names that contain the keyword.
     */
    public void SearchAllMessageRecord(String keyword, Conversation.ConversationType[] types, String[] objectNames,
                                       final RCloudSearchAllRecordListener listener) {
        RongIMClient.getInstance().searchConversations(keyword, types, objectNames,
                new RongIMClient.ResultCallback<List<SearchConversationResult>>() {
                    @Override
                    public void onSuccess(List<SearchConversationResult> results) {
                        listener.onSuccess(results);
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {
                        listener.onError(errorCode);
                    }
                });
    }

    /**
     * At most count messages of one conversation containing the keyword, newest first; beginTime 0
     * searches from the latest, otherwise from messages older than it.
     */
    public void SearchMessageRecord(Conversation.ConversationType type, String keyword, String targetId, int count,
                                    long beginTime, final RCloudSearchRecordListener listener) {
        // The SDK takes targetId before keyword, the reverse of this method's parameter order. To
        // page back, pass the sent time of the oldest message received so far as beginTime.
        RongIMClient.getInstance().searchMessages(type, targetId, keyword, count, beginTime,
                new RongIMClient.ResultCallback<List<Message>>() {
                    @Override
                    public void onSuccess(List<Message> messages) {
                        listener.onSuccess(messages);
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {
                        listener.onError(errorCode);
                    }
                });
    }

    /**
     * Shared by the four clear and remove calls. The Boolean result is not passed on, so
     * listener.onSuccess is called whatever its value.
     */
    private static RongIMClient.ResultCallback<Boolean> done(final RCloudDeleteListener listener) {
        return new RongIMClient.ResultCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean ok) {
                listener.onSuccess();
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                listener.onError(errorCode);
            }
        };
    }

    /**
     * Deletes the group chat's messages on this device.
     */
    public void deleteMessageGroup(String groupId, RCloudDeleteListener listener) {
        // Clears the messages only; taking the entry off the conversation list is done by
        // removeConversationGroup.
        RongIM.getInstance().clearMessages(Conversation.ConversationType.GROUP, groupId, done(listener));
    }

    public void deleteMessagePrivate(String userId, RCloudDeleteListener listener) {
        // Private-chat counterpart of deleteMessageGroup, keyed by the other user's IM id.
        RongIM.getInstance().clearMessages(Conversation.ConversationType.PRIVATE, userId, done(listener));
    }

    /**
     * Takes the group's conversation off the list.
     */
    public void removeConversationGroup(String groupId, RCloudDeleteListener listener) {
        RongIM.getInstance().removeConversation(Conversation.ConversationType.GROUP, groupId, done(listener));
    }

    public void removeConversationPrivate(String userId, RCloudDeleteListener listener) {
        // Private-chat counterpart of removeConversationGroup.
        RongIM.getInstance().removeConversation(Conversation.ConversationType.PRIVATE, userId, done(listener));
    }

    public void setConversationNotificationStatus(Conversation.ConversationType type, String targetId,
                                                  Conversation.ConversationNotificationStatus status,
                                                  final RCloudConversationNotificationStatusListener listener) {
        // Both the setter and the getter use notificationStatus, so listener receives the
        // resulting status the same way in either case.
        RongIM.getInstance().setConversationNotificationStatus(type, targetId, status, notificationStatus(listener));
    }

    public void getConversationNotificationStatus(Conversation.ConversationType type, String targetId,
                                                  final RCloudConversationNotificationStatusListener listener) {
        RongIM.getInstance().getConversationNotificationStatus(type, targetId, notificationStatus(listener));
    }

    /**
     * Builds a new callback for each call, capturing that call's listener and forwarding either
     * the status or the error code to it.
     */
    private static RongIMClient.ResultCallback<Conversation.ConversationNotificationStatus> notificationStatus(
            final RCloudConversationNotificationStatusListener listener) {
        return new RongIMClient.ResultCallback<Conversation.ConversationNotificationStatus>() {
            @Override
            public void onSuccess(Conversation.ConversationNotificationStatus status) {
                listener.onSuccess(status);
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                listener.onError(errorCode);
            }
        };
    }

    /**
     * Pins or unpins the conversation; no result is reported.
     */
    public void setConversationToTop(Conversation.ConversationType type, String targetId, boolean isTop) {
        RongIM.getInstance().setConversationToTop(type, targetId, isTop, null);
    }

    /**
     * Answers the conversation (isTop() tells whether it is pinned), or null when it is not in the list.
     */
    public void getConversationToTop(Conversation.ConversationType type, String targetId,
                                     final RCloudConversationListener listener) {
        RongIM.getInstance().getConversation(type, targetId, new RongIMClient.ResultCallback<Conversation>() {
            @Override
            public void onSuccess(Conversation conversation) {
                listener.onSuccess(conversation);
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                listener.onError(errorCode);
            }
        });
    }
}
