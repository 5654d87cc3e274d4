/*
 * Main screen with four tabs: task square, my tasks, feedback and my center. Each tab shows a
 * fragment through EasyNavigationBar under a shared header. onCreate builds the titles and
 * fragments, configures the bar and its listeners, and applies any tab the launching intent
 * requests. It then registers an account broadcast receiver and an EventBus subscriber, and starts
 * the message and float-window work through TabController; onDestroy reverses these registrations.
 * The feedback and my-center hint points are set from MessageNotifier at start and afterwards from
 * its events. A refused sign-in is re-prompted until the fourth refusal, which clears the local
 * account data.
 */
package com.huawei.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.account.UserAccountManager;
import com.huawei.application.BetaTestApplication;
import com.huawei.database.DBSQLiteHelper;
import com.huawei.deveco.crowdtest.R;
import com.huawei.deveco.crowdtest.common.utils.StatusBarHelper;
import com.huawei.crowdtest.floatwindow.FloatWindowHelper;
import com.huawei.login.EnvironmentConfig;
import com.huawei.login.HuaweiIdSignInHelper;
import com.huawei.receiver.AccountReceiver;
import com.huawei.util.FeedbackLogUploader;
import com.huawei.util.MessageNotifier;
import com.huawei.util.ToastUtil;
import com.huawei.view.fragment.FeedbackFragment;
import com.huawei.view.fragment.MyCenterFragment;
import com.huawei.view.fragment.MyTaskFragment;
import com.huawei.view.fragment.TaskSquareFragment;
import com.next.easynavigation.view.EasyNavigationBar;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TabActivity extends FragmentActivity {
    private EasyNavigationBar navigationBar;
    private TextView titleView;
    private ImageView leftImage;
    private RelativeLayout rightLayout;
    private ImageView rightImage;
    private String[] tabTitles;
    /**
     * Both icon arrays are indexed by tab position and must stay in the same order as tabTitles
     * and fragments.
     */
    private int[] tabIcons = new int[]{R.mipmap.square, R.mipmap.task, R.mipmap.feedback, R.mipmap.me};
    private int[] tabIconsSelected = new int[]{R.mipmap.square1, R.mipmap.task1, R.mipmap.feedback1, R.mipmap.me1};
    private List<Fragment> fragments = new ArrayList<>();
    private TabController tabController;
    /**
     * Holds the last selected tab. The tab callbacks update it, and the header's right button
     * compares it with the feedback position.
     */
    private int currentTab;
    private final BroadcastReceiver accountReceiver = new AccountReceiver();
    /**
     * Counts refused sign-ins since the last reset. It goes back to 0 once it passes 3.
     */
    private int reloginCount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        StatusBarHelper.applyTransparentStatusBar(this);
        setContentView(R.layout.activity_tab);
        EventBus.getDefault().register(this);
        // Order matters here. initTabs creates the titles, fragments and tabController that the
        // later calls use, and the bar must be built before handleIntent selects a tab.
        initTabs();
        initNavigationBar();
        initListeners();
        handleIntent(getIntent());
        registerAccountReceiver();

        tabController.registerMessageListener();
        tabController.onJoinSuccess();
        updateMessageBadges();
        initLogin();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent return this newer intent. With the single-top flag set by
        // start, a relaunch arrives here instead of creating a new activity.
        setIntent(intent);
        handleIntent(intent);
    }

    @Override
    protected void onResume() {
        // The float window is started on resume only when its service is not already running.
        if (!FloatWindowHelper.isServiceRunning(this, "com.huawei.service.FloatWindowService")) {
            tabController.startFloatWindow();
        }
        super.onResume();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back press, not auto-repeats, asks tabController.confirmExit. When it
        // returns false, the key is consumed and the activity stays open.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if (tabController.confirmExit()) {
                return super.onKeyDown(keyCode, event);
            } else {
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onDestroy() {
        // Undoes the registrations made in onCreate, including the receiver and the tab
        // controller's message listener.
        EventBus.getDefault().unregister(this);
        DBSQLiteHelper.getInstance().close();
        setContentView(R.layout.view_null);
        tabController.unregisterMessageListener();
        tabController.stopFloatWindow();
        unregisterReceiver(accountReceiver);
        // Clears the application's reference to this activity, which initLogin set, before the
        // application is asked to exit.
        BetaTestApplication.getInstance().setTabActivity(null);
        BetaTestApplication.getInstance().exitApp(false);
        super.onDestroy();
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1001 must match the code passed to startSignIn below.
        final int SIGN_IN_REQUESTCODE = 1001;
        if (requestCode == SIGN_IN_REQUESTCODE) {
            if (resultCode == RESULT_OK) {
                HuaweiIdSignInHelper.getInstance().handleSignInResult(data);
            } else {
                // Each refusal shows a toast and prompts again. On the fourth refusal the count is
                // 4, which is greater than 3, so local account data is cleared, the count is reset
                // and the screen is backed out of.
                reloginCount++;
                ToastUtil.show(getString(R.string.must_auth_to_login));
                if (reloginCount > 3) {
                    UserAccountManager.getInstance().clearLocalData();
                    reloginCount = 0;
                    onBackPressed();
                } else {
                    HuaweiIdSignInHelper.getInstance().startSignIn(this, SIGN_IN_REQUESTCODE);
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFeedbackNewMessageEvent(MessageNotifier.FeedbackMessageEvent event) {
        // Index 2 is the feedback tab. ThreadMode.MAIN delivers the event on the UI thread, which
        // this view update needs.
        navigationBar.setHintPoint(2, event.hasNew);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMyCenterNewMessageEvent(MessageNotifier.MyCenterMessageEvent event) {
        navigationBar.setHintPoint(3, event.hasNew);
    }

    @Override
    public Resources getResources() {
        Resources resources = super.getResources();
        // Forces a font scale of 1 whenever the system scale differs, so text sizes ignore the
        // user's font setting. For example, a scale of 1.3 is set back to 1 before the resources
        // are returned.
        if (resources != null && resources.getConfiguration().fontScale != 1) {
            Configuration configuration = new Configuration();
            configuration.fontScale = 1;
            resources.updateConfiguration(configuration, resources.getDisplayMetrics());
            return resources;
        }
        return resources;
    }

    /**
     * Opens the screen on tabIndex. CLEAR_TOP with SINGLE_TOP reuses an existing instance through
     * onNewIntent, and NEW_TASK allows a non-activity context to start it.
     */
    public static void start(Context context, int tabIndex) {
        Intent intent = new Intent(context, TabActivity.class);
        intent.putExtra("tab_name", tabIndex);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_SINGLE_TOP
                | Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public EasyNavigationBar getNavigationBar() {
        return navigationBar;
    }

    public void setTitleByTab(int tabIndex) {
        // tabIndex must be from 0 to 3, or the array lookup throws.
        titleView.setText(tabTitles[tabIndex]);
    }

    public List<Fragment> getFragments() {
        return fragments;
    }

    private void updateRightLayout(int position) {
        // The right header button is shown only on the feedback tab (2), using the feedback icon.
        // INVISIBLE keeps its space in the layout on the other tabs.
        if (position == 2) {
            rightLayout.setVisibility(View.VISIBLE);
            rightImage.setImageResource(R.drawable.selector_feedback_btn);
        } else {
            rightLayout.setVisibility(View.INVISIBLE);
        }
    }

    private void handleIntent(Intent intent) {
        final int tabNum = 2;
        // A tab_name extra selects that tab. A type of from_message then selects the feedback tab,
        // which wins when both extras are present.
        int tab = intent.getIntExtra("tab_name", -1);
        if (tab != -1) {
            navigationBar.selectTab(tab, true);
        }
        String type = intent.getStringExtra("type");
        if (null != type && "from_message".equals(type)) {
            navigationBar.selectTab(tabNum, true);
        }
    }

    private void updateMessageBadges() {
        final int feedbackTabPos = 2;
        final int myCenterTabPos = 3;
        // Sets both hint points from MessageNotifier's current state, so the badges are correct
        // before any event arrives.
        if (MessageNotifier.getInstance().hasFeedbackNewMessage()) {
            navigationBar.setHintPoint(feedbackTabPos, true);
        } else {
            navigationBar.setHintPoint(feedbackTabPos, false);
        }

        if (MessageNotifier.getInstance().hasMyCenterNewMessage()) {
            navigationBar.setHintPoint(myCenterTabPos, true);
        } else {
            navigationBar.setHintPoint(myCenterTabPos, false);
        }
    }

    private void initLogin() {
        BetaTestApplication.getInstance().setTabActivity(this);
        // Feedback logs are uploaded only when the environment is not overseas.
        if (!EnvironmentConfig.getInstance().isOverseas()) {
            FeedbackLogUploader.uploadFeedbackLogs(this);
        }
    }

    private void initTabs() {
        tabTitles = new String[]{
                getString(R.string.tab_square),
                getString(R.string.tab_task),
                getString(R.string.tab_feedback),
                getString(R.string.tab_center)
        };

        fragments.add(new TaskSquareFragment());
        fragments.add(new MyTaskFragment());
        fragments.add(new FeedbackFragment());
        fragments.add(new MyCenterFragment());

        tabController = new TabController(this);
        // Tab 0, the task square, is the starting tab.
        currentTab = 0;
    }

    private void initNavigationBar() {
        navigationBar = findViewById(R.id.navigationBar);
        titleView = findViewById(R.id.common_head_title_tv);
        titleView.getPaint().setFakeBoldText(true);
        leftImage = findViewById(R.id.common_head_left_img);
        rightLayout = findViewById(R.id.common_head_right_lay);
        rightImage = findViewById(R.id.common_head_right_img);

        titleView.setText(tabTitles[0]);
        leftImage.setVisibility(View.INVISIBLE);

        // The bar receives the titles, both icon sets and the fragments in the same index order,
        // and shows the fragments through the support fragment manager.
        navigationBar.titleItems(tabTitles)
                .normalIconItems(tabIcons)
                .tabTextSize(11)
                .selectTextColor(Color.parseColor("#3486ff"))
                .selectIconItems(tabIconsSelected)
                .fragmentList(fragments)
                .fragmentManager(getSupportFragmentManager())
                .canScroll(true)
                .build();
    }

    private void initListeners() {
        int pos = 2; // 反馈页签位置
        navigationBar.setOnTabClickListener(new EasyNavigationBar.OnTabClickListener() {
            @Override
            public boolean onTabSelectEvent(View view, int position) {
                setTitleByTab(position);
                updateRightLayout(position);
                currentTab = position;
                return false;
            }

            @Override
            public boolean onTabReSelectEvent(View view, int position) {
                return false;
            }
        });
        // This callback keeps the title, the right button and currentTab in step in the same way
        // as the tab-click listener above.
        navigationBar.a(new EasyNavigationBar.d_2() {
            @Override
            public void a(int position) {
                setTitleByTab(position);
                updateRightLayout(position);
                currentTab = position;
            }
        });

        rightLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Acts only when the feedback tab is current. The cast relies on fragments index 2
                // being the FeedbackFragment added in initTabs.
                if (currentTab == pos) {
                    ((FeedbackFragment) fragments.get(pos)).startRequestFeedback();
                }
            }
        });
    }

    private void registerAccountReceiver() {
        // Listens for seven account broadcast actions. The receiver is unregistered in onDestroy.
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.huawei.hwid.ACTION_LOGIN_OPEN_CLOUDSERVICE");
        filter.addAction("com.huawei.hwid.ACTION_PREPARE_LOGOUT_ACCOUNT");
        filter.addAction("com.huawei.hwid.ACTION_LOGOUT_FAIL");
        filter.addAction("com.huawei.hwid.ACTION_REMOVE_ACCOUNT");
        filter.addAction("com.huawei.hwid.ACTION_HEAD_PIC_CHANGE");
        filter.addAction("com.huawei.hwid.ACTION_LOGOUT_CANCEL");
        filter.addAction("com.huawei.hwid.ACTION_ACCOUNTNAME_CHANGE");
        registerReceiver(accountReceiver, filter);
    }
}
