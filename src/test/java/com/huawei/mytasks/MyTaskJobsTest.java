package com.huawei.mytasks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.huawei.account.UserAccountManager;
import com.huawei.activity.FloatMenuActivity;
import com.huawei.activity.HistoryTasksActivity;
import com.huawei.activity.RequestFeedbackActivity;
import com.huawei.activity.TabActivity;
import com.huawei.activity.TaskDetailActivity;
import com.huawei.application.BetaTestApplication;
import com.huawei.deveco.crowdtest.R;
import com.huawei.modle.TaskInfo;
import com.huawei.server.LocalServer;
import com.huawei.start.AppDriver;
import com.huawei.view.fragment.MyTaskFragment;
import com.huawei.view.fragment.TaskSquareFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadow.api.Shadow;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipInputStream;

/**
 * The My tasks tab as a user works it after joining tasks on the square: the state button of each
 * source (scene description, quick app launch, APP download and install, installed kit), and a
 * row's detail with its history tasks. Checked on screen and against the local server. Each job
 * runs as in a new app process: its own instrumentedPackages gives it its own Robolectric sandbox,
 * so the app's singletons (TaskManager, UserAccountManager, EventBus...) don't carry the previous
 * test's application.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class MyTaskJobsTest {
    private static final String API = "http://127.0.0.1:18080/api/";
    private final Application app = RuntimeEnvironment.getApplication();
    private LocalServer server;
    private AppDriver driver;

    @Before
    public void startServer() throws Exception {
        server = LocalServer.startOnPackPort();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    @Config(instrumentedPackages = "com.huawei.mytasks.process.scene")
    public void sceneTaskShowsItsSceneDescription() throws Exception {
        ShadowSettings.setCanDrawOverlays(true);
        signInAndJoin("Home screen survey", "task-blank-survey");
        openMyTasks("Home Screen");
        stateButton("Home Screen", "Start testing").performClick();
        driver.settle(500);
        List<String> texts = driver.visibleTexts();
        assertTrue(texts.toString(), texts.contains("Scenario description"));
        assertTrue(texts.toString(), texts.contains("Rearrange the home screen, add widgets and folders, then describe what felt awkward."));
        // No app is known to be in the foreground: once the float window service reloads its tasks
        // (as a saved task state makes it), the scene task, which has no package, gets no window.
        BetaTestApplication.getInstance().getFloatWindowService().notifyDbChange();
        driver.settle(1500);
        assertNull(floatWindow());
    }

    @Test
    @Config(instrumentedPackages = "com.huawei.mytasks.process.rpk")
    public void quickAppTaskShowsTheTipThenLaunchesTheQuickApp() throws Exception {
        install("com.huawei.fastapp", "11.0", 20001300);
        signInAndJoin("Daily Quiz", "task-rpk-quiz");
        openMyTasks("Daily Quiz");
        stateButton("Daily Quiz", "Start testing").performClick();
        driver.settle(500);
        assertTrue(driver.visibleTexts().toString(), driver.visibleTexts().contains(app.getString(R.string.rpk_app_tips)));
        clickInDialog("OK");
        Intent launch = shadowOf(app).getNextStartedActivity();
        assertNotNull(launch);
        assertEquals("hap://app/com.example.dailyquiz", launch.getDataString());
    }

    @Test
    @Config(instrumentedPackages = "com.huawei.mytasks.process.app")
    public void appTaskDownloadsTheServersFileAndHandsItToTheInstallerAfterTheCheck() throws Exception {
        signInAndJoin("Pocket Notes", "task-app-notes");
        download("Pocket Notes");
        Intent[] installer = new Intent[1];
        assertTrue(waitWithoutOpening(() -> (installer[0] = shadowOf(app).getNextStartedActivity()) != null, 30));
        assertEquals(Intent.ACTION_VIEW, installer[0].getAction());
        assertEquals("application/vnd.android.package-archive", installer[0].getType());
        assertTrue(waitWithoutOpening(() -> stateButton("Pocket Notes", "Install") != null, 5));
        assertTrue(waitWithoutOpening(() -> exportedUser().contains("\"downloads\":[{"), 10));
    }

    @Test
    @Config(instrumentedPackages = "com.huawei.mytasks.process.kit")
    public void kitInstalledOnTheDeviceIsReadyForTestingAndShowsTheKitTip() throws Exception {
        install("com.example.scandemo", "1.2.0", 120);
        signInAndJoin("Scan Kit demo", "task-kit-scan");
        openMyTasks("Scan Demo");
        assertTrue(driver.waitFor(() -> stateButton("Scan Demo", "Start testing") != null, 10));
        stateButton("Scan Demo", "Start testing").performClick();
        driver.settle(500);
        assertTrue(driver.visibleTexts().toString(), driver.visibleTexts().contains(app.getString(R.string.kit_app_tips)));
    }

    @Test
    @Config(instrumentedPackages = "com.huawei.mytasks.process.kitinstall")
    public void kitDownloadedFromTheServerInstallsThroughHmsCoreAndTurnsToTesting() throws Exception {
        signInAndJoin("Scan Kit demo", "task-kit-scan");
        download("Scan Demo");
        // The host's installer installs the server's kit from the session HMS Core commits.
        assertTrue(waitWithoutOpening(() -> stateButton("Scan Demo", "Start testing") != null, 30));
        assertEquals(120, app.getPackageManager().getPackageInfo("com.example.scandemo", 0).versionCode);
    }

    @Test
    @Config(instrumentedPackages = "com.huawei.mytasks.process.report")
    public void rowDetailReportsAProblemOnItsTask() throws Exception {
        signInAndJoin("Home screen survey", "task-blank-survey");
        openMyTasks("Home Screen");
        row(myTasksView(), "Home Screen").performClick();
        driver.settle(1000);
        driver.click(app.getString(R.string.find_question_torequest));
        assertTrue(driver.current() instanceof RequestFeedbackActivity);
        TaskInfo task = (TaskInfo) driver.current().getIntent().getSerializableExtra("taskInfo");
        assertEquals("task-blank-survey", task.getTaskUri());
    }

    @Test
    @Config(instrumentedPackages = "com.huawei.mytasks.process.history")
    public void rowOpensTheDetailWhoseHistoryListsTheJoinedTask() throws Exception {
        signInAndJoin("Pocket Notes", "task-app-notes");
        openMyTasks("Pocket Notes");
        row(myTasksView(), "Pocket Notes").performClick();
        driver.settle(1000);
        assertTrue(driver.current() instanceof TaskDetailActivity);
        assertEquals("from_task", driver.current().getIntent().getStringExtra("type"));
        assertTrue(driver.waitFor(() -> driver.current().findViewById(R.id.rl_history_tasks).isShown(), 10));
        driver.current().findViewById(R.id.rl_history_tasks).performClick();
        driver.settle(1000);
        assertTrue(driver.current() instanceof HistoryTasksActivity);
        assertTrue(driver.visibleTexts().toString(), driver.waitFor(
            () -> driver.visibleTexts().contains("All tasks of Pocket Notes") && driver.visibleTexts().contains("Ongoing"), 10));
    }

    @Test
    @Config(instrumentedPackages = "com.huawei.mytasks.process.floatwindow")
    public void floatWindowOverTheAppUnderTestOpensTheFeedbackFormOnItsTask() throws Exception {
        install("com.example.pocketnotes", "2.3.0", 230);
        ShadowSettings.setCanDrawOverlays(true);
        signInAndJoin("Pocket Notes", "task-app-notes");
        openMyTasks("Pocket Notes");
        assertTrue(driver.waitFor(() -> stateButton("Pocket Notes", "Start testing") != null, 10));
        // The user goes to the home screen, then opens the app under test.
        UsageStatsManager usage = (UsageStatsManager) app.getSystemService(Context.USAGE_STATS_SERVICE);
        shadowOf(usage).addEvent("com.android.launcher", System.currentTimeMillis(), UsageEvents.Event.MOVE_TO_FOREGROUND);
        driver.settle(2000);
        assertNull(floatWindow());
        shadowOf(usage).addEvent("com.example.pocketnotes", System.currentTimeMillis(), UsageEvents.Event.MOVE_TO_FOREGROUND);
        assertTrue(driver.waitFor(() -> floatWindow() != null, 5));
        View window = floatWindow();
        window.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
        driver.settle(1000);
        assertTrue(driver.current() instanceof FloatMenuActivity);
        driver.click("Feedback");
        assertTrue(driver.current() instanceof RequestFeedbackActivity);
        TaskInfo task = (TaskInfo) driver.current().getIntent().getSerializableExtra("taskInfo");
        assertEquals("task-app-notes", task.getTaskUri());
    }

    // ---- driving ----

    /** Signs in from the launcher as a user does, then joins the task from the square. */
    private void signInAndJoin(String squareName, String taskUri) throws Exception {
        driver = new AppDriver();
        driver.launch();
        driver.click("Continue");
        assertTrue(driver.waitFor(() -> driver.current() instanceof TabActivity, 10));
        assertTrue(driver.waitFor(() -> UserAccountManager.getInstance().isLoggedIn(), 20));
        assertTrue(driver.waitFor(() -> row(squareView(), squareName) != null, 20));
        if (driver.visibleTexts().contains("Later")) {
            driver.click("Later");
        }
        View join = find(row(squareView(), squareName), app.getString(R.string.accept_task), app.getString(R.string.accept_invite));
        join.performClick();
        driver.settle(500);
        driver.click(app.getString(R.string.btn_confirm));
        String myTasks = API + "task/myTasks?userId=" + URLEncoder.encode(UserAccountManager.getInstance().getUserId(), "UTF-8");
        // The server has it, and the app has taken its answer (its toast).
        assertTrue(driver.waitFor(() -> read(myTasks).contains(taskUri)
            && (ShadowToast.showedToast(app.getString(R.string.join_success))
                || ShadowToast.showedToast(app.getString(R.string.common_accepted))), 20));
    }

    private void openMyTasks(String appName) {
        driver.click("My Tasks");
        assertTrue(driver.current() + " " + driver.visibleTexts(), driver.waitFor(() -> row(myTasksView(), appName) != null, 20));
    }

    /** The float window the service has put over the screen, if any. */
    private View floatWindow() {
        for (View view : ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE))).getViews()) {
            if (view instanceof TextView && "Test".contentEquals(((TextView) view).getText())) {
                return view;
            }
        }
        return null;
    }

    /** Taps the row's Download and, off Wi-Fi, agrees to use mobile data. */
    private void download(String appName) {
        openMyTasks(appName);
        assertTrue(driver.waitFor(() -> stateButton(appName, "Download") != null, 10));
        stateButton(appName, "Download").performClick();
        idle(300);
        if (driver.visibleTexts().contains(app.getString(R.string.download_use_gprs))) {
            clickInDialog("OK");
        }
    }

    private void install(String packageName, String versionName, int versionCode) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.versionName = versionName;
        info.versionCode = versionCode;
        info.lastUpdateTime = System.currentTimeMillis();
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    private View squareView() {
        return fragmentView(TaskSquareFragment.class);
    }

    private View myTasksView() {
        return fragmentView(MyTaskFragment.class);
    }

    private View fragmentView(Class<? extends Fragment> type) {
        Activity activity = driver.current();
        if (!(activity instanceof TabActivity)) {
            return null;
        }
        for (Fragment fragment : ((TabActivity) activity).getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return fragment.getView();
            }
        }
        return null;
    }

    /** The list row (a RecyclerView or ListView child) that shows a text holding the name. */
    private static View row(View root, String name) {
        List<TextView> texts = new ArrayList<>();
        collect(root, texts);
        for (TextView text : texts) {
            if (text.getText().toString().contains(name)) {
                View view = text;
                while (view.getParent() instanceof View && !isList(view.getParent())) {
                    view = (View) view.getParent();
                }
                if (isList(view.getParent())) {
                    return view;
                }
            }
        }
        return null;
    }

    private static boolean isList(Object view) {
        return view instanceof RecyclerView || view instanceof AdapterView;
    }

    private View stateButton(String appName, String label) {
        View row = row(myTasksView(), appName);
        return row == null ? null : find(row, label);
    }

    private static View find(View root, String... labels) {
        List<TextView> texts = new ArrayList<>();
        collect(root, texts);
        for (TextView text : texts) {
            for (String label : labels) {
                if (text.getText().toString().equals(label)) {
                    return text;
                }
            }
        }
        return null;
    }

    private static void collect(View view, List<TextView> out) {
        if (view == null || !view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            out.add((TextView) view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** Taps a button of the dialog on top without letting the driver take the started activities. */
    private void clickInDialog(String label) {
        View button = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), label);
        assertNotNull(label, button);
        button.performClick();
        idle(300);
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Like AppDriver.waitFor, but leaves the started activities (e.g. the installer's) in place. */
    private static boolean waitWithoutOpening(BooleanSupplier condition, int seconds) throws InterruptedException {
        long end = System.currentTimeMillis() + seconds * 1000L;
        while (System.currentTimeMillis() < end) {
            idle(200);
            if (condition.getAsBoolean()) {
                return true;
            }
            Thread.sleep(50);
        }
        return condition.getAsBoolean();
    }

    // ---- server ----

    /** The user's data as the server exports it (GET_USER_INFO, then the exported file). */
    private static String exportedUser() {
        try {
            String reply = read(API + "user/getUserInfo?userId="
                + URLEncoder.encode(UserAccountManager.getInstance().getUserId(), "UTF-8"));
            String path = reply.replaceAll("(?s).*\"url\":\"([^\"]+)\".*", "$1");
            try (InputStream in = new URL("http://127.0.0.1:18080/file/" + path).openStream();
                 ZipInputStream zip = new ZipInputStream(in)) {
                zip.getNextEntry();
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                for (int n; (n = zip.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
                return out.toString("UTF-8");
            }
        } catch (Exception e) {
            return "";
        }
    }

    private static String read(String url) {
        try (InputStream in = new URL(url).openStream(); Scanner scanner = new Scanner(in, "UTF-8")) {
            return scanner.useDelimiter("\\A").hasNext() ? scanner.next() : "";
        } catch (Exception e) {
            return "";
        }
    }
}
