// Stand-in for the RongCloud IM SDK 2.x: only the members this app calls. The cloud is the IM part of
// stubs/server (im/connect, im/send, im/fetch at the address given to setServerInfo).
package io.rong.imlib;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import io.rong.imlib.RongIMClient.ConnectionStatusListener.ConnectionStatus;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Conversation.ConversationType;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.SearchConversationResult;
import io.rong.message.ImageMessage;
import io.rong.message.RichContentMessage;
import io.rong.message.TextMessage;
import io.rong.message.VoiceMessage;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The IM client: connects with a token, sends, fetches while connected (a polling thread), keeps the
 * local store. Callbacks and listeners run on the main thread.
 */
public class RongIMClient {

    public enum ErrorCode {
        /** The server refused (its desc is logged). */
        UNKNOWN,
        /** Not connected. */
        IPC_DISCONNECT,
        RC_NET_UNAVAILABLE,
        /** A newer login of the same user took over. */
        RC_DISCONN_KICK
    }

    public interface ConnectionStatusListener {
        void onChanged(ConnectionStatus status);

        enum ConnectionStatus {
            NETWORK_UNAVAILABLE("network unavailable"),
            CONNECTED("connected"),
            CONNECTING("connecting"),
            DISCONNECTED("disconnected"),
            KICKED_OFFLINE_BY_OTHER_CLIENT("logged in on another device"),
            TOKEN_INCORRECT("token incorrect");

            private final String msg;

            ConnectionStatus(String msg) {
                this.msg = msg;
            }

            public String getMessage() {
                return msg;
            }
        }
    }

    public static abstract class ConnectCallback {
        public abstract void onTokenIncorrect();

        public abstract void onSuccess(String userId);

        public abstract void onError(ErrorCode errorCode);
    }

    public static abstract class ResultCallback<T> {
        public abstract void onSuccess(T t);

        public abstract void onError(ErrorCode errorCode);
    }

    public static abstract class SendImageMessageCallback {
        public abstract void onAttached(Message message);

        public abstract void onError(Message message, ErrorCode code);

        public abstract void onSuccess(Message message);

        public abstract void onProgress(Message message, int progress);
    }

    public interface OnReceiveMessageListener {
        /** left: how many messages of the same fetch are still to come. */
        boolean onReceived(Message message, int left);
    }

    private static final String TAG = "RongIM";
    private static final long FETCH_INTERVAL_MS = 500;

    private static final RongIMClient instance = new RongIMClient();
    private static final ExecutorService io = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "rong-io");
        t.setDaemon(true);
        return t;
    });
    private static final Map<String, Class<? extends MessageContent>> types = new ConcurrentHashMap<>();
    private static volatile String serverUrl;
    private static volatile Context context;
    private static volatile ConnectionStatusListener statusListener;
    private static volatile OnReceiveMessageListener receiveListener;

    /** Bumped by every (re)connect, disconnect and kick; work of an older generation is dropped. */
    private volatile int generation;
    private volatile String token;
    private volatile String userId;
    private volatile ConnectionStatus status = ConnectionStatus.DISCONNECTED;
    private volatile LocalStore store = new LocalStore(null);

    /** The IM server's base address, e.g. "http://127.0.0.1:18866/". Set before init. */
    public static void setServerInfo(String imServerUrl) {
        serverUrl = imServerUrl.endsWith("/") ? imServerUrl : imServerUrl + "/";
    }

    /** Starts afresh: drops any connection, listeners and registered types but the built-in ones. */
    public static void init(Context ctx) {
        context = ctx.getApplicationContext();
        instance.generation++;
        instance.token = null;
        instance.userId = null;
        instance.status = ConnectionStatus.DISCONNECTED;
        instance.store = new LocalStore(null);
        statusListener = null;
        receiveListener = null;
        types.clear();
        registerMessageType(TextMessage.class);
        registerMessageType(ImageMessage.class);
        registerMessageType(VoiceMessage.class);
        registerMessageType(RichContentMessage.class);
    }

    public static RongIMClient getInstance() {
        return instance;
    }

    public static void registerMessageType(Class<? extends MessageContent> type) {
        types.put(type.getAnnotation(MessageTag.class).value(), type);
    }

    public static void setConnectionStatusListener(ConnectionStatusListener listener) {
        statusListener = listener;
    }

    public static void setOnReceiveMessageListener(OnReceiveMessageListener listener) {
        receiveListener = listener;
    }

    /** Connecting again with the live token of a connected client just reports success. */
    public static RongIMClient connect(final String token, final ConnectCallback callback) {
        instance.doConnect(token, callback);
        return instance;
    }

    /** Stops fetching; the store stays loaded. */
    public synchronized void disconnect() {
        generation++;
        setStatus(ConnectionStatus.DISCONNECTED);
    }

    /** Stops fetching and forgets the user. */
    public void logout() {
        disconnect();
        token = null;
        userId = null;
        store = new LocalStore(null);
    }

    // ---- wire ----

    static MessageContent decode(String objectName, String json) {
        Class<? extends MessageContent> type = types.get(objectName);
        if (type == null || json == null) return null;
        try {
            return type.getConstructor(byte[].class).newInstance((Object) json.getBytes(StandardCharsets.UTF_8));
        } catch (ReflectiveOperationException | RuntimeException e) {
            Log.w(TAG, "cannot decode " + objectName + ": " + e);
            return null;
        }
    }

    private static int flag(String objectName) {
        Class<? extends MessageContent> type = types.get(objectName);
        return type == null ? MessageTag.ISPERSISTED : type.getAnnotation(MessageTag.class).flag();
    }

    /**
     * Every call to the cloud is a plain HTTP form POST to the address given to setServerInfo,
     * unlike the SDK, which talks to the RongCloud servers over its own long-lived connection.
     */
    private static JSONObject post(String path, String... params) throws IOException {
        if (serverUrl == null) throw new IOException("no IM server set");
        StringBuilder body = new StringBuilder();
        for (int i = 0; i + 1 < params.length; i += 2) {
            if (body.length() > 0) body.append('&');
            body.append(params[i]).append('=').append(URLEncoder.encode(params[i + 1] == null ? "" : params[i + 1], "UTF-8"));
        }
        HttpURLConnection c = (HttpURLConnection) new URL(serverUrl + path).openConnection();
        try {
            c.setConnectTimeout(10000);
            c.setReadTimeout(15000);
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            try (OutputStream out = c.getOutputStream()) {
                out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            try (InputStream in = c.getInputStream()) {
                byte[] b = new byte[8192];
                for (int n; (n = in.read(b)) > 0; ) buf.write(b, 0, n);
            }
            return new JSONObject(new String(buf.toByteArray(), StandardCharsets.UTF_8));
        } catch (JSONException e) {
            throw new IOException(e);
        } finally {
            c.disconnect();
        }
    }

    private static void main(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    private void setStatus(final ConnectionStatus s) {
        if (status == s) return;
        status = s;
        main(() -> {
            ConnectionStatusListener l = statusListener;
            if (l != null) l.onChanged(s);
        });
    }

    private synchronized void kicked(int gen) {
        if (gen != generation) return;
        generation++;
        setStatus(ConnectionStatus.KICKED_OFFLINE_BY_OTHER_CLIENT);
    }

    // ---- connect and fetch ----

    /** Callbacks waiting for the connect in progress. */
    private final List<ConnectCallback> waiting = new ArrayList<>();

    private synchronized void doConnect(final String tk, final ConnectCallback cb) {
        if (tk != null && tk.equals(token)) {
            if (status == ConnectionStatus.CONNECTED) {
                final String uid = userId;
                main(() -> cb.onSuccess(uid));
                return;
            }
            if (status == ConnectionStatus.CONNECTING) {
                waiting.add(cb);
                return;
            }
        }
        final int gen = ++generation;
        token = tk;
        waiting.clear();
        waiting.add(cb);
        setStatus(ConnectionStatus.CONNECTING);
        io.execute(() -> {
            JSONObject r;
            try {
                r = post("im/connect", "token", tk);
            } catch (IOException e) {
                answer(gen, ConnectionStatus.NETWORK_UNAVAILABLE, c -> c.onError(ErrorCode.RC_NET_UNAVAILABLE));
                return;
            }
            int code = r.optInt("code");
            if (code == 1) {
                JSONObject data = r.optJSONObject("data");
                final String uid = data == null ? "" : data.optString("userId");
                synchronized (this) {
                    if (gen != generation) return;
                    if (!uid.equals(userId)) {
                        store = new LocalStore(context == null ? null
                                : new File(context.getFilesDir(), "rong/" + uid + ".json"));
                    }
                    userId = uid;
                }
                if (answer(gen, ConnectionStatus.CONNECTED, c -> c.onSuccess(uid))) startFetching(gen);
            } else if (code == 3) {
                answer(gen, ConnectionStatus.KICKED_OFFLINE_BY_OTHER_CLIENT, c -> c.onError(ErrorCode.RC_DISCONN_KICK));
            } else if (code == 0) {
                answer(gen, ConnectionStatus.TOKEN_INCORRECT, ConnectCallback::onTokenIncorrect);
            } else {
                answer(gen, ConnectionStatus.DISCONNECTED, c -> c.onError(ErrorCode.UNKNOWN));
            }
        });
    }

    private interface Answer {
        void to(ConnectCallback callback);
    }

    /** Ends the connect of this generation (false when a newer one replaced it) and answers its callbacks. */
    private synchronized boolean answer(int gen, ConnectionStatus s, final Answer answer) {
        if (gen != generation) return false;
        if (s != ConnectionStatus.CONNECTED) generation++;
        setStatus(s);
        final List<ConnectCallback> callbacks = new ArrayList<>(waiting);
        waiting.clear();
        main(() -> {
            for (ConnectCallback c : callbacks) answer.to(c);
        });
        return true;
    }

    /**
     * New messages come only from polling im/fetch every 500 ms on a daemon thread, so they can
     * arrive up to that late, unlike the SDK, which has them pushed over its open connection.
     */
    private void startFetching(final int gen) {
        Thread t = new Thread(() -> {
            while (gen == generation) {
                fetch(gen);
                try {
                    Thread.sleep(FETCH_INTERVAL_MS);
                } catch (InterruptedException e) {
                    return;
                }
            }
        }, "rong-fetch");
        t.setDaemon(true);
        t.start();
    }

    private void fetch(final int gen) {
        final LocalStore s = store;
        final String me = userId;
        JSONObject r;
        try {
            r = post("im/fetch", "token", token, "after", String.valueOf(s.after()));
        } catch (IOException e) {
            if (gen == generation) setStatus(ConnectionStatus.NETWORK_UNAVAILABLE);
            return;
        }
        if (gen != generation) return;
        int code = r.optInt("code");
        if (code == 3) {
            kicked(gen);
            return;
        }
        if (code != 1) return;
        setStatus(ConnectionStatus.CONNECTED);
        JSONArray data = r.optJSONArray("data");
        final List<Message> received = new ArrayList<>();
        for (int i = 0; data != null && i < data.length(); i++) {
            JSONObject o = data.optJSONObject(i);
            if (o == null) continue;
            String objectName = o.optString("objectName");
            Object content = o.opt("content");
            String json = content == null ? null : content.toString();
            ConversationType type;
            try {
                type = ConversationType.valueOf(o.optString("type"));
            } catch (IllegalArgumentException e) {
                continue;
            }
            Message m = Message.obtain(o.optString("targetId"), type, decode(objectName, json));
            m.setObjectName(objectName);
            m.setSenderUserId(o.optString("senderUserId"));
            m.setSentTime(o.optLong("sentTime"));
            boolean mine = m.getSenderUserId().equals(me);
            m.setMessageDirection(mine ? Message.MessageDirection.SEND : Message.MessageDirection.RECEIVE);
            m.setSentStatus(Message.SentStatus.SENT);
            boolean counted = !mine && flag(objectName) == MessageTag.ISCOUNTED;
            if (s.addReceived(m, o.optString("uid"), json, !counted, o.optLong("seq"))) received.add(m);
        }
        if (data != null && data.length() > 0) s.save();
        if (received.isEmpty()) return;
        main(() -> {
            OnReceiveMessageListener l = receiveListener;
            for (int i = 0; i < received.size() && gen == generation; i++) {
                if (l != null) l.onReceived(received.get(i), received.size() - 1 - i);
            }
        });
    }

    // ---- send ----

    /**
     * Stores the message at once (SENDING), then sends it; the callback gets it SENT or FAILED.
     * Returns the stored message.
     */
    public Message sendMessage(final Message message, final ResultCallback<Message> callback) {
        final MessageContent content = message.getContent();
        final String objectName = content.getClass().getAnnotation(MessageTag.class).value();
        final String json = new String(content.encode(), StandardCharsets.UTF_8);
        final LocalStore s = store;
        final int gen = generation;
        message.setObjectName(objectName);
        message.setSenderUserId(userId);
        message.setMessageDirection(Message.MessageDirection.SEND);
        message.setSentTime(System.currentTimeMillis());
        message.setSentStatus(Message.SentStatus.SENDING);
        s.addSent(message, json);
        final String tk = token;
        io.execute(() -> {
            ErrorCode error = null;
            if (status != ConnectionStatus.CONNECTED || gen != generation || tk == null) {
                error = ErrorCode.IPC_DISCONNECT;
            } else {
                try {
                    JSONObject r = post("im/send", "token", tk, "type", message.getConversationType().name(),
                            "targetId", message.getTargetId(), "objectName", objectName, "content", json);
                    int code = r.optInt("code");
                    if (code == 1) {
                        JSONObject data = r.optJSONObject("data");
                        if (data != null) message.setSentTime(data.optLong("sentTime", message.getSentTime()));
                        message.setSentStatus(Message.SentStatus.SENT);
                        s.markSent(message, data == null ? null : data.optString("uid"));
                    } else if (code == 3) {
                        kicked(gen);
                        error = ErrorCode.RC_DISCONN_KICK;
                    } else {
                        Log.w(TAG, "send refused: " + r.optString("desc"));
                        error = ErrorCode.UNKNOWN;
                    }
                } catch (IOException e) {
                    error = ErrorCode.RC_NET_UNAVAILABLE;
                }
            }
            if (error != null) {
                message.setSentStatus(Message.SentStatus.FAILED);
                s.markSent(message, null);
            }
            final ErrorCode e = error;
            if (callback != null) main(() -> {
                if (e == null) callback.onSuccess(message);
                else callback.onError(e);
            });
        });
        return message;
    }

    // ---- the local store ----

    public List<Conversation> getConversationList() {
        return store.conversations();
    }

    /** Null when the conversation is not in the list. */
    public Conversation getConversation(ConversationType type, String targetId) {
        return store.conversation(type, targetId);
    }

    /** The conversation's messages, oldest first. */
    public List<Message> getHistoryMessages(ConversationType type, String targetId) {
        return store.history(type, targetId);
    }

    public void clearMessages(ConversationType type, String targetId) {
        store.clearMessages(type, targetId);
    }

    public void removeConversation(ConversationType type, String targetId) {
        store.removeConversation(type, targetId);
    }

    public void setConversationToTop(ConversationType type, String targetId, boolean isTop) {
        store.setTop(type, targetId, isTop);
    }

    public Conversation.ConversationNotificationStatus getConversationNotificationStatus(ConversationType type,
                                                                                         String targetId) {
        return store.isMuted(type, targetId) ? Conversation.ConversationNotificationStatus.DO_NOT_DISTURB
                : Conversation.ConversationNotificationStatus.NOTIFY;
    }

    public void setConversationNotificationStatus(ConversationType type, String targetId,
                                                  Conversation.ConversationNotificationStatus status) {
        store.setMuted(type, targetId, status == Conversation.ConversationNotificationStatus.DO_NOT_DISTURB);
    }

    /** Marks the conversation read; false when nothing was unread. */
    public boolean clearMessagesUnreadStatus(ConversationType type, String targetId) {
        return store.clearUnread(type, targetId);
    }

    public boolean isUnread(Message message) {
        return !store.isRead(message);
    }

    public int getUnreadCount(ConversationType... types) {
        return store.unreadCount(types);
    }

    public void searchMessages(ConversationType type, String targetId, String keyword, int count, long beginTime,
                               final ResultCallback<List<Message>> callback) {
        final List<Message> found = store.searchMessages(type, targetId, keyword, count, beginTime);
        main(() -> callback.onSuccess(found));
    }

    public void searchConversations(String keyword, ConversationType[] types, String[] objectNames,
                                    final ResultCallback<List<SearchConversationResult>> callback) {
        final List<SearchConversationResult> found = store.searchConversations(keyword, types, objectNames);
        main(() -> callback.onSuccess(found));
    }
}
