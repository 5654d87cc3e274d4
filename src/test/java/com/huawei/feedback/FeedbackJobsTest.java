package com.huawei.feedback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.huawei.account.UserAccountManager;
import com.huawei.activity.FeedBackDetailActivity;
import com.huawei.activity.RequestFeedbackActivity;
import com.huawei.activity.TabActivity;
import com.huawei.deveco.crowdtest.R;
import com.huawei.modle.ImageItem;
import com.huawei.server.LocalServer;
import com.huawei.start.AppDriver;
import com.huawei.view.fragment.library.PullToRefreshBase;
import com.huawei.view.fragment.library.extras.PullToRefreshListViewReply;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

/**
 * Bug feedback as a user goes through it, against the local server: after joining a task, a
 * report sent from the Feedback tab's header button, which the server records and the tab then
 * lists; two pictures picked from the device's storage, each edited with scrawl, sent with a report
 * whose files the server then holds; and a reply written in a feedback's detail, which the server
 * records and the detail shows.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class FeedbackJobsTest {
    private static final String API = "http://127.0.0.1:18080/api/";
    private final List<Object> subscribers = new ArrayList<>();
    private LocalServer server;
    private AppDriver app;
    private String userId;

    @Before
    public void signInAndJoinTheQuickApp() throws Exception {
        server = LocalServer.startOnPackPort();
        app = new AppDriver();
        app.launch();
        app.click("Continue");
        assertTrue(app.waitFor(() -> app.current() instanceof TabActivity, 10));
        assertTrue(app.waitFor(() -> UserAccountManager.getInstance().isLoggedIn(), 20));
        assertTrue(app.visibleTexts().toString(), app.waitFor(() -> shows("Daily Quiz"), 20));
        if (app.waitFor(() -> shows("Later"), 5)) {
            app.click("Later");
        }
        userId = UserAccountManager.getInstance().getUserId();
        TabActivity tabs = (TabActivity) app.current();
        subscribers.add(tabs);
        subscribers.addAll(tabs.getFragments());
        // Join the quick app: one task to report on.
        join("Daily Quiz", "task-rpk-quiz", "Daily Quiz");
    }

    /**
     * Joins a task from its row of the square; the app then moves to the My tasks tab, which
     * stores the joined task.
     */
    private void join(String squareName, String taskUri, String myTasksName) {
        clickInRow(squareName, app.current().getString(R.string.accept_task));
        app.click(app.current().getString(R.string.btn_confirm));
        assertTrue(app.waitFor(() -> get("task/myTasks").contains(taskUri), 20));
        String join = app.current().getString(R.string.accept_task);
        if (!app.waitFor(() -> shows(myTasksName) && !shows(join), 10)) {
            // A list loaded before the join went through: the user pulls it down to refresh.
            ((PullToRefreshBase<?>) ((TabActivity) app.current()).getFragments().get(1).getView()
                    .findViewById(R.id.pull_refresh_list)).setRefreshing(true);
        }
        assertTrue(app.visibleTexts().toString(), app.waitFor(() -> shows(myTasksName) && !shows(join), 20));
    }

    @After
    public void stopServer() {
        server.stop();
        // The screens of this test stay alive in the JVM: take them off the app's event bus so
        // that the next test's screens alone answer its events.
        for (Object subscriber : subscribers) {
            if (EventBus.getDefault().isRegistered(subscriber)) {
                EventBus.getDefault().unregister(subscriber);
            }
        }
    }

    @Test
    public void userReportsAProblemFromTheFeedbackTab() {
        openFeedbackForm();
        assertTrue(app.current() instanceof RequestFeedbackActivity);
        assertTrue(app.visibleTexts().toString(), app.waitFor(() -> shows("Daily Quiz"), 10));
        type(R.id.feedback_title, "Quiz freezes");
        type(R.id.editText, "The third question never loads.");
        app.click("Submit");
        app.click(app.current().getString(R.string.continue_feedback));
        Activity form = app.current();

        assertTrue(app.visibleTexts().toString(),
                app.waitFor(() -> get("feedback/detail?taskUri=task-rpk-quiz").contains("Quiz freezes"), 20));
        assertTrue(get("feedback/detail?taskUri=task-rpk-quiz").contains("The third question never loads.#normal"));
        assertTrue(app.waitFor(() -> app.current() instanceof TabActivity, 10));
        // Android hands the form's result back to the tab that started it.
        shadowOf(app.current()).receiveResult(form.getIntent(), shadowOf(form).getResultCode(),
                shadowOf(form).getResultIntent());
        if (!app.waitFor(() -> shows("The third question never loads."), 10)) {
            // The list still shows the last load: the user pulls it down to refresh it.
            ((PullToRefreshBase<?>) ((TabActivity) app.current()).getFragments().get(2).getView()
                    .findViewById(R.id.pull_refresh_list)).setRefreshing(true);
        }
        assertTrue(app.visibleTexts().toString(),
                app.waitFor(() -> shows("Daily Quiz quick app") && shows("The third question never loads."), 20));
    }

    @Test
    public void submitTappedAgainWhileSendingSendsTheReportOnce() {
        Activity form = openFeedbackForm();
        assertTrue(app.visibleTexts().toString(), app.waitFor(() -> shows("Daily Quiz"), 10));
        type(R.id.feedback_title, "Timer stops");
        type(R.id.editText, "The timer stops at 0:10.");
        app.click("Submit");
        // The user goes on without pictures, then taps Submit again at once, before the report is
        // through, and goes on again if asked again.
        String goOn = form.getString(R.string.continue_feedback);
        ArrayList<View> found = new ArrayList<>();
        ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewsWithText(found, goOn, View.FIND_VIEWS_WITH_TEXT);
        AppDriver.tap(found.get(0));
        AppDriver.tap(form.findViewById(R.id.submit_button));
        if (shows(goOn)) {
            app.click(goOn);
        }
        String reports = "feedback/detail?taskUri=task-rpk-quiz";
        assertTrue(app.waitFor(() -> get(reports).contains("Timer stops"), 20));
        assertFalse("the report was sent twice", app.waitFor(() -> get(reports).contains("\"total\":2"), 5));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void userSendsTwoPicturesEditedWithScrawl() throws Exception {
        File camera = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
        camera.mkdirs();
        for (String name : new String[] {"one.jpg", "two.jpg"}) {
            Bitmap picture = Bitmap.createBitmap(480, 640, Bitmap.Config.ARGB_8888);
            picture.eraseColor(Color.WHITE);
            try (FileOutputStream out = new FileOutputStream(new File(camera, name))) {
                picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
        }
        Activity form = openFeedbackForm();
        assertTrue(app.visibleTexts().toString(), app.waitFor(() -> shows("Daily Quiz"), 10));
        type(R.id.feedback_title, "Wrong answer marked");
        type(R.id.editText, "See the marks on both pictures.");
        GridView photos = form.findViewById(R.id.photo_gridview);
        photos.performItemClick(photos.getChildAt(0), 0, 0);
        app.settle(1000);
        app.click("Photo");
        Activity picker = app.current();
        GridView media = (GridView) ((ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.content))
                .getChildAt(0)).getChildAt(0);
        assertTrue(app.waitFor(() -> media.getAdapter().getCount() == 2, 10));
        media.performItemClick(null, 0, 0);
        media.performItemClick(null, 1, 1);
        app.click("Confirm (2)");
        returnResult(picker, form);
        assertEquals(3, photos.getAdapter().getCount());

        for (int i = 0; i < 2; i++) {
            photos.performItemClick(photos.getChildAt(i), i, i);
            app.settle(1000);
            Activity zoom = app.current();
            app.click("Edit");
            Activity menu = app.current();
            app.click("Draw");
            Activity editor = app.current();
            View canvas = ((ViewGroup) editor.findViewById(R.id.image_container)).getChildAt(0);
            long now = SystemClock.uptimeMillis();
            canvas.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 20, 20, 0));
            canvas.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 200, 200, 0));
            canvas.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 200, 200, 0));
            app.click("Save");
            assertTrue(app.waitFor(editor::isFinishing, 15));
            returnResult(editor, menu);
            returnResult(menu, zoom);
            ArrayList<ImageItem> items = shadowOf(zoom).getResultIntent().getParcelableArrayListExtra("image_items");
            assertTrue(items.get(i).sourcePath, items.get(i).sourcePath.contains("/EditPic/"));
            returnResult(zoom, form);
        }

        app.click("Submit");
        // Not on Wi-Fi: the user agrees to upload over mobile data.
        app.click(app.current().getString(R.string.btn_confirm));
        assertTrue(app.waitFor(() -> get("feedback/detail?taskUri=task-rpk-quiz").contains("Wrong answer marked"), 20));
        Matcher pictures = Pattern.compile("/upload/[^\"]+").matcher(get("feedback/detail?taskUri=task-rpk-quiz"));
        int held = 0;
        while (pictures.find()) {
            byte[] bytes = readBytes(new URL("http://127.0.0.1:18080/file" + pictures.group()).openStream());
            assertNotNull(BitmapFactory.decodeByteArray(bytes, 0, bytes.length));
            held++;
        }
        assertEquals(2, held);
    }

    /** Hands a finished activity's result to the one that started it, as Android does. */
    private void returnResult(Activity child, Activity parent) {
        assertTrue(app.waitFor(child::isFinishing, 10));
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(),
                shadowOf(child).getResultIntent());
        app.settle(1000);
    }

    @Test
    public void userRepliesInAFeedbackDetail() throws Exception {
        // A report with three pictures and a video, as the form uploads them.
        StringBuilder media = new StringBuilder();
        for (int i = 0; i < 3; i++) {
            BufferedImage picture = new BufferedImage(480, 640, BufferedImage.TYPE_INT_RGB);
            ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
            ImageIO.write(picture, "jpg", jpeg);
            media.append(upload("shot" + i + ".jpg", jpeg.toByteArray())).append(':');
        }
        media.append(upload("screen.mp4", new byte[1024]));
        post("feedback/submit", "taskUri=task-rpk-quiz&title=Quiz+freezes&content=Stuck+on+question+3%23normal&picPath="
                + URLEncoder.encode(media.toString(), "UTF-8"));
        tab("Feedback");
        // The tab loaded before this report came in: the user pulls the list down to refresh it.
        PullToRefreshListViewReply pull = (PullToRefreshListViewReply) ((TabActivity) app.current()).getFragments()
                .get(2).getView().findViewById(R.id.pull_refresh_list);
        pull.setRefreshing(true);
        assertTrue(app.visibleTexts().toString(), app.waitFor(() -> shows("Stuck on question 3"), 20));
        // The row under the "testing" section title, as a tap on it would.
        ListView list = pull.getRefreshableView();
        int row = list.getHeaderViewsCount() + 1;
        list.performItemClick(list.getChildAt(row - list.getFirstVisiblePosition()), row, row);
        app.settle(1000);
        assertTrue(app.current() instanceof FeedBackDetailActivity);
        assertTrue(app.visibleTexts().toString(), app.waitFor(() -> shows("Stuck on question 3"), 20));
        assertEquals(3, ((GridView) app.current().findViewById(R.id.feeditem_multi_gradview)).getAdapter().getCount());

        app.current().findViewById(R.id.feeditem_reply_img).performClick();
        type(R.id.reply_text, "It happens on Wi-Fi too.");
        app.click("Send");
        assertTrue(app.waitFor(() -> get("feedback/detail?taskUri=task-rpk-quiz").contains("It happens on Wi-Fi too."), 20));
        assertTrue(app.visibleTexts().toString(), app.waitFor(() -> shows("It happens on Wi-Fi too."), 10));
    }

    @Test
    public void endedTaskShowsAnUnreadReplyUntilItsDetailIsRead() {
        tab("Feedback");
        assertTrue(app.visibleTexts().toString(), app.waitFor(() -> shows("Ended tasks") && shows("Weather Widget 1.0 beta"), 20));
        ListView list = ((PullToRefreshListViewReply) ((TabActivity) app.current()).getFragments().get(2).getView()
                .findViewById(R.id.pull_refresh_list)).getRefreshableView();
        ArrayList<View> found = new ArrayList<>();
        list.findViewsWithText(found, "Weather Widget 1.0 beta", View.FIND_VIEWS_WITH_TEXT);
        View row = found.get(0);
        while (row.getParent() != list) {
            row = (View) row.getParent();
        }
        assertTrue(row.findViewById(R.id.red_point_textview).isShown());
        int position = list.getPositionForView(row);
        list.performItemClick(row, position, position);
        app.settle(1000);
        assertTrue(app.current() instanceof FeedBackDetailActivity);
        assertTrue(app.visibleTexts().toString(), app.waitFor(() -> shows("the widget now refreshes at midnight"), 20));
        assertTrue(app.waitFor(() -> get("feedback/taskList").contains("\"messages\":[]"), 20));
    }

    @Test
    public void switchingTaskInTheFormSendsTheNewTasksModule() {
        // A second task to report on: the scene task, whose tags differ from the quiz's.
        tab("Task Square");
        join("Home screen survey", "task-blank-survey", "Home Screen");
        openFeedbackForm();
        assertTrue(app.current() instanceof RequestFeedbackActivity);
        // The form opens on the first task, with its first tag as the module, and offers the other.
        assertTrue(app.visibleTexts().toString(), app.waitFor(() -> shows("Content"), 10));
        ShadowDialog.getLatestDialog().dismiss();
        app.current().findViewById(R.id.right_selector_indicator).performClick();
        app.settle(500);
        ListView tasks = ShadowDialog.getLatestDialog().findViewById(R.id.normal_content_listview);
        ArrayList<View> found = new ArrayList<>();
        tasks.findViewsWithText(found, "Home Screen", View.FIND_VIEWS_WITH_TEXT);
        int position = tasks.getPositionForView(found.get(0));
        tasks.performItemClick(found.get(0), position, position);
        assertTrue(app.visibleTexts().toString(), app.waitFor(() -> shows("Suggestion"), 10));
        type(R.id.feedback_title, "Folders");
        type(R.id.editText, "Folders can't be renamed.");
        app.click("Submit");
        app.click(app.current().getString(R.string.continue_feedback));
        assertTrue(app.waitFor(() -> get("feedback/detail?taskUri=task-blank-survey").contains("\"label\":\"Suggestion\""), 20));
    }

    /** Taps the view with the given text in the list row that shows rowText. */
    private void clickInRow(String rowText, String text) {
        ArrayList<View> found = new ArrayList<>();
        app.current().getWindow().getDecorView().findViewsWithText(found, rowText, View.FIND_VIEWS_WITH_TEXT);
        for (View row = found.get(0); row.getParent() instanceof View; row = (View) row.getParent()) {
            ArrayList<View> buttons = new ArrayList<>();
            row.findViewsWithText(buttons, text, View.FIND_VIEWS_WITH_TEXT);
            if (!buttons.isEmpty()) {
                buttons.get(0).performClick();
                app.settle(1000);
                return;
            }
        }
        throw new AssertionError("no " + text + " beside " + rowText);
    }

    /** Taps a tab of the bottom bar: the tab, not its title text, takes the tap. */
    private void tab(String title) {
        ViewGroup bar = app.current().findViewById(R.id.navigationBar);
        ArrayList<View> found = new ArrayList<>();
        bar.findViewsWithText(found, title, View.FIND_VIEWS_WITH_TEXT);
        ((View) found.get(0).getParent()).performClick();
        app.settle(1000);
    }

    /** Opens the feedback form from the Feedback tab's head button and returns its screen. */
    private Activity openFeedbackForm() {
        tab("Feedback");
        app.current().findViewById(R.id.common_head_right_lay).performClick();
        app.settle(1000);
        return app.current();
    }

    private void type(int id, String text) {
        ((EditText) app.current().findViewById(id)).setText(text);
        app.settle(200);
    }

    private boolean shows(String part) {
        for (String text : app.visibleTexts()) {
            if (text.contains(part)) {
                return true;
            }
        }
        return false;
    }

    private String get(String endpoint) {
        try {
            String sep = endpoint.contains("?") ? "&" : "?";
            return read(new URL(API + endpoint + sep + "userId=" + URLEncoder.encode(userId, "UTF-8")).openStream());
        } catch (Exception e) {
            return "";
        }
    }

    private String post(String endpoint, String form) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(API + endpoint).openConnection();
            connection.setDoOutput(true);
            try (OutputStream out = connection.getOutputStream()) {
                out.write((form + "&userId=" + URLEncoder.encode(userId, "UTF-8")).getBytes(StandardCharsets.UTF_8));
            }
            return read(connection.getInputStream());
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Uploads a file to the file server as the form does with an attachment; gives its path there. */
    private String upload(String name, byte[] bytes) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL("http://127.0.0.1:18080/file/upload?userId="
                + URLEncoder.encode(userId, "UTF-8")).openConnection();
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=part");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(("--part\r\nContent-Disposition: form-data; name=\"file\"; filename=\"" + name + "\"\r\n\r\n")
                    .getBytes(StandardCharsets.UTF_8));
            out.write(bytes);
            out.write("\r\n--part--\r\n".getBytes(StandardCharsets.UTF_8));
        }
        return read(connection.getInputStream());
    }

    private static byte[] readBytes(InputStream stream) throws Exception {
        try (InputStream in = stream; ByteArrayOutputStream out = new ByteArrayOutputStream()) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        }
    }

    private static String read(InputStream stream) throws Exception {
        try (InputStream in = stream; Scanner scanner = new Scanner(in, "UTF-8")) {
            return scanner.useDelimiter("\\A").hasNext() ? scanner.next() : "";
        }
    }
}
