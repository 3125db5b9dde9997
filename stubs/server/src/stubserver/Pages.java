// Stand-in for the app's backend (and the IM cloud): what the app opens as pages or files rather than API
// replies: the invitation and register pages, the two news feeds (from seed.json), seeded pictures,
// uploaded files and the update package.
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

class Pages {

    private static final String HTML = "text/html; charset=utf-8";
    private static final long UPDATE_TIME = 1514764800000L; // 2018-01-01 00:00 UTC

    private static Api.Raw html(String title, String body) {
        String page = "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width,initial-scale=1\"><title>" + esc(title)
                + "</title></head><body style=\"font-family:sans-serif;padding:16px\">" + body + "</body></html>";
        return new Api.Raw(page.getBytes(StandardCharsets.UTF_8), HTML);
    }

    static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /** user/share?sessionId=… : the invitation page with the user's invite code. */
    static Api.Raw share(State s, Req r) {
        State.Session ss = s.sessions.get(r.p("sessionId"));
        if (ss == null) return html("邀请码", "<p>请重新登录</p>");
        State.User u = s.users.get(ss.userId);
        int invited = 0;
        for (State.User o : s.users.values()) {
            if (o.invitedBy == u.id) invited++;
        }
        String link = "http://" + r.host + "/user/toregister/" + u.inviteCode;
        return html("邀请码", "<h2>邀请好友</h2><p>" + esc(u.nick) + " 邀请你加入</p>"
                + "<p>我的邀请码：<b id=\"code\">" + u.inviteCode + "</b></p>"
                + "<p>注册链接：<a id=\"link\" href=\"" + link + "\">" + link + "</a></p>"
                + "<p>已邀请 " + invited + " 人</p>");
    }

    /** user/toregister/<code> : the register page an invitation links to. */
    static Api.Raw register(State s, String code) {
        State.User inviter = s.userByInvite(code);
        if (inviter == null) return html("注册", "<p>邀请码无效</p>");
        return html("注册", "<h2>注册</h2><p>" + esc(inviter.nick) + " 邀请你注册</p>"
                + "<form id=\"f\" method=\"post\" action=\"/user/register\">"
                + "<input type=\"hidden\" name=\"inviteCode\" value=\"" + esc(code) + "\">"
                + "<p>昵称 <input name=\"nick\"></p><p>手机号 <input name=\"mobile\" id=\"mobile\"></p>"
                + "<p>验证码 <input name=\"code\"> <button type=\"button\" onclick=\"sendCode()\">获取验证码</button></p>"
                + "<p>密码 <input name=\"password\" type=\"password\"></p><p><button>注册</button></p></form>"
                + "<script>function sendCode(){fetch('/user/code',{method:'POST',headers:{'Content-Type':"
                + "'application/x-www-form-urlencoded'},body:'type=1&mobile='+encodeURIComponent("
                + "document.getElementById('mobile').value)}).then(function(r){return r.json()})"
                + ".then(function(j){alert(j.desc)})}</script>");
    }

    private static String abs(Req r, String path) {
        return path.startsWith("http") ? path : "http://" + r.host + "/" + path;
    }

    /** news/topic/list : newest first; last_id gives the items older than that id; limit (default 10). */
    static Map<String, Object> topicList(State s, Req r) {
        int lastId = r.has("last_id") ? r.i("last_id", Integer.MAX_VALUE) : Integer.MAX_VALUE;
        int limit = Math.max(1, r.i("limit", 10));
        List<Map<String, Object>> list = new ArrayList<>();
        for (JsonObject o : byIdDesc(s, "news")) {
            if (list.size() >= limit) break;
            if (o.get("id").getAsInt() >= lastId) continue;
            Map<String, Object> m = new LinkedHashMap<>();
            for (Map.Entry<String, JsonElement> e : o.entrySet()) m.put(e.getKey(), e.getValue().getAsString());
            m.put("id", o.get("id").getAsInt());
            m.put("thumbnail", abs(r, o.get("thumbnail").getAsString()));
            list.add(m);
        }
        return Api.ok("", list);
    }

    /** news/live/list?id=<cursor> : 0 = newest; otherwise the items older than the cursor, grouped by day. */
    static Map<String, Object> liveList(State s, Req r) {
        int cursor = r.i("id", 0);
        int limit = Math.max(1, r.i("limit", 5));
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
        Map<String, List<Map<String, Object>>> days = new LinkedHashMap<>();
        int top = 0, bottom = cursor, count = 0;
        for (JsonObject o : byIdDesc(s, "lives")) {
            int id = o.get("id").getAsInt();
            if (count >= limit) break;
            if (cursor > 0 && id >= cursor) continue;
            long created = o.get("created_at").getAsLong();
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("id", id);
            m.put("content", o.get("content").getAsString());
            m.put("created_at", created);
            String d = day.format(new Date(created * 1000L));
            days.computeIfAbsent(d, k -> new ArrayList<>()).add(m);
            if (count == 0) top = id;
            bottom = id;
            count++;
        }
        List<Map<String, Object>> groups = new ArrayList<>();
        for (Map.Entry<String, List<Map<String, Object>>> e : days.entrySet()) {
            Map<String, Object> g = new LinkedHashMap<>();
            g.put("date", e.getKey());
            g.put("lives", e.getValue());
            groups.add(g);
        }
        Map<String, Object> m = Api.ok("", null);
        m.put("news", s.seedArray("lives").size());
        m.put("count", count);
        m.put("top_id", top);
        m.put("bottom_id", bottom); // stays at the cursor when nothing older is left
        m.put("list", groups);
        return m;
    }

    private static List<JsonObject> byIdDesc(State s, String key) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : s.seedArray(key)) list.add(e.getAsJsonObject());
        list.sort((a, b) -> Integer.compare(b.get("id").getAsInt(), a.get("id").getAsInt()));
        return list;
    }

    // ---- files ----

    static String packagePath(State s) {
        return "download/" + s.seed.getAsJsonObject("version").get("file").getAsString();
    }

    /** upload/…, static/…, download/… ; null when there is no such file. */
    static Api.Raw file(State s, String path) throws IOException {
        if (path.startsWith("upload/")) {
            State.StoredFile f = s.files.get(path);
            return f == null ? null : new Api.Raw(f.bytes, f.type);
        }
        if (path.startsWith("static/")) {
            String name = path.substring("static/".length());
            File f = new File(s.staticDir(), name);
            if (name.contains("..") || !f.isFile()) return null;
            return new Api.Raw(Files.readAllBytes(f.toPath()), name.endsWith(".png") ? "image/png" : "application/octet-stream");
        }
        if (s.seed.has("version") && path.equals(packagePath(s))) return new Api.Raw(updatePackage(s),
                "application/vnd.android.package-archive");
        return null;
    }

    /** A small zip standing for the update package of the seeded version. */
    private static byte[] updatePackage(State s) throws IOException {
        JsonObject v = s.seed.getAsJsonObject("version");
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            ZipEntry entry = new ZipEntry("version.txt");
            entry.setTime(UPDATE_TIME); // a fixed time, so every download of one version is the same bytes
            zip.putNextEntry(entry);
            String text = "versionCode=" + v.get("versionCode").getAsInt() + "\nversionName="
                    + v.get("versionName").getAsString() + "\n";
            zip.write(text.getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        }
        return out.toByteArray();
    }
}
