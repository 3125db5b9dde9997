/*
 * Drives the feedback form, the 关于我们 page and the app's update check against the server that
 * startServer brings up, with each test creating its own user and logging in. The tests tap
 * through screens and then check what the app shows (toasts, dialogs, web page data, started
 * intents) and what the server kept or serves. The admin/version calls change the version the
 * server offers, so each one has to come before the tap or log-in that runs the check it is meant
 * to affect. updateDialog is the common wait for an update offer, whether it comes from the about
 * screen or from the main screen's own check.
 */
package com.cn.ralronor.qkl.ui.four;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.cn.ralronor.qkl.R;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

import static com.cn.ralronor.qkl.JobSupport.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 意见反馈 and 关于我们 with its update check; the automatic check of the main screen, once a log-out has left one. */
@RunWith(RobolectricTestRunner.class)
public class AboutFeedbackJobsTest {

    /**
     * Waits until Robolectric's latest alert dialog both exists and is showing. A dialog that was
     * built but never shown, or one already closed, keeps the wait going.
     */
    private static AlertDialog updateDialog() throws Exception {
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void feedbackIsSentAndKept() throws Exception {
        startServer();
        String id = user("小明", "13800000041").getString("id");
        Activity main = logIn("13800000041");
        click(main, R.id.llFeedBack);
        Activity feedback = next(main);
        click(feedback, R.id.btnEnter);
        // The empty-content toast is read at once, with no await, so the empty check must happen
        // inside the click itself, before any server call.
        assertEquals("意见不能为空", ShadowToast.getTextOfLatestToast());
        type(feedback, R.id.etContent, "希望增加夜间模式");
        click(feedback, R.id.btnEnter);
        awaitToast("感谢您的反馈");
        assertTrue(feedback.isFinishing());
        JSONArray kept = call("admin/feedbacks").getJSONArray("data");
        // Only one record is kept, which shows the earlier empty attempt stored nothing at the
        // server.
        assertEquals(1, kept.length());
        assertEquals("希望增加夜间模式", kept.getJSONObject(0).getString("content"));
        assertEquals(id, kept.getJSONObject(0).getString("userId"));
    }

    @Test
    public void aboutUsShowsItsPageAndSaysWhenUpToDate() throws Exception {
        startServer();
        user("小明", "13800000042");
        Activity main = logIn("13800000042");
        click(main, R.id.llAboutUs);
        Activity about = next(main);
        WebView page = about.findViewById(R.id.webView);
        await(() -> shadowOf(page).getLastLoadDataWithBaseURL() != null);
        // The page must be loaded with exactly the text the server holds under the configuration
        // name "gywm", as seen in the last loadDataWithBaseURL call.
        assertEquals(call("configure/get", "name", "gywm").getString("data"), shadowOf(page).getLastLoadDataWithBaseURL().data);

        call("admin/version", "versionCode", "1");
        click(about, R.id.vCode);
        awaitToast("当前为最新版本，不需要更新");
        assertTrue(ShadowAlertDialog.getLatestAlertDialog() == null);
    }

    @Test
    public void aboutUsOffersTheNewVersionDownloadsAndInstallsIt() throws Exception {
        startServer();
        user("小明", "13800000043");
        Activity main = logIn("13800000043");
        click(main, R.id.llAboutUs);
        Activity about = next(main);
        click(about, R.id.vCode);
        AlertDialog offer = updateDialog();
        // With no admin/version call beforehand, the server offers 1.1.0 and the dialog can be
        // dismissed. The mandatory case further down is not cancelable.
        assertTrue(shadowOf(offer).isCancelable());
        assertEquals("发现新版本 1.1.0", shadowOf(offer).getTitle().toString());
        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        awaitToast("正在下载新版本");

        // A one-element array lets the lambda given to await keep the intent it found, because
        // lambdas capture only effectively final locals.
        Intent[] install = new Intent[1];
        await(() -> (install[0] = shadowOf(about).getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_VIEW, install[0].getAction());
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        String url = call("appversion/get").getJSONObject("data").getString("url");
        ByteArrayOutputStream served = new ByteArrayOutputStream();
        // Fetches the package straight from the URL the server advertises, reading one byte at a
        // time until read returns -1, so it can be compared byte for byte with the file the app
        // saved.
        try (InputStream in = new URL(url).openStream()) {
            for (int b; (b = in.read()) >= 0; ) served.write(b);
        }
        File saved = new File(about.getFilesDir(), "download/" + about.getString(R.string.app_name) + ".apk");
        assertArrayEquals(served.toByteArray(), Files.readAllBytes(saved.toPath()));
    }

    @Test
    public void mainScreenOffersMandatoryUpdateThatAFailedDownloadCloses() throws Exception {
        startServer();
        user("小明", "13800000044");
        // Set before log-in, so the main screen's automatic check, not a tap, is what opens the
        // offer.
        call("admin/version", "mustUpdate", "true");
        logIn("13800000044");
        AlertDialog must = updateDialog();
        assertFalse(shadowOf(must).isCancelable());
        // the server replaces the package before the user taps: the offered one is gone
        call("admin/version", "file", "bitexun-1.1.1.apk");
        // The button is tapped after the server has switched its package, so this download fails.
        // The failure toasts and closes even this non-cancelable dialog.
        must.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        awaitToast("新版本下载失败，请稍后重试");
        await(() -> !must.isShowing());
    }

    @Test
    public void aMainScreenLeftAtLogOutChecksForUpdatesNoMore() throws Exception {
        startServer();
        user("小明", "13800000045");
        Activity main = logIn("13800000045");
        Activity login = next(logOut(main));
        // The first main screen is destroyed, not just finished, so only a main screen still alive
        // after the second log-in should react to the version change below.
        destroy(main);
        type(login, R.id.etPassword, PASSWORD);
        click(login, R.id.btnEnter);
        next(login);
        call("admin/version", "versionCode", "8", "mustUpdate", "true");
        // Advances time by 185 so that a timed check runs after the server begins offering a newer
        // mandatory version.
        passTime(185);
        updateDialog();
        // The sleep and the idle give a second check, if one were still running, time to post its
        // dialog before the count.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        // Counts the showing dialogs whose text has "发现新版本". Exactly one means only the new main
        // screen made an offer.
        int shown = 0;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && screenText(d.getWindow().getDecorView()).contains("发现新版本")) shown++;
        }
        assertEquals(1, shown);
    }
}
