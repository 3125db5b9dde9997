/*
 * Exercises the wallet screens reached from the fourth tab against a local server. It covers coin
 * balances, paged records split into all, income and expense tabs, the pay password form, the
 * deposit address with its QR code, the buttons that are not open yet, and the invitation pages.
 * Server state is arranged first with admin calls (deposits, refused paths), and the static
 * helpers then log in, open the wallet and find a tab's list in the fragment manager. The pay
 * password form test starts no server; each case it checks is answered by an immediate toast.
 */
package com.cn.ralronor.qkl.ui.four;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.cn.ralronor.qkl.R;
import com.cn.ralronor.qkl.bean.save.UserObj;
import com.cn.ralronor.qkl.ui.four.act.AlterPayPswAct;
import com.cn.ralronor.qkl.ui.four.act.InviteFriendAct;
import com.cn.ralronor.qkl.utils.Constants;
import com.cn.ralronor.qkl.utils.PixelsTools;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.net.URL;
import java.util.Scanner;

import static com.cn.ralronor.qkl.JobSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The wallet from "me": balances, records, the pay password, deposits; and the invitation. */
@RunWith(RobolectricTestRunner.class)
public class WalletJobsTest {

    /**
     * ANN is the mobile that wallet() logs in with, so a user with it must exist before that
     * helper runs.
     */
    static final String ANN = "13700001501", BOB = "13700001502";

    static String text(Activity act, int id) {
        return ((TextView) act.findViewById(id)).getText().toString();
    }

    /**
     * Reads the clip text through ClipboardManager, to compare with the address or invitation text
     * that was copied.
     */
    static String clipboard() {
        return ((ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE))
                .getText().toString();
    }

    /** Logs Ann in and opens 我 → 我的钱包 (WalletAct). */
    static Activity wallet() throws Exception {
        Activity main = logIn(ANN);
        click(main, R.id.llFour);
        click(main, R.id.ll_my_wallet);
        return next(main);
    }

    /** The list of the records page of that tab (0 all, 1 income, 2 expenses). */
    static RecyclerView records(Activity info, int tab) {
        // A fragment counts only if its "type" argument equals the tab and its view still exists,
        // so a tab whose view is gone yields null.
        for (Fragment f : ((FragmentActivity) info).getSupportFragmentManager().getFragments()) {
            if (f.getArguments().getInt("type") == tab && f.getView() != null) return f.getView().findViewById(R.id.recyclerView);
        }
        return null;
    }

    /** Ann with that many deposits of 1 BTF logs in and opens 我的钱包 → BTF → 钱包明细. */
    static Activity records(int deposits) throws Exception {
        user("Ann", ANN);
        // Each 1 BTF deposit adds one record, so the count passed in sets how many rows the
        // records list can reach.
        for (int i = 0; i < deposits; i++) call("admin/deposit", "mobile", ANN, "coin", "BTF", "amount", "1");
        Activity wallet = wallet();
        click(wallet, R.id.ll_BTF);
        Activity my = next(wallet);
        click(my, R.id.tv_my_wallet);
        return next(my);
    }

    static int rows(Activity info, int tab) {
        RecyclerView list = records(info, tab);
        // -1 marks a tab with no live list, which keeps it apart from an empty list's 0;
        // recordsStandOnceAfterTabsChange relies on that.
        return list == null ? -1 : list.getAdapter().getItemCount();
    }

    @Test
    public void walletShowsBothBalances() throws Exception {
        startServer();
        user("Ann", ANN);
        call("admin/deposit", "mobile", ANN, "coin", "BTF", "amount", "5");
        call("admin/deposit", "mobile", ANN, "coin", "SCY", "amount", "3.5");
        Activity wallet = wallet();
        click(wallet, R.id.ll_BTF);
        Activity btf = next(wallet);
        // Balances show eight decimals: 5 becomes "5.00000000" and 3.5 becomes "3.50000000".
        await(() -> text(btf, R.id.tv_money_BTF).equals("5.00000000"));
        assertEquals("比特信仰", text(btf, R.id.tv_name));
        click(wallet, R.id.ll_scy);
        Activity scy = next(wallet);
        await(() -> text(scy, R.id.tv_money_BTF).equals("3.50000000"));
        assertEquals("超级糖果", text(scy, R.id.tv_name));
        assertEquals("SCY", text(scy, R.id.tv_type));
    }

    /** 13 records: all of them newest first in pages of 10, income and expenses on their tabs. */
    @Test
    public void recordsAllIncomeAndExpensesPaged() throws Exception {
        startServer();
        JSONObject ann = user("Ann", ANN), bob = user("Bob", BOB);
        payPassword(ann);
        // 11 BTF deposits, 1 SCY deposit and the red packet sent below make 13 records: a first
        // page of 10, a second of 3, and a third pull that finds nothing.
        for (int i = 0; i < 11; i++) call("admin/deposit", "mobile", ANN, "coin", "BTF", "amount", "1");
        call("admin/deposit", "mobile", ANN, "coin", "SCY", "amount", "2");
        // The red packet is the newest record, which is why the first page must start with its
        // label. It costs 3 BTF and uses the pay password set by payPassword.
        call("red/sendUser", "sessionId", ann.getString("sessionId"), "toUserId", bob.getString("id"),
                "name", "", "amount", "3", "payPwd", PASSWORD);
        Activity wallet = wallet();
        click(wallet, R.id.ll_BTF);
        Activity my = next(wallet);
        click(my, R.id.tv_my_wallet);
        Activity info = next(my);
        // The helper list is looked up again on every poll, because the fragment's view may not
        // exist yet.
        await(() -> rows(info, 0) == 10 && screenText(records(info, 0)).startsWith("发红包\n"));
        String first = screenText(records(info, 0));
        // The text joins neighbouring rows, so these checks also fix the order: the -3 BTF send
        // comes just before the SCY deposit, and the +2 SCY row just before a BTF deposit.
        assertTrue(first, first.contains("-3.00000000 BTF\n充值SCY\n"));
        assertTrue(first, first.contains("+2.00000000 SCY\n充值BTF\n"));

        RecyclerView all = records(info, 0);
        // The large scroll reaches the end of the list, and the pull up goes to the list's parent,
        // the refresh layout.
        all.scrollBy(0, 100000);
        pullUp((View) all.getParent());
        await(() -> rows(info, 0) == 13);
        all.scrollBy(0, 100000);
        pullUp((View) all.getParent());
        awaitToast("无更多数据");

        click(info, R.id.tv_expenses);
        await(() -> rows(info, 2) == 1 && screenText(records(info, 2)).contains("-3.00000000 BTF"));
        // The chosen tab's label takes color11B7F5.
        assertEquals(info.getResources().getColor(R.color.color11B7F5), ((TextView) info.findViewById(R.id.tv_expenses)).getCurrentTextColor());
        click(info, R.id.tv_income);
        // Income holds the 12 deposits; its first page of 10 starts with the SCY deposit and has
        // no line beginning with a minus sign.
        await(() -> rows(info, 1) == 10 && screenText(records(info, 1)).startsWith("充值SCY\n"));
        String income = screenText(records(info, 1));
        assertTrue(income, !income.contains("\n-"));
    }

    /** Back on 全部 after its page was taken away while 支出 showed: each record stands once. */
    @Test
    public void recordsStandOnceAfterTabsChange() throws Exception {
        startServer();
        Activity info = records(3);
        await(() -> rows(info, 0) == 3);
        click(info, R.id.tv_expenses);
        // While the expenses tab shows, the all tab has no live view, so the helper gives -1.
        assertEquals(-1, rows(info, 0));
        click(info, R.id.tv_all);
        // The real sleep gives the reply time to come back over the network, and passTime then
        // lets the app handle it. A count of 3 rather than 6 shows that the reload did not append
        // a second copy.
        Thread.sleep(500);
        passTime(5);
        assertEquals(3, rows(info, 0));
    }

    /** A page of records that fails to come is said so, and the next pull up asks for it again. */
    @Test
    public void failedRecordsPageIsAskedAgain() throws Exception {
        startServer();
        Activity info = records(12);
        await(() -> rows(info, 0) == 10);
        RecyclerView all = records(info, 0);
        // Refusing the records path makes the next page fail. The pull after the toast must ask
        // for page two again, bringing 10 up to 12.
        call("admin/refuse", "path", "account/recordPage");
        all.scrollBy(0, 100000);
        pullUp((View) all.getParent());
        awaitToast("服务器异常");
        all.scrollBy(0, 100000);
        pullUp((View) all.getParent());
        await(() -> rows(info, 0) == 12);
    }

    @Test
    public void setPayPasswordWithSmsCode() throws Exception {
        startServer();
        JSONObject ann = user("Ann", ANN);
        Activity wallet = wallet();
        click(wallet, R.id.ll_BTF);
        Activity my = next(wallet);
        click(my, R.id.tv_alter_pay_psw);
        Activity pay = next(my);
        assertEquals(ANN, text(pay, R.id.tv_mobile));
        click(pay, R.id.tv_get_code);
        awaitToast("获取验证码成功");
        // The code button now shows a countdown in seconds, such as "59s".
        await(() -> text(pay, R.id.tv_get_code).matches("\\d+s"));
        type(pay, R.id.edit_psw, "654321");
        type(pay, R.id.edit_psw2, "654321");
        // smsCode supplies the code the server issued for ANN.
        type(pay, R.id.edit_code, smsCode(ANN));
        click(pay, R.id.tv_save);
        awaitToast("支付密码设置成功");
        assertTrue(pay.isFinishing());
        // After saving, user/isSetPsw answers with code 1.
        assertEquals(1, post("user/isSetPsw", "sessionId", ann.getString("sessionId")).getInt("code"));
    }

    @Test
    public void payPasswordFormRefusesWhatItChecks() throws Exception {
        // The intent carries no "Mobile" extra, so asking for a code is refused with a toast.
        Intent none = new Intent(RuntimeEnvironment.getApplication(), AlterPayPswAct.class);
        Activity without = start(AlterPayPswAct.class, none);
        click(without, R.id.tv_get_code);
        assertEquals("获取数据失败，请重新打开该页面", ShadowToast.getTextOfLatestToast());

        Activity pay = start(AlterPayPswAct.class, new Intent(none).putExtra("Mobile", ANN));
        // A code is typed in every case, so in the last case the only thing missing is a code that
        // was actually requested.
        type(pay, R.id.edit_code, "1234");
        // Columns are password, repeat and expected toast. The rows take the checks in order:
        // empty, shorter than 6, not matching, no code requested.
        String[][] cases = {{"", "", "请输入支付密码(至少6位)"}, {"12345", "12345", "密码位数不能少于6位"},
                {"123456", "654321", "两次输入的密码不相同"}, {"123456", "123456", "请先获取验证码"}};
        for (String[] c : cases) {
            type(pay, R.id.edit_psw, c[0]);
            type(pay, R.id.edit_psw2, c[1]);
            click(pay, R.id.tv_save);
            assertEquals(c[2], ShadowToast.getTextOfLatestToast());
        }
        // None of the refusals closes the form.
        assertTrue(!pay.isFinishing());
    }

    /** BTF: the deposit address as text and QR code, copied; SCY deposits and withdrawals are not open. */
    @Test
    public void depositAddressCopiedWithdrawNotOpen() throws Exception {
        startServer();
        user("Ann", ANN);
        JSONArray users = call("admin/users").getJSONArray("data");
        // The address is read from the admin list; if mobiles repeated, the last match would win.
        String address = null;
        for (int i = 0; i < users.length(); i++) {
            if (users.getJSONObject(i).getString("mobile").equals(ANN)) address = users.getJSONObject(i).getString("address");
        }
        // Copied into a final local so the lambda below can use it.
        final String shown = address;
        Activity wallet = wallet();
        click(wallet, R.id.ll_BTF);
        Activity my = next(wallet);
        click(my, R.id.btn_recharge);
        Activity deposit = next(my);
        await(() -> text(deposit, R.id.tv_code).equals(shown));
        ImageView qr = deposit.findViewById(R.id.iv_code);
        // The QR bitmap is as wide as 150 dp converted with PixelsTools.
        assertEquals(PixelsTools.dip2Px(deposit, 150f), ((BitmapDrawable) qr.getDrawable()).getBitmap().getWidth());
        click(deposit, R.id.bt_copy);
        assertEquals(address, clipboard());
        assertEquals("已复制到系统剪贴板", ShadowToast.getTextOfLatestToast());

        // Withdraw on BTF and deposit on SCY only answer with a not-open toast, and the SCY tap
        // starts no screen.
        click(my, R.id.btn_withdraw);
        assertEquals("提币功能即将开放，敬请期待", ShadowToast.getTextOfLatestToast());
        click(wallet, R.id.ll_scy);
        Activity scy = next(wallet);
        click(scy, R.id.btn_recharge);
        assertEquals("充币功能即将开放，敬请期待", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(scy).getNextStartedActivity());
    }

    @Test
    public void invitationPageFromMeAndInviteTextCopied() throws Exception {
        startServer();
        JSONObject ann = user("Ann", ANN);
        Activity main = logIn(ANN);
        click(main, R.id.llFour);
        click(main, R.id.ll_invite_friend);
        Activity web = next(main);
        assertEquals("邀请码", text(web, R.id.tvTopTitle));
        // The WebView is found in the decor view. Its URL must be SERVER_URL plus user/share with
        // the current session id.
        String url = shadowOf(find(web.getWindow().getDecorView(), WebView.class, null)).getLastLoadedUrl();
        assertEquals(Constants.SERVER_URL + "user/share?sessionId=" + UserObj.getInstance().getSessionId(), url);
        // A Scanner with the \A delimiter returns the whole stream as one token, the full page.
        String page = new Scanner(new URL(url).openStream(), "UTF-8").useDelimiter("\\A").next();
        assertTrue(page, page.contains(ann.getString("inviteCode")));

        Activity invite = start(InviteFriendAct.class);
        click(invite, R.id.tv_copy);
        // The copied invitation text is checked only by its fixed prefix.
        assertTrue(clipboard().startsWith("我是某某用户，邀请您加入比特讯"));
        assertEquals("已复制到系统剪贴板", ShadowToast.getTextOfLatestToast());
    }
}
