package com.huawei.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.huawei.account.UserAccountManager;
import com.huawei.activity.PrivacyNoticeActivity;
import com.huawei.activity.TabActivity;
import com.huawei.login.AccountSession;
import com.huawei.deveco.crowdtest.R;
import com.huawei.server.LocalServer;
import com.next.easynavigation.view.EasyNavigationBar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Scanner;

/**
 * The start as a user goes through it, against the local server: launcher, privacy notice, the
 * four tabs, sign-in through the sign-in stand-ins, the square listing the server's tasks, and a
 * join from the square that the server records and the My tasks tab lists.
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

        // A second start runs the application's version check again: the account stays signed in.
        AccountSession.getInstance().checkVersionUpgrade(app.current());
        assertEquals(userId, UserAccountManager.getInstance().getUserId());
    }

    private static String read(URL url) {
        try (InputStream in = url.openStream(); Scanner scanner = new Scanner(in, "UTF-8")) {
            return scanner.useDelimiter("\\A").hasNext() ? scanner.next() : "";
        } catch (Exception e) {
            return "";
        }
    }
}
