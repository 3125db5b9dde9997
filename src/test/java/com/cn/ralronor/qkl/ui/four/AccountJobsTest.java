/*
 * Checks the 帐号设置 jobs: the cache size shown and cleared, a login password changed, logging out,
 * and being forced out when the same account logs in elsewhere. Except for the cache test, each
 * test starts the server, creates a user and logs in. Every path that ends the session then goes
 * through assertLoginForm, which takes the activity started next and checks it is a live LoginAct
 * with the mobile number filled in. Server-side effects are checked by sending requests with the
 * old password or session afterwards.
 */
package com.cn.ralronor.qkl.ui.four;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;

import com.cn.ralronor.qkl.JobSupport;
import com.cn.ralronor.qkl.R;
import com.cn.ralronor.qkl.bean.save.UserObj;
import com.cn.ralronor.qkl.ui.four.act.AccountSettingAct;
import com.cn.ralronor.qkl.ui.login.LoginAct;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import static com.cn.ralronor.qkl.JobSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 帐号设置: the cache, a new login password, logging out; and being logged out by a login elsewhere. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

    /**
     * The cast assumes the view with this id is a TextView; any other view type fails here with
     * ClassCastException.
     */
    private static String text(Activity act, int id) {
        return ((android.widget.TextView) act.findViewById(id)).getText().toString();
    }

    /** The login screen the app went back to shows its form, the mobile filled in. */
    private static void assertLoginForm(Activity from, String mobile) throws Exception {
        Activity login = next(from);
        assertTrue(login instanceof LoginAct);
        assertFalse(login.isFinishing());
        assertEquals(mobile, text(login, R.id.etMobile));
    }

    @Test
    public void cacheSizeIsShownAndCleared() throws Exception {
        // Exactly 2048 bytes go into the cache directory so the size reads 2048 / 1024 =
        // "(2.0KB)". The settings screen is started directly, with no server or log-in.
        File cached = new File(org.robolectric.RuntimeEnvironment.getApplication().getCacheDir(), "page.bin");
        try (FileOutputStream out = new FileOutputStream(cached)) {
            out.write(new byte[2048]);
        }
        Activity settings = start(AccountSettingAct.class);
        assertEquals("(2.0KB)", text(settings, R.id.tvCache));
        click(settings, R.id.llCache);
        dialog("确定清除缓存?").findViewById(R.id.btnEnter).performClick();
        // Clearing is awaited, not read at once, since the label only turns to "(0B)" after the
        // clearing has run.
        await(() -> text(settings, R.id.tvCache).equals("(0B)"));
        assertFalse(cached.exists());
    }

    @Test
    public void newLoginPasswordSendsTheUserToLogIn() throws Exception {
        startServer();
        user("小明", "13800000031");
        Activity main = logIn("13800000031");
        click(main, R.id.llAccountSetting);
        Activity settings = next(main);
        click(settings, R.id.llUpdatePwd);
        Activity update = next(settings);
        assertEquals("13800000031", text(update, R.id.etMobile));
        type(update, R.id.etPassword, PASSWORD);
        type(update, R.id.etNewPassword, "654321");
        type(update, R.id.etNewPassword1, "654320");
        click(update, R.id.btnEnter);
        // Mismatched new passwords are caught in the click without an await, while the wrong old
        // password below needs the server's reply and so uses awaitToast.
        assertEquals("两次新密码输入不一致", ShadowToast.getTextOfLatestToast());
        type(update, R.id.etPassword, "000000");
        type(update, R.id.etNewPassword1, "654321");
        click(update, R.id.btnEnter);
        awaitToast("原密码错误");

        type(update, R.id.etPassword, PASSWORD);
        click(update, R.id.btnEnter);
        awaitToast("密码修改成功");
        // A successful change finishes all three screens, main included, before the login form
        // opens from the update screen.
        assertTrue(main.isFinishing() && settings.isFinishing() && update.isFinishing());
        assertLoginForm(update, "13800000031");
        assertEquals(0, post("user/login", "mobile", "13800000031", "password", PASSWORD).getInt("code"));
        call("user/login", "mobile", "13800000031", "password", "654321");
    }

    @Test
    public void logOut() throws Exception {
        startServer();
        user("小明", "13800000032");
        Activity main = logIn("13800000032");
        // The session id is read before logging out so the server can be asked about it
        // afterwards.
        String session = UserObj.getInstance().getSessionId();
        Activity settings = JobSupport.logOut(main);
        assertTrue(main.isFinishing() && settings.isFinishing());
        assertLoginForm(settings, "13800000032");
        // The server answers "请重新登录" for the old session, which shows the log-out ended it at the
        // server, not only in the app.
        assertEquals("请重新登录", post("user/home", "sessionId", session).getString("desc"));
    }

    @Test
    public void loginElsewhereSendsTheFirstClientToLogIn() throws Exception {
        startServer();
        user("小明", "13800000033");
        Activity main = logIn("13800000033");
        // the same account logs in on another phone
        call("user/login", "mobile", "13800000033", "password", PASSWORD);
        // The notice comes from the app reacting to the second log-in, so it is awaited rather
        // than looked up once.
        await(() -> dialog("您的账号在别处登录") != null);
        Dialog told = dialog("您的账号在别处登录");
        told.findViewById(R.id.btnEnter).performClick();
        assertFalse(told.isShowing());
        assertTrue(main.isFinishing());
        assertLoginForm(main, "13800000033");
        // with the main screen gone, nothing reconnects with the old token and is told again
        destroy(main);
        // Time is moved on and the main looper drained so any pending reconnect would already have
        // run before the check.
        passTime(120);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(dialog("您的账号在别处登录"));
    }
}
