/*
 * Walks the login, registration and password reset screens against a local server. It registers
 * through the form with the SMS code the server issued, checks the form refusals that answer with
 * a toast, opens the agreement page, runs the code button's countdown, and logs in with a reset
 * password. A kept login is shown by starting the login screen again and seeing it finish and
 * start the main screen at once.
 */
package com.cn.ralronor.qkl.ui.login;

import android.app.Activity;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.Button;

import com.cn.ralronor.qkl.MainAct;
import com.cn.ralronor.qkl.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static com.cn.ralronor.qkl.JobSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest {

    /** Register on the app's own screen, log in, reach the four tabs; the next start skips the form. */
    @Test
    public void registerLogInAndStayLoggedIn() throws Exception {
        startServer();
        LoginAct login = start(LoginAct.class);
        click(login, R.id.tvRegister);
        Activity register = next(login);
        type(register, R.id.etName, "小明");
        type(register, R.id.etMobile, "13800000001");
        click(register, R.id.btnCode);
        // The countdown label confirms the code request went through before smsCode reads the
        // code.
        await(() -> ((Button) register.findViewById(R.id.btnCode)).getText().toString().endsWith("秒后重新获取"));
        type(register, R.id.etCode, smsCode("13800000001"));
        type(register, R.id.etPassword, PASSWORD);
        type(register, R.id.etPassword1, PASSWORD);
        ((android.widget.CheckBox) register.findViewById(R.id.cbAgree)).setChecked(true);
        click(register, R.id.btnEnter);
        // A finishing register screen marks a successful registration; logIn below then uses the
        // new account.
        await(register::isFinishing);

        Activity main = logIn("13800000001");
        assertTrue(main instanceof MainAct);
        String tabs = screenText(main);
        for (String tab : new String[]{"消息", "通讯录", "发现", "我"}) assertTrue(tabs, tabs.contains(tab));

        // The second login screen finishes and starts MainAct, so the session from the first login
        // is still held.
        LoginAct again = start(LoginAct.class);
        assertTrue(again.isFinishing());
        assertEquals(MainAct.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    /** The form refuses what it checks with a toast (no request); a wrong password gets the server's answer. */
    @Test
    public void loginRefusesBadInput() throws Exception {
        startServer();
        user("小明", "13800000002");
        LoginAct login = start(LoginAct.class);
        // Each row holds mobile, password and expected toast. The toast is read without awaiting,
        // so these refusals come before any request; the last row breaks the 6 to 16 length rule
        // with 5 characters.
        String[][] cases = {{"", PASSWORD, "手机号码不能为空"}, {"1380000", PASSWORD, "手机号码格式不正确"},
                {"13800000002", "", "密码不能为空"}, {"13800000002", "12345", "密码长度为6到16位"}};
        for (String[] c : cases) {
            type(login, R.id.etMobile, c[0]);
            type(login, R.id.etPassword, c[1]);
            click(login, R.id.btnEnter);
            assertEquals(c[2], ShadowToast.getTextOfLatestToast());
        }
        // The mobile from the last case stays in its field; only the password changes, to a wrong
        // one, so the refusal now comes from the server.
        type(login, R.id.etPassword, "654321");
        click(login, R.id.btnEnter);
        awaitToast("账号或密码错误");
        assertFalse(login.isFinishing());
        // A refused login starts no other screen.
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    /** The register form's checks send nothing; the agreement page shows the server's text. */
    @Test
    public void registerChecksItsFormAndShowsTheAgreement() throws Exception {
        startServer();
        LoginAct login = start(LoginAct.class);
        click(login, R.id.tvRegister);
        Activity register = next(login);
        // A 7-digit mobile is refused before any code is requested.
        type(register, R.id.etMobile, "1380000");
        click(register, R.id.btnCode);
        assertEquals("手机号码格式不正确", ShadowToast.getTextOfLatestToast());
        // These ids line up with columns 0 to 4 of each case, and column 5 is the expected toast.
        int[] ids = {R.id.etName, R.id.etMobile, R.id.etCode, R.id.etPassword, R.id.etPassword1};
        // Each row breaks one rule. In the last row the fields are valid but the agreement box is
        // unchecked; the code is never requested, because the form's checks run first.
        String[][] cases = {{"", "13800000003", "123456", PASSWORD, PASSWORD, "昵称不能为空"},
                {"小明", "13800000003", "", PASSWORD, PASSWORD, "验证码不能为空"},
                {"小明", "13800000003", "123456", PASSWORD, "654321", "两次密码输入不一致"},
                {"小明", "13800000003", "123456", PASSWORD, PASSWORD, "请先同意协议"}};
        for (String[] c : cases) {
            for (int i = 0; i < ids.length; i++) type(register, ids[i], c[i]);
            click(register, R.id.btnEnter);
            assertEquals(c[5], ShadowToast.getTextOfLatestToast());
        }
        // An empty user list on the server shows that none of the refused forms registered anyone.
        assertEquals(0, call("admin/users").getJSONArray("data").length());

        click(register, R.id.tvAgreement);
        Activity agreement = next(register);
        assertTrue(screenText(agreement).contains("平台协议"));
        WebView page = agreement.findViewById(R.id.webView);
        await(() -> shadowOf(page).getLastLoadDataWithBaseURL() != null);
        // The page shows exactly the data that configure/get returns for that name.
        assertEquals(call("configure/get", "name", "zcxy").getString("data"), shadowOf(page).getLastLoadDataWithBaseURL().data);
    }

    @Test
    public void resetForgottenPasswordThenLogIn() throws Exception {
        startServer();
        user("小明", "13800000004");
        LoginAct login = start(LoginAct.class);
        click(login, R.id.tvForgetPwd);
        Activity reset = next(login);
        assertTrue(screenText(reset).contains("忘记密码"));
        // The reset screen reuses the register form with the name and agreement rows hidden.
        assertFalse(reset.findViewById(R.id.ll_name).isShown() || reset.findViewById(R.id.llAgreement).isShown());
        type(reset, R.id.etMobile, "13800000004");
        click(reset, R.id.btnCode);
        Button code = reset.findViewById(R.id.btnCode);
        await(() -> code.getText().toString().endsWith("秒后重新获取"));
        assertFalse(code.isEnabled());
        // Idling the main looper for 60 seconds runs the countdown out; the button gets its label
        // back and is enabled again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertEquals("获取验证码", code.getText().toString());
        assertTrue(code.isEnabled());

        type(reset, R.id.etCode, smsCode("13800000004"));
        type(reset, R.id.etPassword, "654321");
        type(reset, R.id.etPassword1, "654321");
        click(reset, R.id.btnEnter);
        awaitToast("密码重置成功，请登录");
        assertTrue(reset.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(reset).getResultCode());

        // The login screen is still open after the reset finishes, and the new password leads to
        // MainAct.
        type(login, R.id.etMobile, "13800000004");
        type(login, R.id.etPassword, "654321");
        click(login, R.id.btnEnter);
        assertTrue(next(login) instanceof MainAct);
    }
}
