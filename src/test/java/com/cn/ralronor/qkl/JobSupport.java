package com.cn.ralronor.qkl;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.cn.ralronor.qkl.tool.rong.RCloudTool;
import com.cn.ralronor.qkl.ui.login.LoginAct;
import com.cn.ralronor.qkl.utils.Constants;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.concurrent.Callable;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the job tests share: the stand-in server on the port of the app's setting, calls to it, and a user's
 * hands on the screens (typing, clicking, waiting for the answer while the main looper runs).
 */
public final class JobSupport {

    public static final String PASSWORD = "123456";

    private JobSupport() {
    }

    /** Starts the stand-in server in-process (unless it runs already) and brings it back to its seed state. */
    public static void startServer() throws Exception {
        StubServer.ensureStarted(URI.create(Constants.SERVER_URL).getPort());
        call("admin/reset");
    }

    /** A form POST to the server; the reply must have code 1. */
    public static JSONObject call(String path, String... params) throws Exception {
        JSONObject reply = post(path, params);
        assertEquals(path + ": " + reply.optString("desc"), 1, reply.getInt("code"));
        return reply;
    }

    /** A form POST to the server, whatever its code. */
    public static JSONObject post(String path, String... params) throws Exception {
        StringBuilder body = new StringBuilder();
        for (int i = 0; i < params.length; i += 2) {
            body.append(i == 0 ? "" : "&").append(params[i]).append('=').append(URLEncoder.encode(params[i + 1], "UTF-8"));
        }
        HttpURLConnection c = (HttpURLConnection) new URL(Constants.SERVER_URL + path).openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        try (InputStream in = c.getInputStream()) {
            byte[] b = new byte[4096];
            for (int n; (n = in.read(b)) > 0; ) buf.write(b, 0, n);
        }
        return new JSONObject(new String(buf.toByteArray(), StandardCharsets.UTF_8));
    }

    /** A text as the partner's app sends it (a user() answer): its user's info rides along. */
    public static void say(JSONObject from, String type, String targetId, String text) throws Exception {
        JSONObject user = new JSONObject().put("id", from.getString("id")).put("name", from.getString("nick"));
        call("im/send", "token", from.getString("ryToken"), "type", type, "targetId", targetId,
                "objectName", "RC:TxtMsg", "content", new JSONObject().put("content", text).put("user", user).toString());
    }

    /** Whether the user's IM mailbox at the server holds a message of that name with that text. */
    public static boolean fetched(JSONObject user, String objectName, String content) throws Exception {
        JSONArray list = call("im/fetch", "token", user.getString("ryToken"), "after", "0").getJSONArray("data");
        for (int i = 0; i < list.length(); i++) {
            JSONObject m = list.getJSONObject(i);
            if (m.getString("objectName").equals(objectName) && m.getString("content").contains(content)) return true;
        }
        return false;
    }

    /** Two users (user() answers) become friends at the server: a asks, b asks back. */
    public static void friends(JSONObject a, JSONObject b) throws Exception {
        call("fans/addByUid", "sessionId", a.getString("sessionId"), "byUserId", b.getString("id"), "content", "hi");
        call("fans/addByUid", "sessionId", b.getString("sessionId"), "byUserId", a.getString("id"), "content", "hi");
    }

    /** A group made at the server by its owner (a user() answer) with the given member ids; answers its id. */
    public static String group(JSONObject owner, String name, String... memberIds) throws Exception {
        String b = "----jobsupport";
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        String[] fields = {"sessionId", owner.getString("sessionId"), "name", name, "ids", String.join(",", memberIds)};
        for (int i = 0; i < fields.length; i += 2) {
            body.write(("--" + b + "\r\nContent-Disposition: form-data; name=\"" + fields[i] + "\"\r\n\r\n" + fields[i + 1]
                    + "\r\n").getBytes(StandardCharsets.UTF_8));
        }
        body.write(("--" + b + "\r\nContent-Disposition: form-data; name=\"image\"; filename=\"g.png\"\r\n"
                + "Content-Type: image/png\r\n\r\n").getBytes(StandardCharsets.UTF_8));
        android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888)
                .compress(android.graphics.Bitmap.CompressFormat.PNG, 100, body);
        body.write(("\r\n--" + b + "--\r\n").getBytes(StandardCharsets.UTF_8));
        HttpURLConnection c = (HttpURLConnection) new URL(Constants.SERVER_URL + "group/create").openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + b);
        try (OutputStream out = c.getOutputStream()) {
            body.writeTo(out);
        }
        try (InputStream in = c.getInputStream()) {
            JSONObject reply = new JSONObject(new java.util.Scanner(in, "UTF-8").useDelimiter("\\A").next());
            assertEquals(reply.optString("desc"), 1, reply.getInt("code"));
            return reply.getString("data");
        }
    }

    /** The last SMS code the server sent to that mobile. */
    public static String smsCode(String mobile) throws Exception {
        return call("admin/smsCode", "mobile", mobile).getString("data");
    }

    /** A user registered and logged in straight at the server (a partner): the login reply's data. */
    public static JSONObject user(String nick, String mobile) throws Exception {
        call("user/code", "mobile", mobile, "type", "1");
        call("user/register", "nick", nick, "mobile", mobile, "code", smsCode(mobile), "password", PASSWORD);
        return call("user/login", "mobile", mobile, "password", PASSWORD).getJSONObject("data");
    }

    /** Sets the pay password (PASSWORD) of a user logged in at the server, with the SMS code it needs. */
    public static void payPassword(JSONObject login) throws Exception {
        String mobile = login.getString("mobile");
        call("user/code", "mobile", mobile, "type", "2");
        call("user/updatePayPwd", "sessionId", login.getString("sessionId"), "password", PASSWORD, "code", smsCode(mobile));
    }

    /** Opens the chat with a user (or a group) from the screen as the app starts it; answers it once its input shows. */
    public static Activity chat(Activity from, boolean group, String targetId, String title) throws Exception {
        if (group) RCloudTool.getInstance().startGroupChat(from, targetId, title);
        else RCloudTool.getInstance().startPrivateChat(from, targetId, title);
        Activity chat = next(from);
        await(() -> find(chat.findViewById(R.id.rong_content), EditText.class, null) != null);
        return chat;
    }

    /** Logs in on the launcher screen as a user does; answers the main screen that it opens. */
    public static Activity logIn(String mobile) throws Exception {
        LoginAct login = start(LoginAct.class);
        type(login, R.id.etMobile, mobile);
        type(login, R.id.etPassword, PASSWORD);
        click(login, R.id.btnEnter);
        return next(login);
    }

    /** Lets the main looper (and its clock) run until the condition holds; HTTP and IM answers come on other threads. */
    public static void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) fail("timed out waiting");
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    /** Runs the main looper's clock on by the seconds, 5 s at a time, with a moment between for answers from other threads. */
    public static void passTime(int seconds) throws InterruptedException {
        for (int passed = 0; passed < seconds; passed += 5) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
            Thread.sleep(50);
        }
    }

    /** 我 → 帐号设置 → 退出登录 → 确定 on the main screen; answers the settings screen, which opens the login form. */
    public static Activity logOut(Activity main) throws Exception {
        click(main, R.id.llAccountSetting);
        Activity settings = next(main);
        click(settings, R.id.btnEnter);
        dialog("确定要退出登录?").findViewById(R.id.btnEnter).performClick();
        awaitToast("退出成功");
        return settings;
    }

    /** Waits until the latest toast says the text. */
    public static void awaitToast(final String text) throws Exception {
        await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The controllers of the screens opened by start() and next(), so a finished one can be destroyed. */
    private static final java.util.Map<Activity, org.robolectric.android.controller.ActivityController<?>> opened =
            new java.util.HashMap<>();

    public static <T extends Activity> T start(Class<T> cls, Intent intent) {
        org.robolectric.android.controller.ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
        opened.put(controller.get(), controller);
        return controller.get();
    }

    /** The system takes away a finished screen: it is paused, stopped and destroyed. */
    public static void destroy(Activity act) {
        opened.get(act).pause().stop().destroy();
    }

    /** Another screen covers the activity: it is paused and stopped. */
    public static void stop(Activity act) {
        opened.get(act).pause().stop();
    }

    public static <T extends Activity> T start(Class<T> cls) {
        return start(cls, new Intent(RuntimeEnvironment.getApplication(), cls));
    }

    /** Waits for the screen that the activity starts next, and opens it as the system would. */
    public static Activity next(Activity from) throws Exception {
        final Intent[] started = new Intent[1];
        await(() -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
        return start(classOf(started[0]), started[0]);
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> classOf(Intent intent) throws Exception {
        if (intent.getComponent() != null) return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        // an implicit intent (rong://…) goes where the manifest routes it
        return (Class<? extends Activity>) Class.forName(RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(intent, 0).activityInfo.name);
    }

    /** A finger pulls the refresh layout down by 400 px and lets go. */
    public static void pull(View layout) {
        long t = android.os.SystemClock.uptimeMillis();
        layout.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 10, 10, 0));
        for (int y = 60; y <= 410; y += 50) {
            layout.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_MOVE, 10, y, 0));
        }
        layout.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_UP, 10, 410, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A finger pushes the refresh layout up by 400 px and lets go (load more, once its list is at the end). */
    public static void pullUp(View layout) {
        long t = android.os.SystemClock.uptimeMillis();
        layout.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 10, 410, 0));
        for (int y = 360; y >= 10; y -= 50) {
            layout.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_MOVE, 10, y, 0));
        }
        layout.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_UP, 10, 10, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void type(Activity act, int id, String text) {
        ((EditText) act.findViewById(id)).setText(text);
    }

    public static void click(Activity act, int id) {
        View v = act.findViewById(id);
        assertNotNull("no view " + act.getResources().getResourceEntryName(id), v);
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The shown view of that type (with that text, unless null) under the root, or null. */
    public static <T extends View> T find(View v, Class<T> type, String text) {
        if (type.isInstance(v) && v.isShown()
                && (text == null || ((TextView) v).getText().toString().equals(text))) return type.cast(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T found = find(((ViewGroup) v).getChildAt(i), type, text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The texts a user sees on the screen, one per line. */
    public static String screenText(View v) {
        StringBuilder s = new StringBuilder();
        if (v.isShown() && v instanceof TextView && ((TextView) v).getText().length() > 0) {
            s.append(((TextView) v).getText()).append('\n');
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) s.append(screenText(((ViewGroup) v).getChildAt(i)));
        }
        return s.toString();
    }

    public static String screenText(Activity act) {
        return screenText(act.getWindow().getDecorView());
    }

    /** The showing dialog whose texts contain the text, or null. */
    public static android.app.Dialog dialog(String text) {
        for (android.app.Dialog d : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && screenText(d.getWindow().getDecorView()).contains(text)) return d;
        }
        return null;
    }
}
