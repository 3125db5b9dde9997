// Stand-in for the RongCloud IM SDK 2.x: the client's local message store (not an SDK class).
package io.rong.imlib;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Conversation.ConversationType;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.SearchConversationResult;
import io.rong.message.RichContentMessage;
import io.rong.message.TextMessage;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One user's messages and conversation state (top, removed, mute), kept in a JSON file under the
 * app's files directory. Conversations, unread counts and searches are computed from it.
 */
final class LocalStore {

    private static final class Entry {
        Message message;
        String uid;
        String json;
        boolean read;
    }

    private static final class State {
        boolean top;
        boolean removed;
        long time;
    }

    private final File file;
    private long after;
    private int nextId = 1;
    private final List<Entry> entries = new ArrayList<>();
    private final Map<String, State> states = new LinkedHashMap<>();
    private final Set<String> muted = new HashSet<>();

    /** file null: a store that is not kept (no user connected). */
    LocalStore(File file) {
        this.file = file;
        if (file != null && file.exists()) load();
    }

    private static String key(ConversationType type, String targetId) {
        return type.name() + ":" + targetId;
    }

    /** Seq of the last message fetched from the server. */
    synchronized long after() {
        return after;
    }

    synchronized void addSent(Message m, String json) {
        add(m, null, json, true);
        save();
    }

    synchronized void markSent(Message m, String uid) {
        for (Entry e : entries) {
            if (e.message == m) e.uid = uid;
        }
        save();
    }

    /** Adds a fetched message unless its uid is already here; false when it was. */
    synchronized boolean addReceived(Message m, String uid, String json, boolean read, long seq) {
        after = Math.max(after, seq);
        for (Entry e : entries) {
            if (uid.equals(e.uid)) return false;
        }
        add(m, uid, json, read);
        return true;
    }

    private void add(Message m, String uid, String json, boolean read) {
        Entry e = new Entry();
        m.setMessageId(nextId++);
        e.message = m;
        e.uid = uid;
        e.json = json;
        e.read = read;
        entries.add(e);
        State s = state(m.getConversationType(), m.getTargetId());
        s.removed = false;
        s.time = Math.max(s.time, m.getSentTime());
    }

    private State state(ConversationType type, String targetId) {
        State s = states.get(key(type, targetId));
        if (s == null) {
            s = new State();
            s.time = System.currentTimeMillis();
            states.put(key(type, targetId), s);
        }
        return s;
    }

    private List<Entry> of(ConversationType type, String targetId) {
        List<Entry> list = new ArrayList<>();
        for (Entry e : entries) {
            if (e.message.getConversationType() == type && e.message.getTargetId().equals(targetId)) list.add(e);
        }
        Collections.sort(list, (a, b) -> a.message.getSentTime() != b.message.getSentTime()
                ? Long.compare(a.message.getSentTime(), b.message.getSentTime())
                : Integer.compare(a.message.getMessageId(), b.message.getMessageId()));
        return list;
    }

    synchronized List<Message> history(ConversationType type, String targetId) {
        List<Message> list = new ArrayList<>();
        for (Entry e : of(type, targetId)) list.add(e.message);
        return list;
    }

    private Conversation build(ConversationType type, String targetId) {
        Conversation c = new Conversation(type, targetId);
        State s = states.get(key(type, targetId));
        c.setTop(s != null && s.top);
        int unread = 0;
        for (Entry e : of(type, targetId)) {
            if (!e.read) unread++;
            c.setLatest(e.message);
        }
        c.setUnreadMessageCount(unread);
        return c;
    }

    /** The conversations in the list: top ones first, then the latest first. */
    synchronized List<Conversation> conversations() {
        List<Conversation> list = new ArrayList<>();
        final Map<Conversation, Long> time = new LinkedHashMap<>();
        for (Map.Entry<String, State> s : states.entrySet()) {
            if (s.getValue().removed) continue;
            String[] k = s.getKey().split(":", 2);
            Conversation c = build(ConversationType.valueOf(k[0]), k[1]);
            list.add(c);
            time.put(c, Math.max(s.getValue().time, c.getSentTime()));
        }
        Collections.sort(list, (a, b) -> a.isTop() != b.isTop() ? (a.isTop() ? -1 : 1)
                : Long.compare(time.get(b), time.get(a)));
        return list;
    }

    /** Null when the conversation is not in the list. */
    synchronized Conversation conversation(ConversationType type, String targetId) {
        State s = states.get(key(type, targetId));
        return s == null || s.removed ? null : build(type, targetId);
    }

    /** Deletes the conversation's messages; the conversation stays in the list. */
    synchronized void clearMessages(ConversationType type, String targetId) {
        entries.removeAll(of(type, targetId));
        save();
    }

    /** Takes the conversation off the list (its messages stay); a new message brings it back. */
    synchronized void removeConversation(ConversationType type, String targetId) {
        State s = states.get(key(type, targetId));
        if (s != null) s.removed = true;
        for (Entry e : of(type, targetId)) e.read = true;
        save();
    }

    /** Pinning puts the conversation in the list even before it has a message. */
    synchronized void setTop(ConversationType type, String targetId, boolean top) {
        State s = states.get(key(type, targetId));
        if (s == null && !top) return;
        s = state(type, targetId);
        s.top = top;
        if (top) s.removed = false;
        save();
    }

    synchronized boolean isMuted(ConversationType type, String targetId) {
        return muted.contains(key(type, targetId));
    }

    synchronized void setMuted(ConversationType type, String targetId, boolean mute) {
        if (mute) muted.add(key(type, targetId));
        else muted.remove(key(type, targetId));
        save();
    }

    /** Marks the conversation read; false when nothing was unread. */
    synchronized boolean clearUnread(ConversationType type, String targetId) {
        boolean changed = false;
        for (Entry e : of(type, targetId)) {
            changed |= !e.read;
            e.read = true;
        }
        if (changed) save();
        return changed;
    }

    synchronized boolean isRead(Message m) {
        for (Entry e : entries) {
            if (e.message == m) return e.read;
        }
        return true;
    }

    synchronized int unreadCount(ConversationType... types) {
        List<ConversationType> in = Arrays.asList(types);
        int n = 0;
        for (Entry e : entries) {
            if (!e.read && in.contains(e.message.getConversationType())) n++;
        }
        return n;
    }

    private static boolean matches(MessageContent content, String keyword) {
        String text = null;
        if (content instanceof TextMessage) text = ((TextMessage) content).getContent();
        if (content instanceof RichContentMessage) {
            text = ((RichContentMessage) content).getTitle() + " " + ((RichContentMessage) content).getContent();
        }
        return text != null && text.toLowerCase(Locale.ROOT).contains(keyword.toLowerCase(Locale.ROOT));
    }

    /** Matching messages of one conversation, newest first, older than beginTime when it is not 0. */
    synchronized List<Message> searchMessages(ConversationType type, String targetId, String keyword, int count,
                                              long beginTime) {
        List<Message> found = new ArrayList<>();
        List<Entry> list = of(type, targetId);
        for (int i = list.size() - 1; i >= 0 && (count <= 0 || found.size() < count); i--) {
            Message m = list.get(i).message;
            if ((beginTime <= 0 || m.getSentTime() < beginTime) && matches(m.getContent(), keyword)) found.add(m);
        }
        return found;
    }

    /** Conversations of the given types holding matching messages of the given names. */
    synchronized List<SearchConversationResult> searchConversations(String keyword, ConversationType[] types,
                                                                    String[] objectNames) {
        List<SearchConversationResult> found = new ArrayList<>();
        List<ConversationType> inTypes = Arrays.asList(types);
        List<String> inNames = Arrays.asList(objectNames);
        for (Conversation c : conversations()) {
            if (!inTypes.contains(c.getConversationType())) continue;
            boolean match = false;
            for (Entry e : of(c.getConversationType(), c.getTargetId())) {
                if (inNames.contains(e.message.getObjectName()) && matches(e.message.getContent(), keyword)) {
                    match = true;
                    c.setLatest(e.message);
                }
            }
            if (match) found.add(new SearchConversationResult(c));
        }
        return found;
    }

    // ---- the file ----

    synchronized void save() {
        if (file == null) return;
        try {
            JSONObject root = new JSONObject();
            root.put("after", after);
            root.put("nextId", nextId);
            root.put("muted", new JSONArray(muted));
            JSONArray st = new JSONArray();
            for (Map.Entry<String, State> s : states.entrySet()) {
                st.put(new JSONObject().put("key", s.getKey()).put("top", s.getValue().top)
                        .put("removed", s.getValue().removed).put("time", s.getValue().time));
            }
            root.put("states", st);
            JSONArray ms = new JSONArray();
            for (Entry e : entries) {
                Message m = e.message;
                ms.put(new JSONObject().put("id", m.getMessageId()).put("uid", e.uid)
                        .put("type", m.getConversationType().name()).put("targetId", m.getTargetId())
                        .put("sender", m.getSenderUserId()).put("objectName", m.getObjectName())
                        .put("content", e.json).put("sentTime", m.getSentTime())
                        .put("direction", m.getMessageDirection().name()).put("status", m.getSentStatus().name())
                        .put("read", e.read));
            }
            root.put("messages", ms);
            file.getParentFile().mkdirs();
            try (OutputStream out = new FileOutputStream(file)) {
                out.write(root.toString().getBytes(StandardCharsets.UTF_8));
            }
        } catch (JSONException | IOException e) {
            android.util.Log.w("RongIM", "store not saved: " + e);
        }
    }

    private void load() {
        try (InputStream in = new FileInputStream(file)) {
            byte[] data = new byte[(int) file.length()];
            int n = 0;
            while (n < data.length) {
                int r = in.read(data, n, data.length - n);
                if (r < 0) break;
                n += r;
            }
            JSONObject root = new JSONObject(new String(data, 0, n, StandardCharsets.UTF_8));
            after = root.optLong("after");
            nextId = root.optInt("nextId", 1);
            JSONArray mu = root.optJSONArray("muted");
            for (int i = 0; mu != null && i < mu.length(); i++) muted.add(mu.getString(i));
            JSONArray st = root.optJSONArray("states");
            for (int i = 0; st != null && i < st.length(); i++) {
                JSONObject o = st.getJSONObject(i);
                State s = new State();
                s.top = o.optBoolean("top");
                s.removed = o.optBoolean("removed");
                s.time = o.optLong("time");
                states.put(o.getString("key"), s);
            }
            JSONArray ms = root.optJSONArray("messages");
            for (int i = 0; ms != null && i < ms.length(); i++) {
                JSONObject o = ms.getJSONObject(i);
                String objectName = o.optString("objectName");
                String json = o.optString("content");
                Message m = Message.obtain(o.getString("targetId"), ConversationType.valueOf(o.getString("type")),
                        RongIMClient.decode(objectName, json));
                m.setMessageId(o.getInt("id"));
                m.setSenderUserId(o.optString("sender"));
                m.setObjectName(objectName);
                m.setSentTime(o.optLong("sentTime"));
                m.setMessageDirection(Message.MessageDirection.valueOf(o.getString("direction")));
                Message.SentStatus status = Message.SentStatus.valueOf(o.getString("status"));
                // a send cut short by the app's end did not reach the server
                m.setSentStatus(status == Message.SentStatus.SENDING ? Message.SentStatus.FAILED : status);
                Entry e = new Entry();
                e.message = m;
                e.uid = o.isNull("uid") ? null : o.getString("uid");
                e.json = json;
                e.read = o.optBoolean("read");
                entries.add(e);
            }
        } catch (JSONException | IOException | IllegalArgumentException e) {
            android.util.Log.w("RongIM", "store not read: " + e);
        }
    }
}
