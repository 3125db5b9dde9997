// Stand-in for the app's backend and the IM cloud: everything the server holds, in memory. What the app
// creates starts empty; what it never creates (system sender, robots, pages, version, news) comes from
// seed.json. reset() returns to the seed state.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

class State {

    static final long COIN = 100000000L; // amounts are kept in units of 1e-8

    static class User {
        int id;
        String mobile, nick, head, password, payPwd, inviteCode, address;
        long btf, scy;
        int invitedBy;
    }

    /** A seeded account the app never creates: the system sender and the robots. */
    static class Person {
        int userId;
        String nick, head;
    }

    static class Session {
        String sessionId, ryToken;
        int userId;
    }

    static class Code {
        String code;
        long time;
    }

    static class FriendReq {
        int id, from, to, state;
        String content;
        boolean seen;
        final Set<Integer> hiddenFor = new LinkedHashSet<>();
        long time;
    }

    static class Group {
        int id, owner;
        String name, image, notice = "";
        final LinkedHashSet<Integer> members = new LinkedHashSet<>();
    }

    static class Topic {
        int id, userId;
        String content;
        final List<String> images = new ArrayList<>();
        final LinkedHashSet<Integer> zans = new LinkedHashSet<>();
        long time;
    }

    static class Comment {
        int id, topicId, userId, type, byUserId;
        String content;
        long time;
    }

    static class Record {
        int id, userId, msgType, type;
        String message;
        long amount, time;
    }

    static class Claim {
        int userId;
        long money, time;
    }

    static class Red {
        int id, sender, toUserId, groupId, num, mode;
        boolean group;
        String name;
        long total;
        final List<Long> shares = new ArrayList<>(); // shares not yet claimed
        final List<Claim> claims = new ArrayList<>();
    }

    static class Transfer {
        int from, to;
        long amount, time;
        String remark;
    }

    static class History {
        int from, toUser, toGroup;
        String message;
    }

    static class Feedback {
        int userId;
        String content;
    }

    static class StoredFile {
        final byte[] bytes;
        final String type;

        StoredFile(byte[] bytes, String type) {
            this.bytes = bytes;
            this.type = type;
        }
    }

    final File seedFile;
    final SecureRandom random = new SecureRandom();

    JsonObject seed;
    Person system;
    final Map<Integer, Person> robots = new LinkedHashMap<>();

    final Map<Integer, User> users = new LinkedHashMap<>();
    final Map<String, Session> sessions = new HashMap<>();
    /** mobile -> (type -> code); type 1 register, 2 password / pay password, 3 transfer. */
    final Map<String, Map<Integer, Code>> codes = new HashMap<>();
    final Map<String, String> lastCode = new HashMap<>();
    final List<FriendReq> requests = new ArrayList<>();
    /** user -> (friend -> remark given by user). */
    final Map<Integer, Map<Integer, String>> friends = new HashMap<>();
    final Map<Integer, Group> groups = new LinkedHashMap<>();
    final Map<Integer, Topic> topics = new LinkedHashMap<>();
    final Map<Integer, Comment> comments = new LinkedHashMap<>();
    /** user -> (topic -> time collected). */
    final Map<Integer, LinkedHashMap<Integer, Long>> collects = new HashMap<>();
    final List<Record> records = new ArrayList<>();
    final Map<Integer, Red> reds = new LinkedHashMap<>();
    final List<History> histories = new ArrayList<>();
    final List<Feedback> feedbacks = new ArrayList<>();
    final Map<String, StoredFile> files = new HashMap<>();
    /** path -> the ms its next call waits before it fails as on a broken network (admin/refuse). */
    final Map<String, Long> refused = new HashMap<>();

    // IM
    /** every ryToken issued and not logged out -> its user. */
    final Map<String, Integer> tokens = new HashMap<>();
    /** user -> its newest ryToken (the live one). */
    final Map<Integer, String> liveToken = new HashMap<>();
    /** user -> messages addressed to it, in seq order. */
    final Map<Integer, List<Map<String, Object>>> mailbox = new HashMap<>();
    long seq;

    private int nextUserId, nextId;

    State(File seedFile) throws IOException {
        this.seedFile = seedFile;
        reset();
    }

    /** Clears everything and reloads the seed file. */
    final void reset() throws IOException {
        seed = JsonParser.parseString(new String(Files.readAllBytes(seedFile.toPath()), StandardCharsets.UTF_8))
                .getAsJsonObject();
        users.clear();
        sessions.clear();
        codes.clear();
        lastCode.clear();
        requests.clear();
        friends.clear();
        groups.clear();
        topics.clear();
        comments.clear();
        collects.clear();
        records.clear();
        reds.clear();
        histories.clear();
        feedbacks.clear();
        files.clear();
        refused.clear();
        tokens.clear();
        liveToken.clear();
        mailbox.clear();
        robots.clear();
        seq = 0;
        nextId = 1;
        system = person(seed.getAsJsonObject("system"));
        int maxSeeded = system.userId;
        for (JsonElement e : seed.getAsJsonArray("robots")) {
            Person r = person(e.getAsJsonObject());
            robots.put(r.userId, r);
            maxSeeded = Math.max(maxSeeded, r.userId);
        }
        nextUserId = maxSeeded + 1;
    }

    private static Person person(JsonObject o) {
        Person p = new Person();
        p.userId = o.get("userId").getAsInt();
        p.nick = o.get("nick").getAsString();
        p.head = o.get("head").getAsString();
        return p;
    }

    File staticDir() {
        return new File(seedFile.getAbsoluteFile().getParentFile(), "static");
    }

    JsonArray seedArray(String key) {
        JsonArray a = seed.getAsJsonArray(key);
        return a == null ? new JsonArray() : a;
    }

    int newUserId() {
        return nextUserId++;
    }

    /** One counter for every other kind of id (requests, groups, topics, comments, records, reds, ...). */
    int newId() {
        return nextId++;
    }

    String randomDigits(int n) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) sb.append(random.nextInt(10));
        return sb.toString();
    }

    String randomHex(int n) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) sb.append(Integer.toHexString(random.nextInt(16)));
        return sb.toString();
    }

    User userByMobile(String mobile) {
        for (User u : users.values()) {
            if (u.mobile.equals(mobile)) return u;
        }
        return null;
    }

    User userByInvite(String code) {
        for (User u : users.values()) {
            if (u.inviteCode.equalsIgnoreCase(code)) return u;
        }
        return null;
    }

    boolean areFriends(int a, int b) {
        Map<Integer, String> m = friends.get(a);
        return m != null && m.containsKey(b);
    }

    Map<Integer, String> friendsOf(int id) {
        return friends.computeIfAbsent(id, k -> new LinkedHashMap<>());
    }

    void addRecord(int userId, int msgType, int type, String message, long amount) {
        Record r = new Record();
        r.id = newId();
        r.userId = userId;
        r.msgType = msgType;
        r.type = type;
        r.message = message;
        r.amount = amount;
        r.time = System.currentTimeMillis();
        records.add(r);
    }

    // ---- money and time ----

    /** An amount typed by the user ("12.5") in 1e-8 units; -1 when it is not a positive number. */
    static long parseAmount(String s) {
        try {
            BigDecimal d = new BigDecimal(s.trim());
            long units = d.movePointRight(8).setScale(0, RoundingMode.DOWN).longValueExact();
            return units > 0 ? units : -1;
        } catch (NumberFormatException | ArithmeticException e) {
            return -1;
        }
    }

    static double money(long units) {
        return BigDecimal.valueOf(units).movePointLeft(8).doubleValue();
    }

    static String moneyText(long units) {
        return BigDecimal.valueOf(units).movePointLeft(8).stripTrailingZeros().toPlainString();
    }

    static String time(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(millis));
    }
}
