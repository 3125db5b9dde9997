// Stand-in for the IM cloud (and the app's backend): token check, sending and fetching messages per
// user, the kick of an older token, and the messages the cloud pushed for red envelopes and transfers.
package stubserver;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class Im {

    static final String PRIVATE = "PRIVATE", GROUP = "GROUP", SYSTEM = "SYSTEM";

    private final State s;
    private final Gson gson = new Gson();

    Im(State s) {
        this.s = s;
    }

    void register(Map<String, Api.Handler> h) {
        h.put("im/connect", r -> {
            int uid = user(r.p("token"));
            Map<String, Object> d = new LinkedHashMap<>();
            d.put("userId", String.valueOf(uid));
            return Api.ok("连接成功", d);
        });
        h.put("im/send", this::send);
        h.put("im/fetch", r -> {
            int uid = user(r.p("token"));
            long after = 0;
            try {
                after = Long.parseLong(r.p("after"));
            } catch (NumberFormatException ignored) {
            }
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> m : box(uid)) {
                if ((Long) m.get("seq") > after) out.add(m);
            }
            return Api.ok("", out);
        });
    }

    /** The user of a live token; code 0 for an unknown token, code 3 when a newer login replaced it. */
    private int user(String token) throws Api.Fail {
        Integer uid = s.tokens.get(token);
        if (uid == null) throw new Api.Fail(0, "token无效");
        if (!token.equals(s.liveToken.get(uid))) throw new Api.Fail(3, "账号在别处登录");
        return uid;
    }

    private Map<String, Object> send(Req r) throws Api.Fail {
        int uid = user(r.p("token"));
        String type = r.p("type");
        String target = r.p("targetId");
        String objectName = r.p("objectName");
        if (objectName.isEmpty()) throw new Api.Fail(0, "消息类型不能为空");
        long id = s.seq + 1;
        if (GROUP.equals(type)) {
            State.Group g = s.groups.get(parse(target));
            if (g == null) throw new Api.Fail(0, "群组不存在");
            if (!g.members.contains(uid)) throw new Api.Fail(0, "你已不在该群");
            s.seq = id;
            for (int m : g.members) {
                if (m != uid) deliver(m, message(id, GROUP, target, uid, objectName, r.p("content")));
            }
        } else if (PRIVATE.equals(type) || SYSTEM.equals(type)) {
            int to = parse(target);
            boolean known = s.users.containsKey(to) || s.robots.containsKey(to) || s.system.userId == to;
            if (!known) throw new Api.Fail(0, "用户不存在");
            s.seq = id;
            deliver(to, message(id, type, String.valueOf(uid), uid, objectName, r.p("content")));
        } else {
            throw new Api.Fail(0, "会话类型不正确");
        }
        return Api.ok("发送成功", message(id, type, target, uid, objectName, r.p("content")));
    }

    private static int parse(String id) {
        try {
            return Integer.parseInt(id);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private Map<String, Object> message(long seq, String type, String targetId, int sender, String objectName,
                                        String content) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("seq", seq);
        m.put("uid", "m" + seq);
        m.put("type", type);
        m.put("targetId", targetId);
        m.put("senderUserId", String.valueOf(sender));
        m.put("objectName", objectName);
        m.put("content", content);
        m.put("sentTime", System.currentTimeMillis());
        return m;
    }

    private List<Map<String, Object>> box(int uid) {
        return s.mailbox.computeIfAbsent(uid, k -> new ArrayList<>());
    }

    /** Only real users fetch; messages to robots or the system sender are kept nowhere. */
    private void deliver(int to, Map<String, Object> m) {
        if (s.users.containsKey(to)) box(to).add(m);
    }

    /** A message the server posts in the private chat of a and b, seen by each with the other as target. */
    private void postPrivate(int sender, int a, int b, String objectName, Object content) {
        long id = ++s.seq;
        String json = gson.toJson(content);
        deliver(a, message(id, PRIVATE, String.valueOf(b), sender, objectName, json));
        if (b != a) deliver(b, message(id, PRIVATE, String.valueOf(a), sender, objectName, json));
    }

    private void postGroup(int sender, int groupId, Iterable<Integer> receivers, String objectName, Object content) {
        long id = ++s.seq;
        String json = gson.toJson(content);
        for (int u : receivers) deliver(u, message(id, GROUP, String.valueOf(groupId), sender, objectName, json));
    }

    // ---- messages the cloud pushed ----

    void redSent(State.Red red) {
        Map<String, Object> c = new LinkedHashMap<>();
        c.put("redId", String.valueOf(red.id));
        c.put("name", red.name);
        if (red.group) {
            postGroup(red.sender, red.groupId, new ArrayList<>(s.groups.get(red.groupId).members), "XP:RedMsg", c);
        } else {
            postPrivate(red.sender, red.sender, red.toUserId, "XP:RedMsg", c);
        }
    }

    void redOpened(State.Red red, State.User receiver, boolean last) {
        State.User sender = s.users.get(red.sender);
        Map<String, Object> c = new LinkedHashMap<>();
        c.put("isLast", last ? 1 : 0);
        c.put("receiveUserId", String.valueOf(receiver.id));
        c.put("receiveUserName", receiver.nick);
        c.put("redCount", red.group ? red.num : 1);
        c.put("redId", String.valueOf(red.id));
        c.put("sendUserId", String.valueOf(red.sender));
        c.put("sendUserName", sender == null ? "" : sender.nick);
        if (red.group) {
            List<Integer> to = new ArrayList<>();
            to.add(red.sender);
            if (receiver.id != red.sender) to.add(receiver.id);
            postGroup(receiver.id, red.groupId, to, "XP:RedTipMsg", c);
        } else {
            postPrivate(receiver.id, receiver.id, red.sender, "XP:RedTipMsg", c);
        }
    }

    void transferred(State.Transfer t) {
        State.User from = s.users.get(t.from), to = s.users.get(t.to);
        Map<String, Object> c = new LinkedHashMap<>();
        c.put("getName", to.nick);
        c.put("payName", from.nick);
        c.put("getUserId", String.valueOf(to.id));
        c.put("payUserId", String.valueOf(from.id));
        c.put("money", State.money(t.amount));
        c.put("title", "转账");
        c.put("moneyType", "BTF");
        c.put("remark", t.remark);
        c.put("incomeTime", State.time(t.time));
        postPrivate(from.id, from.id, to.id, "XP:TransferMsg", c);
    }

    /** admin/sysMessage: a text from the system sender in the system conversation. */
    void systemText(State.User to, String text) {
        Map<String, Object> c = new LinkedHashMap<>();
        c.put("content", text);
        long id = ++s.seq;
        String sys = String.valueOf(s.system.userId);
        deliver(to.id, message(id, SYSTEM, sys, s.system.userId, "RC:TxtMsg", gson.toJson(c)));
    }
}
