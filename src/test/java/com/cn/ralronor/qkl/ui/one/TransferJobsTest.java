/*
 * Covers coin transfers started from a private chat's 转账 plugin. The flow runs through the amount
 * form, a confirm dialog that needs both an SMS code and the pay password, the resulting balances
 * and chat bubble, and the detail screen behind that bubble. Setup comes from RedEnvelopeJobsTest,
 * where Ann holds 50 BTF and has a pay password.
 */
package com.cn.ralronor.qkl.ui.one;

import android.app.Activity;
import android.app.Dialog;
import android.widget.EditText;
import android.widget.TextView;

import com.cn.ralronor.qkl.R;
import com.cn.ralronor.qkl.ui.four.act.WalletAct;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import static com.cn.ralronor.qkl.JobSupport.*;
import static com.cn.ralronor.qkl.ui.one.RedEnvelopeJobsTest.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Coins transferred from the chat's plugin with the SMS code and the pay password. */
@RunWith(RobolectricTestRunner.class)
public class TransferJobsTest {

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void transferToFriendShowsInChatAndOpensDetails() throws Exception {
        JSONObject bob = annAndBob()[1];
        Activity chat = chat(logIn(ANN), false, bob.getString("id"), "Bob");
        Activity transfer = plugin(chat, "转账");
        await(() -> text(transfer, R.id.tv_name).equals("Bob"));
        type(transfer, R.id.et_num, "3");
        type(transfer, R.id.et_mark, "饭钱");
        click(transfer, R.id.tv_ok);
        Dialog confirm = dialogWith(R.id.edit_code);
        TextView code = confirm.findViewById(R.id.tv_code);
        code.performClick();
        // Tapping the code button starts a countdown whose text ends with the retry suffix. The
        // code itself is later read back from the server with smsCode.
        await(() -> code.getText().toString().endsWith("秒后重新获取"));
        EditText field = confirm.findViewById(R.id.edit_code);
        // The text area, which is the width minus both total paddings, must be wide enough for the
        // whole hint while the countdown is shown.
        assertTrue("the whole hint shows beside the countdown", field.getWidth() - field.getTotalPaddingLeft()
                - field.getTotalPaddingRight() >= field.getPaint().measureText(field.getHint().toString()));
        field.setText(smsCode(ANN));
        ((EditText) confirm.findViewById(R.id.edit_psw)).setText(PASSWORD);
        confirm.findViewById(R.id.tv_ok).performClick();
        awaitToast("转账成功");
        assertTrue(transfer.isFinishing());
        // Ann goes from 50 to 47 and Bob from 0 to 3.
        assertEquals(47, balance(ANN), 0);
        assertEquals(3, balance(BOB), 0);
        assertTrue(fetched(bob, "XP:TransferMsg", "饭钱"));

        // The bubble shows the amount with eight decimals, and its note sits in the right-side
        // sender view.
        bubble(chat, "3.00000000 BTF");
        assertEquals(R.id.tv_name_right, find(chat.findViewById(R.id.rong_content), TextView.class, "饭钱").getId());
        bubble(chat, "饭钱").performClick();
        Activity info = next(chat);
        assertEquals("饭钱", text(info, R.id.tv_name));
        assertEquals("3.00000000 BTF", text(info, R.id.tv_money));
        assertTrue(text(info, R.id.tv_time).startsWith("到账时间："));
        // The check button on the details screen leads on to the wallet.
        click(info, R.id.tv_check);
        assertTrue(next(info) instanceof WalletAct);
    }

    @Test
    public void transferRefusesWhatTheCodeChecks() throws Exception {
        JSONObject bob = annAndBob()[1];
        Activity transfer = plugin(chat(logIn(ANN), false, bob.getString("id"), "Bob"), "转账");
        // The checks fire in order: an empty amount, then an amount above 200 (with the same toast
        // text as red envelopes), then in the dialog the password before the SMS code. Each
        // correction exposes the next refusal.
        click(transfer, R.id.tv_ok);
        assertEquals("请输入金额", ShadowToast.getTextOfLatestToast());
        type(transfer, R.id.et_num, "201");
        click(transfer, R.id.tv_ok);
        assertEquals("单个红包金额不可超过200BTF", ShadowToast.getTextOfLatestToast());
        type(transfer, R.id.et_num, "3");
        click(transfer, R.id.tv_ok);
        Dialog confirm = dialogWith(R.id.edit_code);
        confirm.findViewById(R.id.tv_ok).performClick();
        assertEquals("请输入支付密码", ShadowToast.getTextOfLatestToast());
        ((EditText) confirm.findViewById(R.id.edit_psw)).setText(PASSWORD);
        confirm.findViewById(R.id.tv_ok).performClick();
        assertEquals("请输入手机验证码", ShadowToast.getTextOfLatestToast());
        // No refusal charged anything, so the balance is still 50.
        assertEquals(50, balance(ANN), 0);
    }
}
