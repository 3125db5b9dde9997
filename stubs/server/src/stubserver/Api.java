// Stand-in for the app's backend (and the IM cloud): the 60 endpoints the app calls and the admin calls,
// each reply computed from the state the calls build up. Envelope {"code":1,"desc":"…","data":…}.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Holds every endpoint as a Handler keyed by its path without a leading slash (for example
 * "user/login"). Handlers read request parameters, find the caller through the sessionId
 * parameter, and read and change the shared State s. They answer with an envelope map built by
 * reply/ok, or with a Raw body. A failure is thrown as Fail, which carries the code, desc and
 * optional data of the failure reply.
 */
class Api {

    interface Handler {
        /** A reply map (JSON envelope) or a {@link Raw} body. */
        Object handle(Req r) throws Exception;
    }

    /** A failure reply: thrown to leave a handler early. */
    static class Fail extends Exception {
        /**
         * Every Fail thrown in this class uses code 0. It carries data only in configure/get and
         * admin/smsCode (an empty string) and in user/updateHead (the current head path).
         */
        final int code;
        final String desc;
        final Object data;

        Fail(int code, String desc) {
            this(code, desc, null);
        }

        Fail(int code, String desc, Object data) {
            // The desc also becomes the exception message.
            super(desc);
            this.code = code;
            this.desc = desc;
            this.data = data;
        }
    }

    /** A non-JSON reply (pages, files). */
    static class Raw {
        /**
         * The bytes are sent as they are, with type as their MIME type.
         */
        final byte[] bytes;
        final String type;

        Raw(byte[] bytes, String type) {
            this.bytes = bytes;
            this.type = type;
        }
    }

    static Map<String, Object> reply(int code, String desc, Object data) {
        // LinkedHashMap keeps the keys in the order code, desc, data. When data is null the key is
        // left out rather than written as null.
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("code", code);
        m.put("desc", desc);
        if (data != null) m.put("data", data);
        return m;
    }

    static Map<String, Object> ok(String desc, Object data) {
        // Code 1 marks success, and every failure here uses code 0.
        return reply(1, desc, data);
    }

    static Map<String, Object> ok(String desc) {
        return reply(1, desc, null);
    }

    /**
     * Ten minutes in milliseconds (600000); a code older than this is rejected by useCode.
     */
    private static final long CODE_TTL = 10 * 60 * 1000L;
    /**
     * 200 whole coins, in the smallest amount units (State.COIN is one coin).
     */
    private static final long RED_MAX = 200 * State.COIN;
    /**
     * matches() needs the whole string, so this means exactly 11 digits starting with 1.
     */
    private static final Pattern MOBILE = Pattern.compile("1\\d{10}");
    /**
     * File part names such as img1 or img12; the number orders the topic's images.
     */
    private static final Pattern TOPIC_IMAGE = Pattern.compile("img(\\d+)");

    private final State s;
    private final Im im;
    private final Gson gson = new Gson();
    /**
     * Filled by the constructor and read by the server to dispatch a request by its path.
     */
    final Map<String, Handler> handlers = new HashMap<>();

    Api(State s, Im im) {
        this.s = s;
        this.im = im;
        account();
        profile();
        fans();
        group();
        topic();
        wallet();
        admin();
        // The IM endpoints are registered after all the app handlers, into the same map.
        im.register(handlers);
    }

    // ---------------------------------------------------------------- helpers

    private State.User me(Req r) throws Fail {
        // A missing or unknown sessionId fails with the re-login text. Every handler that needs a
        // logged-in user goes through here first.
        State.Session ss = s.sessions.get(r.p("sessionId"));
        if (ss == null) throw new Fail(0, "请重新登录");
        return s.users.get(ss.userId);
    }

    private static void check(boolean ok, String desc) throws Fail {
        if (!ok) throw new Fail(0, desc);
    }

    /**
     * The code is kept per mobile and per type: 1 register, 2 password reset or pay password, 3
     * transfer. A new code of the same type replaces the old one, and lastCode keeps the newest
     * code of any type for admin/smsCode. No SMS is sent; the code is only printed.
     */
    private void sendCode(String mobile, int type) {
        State.Code c = new State.Code();
        c.code = s.randomDigits(6);
        c.time = System.currentTimeMillis();
        s.codes.computeIfAbsent(mobile, k -> new HashMap<>()).put(type, c);
        s.lastCode.put(mobile, c.code);
        System.out.println("stubserver: SMS code " + c.code + " to " + mobile + " (type " + type + ")");
    }

    /** Checks and uses up the code last sent to this mobile for this purpose. */
    private void useCode(String mobile, int type, String code) throws Fail {
        Map<Integer, State.Code> m = s.codes.get(mobile);
        State.Code c = m == null ? null : m.get(type);
        // Fails when no code of this type exists, when the code differs, or when it is CODE_TTL
        // old or more.
        boolean ok = c != null && c.code.equals(code) && System.currentTimeMillis() - c.time < CODE_TTL;
        check(ok, "验证码错误或已过期");
        // Reached only on success, so m is not null here. Removing the code stops it from being
        // used twice. A wrong try keeps the code, so the user can retry until it expires.
        m.remove(type);
    }

    /** The length every login password must have. */
    private static boolean passwordLength(String password) {
        // Counts characters, 6 to 16 inclusive.
        return password.length() >= 6 && password.length() <= 16;
    }

    /** The amount typed by the user (parameter "amount") in 1e-8 units; fails unless it is a positive number. */
    private static long amount(Req r) throws Fail {
        long amount = State.parseAmount(r.p("amount"));
        // A value that parses to zero or less is rejected.
        check(amount > 0, "请输入正确的金额");
        return amount;
    }

    /**
     * Trims first, so " 12 " gives 12 and "abc" gives -1. Callers rely on -1 matching no id.
     */
    private static int num(String v) {
        try {
            return Integer.parseInt(v.trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /**
     * Example: "3,5,3,x,0" gives [3, 5]. Duplicates, non-numbers and values of zero or less are
     * dropped, and the first-seen order is kept.
     */
    private static List<Integer> ids(String v) {
        List<Integer> out = new ArrayList<>();
        for (String p : v.split(",")) {
            int id = num(p);
            if (id > 0 && !out.contains(id)) out.add(id);
        }
        return out;
    }

    private String store(String dir, String name, Req.Part part) {
        // Only the uploaded file name picks the extension: .png or .gif, otherwise jpg (served as
        // image/jpeg). For example, "A.PNG" under dir head and name 7_1 is stored as
        // upload/head/7_1.png.
        String fn = part.fileName == null ? "" : part.fileName.toLowerCase();
        String ext = fn.endsWith(".png") ? "png" : fn.endsWith(".gif") ? "gif" : "jpg";
        String path = "upload/" + dir + "/" + name + "." + ext;
        // The returned path is what users, groups and topics keep as their image, and it is the
        // key into s.files.
        s.files.put(path, new State.StoredFile(part.bytes, "image/" + ("jpg".equals(ext) ? "jpeg" : ext)));
        return path;
    }

    /** A page in the DataListBean shape; pages past the end are empty. */
    static Map<String, Object> page(List<?> all, Req r, int defSize) {
        // A pageNumber below 1 becomes 1, and a pageSize below 1 falls back to defSize.
        int number = Math.max(1, r.i("pageNumber", 1));
        int size = r.i("pageSize", defSize);
        if (size < 1) size = defSize;
        int total = all.size();
        // Ceiling division: 25 rows at size 10 give 3 pages. Zero rows give 0 pages, so page 1 is
        // then both first and last.
        int totalPage = (total + size - 1) / size;
        // Computed as long so that a large pageNumber times size cannot overflow int. Page 4 of 25
        // rows starts at 30, and the loop adds nothing.
        long from = (long) (number - 1) * size;
        List<Object> list = new ArrayList<>();
        for (long i = from; i < Math.min(total, from + size); i++) list.add(all.get((int) i));
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("totalRow", total);
        m.put("pageNumber", number);
        m.put("firstPage", number == 1);
        m.put("lastPage", number >= totalPage);
        m.put("totalPage", totalPage);
        m.put("pageSize", size);
        m.put("list", list);
        return m;
    }

    /**
     * sessionId and ryToken are added only when a session is passed (login); user/home passes
     * null.
     */
    Map<String, Object> userData(State.User u, State.Session ss) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", u.id);
        m.put("nick", u.nick);
        m.put("head", u.head);
        m.put("mobile", u.mobile);
        m.put("inviteCode", u.inviteCode);
        if (ss != null) {
            m.put("sessionId", ss.sessionId);
            m.put("ryToken", ss.ryToken);
        }
        return m;
    }

    private static Map<String, Object> person(State.Person p) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("userId", p.userId);
        m.put("nick", p.nick);
        m.put("head", p.head);
        return m;
    }

    /** A User bean as the viewer sees it (isFans, the viewer's remark); null when nobody has that id. */
    private Map<String, Object> userBean(State.User viewer, int id) {
        State.User u = s.users.get(id);
        // A robot entry wins over the system person when both have this id. A registered user
        // still supplies the nick and head.
        State.Person p = s.robots.containsKey(id) ? s.robots.get(id) : s.system.userId == id ? s.system : null;
        if (u == null && p == null) return null;
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("userId", id);
        m.put("nick", u != null ? u.nick : p.nick);
        m.put("head", u != null ? u.head : p.head);
        // Only registered users can be friends. The remark is the viewer's own note for that id,
        // and is "" when they are not friends.
        boolean fans = u != null && s.areFriends(viewer.id, id);
        m.put("isFans", fans);
        m.put("remark", fans ? s.friendsOf(viewer.id).get(id) : "");
        if (u != null) m.put("mobile", u.mobile);
        return m;
    }

    // ---------------------------------------------------------------- account

    private void account() {
        handlers.put("configure/get", r -> {
            // The page must be a JSON string in the seed's "configure" object. An unknown name
            // fails with "" as data.
            JsonElement page = s.seed.getAsJsonObject("configure").get(r.p("name"));
            if (page == null) throw new Fail(0, "页面不存在", "");
            return ok("", page.getAsString());
        });
        handlers.put("appversion/get", r -> {
            JsonObject v = s.seed.getAsJsonObject("version");
            // When the seed has no version, this succeeds with no data, which reports the app as
            // up to date.
            if (v == null) return ok("当前为最新版本");
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("versionCode", v.get("versionCode").getAsInt());
            m.put("versionName", v.get("versionName").getAsString());
            m.put("content", v.get("content").getAsString());
            m.put("mustUpdate", v.get("mustUpdate").getAsBoolean());
            // The download link is built from the Host the client used, so it points back at this
            // server.
            m.put("url", "http://" + r.host + "/" + Pages.packagePath(s));
            return ok("", m);
        });
        handlers.put("user/code", r -> {
            String mobile = r.p("mobile");
            int type = r.i("type", 0);
            check(MOBILE.matcher(mobile).matches(), "手机号格式不正确");
            // Type 1 (register) needs an unregistered mobile and type 2 needs a registered one.
            // Type 3 is sent only by user/thransferCode, to the caller's own mobile.
            check(type == 1 || type == 2, "验证码类型不正确");
            if (type == 1) check(s.userByMobile(mobile) == null, "该手机号已注册");
            else check(s.userByMobile(mobile) != null, "该手机号未注册");
            sendCode(mobile, type);
            return ok("验证码已发送");
        });
        handlers.put("user/thransferCode", r -> {
            sendCode(me(r).mobile, 3);
            return ok("验证码已发送");
        });
        handlers.put("user/register", r -> {
            String nick = r.p("nick"), mobile = r.p("mobile"), password = r.p("password");
            check(!nick.isEmpty(), "请输入昵称");
            check(MOBILE.matcher(mobile).matches(), "手机号格式不正确");
            check(passwordLength(password), "密码长度为6-16位");
            check(s.userByMobile(mobile) == null, "该手机号已注册");
            // Runs after every other check, so the code is used up only when the registration will
            // succeed.
            useCode(mobile, 1, r.p("code"));
            State.User u = new State.User();
            u.id = s.newUserId();
            u.nick = nick;
            u.mobile = mobile;
            u.password = password;
            u.head = s.seed.get("defaultHead").getAsString();
            // Six random hex digits, upper-cased, redrawn until no other user has them.
            do {
                u.inviteCode = s.randomHex(6).toUpperCase();
            } while (s.userByInvite(u.inviteCode) != null);
            u.address = "0x" + s.randomHex(40);
            // An unknown invite code is ignored silently and does not fail the registration.
            State.User inviter = r.p("inviteCode").isEmpty() ? null : s.userByInvite(r.p("inviteCode"));
            if (inviter != null) u.invitedBy = inviter.id;
            s.users.put(u.id, u);
            return ok("注册成功");
        });
        handlers.put("user/find", r -> {
            String mobile = r.p("mobile"), password = r.p("password");
            State.User u = s.userByMobile(mobile);
            check(u != null, "该手机号未注册");
            check(passwordLength(password), "密码长度为6-16位");
            useCode(mobile, 2, r.p("code"));
            u.password = password;
            return ok("密码重置成功，请登录");
        });
        // Each login makes a new session and IM token without ending the older ones. liveToken
        // records the newest token for the user.
        handlers.put("user/login", r -> {
            State.User u = s.userByMobile(r.p("mobile"));
            check(u != null && u.password.equals(r.p("password")), "账号或密码错误");
            State.Session ss = new State.Session();
            ss.sessionId = s.randomHex(32);
            ss.ryToken = s.randomHex(32);
            ss.userId = u.id;
            s.sessions.put(ss.sessionId, ss);
            s.tokens.put(ss.ryToken, u.id);
            s.liveToken.put(u.id, ss.ryToken);
            return ok("登录成功", userData(u, ss));
        });
        handlers.put("user/logout", r -> {
            State.User u = me(r);
            // me() has already proved that the session exists, so ss is not null.
            State.Session ss = s.sessions.remove(r.p("sessionId"));
            s.tokens.remove(ss.ryToken);
            // liveToken is cleared only when this session's token is still the live one. Logging
            // out an older session leaves a newer login's token in place.
            if (ss.ryToken.equals(s.liveToken.get(u.id))) s.liveToken.remove(u.id);
            return ok("已退出登录");
        });
        handlers.put("user/updatePwd", r -> {
            State.User u = me(r);
            String newPwd = r.p("newPwd");
            check(u.mobile.equals(r.p("mobile")), "手机号与当前账号不符");
            check(u.password.equals(r.p("oldPwd")), "原密码错误");
            check(passwordLength(newPwd), "新密码长度为6-16位");
            u.password = newPwd;
            return ok("密码修改成功");
        });
        handlers.put("user/updatePayPwd", r -> {
            State.User u = me(r);
            String password = r.p("password");
            // Unlike the login password, only a minimum length is set. The code is of type 2, the
            // same type that user/find uses.
            check(password.length() >= 6, "支付密码不能少于6位");
            useCode(u.mobile, 2, r.p("code"));
            boolean had = u.payPwd != null;
            u.payPwd = password;
            return ok(had ? "支付密码修改成功" : "支付密码设置成功");
        });
        handlers.put("user/isSetPsw", r -> {
            // An unset pay password is reported as a failure reply, not as a false value.
            if (me(r).payPwd == null) throw new Fail(0, "未设置支付密码");
            return ok("已设置支付密码");
        });
        handlers.put("user/share", r -> {
            // A GET serves the share page and needs no session. Other methods return the invite
            // code and a relative register path.
            if (r.method.equals("GET")) return Pages.share(s, r);
            State.User u = me(r);
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("inviteCode", u.inviteCode);
            m.put("url", "user/toregister/" + u.inviteCode);
            return ok("", m);
        });
        handlers.put("user/phoneBook", r -> {
            State.User u = me(r);
            List<Map<String, Object>> list = new ArrayList<>();
            List<String> seen = new ArrayList<>();
            for (String[] c : contacts(r.p("phoneBooks"))) {
                // Contacts whose number normalizes to empty are skipped, and later duplicates of a
                // number are dropped. A missing name falls back to the number.
                if (c[1].isEmpty() || seen.contains(c[1])) continue;
                seen.add(c[1]);
                State.User other = s.userByMobile(c[1]);
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("name", c[0].isEmpty() ? c[1] : c[0]);
                m.put("mobile", c[1]);
                m.put("isRegister", other != null);
                m.put("isFriend", other != null && s.areFriends(u.id, other.id));
                list.add(m);
            }
            Map<String, Object> d = new LinkedHashMap<>();
            d.put("inviteCode", u.inviteCode);
            d.put("list", list);
            return ok("", d);
        });
    }

    /** The uploaded phone book: a JSON array of {name, mobile} (or of strings), or text "name:mobile" split by , ; or lines. */
    private static List<String[]> contacts(String text) {
        List<String[]> out = new ArrayList<>();
        String t = text.trim();
        // Tried only when the text starts with "[". Objects give "name" and "mobile" (or "phone"),
        // and other elements are read as "name:mobile" text.
        if (t.startsWith("[")) {
            try {
                for (JsonElement e : JsonParser.parseString(t).getAsJsonArray()) {
                    if (e.isJsonObject()) {
                        JsonObject o = e.getAsJsonObject();
                        String name = o.has("name") ? o.get("name").getAsString() : "";
                        String mobile = o.has("mobile") ? o.get("mobile").getAsString()
                                : o.has("phone") ? o.get("phone").getAsString() : "";
                        out.add(new String[]{name.trim(), digits(mobile)});
                    } else {
                        out.add(pair(e.getAsString()));
                    }
                }
                return out;
            } catch (RuntimeException ignored) {
                // Any parse or type error discards the partial result, and the whole text is then
                // split as plain text.
                out.clear();
            }
        }
        // Example: "Ann:138 0013 8000;Bob：+86 139-0000-0000" gives [Ann, 13800138000] and [Bob,
        // 13900000000].
        for (String line : t.split("[,;\\n]")) {
            if (!line.trim().isEmpty()) out.add(pair(line));
        }
        return out;
    }

    private static String[] pair(String s) {
        // The last ASCII or full-width colon splits name from number. With no colon, the whole
        // string is the number and the name is empty.
        int c = Math.max(s.lastIndexOf(':'), s.lastIndexOf('：'));
        return c < 0 ? new String[]{"", digits(s)} : new String[]{s.substring(0, c).trim(), digits(s.substring(c + 1))};
    }

    private static String digits(String s) {
        String d = s.replaceAll("\\D", "");
        // Keeps only digits and drops a leading 86 from a 13-digit result. For example, "+86
        // 139-0000-0000" gives 8613900000000 and then 13900000000.
        return d.length() == 13 && d.startsWith("86") ? d.substring(2) : d;
    }

    /** u's friends whose nick, u's remark for them or mobile contains kw, in the order they became friends. */
    private List<State.User> friendsMatching(State.User u, String kw) {
        List<State.User> out = new ArrayList<>();
        for (Map.Entry<Integer, String> e : s.friendsOf(u.id).entrySet()) {
            State.User f = s.users.get(e.getKey());
            // A null remark counts as "". An empty kw matches every friend, because contains("")
            // is true.
            String remark = e.getValue() == null ? "" : e.getValue();
            if (f.nick.contains(kw) || remark.contains(kw) || f.mobile.contains(kw)) out.add(f);
        }
        return out;
    }

    // ---------------------------------------------------------------- profile

    private void profile() {
        handlers.put("user/home", r -> ok("", userData(me(r), null)));
        handlers.put("user/detail", r -> {
            State.User u = me(r);
            Map<String, Object> m = userBean(u, num(r.p("byUserId")));
            // A missing or non-numeric byUserId becomes -1, which matches no one.
            check(m != null, "用户不存在");
            return ok("", m);
        });
        handlers.put("user/getSysMsgInfo", r -> {
            // Called only to require a session; the reply is the system person.
            me(r);
            return ok("", person(s.system));
        });
        handlers.put("user/search", r -> {
            State.User u = me(r);
            String kw = r.p("keyword");
            List<Map<String, Object>> fUsers = new ArrayList<>();
            for (State.User f : friendsMatching(u, kw)) {
                String remark = s.friendsOf(u.id).get(f.id);
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("userId", f.id);
                // The caller's remark for the friend replaces the nick when one is set.
                m.put("nick", remark == null || remark.isEmpty() ? f.nick : remark);
                m.put("head", f.head);
                fUsers.add(m);
            }
            List<Map<String, Object>> gUsers = new ArrayList<>();
            for (State.Group g : s.groups.values()) {
                // Only groups the caller belongs to. With an empty keyword, every friend and group
                // is returned.
                if (g.members.contains(u.id) && g.name.contains(kw)) gUsers.add(groupItem(g));
            }
            Map<String, Object> d = new LinkedHashMap<>();
            d.put("fUsers", fUsers);
            d.put("gUsers", gUsers);
            return ok("", d);
        });
        handlers.put("user/updateNick", r -> {
            State.User u = me(r);
            check(!r.p("nick").isEmpty(), "请输入昵称");
            u.nick = r.p("nick");
            return ok("修改成功");
        });
        handlers.put("user/updateHead", r -> {
            State.User u = me(r);
            Req.Part part = r.files.get("head");
            // A missing or empty file fails, and the current head comes back as data.
            if (part == null || part.bytes.length == 0) throw new Fail(0, "请选择头像", u.head);
            // The timestamp makes each upload a new path, so the reply holds the new URL.
            u.head = store("head", u.id + "_" + System.currentTimeMillis(), part);
            return ok("修改成功", u.head);
        });
        handlers.put("problem/save", r -> {
            State.User u = me(r);
            check(!r.p("content").isEmpty(), "请输入反馈内容");
            State.Feedback f = new State.Feedback();
            f.userId = u.id;
            f.content = r.p("content");
            s.feedbacks.add(f);
            return ok("感谢您的反馈");
        });
        handlers.put("robot/list", r -> {
            me(r);
            List<Map<String, Object>> list = new ArrayList<>();
            for (State.Person p : s.robots.values()) list.add(person(p));
            return ok("", list);
        });
    }

    // ---------------------------------------------------------------- friends

    private void fans() {
        handlers.put("fans/list", r -> {
            State.User u = me(r);
            List<Map<String, Object>> list = new ArrayList<>();
            // Each friend goes through userBean, so isFans is true and the caller's remark is
            // included.
            for (State.User f : friendsMatching(u, r.p("keyword"))) list.add(userBean(u, f.id));
            return ok("", list);
        });
        handlers.put("fans/add", r -> addFriend(me(r), s.userByMobile(r.p("mobile")), r.p("content")));
        handlers.put("fans/addByUid", r -> addFriend(me(r), s.users.get(num(r.p("byUserId"))), r.p("content")));
        handlers.put("fans/pageNews", r -> {
            State.User u = me(r);
            List<Map<String, Object>> rows = new ArrayList<>();
            // Walks backwards, so the newest request comes first. It lists requests the caller
            // sent or received, except those the caller hid.
            for (int i = s.requests.size() - 1; i >= 0; i--) {
                State.FriendReq q = s.requests.get(i);
                if ((q.from != u.id && q.to != u.id) || q.hiddenFor.contains(u.id)) continue;
                // Every received request listed here is marked seen, even beyond the page
                // returned, which lowers fans/newFansNum.
                if (q.to == u.id) q.seen = true;
                State.User other = s.users.get(q.from == u.id ? q.to : q.from);
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("id", q.id);
                // userId is always the requester, while nick and head are those of the other
                // party.
                m.put("userId", q.from);
                m.put("nick", other.nick);
                m.put("head", other.head);
                m.put("content", q.content);
                m.put("state", q.state);
                m.put("createTime", State.time(q.time));
                rows.add(m);
            }
            return ok("", page(rows, r, 10));
        });
        handlers.put("fans/newFansNum", r -> {
            State.User u = me(r);
            int n = 0;
            for (State.FriendReq q : s.requests) {
                // Counts received requests that are still pending (state 0), unseen and not
                // hidden.
                if (q.to == u.id && q.state == 0 && !q.seen && !q.hiddenFor.contains(u.id)) n++;
            }
            return ok("", n);
        });
        handlers.put("fans/examineNews", r -> {
            State.User u = me(r);
            State.FriendReq q = request(r.i("faId", -1));
            // Only the recipient may accept, and only while the request is pending. The faId
            // default of -1 finds nothing.
            check(q != null && q.to == u.id, "好友请求不存在");
            check(q.state == 0, "该请求已处理");
            q.state = 1;
            // State 1 means accepted. befriend adds both directions.
            befriend(q.from, q.to);
            return ok("已添加好友");
        });
        handlers.put("fans/deleteNews", r -> {
            State.User u = me(r);
            State.FriendReq q = request(r.i("faId", -1));
            check(q != null && (q.to == u.id || q.from == u.id) && !q.hiddenFor.contains(u.id), "好友请求不存在");
            q.hiddenFor.add(u.id);
            // Either side may hide a request, and it leaves the store once both sides have hidden
            // it.
            if (q.hiddenFor.contains(q.from) && q.hiddenFor.contains(q.to)) s.requests.remove(q);
            return ok("删除成功");
        });
        handlers.put("fans/setRemark", r -> {
            State.User u = me(r);
            int id = num(r.p("byUserId"));
            check(s.areFriends(u.id, id), "对方不是你的好友");
            // The remark lives in the caller's own friend map, so only the caller sees it.
            s.friendsOf(u.id).put(id, r.p("remark"));
            return ok("备注修改成功");
        });
        handlers.put("fans/delete", r -> {
            State.User u = me(r);
            int id = num(r.p("byUserId"));
            check(s.areFriends(u.id, id), "对方不是你的好友");
            s.friendsOf(u.id).remove(id);
            // Both directions are removed, ending the friendship for both sides.
            s.friendsOf(id).remove(u.id);
            return ok("删除成功");
        });
        handlers.put("fans/history", r -> {
            State.User u = me(r);
            int to = num(r.p("getIds"));
            // The target may be a registered user or a robot.
            check(s.users.containsKey(to) || s.robots.containsKey(to), "用户不存在");
            addHistory(u.id, to, 0, r.p("message"));
            return ok("");
        });
    }

    /** A chat text the app saved (fans/history, group/history). */
    private void addHistory(int from, int toUser, int toGroup, String message) {
        // toUser is 0 for a group text and toGroup is 0 for a private one.
        State.History h = new State.History();
        h.from = from;
        h.toUser = toUser;
        h.toGroup = toGroup;
        h.message = message;
        s.histories.add(h);
    }

    /**
     * Linear search by id; returns null when no request has it.
     */
    private State.FriendReq request(int id) {
        for (State.FriendReq q : s.requests) {
            if (q.id == id) return q;
        }
        return null;
    }

    private void befriend(int a, int b) {
        // Each direction is added only when missing, so an existing remark is kept.
        if (!s.areFriends(a, b)) s.friendsOf(a).put(b, "");
        if (!s.areFriends(b, a)) s.friendsOf(b).put(a, "");
    }

    private Map<String, Object> addFriend(State.User u, State.User to, String content) throws Fail {
        check(to != null, "该用户不存在");
        check(to.id != u.id, "不能添加自己为好友");
        check(!s.areFriends(u.id, to.id), "你们已经是好友了");
        // Only pending requests (state 0) count.
        for (State.FriendReq q : s.requests) {
            if (q.state != 0) continue;
            // A pending request the sender has hidden does not block a new one.
            if (q.from == u.id && q.to == to.id && !q.hiddenFor.contains(u.id)) {
                throw new Fail(0, "已发送过好友请求，请等待对方验证");
            }
            // Marking it accepted here means that request never shows as pending again.
            if (q.from == to.id && q.to == u.id) { // the other side asked first: accept it
                q.state = 1;
                befriend(u.id, to.id);
                return ok("已添加为好友");
            }
        }
        State.FriendReq q = new State.FriendReq();
        // Ids come from the same s.newId() sequence that groups, topics, comments and red
        // envelopes use.
        q.id = s.newId();
        q.from = u.id;
        q.to = to.id;
        q.content = content;
        q.time = System.currentTimeMillis();
        s.requests.add(q);
        return ok("好友请求已发送");
    }

    // ---------------------------------------------------------------- groups

    private Map<String, Object> groupItem(State.Group g) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", g.id);
        m.put("name", g.name);
        m.put("image", g.image);
        return m;
    }

    private List<Map<String, Object>> groupUsers(State.Group g) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (int id : g.members) {
            State.User u = s.users.get(id);
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("id", id);
            // Both keys hold the member's user id, and type is always 0.
            m.put("userId", id);
            m.put("nick", u.nick);
            m.put("head", u.head);
            m.put("type", 0);
            list.add(m);
        }
        return list;
    }

    private State.Group memberGroup(Req r, State.User u) throws Fail {
        // A dismissed group is gone from s.groups, so it fails as not existing, before the
        // membership check.
        State.Group g = s.groups.get(num(r.p("groupId")));
        check(g != null, "群组不存在");
        check(g.members.contains(u.id), "你已不在该群");
        return g;
    }

    private void group() {
        handlers.put("group/list", r -> {
            State.User u = me(r);
            List<Map<String, Object>> list = new ArrayList<>();
            for (State.Group g : s.groups.values()) {
                if (g.members.contains(u.id)) list.add(groupItem(g));
            }
            return ok("", list);
        });
        handlers.put("group/create", r -> {
            State.User u = me(r);
            check(!r.p("name").isEmpty(), "请输入群名称");
            Req.Part image = r.files.get("image");
            check(image != null && image.bytes.length > 0, "请上传群头像");
            State.Group g = new State.Group();
            g.id = s.newId();
            // The creator is owner and first member. Only ids of existing users from "ids" are
            // added.
            g.owner = u.id;
            g.name = r.p("name");
            g.image = store("group", g.id + "_" + System.currentTimeMillis(), image);
            g.members.add(u.id);
            for (int id : ids(r.p("ids"))) {
                if (s.users.containsKey(id)) g.members.add(id);
            }
            s.groups.put(g.id, g);
            // The new group id is returned as a string.
            return ok("创建成功", String.valueOf(g.id));
        });
        handlers.put("group/get", r -> {
            State.User u = me(r);
            State.Group g = memberGroup(r, u);
            Map<String, Object> m = groupItem(g);
            m.put("notice", g.notice);
            m.put("num", g.members.size());
            m.put("isMaster", g.owner == u.id);
            m.put("users", groupUsers(g));
            return ok("", m);
        });
        handlers.put("group/users", r -> {
            State.Group g = memberGroup(r, me(r));
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("list", groupUsers(g));
            return ok("", m);
        });
        handlers.put("group/update", r -> {
            State.User u = me(r);
            State.Group g = memberGroup(r, u);
            check(g.owner == u.id, "只有群主可以修改群资料");
            Req.Part image = r.files.get("image");
            // A non-empty name or any image part replaces the old one. notice is applied whenever
            // the parameter is sent, so an empty value clears it.
            boolean name = !r.p("name").isEmpty(), notice = r.has("notice");
            check(name || notice || image != null, "没有要修改的内容");
            if (name) g.name = r.p("name");
            if (notice) g.notice = r.p("notice");
            if (image != null) g.image = store("group", g.id + "_" + System.currentTimeMillis(), image);
            return ok("修改成功");
        });
        handlers.put("group/exit", r -> {
            State.User u = me(r);
            State.Group g = memberGroup(r, u);
            // The owner cannot leave and must dismiss the group instead.
            check(g.owner != u.id, "群主不能退出群组，请解散群组");
            g.members.remove(u.id);
            return ok("已退出群组");
        });
        handlers.put("group/dismiss", r -> {
            State.User u = me(r);
            State.Group g = memberGroup(r, u);
            check(g.owner == u.id, "只有群主可以解散群组");
            // Group red envelopes of this group stay stored. Afterwards red/getGroup lets only
            // their sender and earlier claimants view them.
            s.groups.remove(g.id);
            return ok("群组已解散");
        });
        handlers.put("group/join", r -> {
            // Any member, not only the owner, may add people.
            State.Group g = memberGroup(r, me(r));
            int added = 0;
            for (int id : ids(r.p("ids"))) {
                // Counts only existing users that add() reports as new. The call fails when none
                // was added.
                if (s.users.containsKey(id) && g.members.add(id)) added++;
            }
            check(added > 0, "所选用户已在群中");
            return ok("添加成功");
        });
        handlers.put("group/eliminate", r -> {
            State.User u = me(r);
            State.Group g = memberGroup(r, u);
            check(g.owner == u.id, "只有群主可以移除成员");
            int removed = 0;
            for (int id : ids(r.p("ids"))) {
                // The owner's id is skipped, so the owner is never removed.
                if (id != g.owner && g.members.remove(id)) removed++;
            }
            check(removed > 0, "所选用户不在群中");
            return ok("移除成功");
        });
        handlers.put("group/history", r -> {
            State.User u = me(r);
            State.Group g = memberGroup(r, u);
            addHistory(u.id, 0, g.id, r.p("message"));
            return ok("");
        });
    }

    // ---------------------------------------------------------------- topics and comments

    private List<Map<String, Object>> images(State.Topic t) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (String url : t.images) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("url", url);
            list.add(m);
        }
        return list;
    }

    private Map<String, Object> topicBase(State.Topic t, State.User viewer) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", t.id);
        m.put("userId", t.userId);
        m.put("content", t.content);
        m.put("createTime", State.time(t.time));
        // The first image's URL, or "" when there is none.
        m.put("img", t.images.isEmpty() ? "" : t.images.get(0));
        m.put("images", images(t));
        LinkedHashMap<Integer, Long> mine = s.collects.get(viewer.id);
        // isCollect and isZan are for the viewer, and the zan list keeps the order of likes.
        m.put("isCollect", mine != null && mine.containsKey(t.id));
        m.put("isZan", t.zans.contains(viewer.id));
        List<Map<String, Object>> zans = new ArrayList<>();
        for (int id : t.zans) {
            State.User z = s.users.get(id);
            Map<String, Object> zm = new LinkedHashMap<>();
            zm.put("nick", z.nick);
            zm.put("head", z.head);
            zm.put("userId", id);
            zans.add(zm);
        }
        m.put("zans", zans);
        return m;
    }

    private Map<String, Object> topicItem(State.Topic t, State.User viewer) {
        State.User a = s.users.get(t.userId);
        Map<String, Object> m = topicBase(t, viewer);
        m.put("nick", a.nick);
        m.put("head", a.head);
        // Each list item carries all of the topic's comments.
        m.put("comment", comments(t.id));
        return m;
    }

    /** The topic's comments, newest first. */
    private List<Map<String, Object>> comments(int topicId) {
        List<Map<String, Object>> list = new ArrayList<>();
        List<State.Comment> all = new ArrayList<>(s.comments.values());
        // Reverses the comment store's iteration order to put the newest first.
        for (int i = all.size() - 1; i >= 0; i--) {
            if (all.get(i).topicId == topicId) list.add(comment(all.get(i)));
        }
        return list;
    }

    private Map<String, Object> comment(State.Comment c) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", c.id);
        m.put("topicId", c.topicId);
        m.put("userId", c.userId);
        m.put("content", c.content);
        m.put("type", c.type);
        m.put("userName", s.users.get(c.userId).nick);
        // Type 0 is a comment on the topic, with an empty byUserName. Type 1 is a reply and names
        // the author of the parent comment.
        m.put("byUserName", c.type == 0 ? "" : s.users.get(c.byUserId).nick);
        m.put("createTime", State.time(c.time));
        return m;
    }

    private State.Topic topicOf(Req r) throws Fail {
        State.Topic t = s.topics.get(num(r.p("topicId")));
        check(t != null, "该动态不存在");
        return t;
    }

    private List<Map<String, Object>> newestFirst(Iterable<State.Topic> topics, State.User viewer) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (State.Topic t : topics) list.add(topicItem(t, viewer));
        // Items are built in the iteration order of the input and then reversed.
        Collections.reverse(list);
        return list;
    }

    private void topic() {
        handlers.put("topic/page", r -> {
            State.User u = me(r);
            // Covers every user's topics, not only friends'.
            return ok("", page(newestFirst(s.topics.values(), u), r, 10));
        });
        handlers.put("topic/pageMy", r -> {
            State.User u = me(r);
            List<State.Topic> mine = new ArrayList<>();
            for (State.Topic t : s.topics.values()) {
                if (t.userId == u.id) mine.add(t);
            }
            return ok("", page(newestFirst(mine, u), r, 10));
        });
        handlers.put("topic/pageCollect", r -> {
            State.User u = me(r);
            List<State.Topic> list = new ArrayList<>();
            LinkedHashMap<Integer, Long> mine = s.collects.get(u.id);
            if (mine != null) {
                // Topic ids in the order they were collected, so after newestFirst the latest
                // collected comes first. topic/delete removes ids from every collection, so get()
                // finds each topic.
                for (int id : mine.keySet()) list.add(s.topics.get(id));
            }
            return ok("", page(newestFirst(list, u), r, 10));
        });
        handlers.put("topic/detail", r -> {
            State.User u = me(r);
            State.Topic t = topicOf(r);
            Map<String, Object> m = topicBase(t, u);
            State.User a = s.users.get(t.userId);
            Map<String, Object> author = new LinkedHashMap<>();
            author.put("userId", a.id);
            author.put("nick", a.nick);
            author.put("head", a.head);
            m.put("user", author);
            return ok("", m);
        });
        handlers.put("topic/zan", r -> {
            State.User u = me(r);
            State.Topic t = topicOf(r);
            // A toggle: a second call removes the like.
            if (t.zans.remove(u.id)) return ok("已取消点赞");
            t.zans.add(u.id);
            return ok("点赞成功");
        });
        handlers.put("topic/collect", r -> {
            State.User u = me(r);
            State.Topic t = topicOf(r);
            LinkedHashMap<Integer, Long> mine = s.collects.computeIfAbsent(u.id, k -> new LinkedHashMap<>());
            // A toggle that stores the time of collecting. Collecting again after removing puts
            // the topic last.
            if (mine.remove(t.id) != null) return ok("已取消收藏");
            mine.put(t.id, System.currentTimeMillis());
            return ok("收藏成功");
        });
        handlers.put("topic/save", r -> {
            State.User u = me(r);
            TreeMap<Integer, Req.Part> parts = new TreeMap<>();
            for (Map.Entry<String, Req.Part> e : r.files.entrySet()) {
                Matcher m = TOPIC_IMAGE.matcher(e.getKey());
                // Only parts named imgN with some bytes count. The TreeMap orders them by N, so
                // img2 comes before img10.
                if (m.matches() && e.getValue().bytes.length > 0) parts.put(Integer.parseInt(m.group(1)), e.getValue());
            }
            // More than 9 fails, and so does a post with neither text nor an image.
            check(parts.size() <= 9, "最多上传9张图片");
            check(!r.p("content").isEmpty() || !parts.isEmpty(), "请输入内容或选择图片");
            State.Topic t = new State.Topic();
            t.id = s.newId();
            t.userId = u.id;
            t.content = r.p("content");
            t.time = System.currentTimeMillis();
            int n = 1;
            // Images are renumbered from 1 in N order. For example, parts img3 and img1 are stored
            // as <id>_1 (img1) and <id>_2 (img3).
            for (Req.Part p : parts.values()) t.images.add(store("topic", t.id + "_" + n++, p));
            s.topics.put(t.id, t);
            return ok("发布成功");
        });
        handlers.put("topic/delete", r -> {
            State.User u = me(r);
            State.Topic t = topicOf(r);
            check(t.userId == u.id, "只能删除自己的动态");
            // Removes the topic's comments, its entries in every collection, and its stored image
            // files with it.
            s.topics.remove(t.id);
            for (Iterator<State.Comment> it = s.comments.values().iterator(); it.hasNext(); ) {
                if (it.next().topicId == t.id) it.remove();
            }
            for (LinkedHashMap<Integer, Long> c : s.collects.values()) c.remove(t.id);
            for (String img : t.images) s.files.remove(img);
            return ok("删除成功");
        });
        handlers.put("comment/page", r -> {
            // Reads without calling me(), so no session is needed.
            State.Topic t = topicOf(r);
            return ok("", page(comments(t.id), r, 10));
        });
        handlers.put("comment/save", r -> {
            State.User u = me(r);
            State.Topic t = topicOf(r);
            // data is the comment serialized to a JSON string by Gson, not a nested object.
            return ok("评论成功", gson.toJson(comment(newComment(u, t.id, r.p("content"), 0, 0))));
        });
        handlers.put("comment/saveByComment", r -> {
            State.User u = me(r);
            State.Comment parent = s.comments.get(num(r.p("commentId")));
            check(parent != null, "该评论不存在");
            // The reply joins the parent's topic as type 1 and is addressed to the parent's
            // author.
            State.Comment c = newComment(u, parent.topicId, r.p("content"), 1, parent.userId);
            return ok("回复成功", gson.toJson(comment(c)));
        });
    }

    private State.Comment newComment(State.User u, int topicId, String content, int type, int byUserId) throws Fail {
        // Checked before an id is taken, so a rejected comment uses no id.
        check(!content.isEmpty(), "请输入评论内容");
        State.Comment c = new State.Comment();
        c.id = s.newId();
        c.topicId = topicId;
        c.userId = u.id;
        c.content = content;
        c.type = type;
        c.byUserId = byUserId;
        c.time = System.currentTimeMillis();
        s.comments.put(c.id, c);
        return c;
    }

    // ---------------------------------------------------------------- wallet, red envelopes, transfer

    private static final int MSG_RED_SEND = 1, MSG_RED_GET = 2, MSG_TRANSFER_OUT = 3, MSG_TRANSFER_IN = 4,
            MSG_DEPOSIT_BTF = 5, MSG_DEPOSIT_SCY = 6;

    private Map<String, Object> balances(State.User u) {
        Map<String, Object> m = new LinkedHashMap<>();
        // balance is BTF and balance2 is SCY, both formatted by State.money.
        m.put("balance", State.money(u.btf));
        m.put("balance2", State.money(u.scy));
        return m;
    }

    /** Pay password set and right, balance enough. "设置" only in the not-set text (the app opens its dialog on it). */
    private static void pay(State.User u, String payPwd, long total) throws Fail {
        // Checked in order: password set, password right, then enough BTF. The first failure
        // decides the reply.
        check(u.payPwd != null, "请先设置支付密码");
        check(u.payPwd.equals(payPwd), "支付密码错误");
        check(u.btf >= total, "余额不足");
    }

    private Map<String, Object> claim(State.Claim c) {
        State.User u = s.users.get(c.userId);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("userId", c.userId);
        m.put("userName", u.nick);
        m.put("userHead", u.head);
        // Holds the time the share was claimed.
        m.put("surplusTime", State.time(c.time));
        m.put("money", State.money(c.money));
        return m;
    }

    private Map<String, Object> redHead(State.Red red) {
        State.User sender = s.users.get(red.sender);
        Map<String, Object> m = new LinkedHashMap<>();
        // redId is sent as a string, and amount is the envelope's whole total.
        m.put("redId", String.valueOf(red.id));
        m.put("head", sender.head);
        m.put("nick", sender.nick);
        m.put("name", red.name);
        m.put("amount", State.money(red.total));
        return m;
    }

    private static boolean hasClaimed(State.Red red, int userId) {
        for (State.Claim c : red.claims) {
            if (c.userId == userId) return true;
        }
        return false;
    }

    /** Claims the next share for u when one is left and u has none yet; true when claimed. */
    private boolean claimShare(State.Red red, State.User u) {
        // Returns false once the shares are used up or when u already claimed, so a second open
        // changes nothing.
        if (red.shares.isEmpty() || hasClaimed(red, u.id)) return false;
        State.Claim c = new State.Claim();
        c.userId = u.id;
        // Shares are taken from the front, in the order they were made.
        c.money = red.shares.remove(0);
        c.time = System.currentTimeMillis();
        red.claims.add(c);
        u.btf += c.money;
        // Record type 1 is an incoming amount and type 0 an outgoing one; the same split is used
        // for sending, transfers and deposits.
        s.addRecord(u.id, MSG_RED_GET, 1, "领取红包", c.money);
        // The last argument tells the IM side whether this was the final share.
        im.redOpened(red, u, red.shares.isEmpty());
        return true;
    }

    private State.Red newRed(State.User u, String name, long total, boolean group) {
        // The whole total is debited at once. Callers run pay() first, and they store the envelope
        // in s.reds only after filling its shares.
        u.btf -= total;
        s.addRecord(u.id, MSG_RED_SEND, 0, "发红包", total);
        State.Red red = new State.Red();
        red.id = s.newId();
        red.sender = u.id;
        red.group = group;
        // An empty name gets the default greeting.
        red.name = name.isEmpty() ? "恭喜发财，大吉大利" : name;
        red.total = total;
        return red;
    }

    /** A red envelope's amount: positive and at most RED_MAX. */
    private static long redAmount(Req r) throws Fail {
        // The limit is on the typed amount. For an ordinary group envelope this is the per-share
        // amount, so 150 coins times 3 shares (450 coins) passes.
        long amount = amount(r);
        check(amount <= RED_MAX, "单个红包金额不可超过200BTF");
        return amount;
    }

    private Map<String, Object> redId(State.Red red) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("redId", String.valueOf(red.id));
        return m;
    }

    private void wallet() {
        handlers.put("user/myAccount", r -> ok("", balances(me(r))));
        handlers.put("account/getCode", r -> ok("", me(r).address));
        handlers.put("account/recordPage", r -> {
            State.User u = me(r);
            // A missing or empty type lists all records. Any other value filters on it, and a
            // non-number becomes -1, which also means all.
            int type = r.p("type").isEmpty() ? -1 : r.i("type", -1);
            List<Map<String, Object>> rows = new ArrayList<>();
            // Walks backwards, so the newest record comes first.
            for (int i = s.records.size() - 1; i >= 0; i--) {
                State.Record rec = s.records.get(i);
                if (rec.userId != u.id || (type >= 0 && rec.type != type)) continue;
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("id", rec.id);
                m.put("message", rec.message);
                m.put("createTime", State.time(rec.time));
                m.put("msgType", rec.msgType);
                m.put("type", rec.type);
                m.put("amount", State.money(rec.amount));
                rows.add(m);
            }
            return ok("", page(rows, r, 10));
        });
        handlers.put("red/sendUser", r -> {
            State.User u = me(r);
            State.User to = s.users.get(num(r.p("toUserId")));
            check(to != null, "用户不存在");
            check(to.id != u.id, "不能给自己发红包");
            long amount = redAmount(r);
            pay(u, r.p("payPwd"), amount);
            State.Red red = newRed(u, r.p("name"), amount, false);
            red.toUserId = to.id;
            red.num = 1;
            // One share of the whole amount, which only toUserId can claim.
            red.shares.add(amount);
            s.reds.put(red.id, red);
            im.redSent(red);
            return ok("红包已发送", redId(red));
        });
        handlers.put("red/getUser", r -> {
            State.User u = me(r);
            State.Red red = s.reds.get(num(r.p("redId")));
            check(red != null && !red.group, "红包不存在");
            // Only the sender and the recipient may view. Opening by the recipient claims the
            // share the first time.
            check(u.id == red.sender || u.id == red.toUserId, "无权查看该红包");
            boolean got = u.id == red.toUserId && claimShare(red, u);
            Map<String, Object> m = redHead(red);
            // users is the single claim, once the envelope has been claimed.
            if (!red.claims.isEmpty()) m.put("users", claim(red.claims.get(0)));
            return ok(got ? "领取成功" : "", m);
        });
        handlers.put("red/sendGroup", r -> {
            State.User u = me(r);
            State.Group g = memberGroup(r, u);
            int count = num(r.p("num"));
            check(count >= 1, "请输入红包个数");
            // The member count includes the sender.
            check(count <= g.members.size(), "红包个数不能超过群成员数");
            boolean lucky = r.i("mode", 0) == 1;
            long amount = redAmount(r);
            // In lucky mode (mode 1) amount is the total, and it must be at least count units so
            // every share gets one unit.
            check(!lucky || amount >= count, "单个红包金额不能少于0.00000001BTF");
            // In ordinary mode amount is per share. For example, 2 coins times 5 debits 10 coins.
            long total = lucky ? amount : amount * count;
            pay(u, r.p("payPwd"), total);
            State.Red red = newRed(u, r.p("name"), total, true);
            red.groupId = g.id;
            red.num = count;
            red.mode = lucky ? 1 : 0;
            red.shares.addAll(lucky ? luckySplit(total, count) : Collections.nCopies(count, amount));
            s.reds.put(red.id, red);
            im.redSent(red);
            return ok("红包已发送", redId(red));
        });
        handlers.put("red/getGroup", r -> {
            State.User u = me(r);
            State.Red red = s.reds.get(num(r.p("redId")));
            check(red != null && red.group, "红包不存在");
            State.Group g = s.groups.get(red.groupId);
            boolean member = g != null && g.members.contains(u.id);
            // Current members, earlier claimants and the sender may view, but only current members
            // may claim. The sender who is a member can claim too.
            check(member || hasClaimed(red, u.id) || u.id == red.sender, "无权查看该红包");
            boolean got = member && claimShare(red, u);
            Map<String, Object> m = redHead(red);
            m.put("num", red.num);
            // surplus is the number of shares not yet claimed.
            m.put("surplus", red.shares.size());
            m.put("mode", red.mode);
            List<Map<String, Object>> users = new ArrayList<>();
            for (State.Claim c : red.claims) users.add(claim(c));
            m.put("users", users);
            return ok(got ? "领取成功" : "", m);
        });
        handlers.put("red/transfer", r -> {
            State.User u = me(r);
            State.User to = s.users.get(num(r.p("toUserId")));
            check(to != null, "用户不存在");
            check(to.id != u.id, "不能给自己转账");
            long amount = amount(r);
            // The type 3 code is used up before the pay checks, so a wrong pay password or a short
            // balance still uses up the code.
            useCode(u.mobile, 3, r.p("code"));
            pay(u, r.p("payPwd"), amount);
            u.btf -= amount;
            to.btf += amount;
            s.addRecord(u.id, MSG_TRANSFER_OUT, 0, "转账给" + to.nick, amount);
            s.addRecord(to.id, MSG_TRANSFER_IN, 1, "收到" + u.nick + "的转账", amount);
            // The Transfer is not kept in State; it is only handed to the IM side to post.
            State.Transfer t = new State.Transfer();
            t.from = u.id;
            t.to = to.id;
            t.amount = amount;
            t.remark = r.p("remark");
            t.time = System.currentTimeMillis();
            im.transferred(t);
            return ok("转账成功");
        });
    }

    /** A random split of total (1e-8 units) into count shares of at least one unit each. */
    private List<Long> luckySplit(long total, int count) {
        // Needs total of at least count, which red/sendGroup checks. Each share but the last is
        // chosen at random, and the last takes what is left.
        List<Long> out = new ArrayList<>();
        long left = total;
        for (int k = count; k > 1; k--) {
            // The share can be at most twice the average of what is left, and must leave one unit
            // for each later share. Example: total 10, count 3 gives upper min(6, 8) = 6.
            long upper = Math.min(left / k * 2, left - (k - 1));
            // nextDouble() is below 1, so the share is between 1 and upper. Continuing the
            // example: a share of 4 leaves 6, then upper is min(6, 5) = 5, a share of 2 leaves 4
            // for the last share.
            long share = upper <= 1 ? 1 : 1 + (long) (s.random.nextDouble() * upper);
            out.add(share);
            left -= share;
        }
        out.add(left);
        return out;
    }

    // ---------------------------------------------------------------- admin (never called by the app)

    private State.User byMobile(Req r) throws Fail {
        State.User u = s.userByMobile(r.p("mobile"));
        check(u != null, "该手机号未注册");
        return u;
    }

    private void admin() {
        handlers.put("admin/reset", r -> {
            try {
                // Reloads the seed. A read failure becomes a failure reply that carries the
                // exception message.
                s.reset();
            } catch (IOException e) {
                throw new Fail(0, "种子文件读取失败: " + e.getMessage());
            }
            return ok("已重置");
        });
        handlers.put("admin/refuse", r -> {
            // the app's next call to that path fails as on a broken network, after ms when given
            s.refused.put(r.p("path"), (long) r.i("ms", 0));
            return ok("已设置");
        });
        handlers.put("admin/smsCode", r -> {
            // lastCode is never cleared by useCode, so this shows the newest code of any type even
            // after it was used or expired.
            String code = s.lastCode.get(r.p("mobile"));
            if (code == null) throw new Fail(0, "没有发送给该手机号的验证码", "");
            return ok("", code);
        });
        handlers.put("admin/deposit", r -> {
            State.User u = byMobile(r);
            // The coin name is case-insensitive, and only BTF and SCY are accepted.
            String coin = r.p("coin").toUpperCase();
            check(coin.equals("BTF") || coin.equals("SCY"), "币种只能是BTF或SCY");
            long amount = amount(r);
            if (coin.equals("BTF")) u.btf += amount;
            else u.scy += amount;
            // Recorded as type 1 (incoming) with message type 5 for BTF or 6 for SCY.
            s.addRecord(u.id, coin.equals("BTF") ? MSG_DEPOSIT_BTF : MSG_DEPOSIT_SCY, 1, "充值" + coin, amount);
            Map<String, Object> m = balances(u);
            m.put("address", u.address);
            return ok("充值成功", m);
        });
        handlers.put("admin/sysMessage", r -> {
            State.User u = byMobile(r);
            check(!r.p("content").isEmpty(), "请输入消息内容");
            // The target user is found by mobile; empty content fails.
            im.systemText(u, r.p("content"));
            return ok("已发送");
        });
        handlers.put("admin/history", r -> {
            // the chat texts that user's app saved (fans/history, group/history), oldest first
            State.User u = byMobile(r);
            List<Map<String, Object>> list = new ArrayList<>();
            for (State.History h : s.histories) {
                if (h.from != u.id) continue;
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("toUser", h.toUser);
                m.put("toGroup", h.toGroup);
                m.put("message", h.message);
                list.add(m);
            }
            return ok("", list);
        });
        handlers.put("admin/feedbacks", r -> {
            List<Map<String, Object>> list = new ArrayList<>();
            // In the order the feedback was submitted.
            for (State.Feedback f : s.feedbacks) {
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("userId", f.userId);
                m.put("content", f.content);
                list.add(m);
            }
            return ok("", list);
        });
        handlers.put("admin/version", r -> {
            // a new release: versionCode, mustUpdate and the package's file name, each when given
            JsonObject v = s.seed.getAsJsonObject("version");
            check(v != null, "没有发布的版本");
            if (r.has("versionCode")) v.addProperty("versionCode", r.i("versionCode", 0));
            if (r.has("mustUpdate")) v.addProperty("mustUpdate", Boolean.parseBoolean(r.p("mustUpdate")));
            if (r.has("file")) v.addProperty("file", r.p("file"));
            return ok("已发布");
        });
        handlers.put("admin/users", r -> {
            List<Map<String, Object>> list = new ArrayList<>();
            // Lists registered users only, with their balances and wallet address.
            for (State.User u : s.users.values()) {
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("id", u.id);
                m.put("mobile", u.mobile);
                m.put("nick", u.nick);
                m.put("head", u.head);
                m.put("inviteCode", u.inviteCode);
                m.put("address", u.address);
                m.putAll(balances(u));
                list.add(m);
            }
            return ok("", list);
        });
    }
}
