package com.huawei.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.huawei.account.UserAccountManager;
import com.huawei.activity.BetaAgreeActivity;
import com.huawei.activity.PrivacyNoticeActivity;
import com.huawei.activity.TabActivity;
import com.huawei.login.AccountSession;
import com.huawei.deveco.crowdtest.R;
import com.huawei.server.LocalServer;
import com.huawei.view.ProtocolUpdateDialog;
import com.next.easynavigation.view.EasyNavigationBar;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Scanner;

/**
 * The start as a user goes through it, against the local server: launcher, privacy notice, the
 * four tabs, sign-in through the sign-in stand-ins (and the push token it sends), the square listing the server's tasks, and a
 * join from the square that the server records, the My tasks tab lists and the task provider gives, with the user's detail.
 * Also the notice's agreement link, and the protocol update a later sign-in asks to agree to.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class AppStartTest {
    private LocalServer server;

    @Before
    public void startServer() throws Exception {
        server = LocalServer.startOnPackPort();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private static boolean shows(AppDriver app, String part) {
        for (String text : app.visibleTexts()) {
            if (text.contains(part)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void userAcceptsTheNoticeSignsInAndJoinsATaskFromTheSquare() throws Exception {
        AppDriver app = new AppDriver();
        assertTrue(app.launch() instanceof PrivacyNoticeActivity);
        app.click("Continue");
        assertTrue(app.waitFor(() -> app.current() instanceof TabActivity, 10));
        EasyNavigationBar bar = (EasyNavigationBar) app.current().findViewById(R.id.navigationBar);
        assertEquals(4, bar.getFragmentList().size());

        assertTrue(app.waitFor(() -> UserAccountManager.getInstance().isLoggedIn(), 20));
        // The application's own receiver of the sign-in sends the push token.
        assertTrue(app.waitFor(() -> !server.pushToken(UserAccountManager.getInstance().getUserId()).isEmpty(), 20));
        assertTrue(app.visibleTexts().toString(), app.waitFor(() -> shows(app, "Pocket Notes") && shows(app, "Scan Kit demo"), 20));
        if (app.visibleTexts().contains("Later")) {
            app.click("Later");
        }

        app.click(app.current().getString(R.string.accept_task));
        app.click(app.current().getString(R.string.btn_confirm));
        String userId = UserAccountManager.getInstance().getUserId();
        URL myTasks = new URL("http://127.0.0.1:18080/api/task/myTasks?userId=" + URLEncoder.encode(userId, "UTF-8"));
        assertTrue(app.waitFor(() -> read(myTasks).contains("task-app-notes"), 20));
        assertTrue(app.visibleTexts().toString(), app.waitFor(() -> !shows(app, "Scan Kit demo") && shows(app, "Pocket Notes"), 20));
        // The crowd-test SDK in a tested app reads the joined task through the task provider.
        try (Cursor row = app.current().getContentResolver().query(
                Uri.parse("content://com.huawei.deveco.crowdtest.taskproviders/packageName"), null, null,
                new String[] {"com.example.pocketnotes"}, null)) {
            assertTrue(row.moveToFirst());
            assertEquals("task-app-notes", row.getString(row.getColumnIndex("taskUri")));
        }
        // It reads the signed-in user's detail, as the server gave it, through the same provider.
        JSONObject user = new JSONObject(read(new URL("http://127.0.0.1:18080/api/user/info?userId="
                + URLEncoder.encode(userId, "UTF-8")))).getJSONObject("object");
        assertTrue(app.waitFor(() -> {
            try (Cursor row = app.current().getContentResolver().query(
                    Uri.parse("content://com.huawei.deveco.crowdtest.taskproviders/userInfo"), new String[] {"nickName"},
                    "userName=?", new String[] {user.optString("userAccount")}, null)) {
                return row.moveToFirst() && user.optString("nickname").equals(row.getString(0));
            }
        }, 20));

        // A second start runs the application's version check again: the account stays signed in.
        AccountSession.getInstance().checkVersionUpgrade(app.current());
        assertEquals(userId, UserAccountManager.getInstance().getUserId());
    }

    /** Its own sandbox, as a new app process: the app's singletons keep the first application's prefs. */
    @Test
    @Config(instrumentedPackages = "com.huawei.start.process.protocol")
    public void noticeOpensTheAgreementAndALaterSignInAgreesToUpdatedProtocols() {
        Application application = RuntimeEnvironment.getApplication();
        // What an earlier run left: the agreement of an older version accepted.
        application.getSharedPreferences("betatestfile", Context.MODE_PRIVATE).edit()
            .putBoolean("acceptProtocolFirst", false).putString("agreementVersionLocal", "20230101")
            .putString("privacyVersionLocal", "20240101").commit();
        AppDriver app = new AppDriver();
        Activity notice = app.launch();
        assertTrue(tapLink(notice.getWindow().getDecorView(), notice.getString(R.string.user_agreement)));
        app.settle(500);
        assertTrue(app.current() instanceof BetaAgreeActivity);
        assertTrue(shows(app, notice.getString(R.string.user_protocol)));
        WebView page = (WebView) app.current().findViewById(R.id.webviewid);
        assertTrue(shadowOf(page).getLastLoadedUrl(), shadowOf(page).getLastLoadedUrl().contains("/terms.htm?"));
        app.current().findViewById(R.id.common_head_left_img).performClick();
        app.click("Continue");

        ProtocolUpdateDialog[] update = new ProtocolUpdateDialog[1];
        assertTrue(app.waitFor(() -> (update[0] = shownProtocolUpdate()) != null, 20));
        update[0].findViewById(R.id.btn_agree).performClick();
        assertEquals("20240101", application.getSharedPreferences("betatestfile", Context.MODE_PRIVATE)
            .getString("agreementVersionLocal", ""));
        // One signing at sign-in after the notice, one for the agreement to the update.
        String token = UserAccountManager.getInstance().getAccessToken();
        assertTrue(app.waitFor(() -> server.signatures(token) == 2, 20));
    }

    private static ProtocolUpdateDialog shownProtocolUpdate() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof ProtocolUpdateDialog && dialog.isShowing()) {
                return (ProtocolUpdateDialog) dialog;
            }
        }
        return null;
    }

    /** Taps the link of a shown text, as a finger on it would. */
    private static boolean tapLink(View view, String link) {
        if (view instanceof TextView && ((TextView) view).getText() instanceof Spanned) {
            Spanned text = (Spanned) ((TextView) view).getText();
            for (ClickableSpan span : text.getSpans(0, text.length(), ClickableSpan.class)) {
                if (link.equals(text.subSequence(text.getSpanStart(span), text.getSpanEnd(span)).toString())) {
                    span.onClick(view);
                    return true;
                }
            }
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (tapLink(((ViewGroup) view).getChildAt(i), link)) {
                return true;
            }
        }
        return false;
    }

    private static String read(URL url) {
        try (InputStream in = url.openStream(); Scanner scanner = new Scanner(in, "UTF-8")) {
            return scanner.useDelimiter("\\A").hasNext() ? scanner.next() : "";
        } catch (Exception e) {
            return "";
        }
    }
}
