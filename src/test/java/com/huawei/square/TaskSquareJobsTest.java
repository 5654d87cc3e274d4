package com.huawei.square;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityThread;
import android.app.Instrumentation;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.huawei.account.UserAccountManager;
import com.huawei.activity.BannerActivity;
import com.huawei.activity.SearchActivity;
import com.huawei.activity.TabActivity;
import com.huawei.activity.TaskDetailActivity;
import com.huawei.deveco.crowdtest.R;
import com.huawei.modle.TaskInfo;
import com.huawei.server.LocalServer;
import com.huawei.start.AppDriver;
import com.huawei.view.fragment.library.PullToRefreshListView;
import com.next.easynavigation.view.EasyNavigationBar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

/**
 * The task square's jobs against the local server: a row opens the task's detail and its bottom
 * button joins the task, search finds a task whose detail joins it, and the banner opens its page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class TaskSquareJobsTest {
    private LocalServer server;
    private AppDriver app;
    private final List<Activity> opened = new ArrayList<>();

    @Before
    public void startServer() throws Exception {
        server = LocalServer.startOnPackPort();
    }

    /**
     * Closes the screens this test reached, as Android does when the app ends, so their fragments
     * leave the app-wide event bus and broadcast manager before the next test starts the app again.
     */
    @After
    public void closeAppAndStopServer() {
        Instrumentation instrumentation = ((ActivityThread) RuntimeEnvironment.getActivityThread()).getInstrumentation();
        for (int i = opened.size() - 1; i >= 0; i--) {
            if (!opened.get(i).isDestroyed()) {
                instrumentation.callActivityOnDestroy(opened.get(i));
            }
        }
        server.stop();
    }

    @Test
    public void squareRowOpensTheServersDetailWhoseButtonJoinsTheTask() {
        TabActivity tab = signIn();
        clickRow(squareList(tab), "Pocket Notes 2.3 beta");
        Activity detail = app.current();
        opened.add(detail);
        assertTrue(detail instanceof TaskDetailActivity);
        assertTrue(app.visibleTexts().toString(), app.waitFor(() -> shows("Install the app and its widget")
                && shows("Pocket Notes 2.3 beta"), 20));
        // The two pictures of the detail: pictureInfos and picPath.
        assertEquals(2, ((LinearLayout) detail.findViewById(R.id.intro_container)).getChildCount());

        app.click(detail.getString(R.string.accept_task));
        app.click(detail.getString(R.string.btn_confirm));
        assertTrue(app.waitFor(() -> myTasks().contains("task-app-notes"), 20));
        assertTrue(app.waitFor(detail::isFinishing, 10));
        returnResult(detail, tab);
        assertMyTasksShown(tab);
    }

    @Test
    public void searchFindsATaskWhoseDetailJoinsIt() {
        TabActivity tab = signIn();
        squareFragment(tab).getView().findViewById(R.id.iv_search).performClick();
        app.settle(1000);
        Activity search = app.current();
        opened.add(search);
        assertTrue(search instanceof SearchActivity);
        ((EditText) search.findViewById(R.id.search_text)).setText("quiz");
        app.click(search.getString(R.string.search1));
        assertTrue(app.visibleTexts().toString(), app.waitFor(() -> shows("Daily Quiz quick app"), 20));
        assertTrue(!shows("Pocket Notes"));

        clickRow((ListView) search.findViewById(R.id.list), "Daily Quiz quick app");
        Activity detail = app.current();
        opened.add(detail);
        assertTrue(detail instanceof TaskDetailActivity);
        assertTrue(app.visibleTexts().toString(), app.waitFor(() -> shows("Play the quiz for three days"), 20));
        app.click(detail.getString(R.string.accept_task));
        app.click(detail.getString(R.string.btn_confirm));
        assertTrue(app.waitFor(() -> myTasks().contains("task-rpk-quiz"), 20));
        assertTrue(app.waitFor(detail::isFinishing, 10));
        returnResult(detail, search);
        assertTrue(search.isFinishing());
        returnResult(search, tab);
        assertMyTasksShown(tab);
    }

    @Test
    public void bannerOpensItsPicture() {
        TabActivity tab = signIn();
        ViewGroup banner = (ViewGroup) squareFragment(tab).getView().findViewById(R.id.autoscrollview);
        ViewGroup pager = (ViewGroup) banner.getChildAt(0);
        assertTrue(app.waitFor(() -> pager.getChildCount() > 0, 10));
        pager.getChildAt(0).performClick();
        app.settle(1000);
        Activity page = app.current();
        opened.add(page);
        assertTrue(page instanceof BannerActivity);
        assertTrue(shows(page.getString(R.string.banner_detail)));
        ImageView picture = (ImageView) page.findViewById(R.id.iv_detail);
        assertTrue(app.waitFor(() -> picture.isShown() && picture.getDrawable() instanceof BitmapDrawable, 20));
        assertEquals(View.GONE, page.findViewById(R.id.banner_webview).getVisibility());
    }

    /** Launches the app, accepts the notice and waits for the square to list the server's tasks. */
    private TabActivity signIn() {
        app = new AppDriver();
        app.launch();
        app.click("Continue");
        assertTrue(app.waitFor(() -> app.current() instanceof TabActivity, 10));
        TabActivity tab = (TabActivity) app.current();
        opened.add(tab);
        assertTrue(app.waitFor(() -> UserAccountManager.getInstance().isLoggedIn(), 20));
        assertTrue(app.visibleTexts().toString(), app.waitFor(() -> shows("Pocket Notes") && shows("Scan Kit demo"), 20));
        if (app.visibleTexts().contains("Later")) {
            app.click("Later");
        }
        return tab;
    }

    private static Fragment squareFragment(TabActivity tab) {
        EasyNavigationBar bar = (EasyNavigationBar) tab.findViewById(R.id.navigationBar);
        return bar.getFragmentList().get(0);
    }

    private static ListView squareList(TabActivity tab) {
        return ((PullToRefreshListView) squareFragment(tab).getView().findViewById(R.id.pull_refresh_list))
                .getRefreshableView();
    }

    /** Taps the list row of the task with this name, as a tap on the row would. */
    private void clickRow(ListView list, String taskName) {
        for (int i = 0; i < list.getCount(); i++) {
            Object item = list.getItemAtPosition(i);
            if (item instanceof TaskInfo && taskName.equals(((TaskInfo) item).getTaskName())) {
                list.performItemClick(list.getAdapter().getView(i, null, list), i, list.getItemIdAtPosition(i));
                app.settle(1000);
                return;
            }
        }
        fail("no row " + taskName);
    }

    /** Hands a finished activity's result to the activity that started it, as Android does. */
    private void returnResult(Activity finished, Activity caller) {
        assertEquals(Activity.RESULT_OK, shadowOf(finished).getResultCode());
        shadowOf(caller).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(),
                shadowOf(finished).getResultIntent());
        app.settle(1000);
    }

    /**
     * The square's result handling switched to the My tasks tab. Its list is not checked here: the
     * app's TaskManager keeps the Application of the first test in the JVM, so from the second test
     * on its join flag lands in another Application's preferences and My tasks does not reload.
     */
    private void assertMyTasksShown(TabActivity tab) {
        TextView title = (TextView) tab.findViewById(R.id.common_head_title_tv);
        assertTrue(app.visibleTexts().toString(), app.waitFor(() -> "My Tasks".equals(title.getText().toString())
                && !shows("Scan Kit demo"), 10));
    }

    private boolean shows(String part) {
        for (String text : app.visibleTexts()) {
            if (text.contains(part)) {
                return true;
            }
        }
        return false;
    }

    private static String myTasks() {
        try {
            URL url = new URL("http://127.0.0.1:18080/api/task/myTasks?userId="
                    + URLEncoder.encode(UserAccountManager.getInstance().getUserId(), "UTF-8"));
            try (InputStream in = url.openStream(); Scanner scanner = new Scanner(in, "UTF-8")) {
                return scanner.useDelimiter("\\A").hasNext() ? scanner.next() : "";
            }
        } catch (Exception e) {
            return "";
        }
    }
}
