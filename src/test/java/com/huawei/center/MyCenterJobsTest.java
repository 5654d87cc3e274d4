package com.huawei.center;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityThread;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Instrumentation;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ClipboardManager;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.huawei.account.UserAccountManager;
import com.huawei.activity.AwardActivity;
import com.huawei.activity.BetaIntroActivity;
import com.huawei.activity.BetaSettingActivity;
import com.huawei.activity.CityActivity;
import com.huawei.activity.DistrictActivity;
import com.huawei.activity.MessageActivity;
import com.huawei.activity.MessageDetailActivity;
import com.huawei.activity.PhoneNumberActivity;
import com.huawei.activity.PrivacyNoticeActivity;
import com.huawei.activity.ProvinceActivity;
import com.huawei.activity.RegionCodeSelectActivity;
import com.huawei.activity.RewardInformationActivity;
import com.huawei.activity.ScoreActivity;
import com.huawei.activity.ShareDevecoAppActivity;
import com.huawei.activity.TabActivity;
import com.huawei.activity.TalentsActivity;
import com.huawei.activity.TaskDetailActivity;
import com.huawei.activity.UserAddressActivity;
import com.huawei.betasdk.util.ApiUrls;
import com.huawei.betasdk.util.StoragePaths;
import com.huawei.deveco.crowdtest.R;
import com.huawei.json.RequestQueueProvider;
import com.huawei.modle.RegionCodeInfo;
import com.huawei.login.EnvironmentConfig;
import com.huawei.modle.TaskInfo;
import com.huawei.server.LocalServer;
import com.huawei.service.PushMessageService;
import com.huawei.start.AppDriver;
import com.huawei.view.SlideSwitch;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLEncoder;
import java.time.Duration;
import java.util.Arrays;
import java.util.Locale;
import java.util.Scanner;

/** The jobs of the Me tab against the local server, from the launcher as a user goes there. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class MyCenterJobsTest {
    private static final String API = "http://127.0.0.1:18080/api/";
    private LocalServer server;
    private AppDriver app;
    /**
     * The last number the app's request queue gave before this test's sign-in. Requests of earlier tests in
     * this sandbox stay in the queue when their answers are lost with the main looper's reset.
     */
    private int requestsBefore;

    @Before
    public void signInAndOpenMe() throws Exception {
        server = LocalServer.startOnPackPort();
        app = new AppDriver();
        app.launch();
        requestsBefore = RequestQueueProvider.getQueue().getSequenceNumber();
        app.click("Continue");
        assertTrue(app.waitFor(() -> UserAccountManager.getInstance().isLoggedIn(), 20));
        app.waitFor(() -> app.visibleTexts().contains("Later"), 20);
        if (app.visibleTexts().contains("Later")) {
            app.click("Later");
        }
        tap("Me");
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void meTabShowsTheUserAndTheServersScore() {
        assertTrue(app.visibleTexts().toString(), app.waitFor(() -> shows("tester") && shows("25"), 20));
        // The test account has no head picture: the default avatar stands in its place.
        ImageView avatar = app.current().findViewById(R.id.imageView_person);
        assertEquals(R.drawable.user_light, shadowOf(avatar.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void readingAnInvitationMarksItReadAndOpensItsTask() {
        tap("Messages");
        assertTrue(app.waitFor(() -> app.current() instanceof MessageActivity, 10));
        assertTrue(app.visibleTexts().toString(), app.waitFor(() -> shows("You are invited to test Scan Demo."), 20));
        tap("You are invited to test Scan Demo.");
        assertTrue(app.waitFor(() -> get("message/list").contains("\"status\":\"read\""), 20));
        assertTrue(app.waitFor(() -> app.current() instanceof TaskDetailActivity, 10));
    }

    @Test
    public void acceptingAnEnrolmentFromItsDetailJoinsTheTask() {
        tap("Messages");
        tap("The home screen survey takes testers now.");
        Activity detail = await(MessageDetailActivity.class);
        assertTrue(app.visibleTexts().toString(), shows("Enrolment open"));
        detail.findViewById(R.id.accept_btn).performClick();
        assertTrue(app.waitFor(() -> get("task/myTasks").contains("task-blank-survey"), 20));
        assertTrue(app.waitFor(() -> ShadowToast.showedToast(detail.getString(R.string.accept_successed)), 10));
    }

    @Test
    public void pushedMessageNotifiesAndItsTapOpensItsTarget() throws Exception {
        push("task_push", "Weekend bug hunt");
        assertTrue(app.current() instanceof MessageDetailActivity);
        assertTrue(app.visibleTexts().toString(), shows("Weekend bug hunt"));
        push("task_invited", "Invitation to Scan Demo");
        assertTrue(app.current() instanceof TaskDetailActivity);
        TaskInfo task = (TaskInfo) app.current().getIntent().getSerializableExtra("taskInfo");
        assertEquals("task-kit-scan", task.getTaskUri());
    }

    /** Delivers a push message as the push service does, then taps the notification it shows. */
    private void push(String type, String title) throws Exception {
        Application application = RuntimeEnvironment.getApplication();
        String data = "[{\"messageUri\":\"push-" + type + "\",\"type\":\"" + type + "\",\"taskUri\":\"task-kit-scan\","
                + "\"messageTitle\":\"" + title + "\",\"messageContent\":\"Come and test.\"}]";
        Robolectric.buildService(PushMessageService.class, new Intent("com.huawei.push.action.MESSAGING_EVENT")
                .putExtra("data", data)).create().startCommand(0, 1);
        for (Notification notification : shadowOf(application.getSystemService(NotificationManager.class))
                .getAllNotifications()) {
            if (title.equals(notification.extras.getString(Notification.EXTRA_TITLE))) {
                notification.contentIntent.send();
            }
        }
        Intent started;
        Intent tap = null;
        while ((started = shadowOf(application).getNextStartedService()) != null) {
            tap = PushMessageService.class.getName().equals(started.getComponent().getClassName()) ? started : tap;
        }
        Robolectric.buildService(PushMessageService.class, tap).create().startCommand(0, 2);
        app.settle(1000);
    }

    @Test
    public void clearingMessagesEmptiesTheListOnTheServer() {
        tap("Messages");
        assertTrue(app.waitFor(() -> shows("You are invited to test Scan Demo."), 20));
        app.current().findViewById(R.id.delete_lay).performClick();
        app.settle(500);
        app.click(app.current().getString(R.string.btn_confirm));
        assertTrue(app.waitFor(() -> get("message/list").contains("\"total\":0"), 20));
        assertTrue(app.visibleTexts().toString(), app.waitFor(() -> !shows("You are invited to test Scan Demo."), 10));
    }

    @Test
    public void scoreShowsTheServersScoreRecords() {
        tap("Score");
        assertTrue(app.waitFor(() -> app.current() instanceof ScoreActivity, 10));
        assertTrue(app.visibleTexts().toString(), app.waitFor(() -> shows("Registration") && shows("Newcomer"), 20));
    }

    @Test
    public void rankingShowsTheTopTesters() {
        tap("Ranking");
        assertTrue(app.waitFor(() -> app.current() instanceof TalentsActivity, 10));
        assertTrue(app.visibleTexts().toString(), app.waitFor(() -> shows("Lena") && shows("860"), 20));
    }

    @Test
    public void awardsShowTheUsersAwards() {
        tap("Awards");
        assertTrue(app.waitFor(() -> app.current() instanceof AwardActivity, 10));
        assertTrue(app.visibleTexts().toString(), app.waitFor(() -> shows("Welcome badge"), 20));
    }

    @Test
    public void bindingAPhoneNumberWithTheSentCodeShowsIt() throws Exception {
        Activity reward = openRewardInformation();
        tap("Phone number");
        Activity phone = await(PhoneNumberActivity.class);
        ((EditText) phone.findViewById(R.id.et_phone_number)).setText("7911123456");
        phone.findViewById(R.id.btn_get_verify_code).performClick();
        assertTrue(app.waitFor(() -> ShadowToast.showedToast(phone.getString(R.string.phone_number_wrong)), 10));
        phone.findViewById(R.id.ll_region_code).performClick();
        Activity regions = await(RegionCodeSelectActivity.class);
        ListView list = (ListView) regions.findViewById(R.id.lv_region);
        for (int i = 0; i < list.getCount(); i++) {
            if ("United Kingdom".equals(((RegionCodeInfo) list.getItemAtPosition(i)).name)) {
                list.setSelection(i);
            }
        }
        app.settle(500);
        tap("United Kingdom");
        returnResult(phone, 1, regions);
        phone.findViewById(R.id.btn_get_verify_code).performClick();
        String userId = UserAccountManager.getInstance().getUserId();
        assertTrue(app.waitFor(() -> server.verificationCode(userId) != null, 20));
        ((EditText) phone.findViewById(R.id.et_verify_code)).setText(server.verificationCode(userId));
        phone.findViewById(R.id.btn_submit).performClick();
        assertTrue(app.waitFor(phone::isFinishing, 20));
        returnResult(reward, 1, phone);
        assertTrue(app.visibleTexts().toString(), app.waitFor(() -> shows("0044-7911123456"), 10));
        assertTrue(get("user/info").contains("0044-7911123456"));
    }

    @Test
    public void savingTheRewardAddressPickedFromTheRegionListsShowsIt() throws Exception {
        Activity reward = openRewardInformation();
        tap("Address");
        Activity form = await(UserAddressActivity.class);
        form.findViewById(R.id.province_layout).performClick();
        Activity province = await(ProvinceActivity.class);
        tap("北京市");
        Activity city = await(CityActivity.class);
        tap("市辖区");
        Activity district = await(DistrictActivity.class);
        tap("海淀区");
        returnResult(city, 456, district);
        returnResult(province, 456, city);
        returnResult(form, 100, province);
        ((EditText) form.findViewById(R.id.name_editText)).setText("Li Lei");
        ((EditText) form.findViewById(R.id.specific_address_editText)).setText("12 Road");
        form.findViewById(R.id.submit_button).performClick();
        assertTrue(app.waitFor(form::isFinishing, 20));
        returnResult(reward, 2, form);
        assertTrue(app.visibleTexts().toString(), app.waitFor(() -> shows("北京市市辖区海淀区12 Road"), 10));
        assertTrue(get("user/info"), get("user/info").contains("海淀区"));
    }

    @Test
    public void turningInvitationsOffIsSentToTheServer() {
        tap(app.current().getString(R.string.setting));
        assertTrue(app.waitFor(() -> get("user/queryInviteState").contains("\"true\""), 10));
        View invite = await(BetaSettingActivity.class).findViewById(R.id.invite_switch);
        touch(invite, MotionEvent.ACTION_DOWN);
        touch(invite, MotionEvent.ACTION_UP);
        assertTrue(get("user/queryInviteState"), app.waitFor(() -> get("user/queryInviteState").contains("\"false\""), 20));
    }

    @Test
    public void loggingOutFromTheNameClearsTheTab() {
        tap("tester");
        app.click(app.current().getString(R.string.btn_confirm));
        assertTrue(app.waitFor(() -> !UserAccountManager.getInstance().isLoggedIn(), 10));
        assertTrue(app.visibleTexts().toString(),
            app.waitFor(() -> shows(app.current().getString(R.string.login_hw_account)) && !shows("tester"), 10));
    }

    @Test
    public void hiddenEnvironmentSwitchClearsTheCacheAndRestartsAtTheNotice() throws Exception {
        File cached = cachedFile();
        tap(app.current().getString(R.string.setting));
        Activity settings = await(BetaSettingActivity.class);
        View env = revealEnvironmentSwitch(settings);
        touch(env, MotionEvent.ACTION_DOWN);
        touch(env, MotionEvent.ACTION_UP);
        assertTrue(app.waitFor(() -> shows(settings.getString(R.string.setting_env_tile)), 10));
        app.click(settings.getString(R.string.btn_confirm));
        assertFalse(EnvironmentConfig.getInstance().isReleaseEnv());
        assertTrue(app.waitFor(() -> !cached.exists(), 10));
        ShadowAlarmManager.ScheduledAlarm restart = shadowOf(settings.getSystemService(AlarmManager.class))
            .getNextScheduledAlarm();
        assertEquals(PrivacyNoticeActivity.class.getName(),
            shadowOf(restart.operation).getSavedIntent().getComponent().getClassName());
        assertTrue(settings.isFinishing());
    }

    @Test
    public void environmentSwitchStillAsksAfterTheSettingsWereLeftAndReturnedTo() {
        tap(app.current().getString(R.string.setting));
        Activity settings = await(BetaSettingActivity.class);
        View env = revealEnvironmentSwitch(settings);
        // The user leaves the app for a moment and comes back to the settings.
        Instrumentation instrumentation = ((ActivityThread) RuntimeEnvironment.getActivityThread()).getInstrumentation();
        instrumentation.callActivityOnPause(settings);
        instrumentation.callActivityOnResume(settings);
        touch(env, MotionEvent.ACTION_DOWN);
        touch(env, MotionEvent.ACTION_UP);
        assertTrue(app.visibleTexts().toString(),
            app.waitFor(() -> shows(settings.getString(R.string.setting_env_tile)), 10));
        app.click(settings.getString(R.string.btn_cancel));
        assertTrue(EnvironmentConfig.getInstance().isReleaseEnv());
    }

    /** Taps the settings' title in a quick streak, a first tap and seven more, in Chinese: the environment row shows. */
    private static View revealEnvironmentSwitch(Activity settings) {
        Locale given = Locale.getDefault();
        Locale.setDefault(Locale.CHINA);
        try {
            for (int i = 0; i < 8; i++) {
                settings.findViewById(R.id.setting_tv_title).performClick();
            }
        } finally {
            Locale.setDefault(given);
        }
        return settings.findViewById(R.id.env_switch);
    }

    /** Its own sandbox, as a new app process: StoragePaths keeps the first test's storage, unknown to FileProvider. */
    @Test
    @Config(instrumentedPackages = "com.huawei.center.process.update")
    public void updateFromTheMeTabHandsTheCheckedDownloadToTheInstallerThenIsLatest() throws Exception {
        Activity tab = app.current();
        tap(tab.getString(R.string.check_update));
        assertTrue(app.waitFor(() -> shows(tab.getString(R.string.update_now)), 20));
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), tab.getString(R.string.update_now)).performClick();
        Intent installer = startedOutside(30);
        assertEquals("application/vnd.android.package-archive", installer.getType());
        assertTrue(installer.getDataString(), installer.getDataString().endsWith("/CrowdTestApp2.1.0.apk"));
        shadowOf(tab.getPackageManager()).getInternalMutablePackageInfo(tab.getPackageName()).versionName = "2.1.0";
        tap(tab.getString(R.string.check_update));
        assertTrue(app.waitFor(() -> ShadowToast.showedToast(tab.getString(R.string.latest_version)), 20));
    }

    @Test
    public void settingsNoPicturesLeavesListIconsUnloadedAndClearCacheEmptiesTheCache() throws Exception {
        TabActivity tab = (TabActivity) app.current();
        tap(tab.getString(R.string.tab_square));
        assertTrue(app.waitFor(() -> squareIconBitmaps(tab) > 0, 20));
        tap(tab.getString(R.string.tab_center));
        tap(tab.getString(R.string.setting));
        Activity settings = await(BetaSettingActivity.class);
        SlideSwitch noPictures = (SlideSwitch) settings.findViewById(R.id.nopic_slide);
        touch(noPictures, MotionEvent.ACTION_DOWN);
        touch(noPictures, MotionEvent.ACTION_UP);
        assertTrue(app.waitFor(noPictures::isChecked, 10));
        app.settle(200);
        settings.findViewById(R.id.common_head_left_img).performClick();
        shadowOf(tab).receiveResult(settings.getIntent(), shadowOf(settings).getResultCode(),
            shadowOf(settings).getResultIntent());
        tap(tab.getString(R.string.tab_square));
        assertTrue(app.waitFor(() -> squareIconBitmaps(tab) == 0, 10));

        File cached = cachedFile();
        tap(tab.getString(R.string.tab_center));
        tap(tab.getString(R.string.setting));
        tap("Clear cache");
        app.click(tab.getString(R.string.btn_confirm));
        assertTrue(app.waitFor(() -> !cached.exists(), 10));
    }

    @Test
    public void aboutCopiesTheQqGroupAndItsSharePageSendsTheDownloadAddress() throws Exception {
        tap(app.current().getString(R.string.about_betatest));
        Activity about = await(BetaIntroActivity.class);
        tap("QQ group");
        String number = about.getString(R.string.qq_group_number);
        assertEquals(number, about.getSystemService(ClipboardManager.class).getPrimaryClip().getItemAt(0).getText());
        assertTrue(ShadowToast.showedToast(number + about.getString(R.string.beta_qq_number_copy_toast)));
        tap("Share the DevEco app");
        Activity share = await(ShareDevecoAppActivity.class);
        share.findViewById(R.id.btn_share_app).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.share_more_textview).performClick();
        Intent sent = startedOutside(5).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(share.getString(R.string.download_address, "http://127.0.0.1:18080/file/app/download"),
            sent.getStringExtra(Intent.EXTRA_TEXT));
    }

    /** How many task icons of the square's rows hold a loaded picture. */
    private static int squareIconBitmaps(TabActivity tab) {
        return loadedIcons(tab.getFragments().get(0).getView());
    }

    private static int loadedIcons(View view) {
        int loaded = view.getId() == R.id.app_icon && ((ImageView) view).getDrawable() instanceof BitmapDrawable ? 1 : 0;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            loaded += loadedIcons(((ViewGroup) view).getChildAt(i));
        }
        return loaded;
    }

    /** A file in the app's cache folder on the external storage. */
    private static File cachedFile() throws Exception {
        File file = new File(StoragePaths.cachePath, "cached.txt");
        file.getParentFile().mkdirs();
        assertTrue(file.createNewFile() || file.exists());
        return file;
    }

    /** The next activity the app starts outside itself (an installer, a chooser), the app running meanwhile. */
    private static Intent startedOutside(int seconds) throws InterruptedException {
        Application application = RuntimeEnvironment.getApplication();
        for (long end = System.currentTimeMillis() + seconds * 1000L; System.currentTimeMillis() < end; Thread.sleep(50)) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            Intent started = shadowOf(application).getNextStartedActivity();
            if (started != null) {
                return started;
            }
        }
        throw new AssertionError("nothing started outside the app");
    }

    private boolean shows(String part) {
        for (String text : app.visibleTexts()) {
            if (text.contains(part)) {
                return true;
            }
        }
        return false;
    }

    private Activity await(Class<? extends Activity> type) {
        assertTrue(app.waitFor(() -> type.isInstance(app.current()), 10));
        return app.current();
    }

    /** Taps the shown text as a finger would: the list row or the clickable view that holds it. */
    private void tap(String text) {
        app.waitFor(() -> find(app.current().getWindow().getDecorView(), text) != null, 10);
        TextView found = find(app.current().getWindow().getDecorView(), text);
        if (found == null) {
            throw new AssertionError("no \"" + text + "\" on screen: " + app.visibleTexts());
        }
        AppDriver.tap(found);
        app.settle(1000);
    }

    private static TextView find(View view, String text) {
        if (!view.isShown()) {
            return null;
        }
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private void touch(View view, int action) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, 10, 10, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
        app.settle(500);
    }

    /** Hands a finished activity's result to the one that started it for that request, as Android does. */
    private void returnResult(Activity caller, int requestCode, Activity finished) throws Exception {
        Method onResult = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
        onResult.setAccessible(true);
        onResult.invoke(caller, requestCode, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
        app.settle(500);
    }

    /**
     * Opens Reward information from the settings as a person would, only once the sign-in's user
     * information has come: the screen and the form it opens then hold the same user information.
     */
    private Activity openRewardInformation() {
        assertTrue(app.waitFor(this::userInfoArrived, 20));
        tap(app.current().getString(R.string.setting));
        tap("Reward information");
        return await(RewardInformationActivity.class);
    }

    /**
     * Whether the user information has come and no sign-in or user-info request of this test is still
     * out. Volley's cancelAll only asks its filter about each request still out; this one cancels none.
     */
    private boolean userInfoArrived() {
        boolean[] out = {false};
        RequestQueueProvider.getQueue().cancelAll(request -> {
            for (String url : Arrays.asList(ApiUrls.USER_LOGIN, ApiUrls.UPDATE_USER_INFO, ApiUrls.USER_INFO)) {
                out[0] |= request.getSequence() > requestsBefore && request.getUrl().startsWith(url);
            }
            return false;
        });
        return UserAccountManager.getInstance().getUserDetail() != null && !out[0];
    }

    private static String get(String endpoint) {
        try (InputStream in = new URL(API + endpoint + "?userId="
                + URLEncoder.encode(UserAccountManager.getInstance().getUserId(), "UTF-8")).openStream();
                Scanner scanner = new Scanner(in, "UTF-8")) {
            return scanner.useDelimiter("\\A").hasNext() ? scanner.next() : "";
        } catch (Exception e) {
            return "";
        }
    }
}
