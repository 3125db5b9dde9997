package com.cn.ralronor.qkl.ui.login;

import android.app.Activity;
import android.widget.Button;

import com.cn.ralronor.qkl.MainAct;
import com.cn.ralronor.qkl.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.cn.ralronor.qkl.JobSupport.*;
import static org.junit.Assert.assertEquals;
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
        await(() -> ((Button) register.findViewById(R.id.btnCode)).getText().toString().endsWith("秒后重新获取"));
        type(register, R.id.etCode, smsCode("13800000001"));
        type(register, R.id.etPassword, PASSWORD);
        type(register, R.id.etPassword1, PASSWORD);
        ((android.widget.CheckBox) register.findViewById(R.id.cbAgree)).setChecked(true);
        click(register, R.id.btnEnter);
        await(register::isFinishing);

        Activity main = logIn("13800000001");
        assertTrue(main instanceof MainAct);
        String tabs = screenText(main);
        for (String tab : new String[]{"消息", "通讯录", "发现", "我"}) assertTrue(tabs, tabs.contains(tab));

        LoginAct again = start(LoginAct.class);
        assertTrue(again.isFinishing());
        assertEquals(MainAct.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }
}
