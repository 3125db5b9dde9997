/*
 * Checks red envelopes from end to end. It covers sending from a private or group chat's plugin
 * screen through the pay-password dialog, the refusals raised before any money moves, the offer to
 * set a missing pay password, and opening envelopes from chat bubbles, including one that is
 * already taken. Server state is read back through the admin user list (balance) and through
 * fetched, which checks that the other user received a message of a given type and content. The
 * package-visible static helpers are reused by TransferJobsTest.
 */
package com.cn.ralronor.qkl.ui.one;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.cn.ralronor.qkl.R;
import com.cn.ralronor.qkl.ui.four.act.AlterPayPswAct;
import com.cn.ralronor.qkl.ui.four.act.WalletInfoAct;
import com.cn.ralronor.qkl.ui.one.act.SendRedEnvelopeAct;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static com.cn.ralronor.qkl.JobSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Red envelopes sent from the chats' plugin and opened from their bubbles, between Ann, Bob and Cal. */
@RunWith(RobolectricTestRunner.class)
public class RedEnvelopeJobsTest {

    /**
     * Every test in the class registers these same three mobile numbers after starting its own
     * server.
     */
    static final String ANN = "13700001511", BOB = "13700001512", CAL = "13700001513";

    static String text(Activity act, int id) {
        return ((TextView) act.findViewById(id)).getText().toString();
    }

    /** The user's BTF balance at the server. */
    static double balance(String mobile) throws Exception {
        // Scans the admin user list for the matching mobile and returns its balance field as a
        // double. An unknown mobile fails with an AssertionError carrying the number. Callers
        // compare with a delta of 0, so a result such as 50 − 10 = 40 must come back exact.
        JSONArray users = call("admin/users").getJSONArray("data");
        for (int i = 0; i < users.length(); i++) {
            if (users.getJSONObject(i).getString("mobile").equals(mobile)) return users.getJSONObject(i).getDouble("balance");
        }
        throw new AssertionError(mobile);
    }

    /** Taps the chat's plugin button with that title; answers the screen it opens. */
    static Activity plugin(Activity chat, String title) throws Exception {
        // Finds the plugin by its title text inside the chat's conversation view, clicks it, and
        // returns the activity that the chat started.
        find(chat.findViewById(R.id.rong_content), TextView.class, title).performClick();
        return next(chat);
    }

    /** The shown dialog that holds that view. */
    static Dialog dialogWith(int id) throws Exception {
        // A one-element array lets the lambda hand the match back to the caller. Polling repeats
        // until some showing dialog contains the view, and if several do, the last one in the
        // shown list is kept.
        final Dialog[] found = new Dialog[1];
        await(() -> {
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                if (d.isShowing() && d.findViewById(id) != null) found[0] = d;
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** A tap on the chat bubble that shows the text. */
    static View bubble(Activity chat, String text) throws Exception {
        // Waits for the text, then climbs from its TextView through the parents to the first view
        // that has a click listener. The result is the bubble container that reacts to taps, not
        // the text itself.
        View content = chat.findViewById(R.id.rong_content);
        await(() -> find(content, TextView.class, text) != null);
        View v = find(content, TextView.class, text);
        while (!v.hasOnClickListeners()) v = (View) v.getParent();
        return v;
    }

    /** The colour of the received envelope's bubble (orange unopened, beige opened). */
    static int color(Activity chat, String name) throws Exception {
        // Reads the solid colour of the left-side bubble background, so it applies only to
        // received envelopes whose background is a GradientDrawable.
        View bg = bubble(chat, name).findViewById(R.id.ll_bg_left);
        return ((GradientDrawable) bg.getBackground()).getColor().getDefaultColor();
    }

    /** Ann (pay password set, 50 BTF) and Bob; Ann logged in on the app. */
    static JSONObject[] annAndBob() throws Exception {
        startServer();
        JSONObject ann = user("Ann", ANN), bob = user("Bob", BOB);
        // Ann gets a pay password and a deposit of 50 BTF, the balance that the send screens later
        // show as 50.00000000.
        payPassword(ann);
        call("admin/deposit", "mobile", ANN, "coin", "BTF", "amount", "50");
        return new JSONObject[]{ann, bob};
    }

    static void pay(Activity send) throws Exception {
        // Submits the form, waits for the dialog holding the password field, enters the shared
        // PASSWORD and confirms. The send screen finishing is taken as the sign that payment went
        // through, so later server reads see the new balance.
        click(send, R.id.btn_submit);
        Dialog pay = dialogWith(R.id.edit_psw);
        ((EditText) pay.findViewById(R.id.edit_psw)).setText(PASSWORD);
        pay.findViewById(R.id.tv_ok).performClick();
        await(send::isFinishing);
    }

    @Test
    public void sendRedEnvelopeToFriend() throws Exception {
        JSONObject bob = annAndBob()[1];
        Activity chat = chat(logIn(ANN), false, bob.getString("id"), "Bob");
        Activity send = plugin(chat, "红包");
        // Waiting until the loaded balance shows eight decimals ensures that the amount checks
        // which follow run against 50.
        await(() -> text(send, R.id.tv_balance).equals("50.00000000"));
        type(send, R.id.edit_money, "10");
        // The total mirrors the typed amount as the coin code followed by eight decimals.
        assertEquals("BTF 10.00000000", text(send, R.id.tv_amount));
        type(send, R.id.edit_name, "恭喜");
        pay(send);
        // The sent bubble puts its name in the right-side view, the sender's side.
        assertEquals(R.id.tv_name_right, find(bubble(chat, "恭喜"), TextView.class, "恭喜").getId());
        // The deposit of 50 minus the 10 sent leaves 40.
        assertEquals(40, balance(ANN), 0);
        assertTrue(fetched(bob, "XP:RedMsg", "恭喜"));
    }

    @Test
    public void sendRefusesWhatTheCodeChecks() throws Exception {
        JSONObject bob = annAndBob()[1];
        Activity send = plugin(chat(logIn(ANN), false, bob.getString("id"), "Bob"), "红包");
        await(() -> text(send, R.id.tv_balance).equals("50.00000000"));
        // Each case sets the amount and submits: an empty amount, 201 (above the single-envelope
        // limit of 200), and 60 (above the balance of 50). Each must produce its own toast.
        String[][] cases = {{"", "请输入金额"}, {"201", "单个红包金额不可超过200BTF"}, {"60", "所输入的金额超过了余额"}};
        for (String[] c : cases) {
            type(send, R.id.edit_money, c[0]);
            click(send, R.id.btn_submit);
            assertEquals(c[1], ShadowToast.getTextOfLatestToast());
        }
        type(send, R.id.edit_money, "10");
        click(send, R.id.btn_submit);
        // A valid amount reaches the password dialog, but confirming without a password is
        // refused. The unchanged balance of 50 shows nothing was charged.
        dialogWith(R.id.edit_psw).findViewById(R.id.tv_ok).performClick();
        assertEquals("请输入支付密码", ShadowToast.getTextOfLatestToast());
        assertEquals(50, balance(ANN), 0);
    }

    /** Without a pay password the send offers to set one, and opens the screen that does. */
    @Test
    public void sendWithoutPayPasswordOffersToSetIt() throws Exception {
        startServer();
        user("Ann", ANN);
        JSONObject bob = user("Bob", BOB);
        // Unlike annAndBob, this setup gives Ann money but no pay password.
        call("admin/deposit", "mobile", ANN, "coin", "BTF", "amount", "50");
        Activity send = plugin(chat(logIn(ANN), false, bob.getString("id"), "Bob"), "红包");
        type(send, R.id.edit_money, "10");
        click(send, R.id.btn_submit);
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog tip = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("你未设置支付密码，请前往设置", shadowOf(tip).getMessage().toString());
        // The positive button must open the pay-password screen with Ann's mobile already shown.
        tip.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Activity set = next(send);
        assertTrue(set instanceof AlterPayPswAct);
        assertEquals(ANN, text(set, R.id.tv_mobile));
    }

    /** A normal envelope of 2 × 1.5 in a group of three; too many envelopes are refused first. */
    @Test
    public void sendGroupRedEnvelope() throws Exception {
        JSONObject[] ab = annAndBob();
        JSONObject cal = user("Cal", CAL);
        String group = group(ab[0], "币友", ab[1].getString("id"), cal.getString("id"));
        Activity chat = chat(logIn(ANN), true, group, "币友");
        Activity send = plugin(chat, "红包");
        await(() -> text(send, R.id.tv_group_num).equals("本群共3人") && text(send, R.id.tv_balance).equals("50.00000000"));
        // Tapping the second tip switches the envelope type. The joined tip and amount-label texts
        // confirm the screen now shows the normal mode with a per-envelope amount.
        click(send, R.id.tv_tip2);
        assertEquals("当前为普通红包，改为拼手气红包单个金额",
                text(send, R.id.tv_tip1) + text(send, R.id.tv_tip2) + text(send, R.id.tv_red_envelope_money));
        // Four envelopes in a group of three is refused before payment; two envelopes then pass.
        type(send, R.id.edit_num, "4");
        type(send, R.id.edit_money, "1.5");
        click(send, R.id.btn_submit);
        assertEquals("红包数量超出群成员数量", ShadowToast.getTextOfLatestToast());
        type(send, R.id.edit_num, "2");
        pay(send);
        bubble(chat, "恭喜发财，大吉大利");
        // In normal mode the amount is per envelope, so 2 × 1.5 = 3 comes off 50, leaving 47.
        assertEquals(47, balance(ANN), 0);
        assertTrue(fetched(ab[1], "XP:RedMsg", "恭喜发财"));
    }

    /** Ann opens Bob's envelope: credited, tip in the chat, bubble opened, and the records list it. */
    @Test
    public void openRedEnvelopeFromBubble() throws Exception {
        startServer();
        JSONObject ann = user("Ann", ANN), bob = user("Bob", BOB);
        payPassword(bob);
        call("admin/deposit", "mobile", BOB, "coin", "BTF", "amount", "20");
        // Bob sends 5 to Ann through the server before she logs in, so the envelope is waiting in
        // the chat.
        call("red/sendUser", "sessionId", bob.getString("sessionId"), "toUserId", ann.getString("id"),
                "name", "给你的", "amount", "5", "payPwd", PASSWORD);
        Activity chat = chat(logIn(ANN), false, bob.getString("id"), "Bob");
        // The unopened bubble shows the first colour, and after opening it must change to the
        // second colour checked below.
        assertEquals(0xFFF99234, color(chat, "给你的"));
        bubble(chat, "给你的").performClick();
        Activity check = next(chat);
        await(() -> text(check, R.id.tv_msg).equals("一个红包  共5.00000000BTF"));
        await(() -> screenText(check).contains("Ann\n"));
        assertTrue(screenText(check).contains("Bob\n给你的\n"));
        // Ann started with nothing, so her balance equals the 5 she received.
        assertEquals(5, balance(ANN), 0);

        // Opening adds a tip message to the chat, and Bob receives a matching RedTipMsg naming Ann
        // as the receiver.
        bubble(chat, "你领取了Bob的");
        await(() -> color(chat, "给你的") == 0xFFE7BA8A);
        assertTrue(fetched(bob, "XP:RedTipMsg", "\"receiveUserName\":\"Ann\""));

        // The top-right button of the envelope details opens the wallet records, which must list
        // the receipt as +5.
        click(check, R.id.flTopRight);
        Activity records = next(check);
        assertTrue(records instanceof WalletInfoAct);
        await(() -> screenText(records).contains("领取红包\n"));
        assertTrue(screenText(records).contains("+5.00000000 BTF"));
    }

    /** Cal took the only share of Bob's group envelope; Ann is told she came too late. */
    @Test
    public void lateComerToldGroupEnvelopeIsTaken() throws Exception {
        startServer();
        JSONObject ann = user("Ann", ANN), bob = user("Bob", BOB), cal = user("Cal", CAL);
        payPassword(bob);
        call("admin/deposit", "mobile", BOB, "coin", "BTF", "amount", "20");
        String group = group(bob, "币友", ann.getString("id"), cal.getString("id"));
        String redId = call("red/sendGroup", "sessionId", bob.getString("sessionId"), "groupId", group, "name", "抢",
                "num", "1", "amount", "2", "mode", "1", "payPwd", PASSWORD).getJSONObject("data").getString("redId");
        call("red/getGroup", "sessionId", cal.getString("sessionId"), "redId", redId);
        Activity chat = chat(logIn(ANN), true, group, "币友");
        bubble(chat, "抢").performClick();
        Activity check = next(chat);
        // Ann's tap yields the too-late toast. The details read 1/1 taken and list Cal, and Ann's
        // balance stays 0.
        awaitToast("您来晚了，红包已经派完了");
        assertEquals("已领取1/1，已被领完", text(check, R.id.tv_msg));
        await(() -> screenText(check).contains("Cal\n"));
        assertEquals(0, balance(ANN), 0);
    }
}
