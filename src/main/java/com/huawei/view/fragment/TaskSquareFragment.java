/*
 * Shows the task list screen: a pull-to-refresh list of tasks with an optional banner or empty
 * header, a search bar that slides out of view on upward scrolls, and an error view for no login,
 * no data, network and load failures. A TaskSquarePresenter created in onCreate does the loading
 * and calls back into the public show and set methods, most of which post their view changes
 * through the shared handler after a short delay. Local broadcasts for login, logout, environment
 * switch, privacy notice and update checks become handler messages that set readyToRefresh and
 * noLoginState or start an action. setUserVisibleHint reads those two flags to choose between
 * starting a refresh and showing the login prompt. EventBus join events refresh the list, and
 * accepted results from the search or detail screens switch the host to tab 1.
 */
package com.huawei.view.fragment;

import android.Manifest;
import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.huawei.activity.BannerActivity;
import com.huawei.activity.PrivacyNoticeActivity;
import com.huawei.activity.SearchActivity;
import com.huawei.activity.TabActivity;
import com.huawei.activity.TaskDetailActivity;
import com.huawei.account.UserAccountManager;
import com.huawei.adapter.TaskAdapter;
import com.huawei.application.BetaTestApplication;
import com.huawei.deveco.crowdtest.R;
import com.huawei.deveco.location.LocationHelper;
import com.huawei.event.JoinStatusEvent;
import com.huawei.event.RefreshEvent;
import com.huawei.login.EnvironmentConfig;
import com.huawei.login.PrivacyPolicyManager;
import com.huawei.login.env.EnvSwitchManager;
import com.huawei.modle.TaskInfo;
import com.huawei.modle.ViewpagerImgItem;
import com.huawei.betasdk.util.DeviceInfo;
import com.huawei.betasdk.util.PermissionConstants;
import com.huawei.util.LocalBroadcastHelper;
import com.huawei.util.Logger2;
import com.huawei.util.NetworkUtils;
import com.huawei.util.PrefsUtils;
import com.huawei.util.StringUtil;
import com.huawei.view.CommonDialog;
import com.huawei.view.CommonErroView;
import com.huawei.view.banner.BannerHolder;
import com.huawei.view.banner.BannerHolderCreator;
import com.huawei.view.banner.ConvenientBanner;
import com.huawei.view.banner.OnBannerItemClickListener;
import com.huawei.view.fragment.library.PullToRefreshBase;
import com.huawei.view.fragment.library.PullToRefreshListView;
import com.huawei.view.listener.ErrorViewClickListener;
import com.next.easynavigation.view.EasyNavigationBar;

import java.io.Serializable;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 任务广场页面
 */
public class TaskSquareFragment extends Fragment {
    /**
     * Inflated once and kept across onDestroyView, so the list, adapter, header and footer survive
     * while the fragment is detached and reattached.
     */
    private View rootView;
    private CommonErroView errorView;
    private PullToRefreshListView refreshListView;
    private ListView listView;
    private TaskAdapter taskAdapter;
    private LocationHelper locationClient;
    private EasyNavigationBar navigationBar;
    private View headerView;
    private View loadingMoreView;
    private ConvenientBanner banner;
    private View dataLayout;
    /**
     * Starts true, so the first time the page becomes visible it refreshes; showDataLoaded sets it
     * false, and login or logout messages set it true again.
     */
    private boolean readyToRefresh = true;
    /**
     * Set by the login and logout handler messages; when true, pull-to-refresh skips the presenter
     * and becoming visible shows the login prompt instead.
     */
    private boolean noLoginState = false;
    private TaskSquarePresenter presenter;
    /**
     * Reassigned on every onCreateView and released in onDestroyView, so each bind is paired with
     * exactly one unbind.
     */
    Unbinder unbinder;
    @BindView(R.id.ll_condition)
    LinearLayout llCondition;
    protected int touchSlop;
    /**
     * Y of the last ACTION_DOWN on the list; each move is measured against it, not against the
     * previous move.
     */
    protected float touchDownY;
    protected float touchCurrentY;
    // 滚动方向：0 为下滑，1 为上滑
    protected int scrollDirection;
    /**
     * Both animators are kept so a new show or hide can cancel one still running before starting
     * its own.
     */
    private Animator conditionAnimator;
    /**
     * Starts false although the bar is laid out in place; the first reveal triggered by onScroll
     * at item 0 or a downward move sets it true.
     */
    protected boolean conditionVisible;
    private Animator listAnimator;

    /**
     * Bound to the looper of the thread that constructs the fragment; it runs the delayed view
     * updates and the messages sent from loginReceiver.
     */
    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Login: the next time the page becomes visible it refreshes with the task list
                // instead of the login prompt.
                case 1008:
                    //登录成功
                    readyToRefresh = true;
                    noLoginState = false;
                    break;
                // Logout: the next time the page becomes visible it shows the no-login view.
                case 1009:
                    //登出成功
                    readyToRefresh = true;
                    noLoginState = true;
                    break;
                case 1010:
                    // 环境切换
                    EnvSwitchManager.getInstance().showSwitchDialog(getActivity());
                    break;
                case 1011:
                    // 需要显示隐私政策
                    showProtocolAgain();
                    break;
                case 1012:
                    // 检测更新
                    presenter.checkUpdate();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here rather than with the view, so login and logout broadcasts still update
        // state while the view is destroyed; onDestroy unregisters it.
        registerLoginReceiver();
        presenter = new TaskSquarePresenter(this);
        presenter.checkServiceAndLogin();
        // Requires the host to be a TabActivity; any other host fails here with
        // ClassCastException.
        navigationBar = ((TabActivity) getActivity()).getNavigationBar();
    }

    @Override
    public void onDestroy() {
        // Drops the pending delayed runnables from the show methods so they do not touch views
        // after the fragment is destroyed.
        handler.removeCallbacksAndMessages(null);
        try {
            // The unregister can throw IllegalArgumentException; it is caught and logged so the
            // rest of the cleanup still runs.
            LocalBroadcastHelper.unregisterReceiver(loginReceiver);
        } catch (IllegalArgumentException e) {
            Logger2.error("IllegalArgumentException , " + e.getMessage());
        }
        stopBannerAutoScroll();
        // locationClient is only assigned on a login broadcast outside the overseas environment,
        // so both checks guard the same case.
        if (!EnvironmentConfig.getInstance().isOverseas() && locationClient != null) {
            locationClient.unregisterListener(locationListener);
            locationClient.stop();
        }
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The inflated tree is cached in rootView, so list setup and the touch listener run only
        // on the first onCreateView; later calls reuse the same views and bind them again, since
        // onDestroyView unbinds.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.activity_ptr_list, container, false);
            unbinder = ButterKnife.bind(this, rootView);
            initViews(rootView, inflater);
            initTouchListener();
        } else {
            unbinder = ButterKnife.bind(this, rootView);
        }
        // A cached rootView may still belong to the previous container; detaching it first avoids
        // the error Android raises when a view with a parent is added again.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Registered here and unregistered in onDestroyView, so loadSquareTasks only receives
        // events while a view exists.
        EventBus.getDefault().register(this);
        hideErrorView();
    }

    private void initTouchListener() {
        ViewConfiguration configuration = ViewConfiguration.get(getActivity());
        // Moves shorter than this distance leave scrollDirection unchanged, so small jitters do
        // not toggle the search bar.
        touchSlop = configuration.getScaledTouchSlop();

        listView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        touchDownY = event.getY();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        touchCurrentY = event.getY();
                        // Example: with touchSlop 24, down at y=500 and current y=530,
                        // 530-500=30>24 gives direction 0 (finger moving down); current y=470
                        // gives 1.
                        if (touchCurrentY - touchDownY > touchSlop) {
                            scrollDirection = 0;  // 下
                        } else if (touchDownY - touchCurrentY > touchSlop) {
                            scrollDirection = 1;  // 上
                        }
                        updateConditionVisibility();
                        break;
                    default:
                        break;
                }
                // Returning false leaves the event to the list, so it still scrolls and handles
                // clicks normally.
                return false;
            }
        });
    }

    private void updateConditionVisibility() {
        // 根据滚动方向设置状态
        if (scrollDirection == 1) { // 上
            // The bar is only hidden once the list has left its first row, so it stays visible at
            // the top even during an upward drag.
            if (conditionVisible && listView.getFirstVisiblePosition() != 0) {
                animateCondition(1); // 隐藏
                conditionVisible = !conditionVisible;
            }
        } else if (scrollDirection == 0) { // 下
            if (!conditionVisible) {
                animateCondition(0); // 显示
                conditionVisible = !conditionVisible;
            }
        }
    }

    private void animateCondition(int dir) {
        // Cancelling stops a half-finished animation from overwriting the new one; each new
        // animation starts from the view's current translation.
        if (conditionAnimator != null && conditionAnimator.isRunning()) {
            conditionAnimator.cancel();
        }
        if (listAnimator != null && listAnimator.isRunning()) {
            listAnimator.cancel();
        }

        // dir 0 显示，dir 1 隐藏
        if (dir == 0) {
            // 揭示
            conditionAnimator = ObjectAnimator.ofFloat(llCondition, "translationY",
                    llCondition.getTranslationY(), 0);

            listAnimator = ObjectAnimator.ofFloat(refreshListView, "translationY",
                    llCondition.getTranslationY(), 0);
        } else {
            // 隐藏
            conditionAnimator = ObjectAnimator.ofFloat(llCondition, "translationY",
                    llCondition.getTranslationY(), -llCondition.getHeight());

            listAnimator = ObjectAnimator.ofFloat(refreshListView, "translationY",
                    refreshListView.getTranslationY(), -llCondition.getHeight());
        }

        // Both animators start together so the bar and the list move in step.
        conditionAnimator.start();
        listAnimator.start();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The overseas environment asks only for storage; otherwise location is requested too.
        // Results arrive in onRequestPermissionsResult under code 1005.
        DeviceInfo.requestPermissions(this, EnvironmentConfig.getInstance().isOverseas()
                ? PermissionConstants.STORAGE_PERMISSIONS : PermissionConstants.STORAGE_AND_LOCATION_PERMISSIONS, 1005);
    }

    private void initViews(View rootView, LayoutInflater layoutInflater) {
        dataLayout = rootView.findViewById(R.id.layoutOfData);
        errorView = (CommonErroView) rootView.findViewById(R.id.nologin_lay);
        refreshListView = (PullToRefreshListView) rootView.findViewById(R.id.pull_refresh_list);
        initErrorView();
        initRefreshList();
        initListView();
        ImageView iv_search = (ImageView) rootView.findViewById(R.id.iv_search);
        iv_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openSearch();
            }
        });
        // Tapping the condition bar opens the same search screen as the search icon.
        llCondition.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openSearch();
            }
        });
    }

    private void initErrorView() {
        errorView.setLayoutOfData(dataLayout);
        errorView.setNoLoginTvclick(new ErrorViewClickListener() {

            @Override
            public void onErrorViewClick(int ntype) {
                // Type 3 is the no-login view set by showNoLoginView, so a tap there starts login;
                // other error types retry after checking the network.
                if (ntype == 3) {
                    presenter.clickLogin();
                } else if (!NetworkUtils.isNetworkAvailable()) {
                    showNetworkError();
                } else {
                    presenter.refresh();
                }
            }
        });
    }

    private void initRefreshList() {
        refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // Update the LastUpdatedLabel
                String label = DateUtils.formatDateTime(
                        getActivity(),
                        System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
                                | DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                // While logged out the pull only updates the label and animation, and no load is
                // requested.
                if (!noLoginState) {
                    presenter.refresh();
                }

                // Any pull also reveals a hidden search bar, since the user has returned to the
                // top.
                if (!conditionVisible) {
                    animateCondition(0);
                    conditionVisible = !conditionVisible;
                }
            }
        });

        refreshListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                // Fires each time the last item becomes visible; the presenter decides whether
                // more pages exist.
                presenter.loadMore();
            }
        });

        refreshListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Covers the case where scrolling stops at the top after the bar was hidden.
                if (scrollState == SCROLL_STATE_IDLE && listView.getFirstVisiblePosition() == 0
                        && !conditionVisible) {
                    animateCondition(0);
                    conditionVisible = !conditionVisible;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                    int totalItemCount) {
                // 如果滚动条回到顶部的话,恢复pullToRefreshListView原始状态
                if (firstVisibleItem == 0 && !conditionVisible) {
                    // Restores the bar as soon as the first item is visible; the flag check keeps
                    // repeated onScroll calls from restarting the animation.
                    animateCondition(0);
                    conditionVisible = !conditionVisible;
                }
            }
        });

        // Turns off the over-scroll form of pull-to-refresh, so only the explicit pull gesture
        // triggers a refresh.
        refreshListView.setPullToRefreshOverScrollEnabled(false);
    }

    private void initListView() {
        taskAdapter = new TaskAdapter(getActivity());
        taskAdapter.setOnJoinListener(new TaskAdapter.OnJoinClickListener() {
            @Override
            public void onJoin(int position) {
                // The join button passes the adapter position, which does not count header views.
                presenter.onItemClick(position);
            }
        });
        listView = refreshListView.getRefreshableView();
        registerForContextMenu(listView);
        listView.setDividerHeight(0);
        listView.setAdapter(taskAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // With a header added, a tap on the header gives no TaskInfo item, so the null
                // check ignores it.
                TaskInfo taskInfo = (TaskInfo) parent.getItemAtPosition(position);
                if (taskInfo != null) {
                    Intent intent = new Intent(getActivity(), TaskDetailActivity.class);
                    intent.putExtra("type", "from_square");
                    // This position comes from the ListView and includes header rows, unlike the
                    // one passed by the adapter's join listener.
                    intent.putExtra("position", position);
                    intent.putExtra("taskInfo", taskInfo);
                    // The detail screen's result is handled in onActivityResult under request code
                    // 0x101.
                    startActivityForResult(intent, 0x101);
                }
            }
        });
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            // Without a network only the error view is shown; banner scrolling is not started in
            // this case.
            if (!NetworkUtils.isNetworkAvailable()) {
                showNetworkError();
                return;
            }
            // Both branches need readyToRefresh, so once data has loaded, switching tabs back does
            // not reload.
            if (readyToRefresh) {
                if (noLoginState) {
                    showNoLoginView();
                } else {
                    if (refreshListView != null) {
                        // The null check covers visibility hints that arrive before onCreateView
                        // has built the list.
                        refreshListView.setRefreshing(true);
                    }
                }
            }
            startBannerAutoScroll();
        } else {
            if (refreshListView != null) {
                // Leaving the page cancels the refresh indicator and stops the banner so it does
                // not turn while hidden.
                refreshListView.onRefreshComplete();
            }
            stopBannerAutoScroll();
        }
    }

    private void openSearch() {
        Intent intent = new Intent(getActivity(), SearchActivity.class);
        // The search screen's result shares handling with the detail screen in onActivityResult
        // under 0x100.
        startActivityForResult(intent, 0x100);
    }

    public void showJoinDialog(final TaskInfo taskInfo) {
        Fragment fragment = TaskSquareFragment.this;
        // when the dialog ready to show to the user, the activity may has been killed.
        if (!fragment.isAdded()) {
            // Returns without a dialog once the fragment is detached, since getActivity and
            // getString need an attached host.
            return;
        }

        new CommonDialog.Builder(getActivity()).
                setTitle(getString(R.string.square_join_task)).
                setMessage(getString(R.string.join_hint_left) + taskInfo.getAppName() + getString(R.string.join_hint_right)).
                setCancelText(getString(R.string.btn_cancel)).
                setConfirmText(getString(R.string.btn_confirm)).
                setStyle(1).
                setListener(new CommonDialog.ButtonListener() {
                    @Override
                    public void onCancel(CommonDialog dialog) {
                        dialog.dismiss();
                    }

                    @Override
                    public void onConfirm(CommonDialog dialog) {
                        dialog.dismiss();
                        // The join request goes to the presenter only after confirmation; cancel
                        // just closes the dialog.
                        presenter.submitTask(taskInfo, false);
                    }
                }).create().show();
    }

    public void showJoinMessage(String message) {
        Fragment fragment = TaskSquareFragment.this;
        // when the toast to show to the user, the activity may has been killed.
        if (!fragment.isAdded()) {
            return;
        }

        if (!TextUtils.isEmpty(message)) {
            // An empty or null message falls back to the generic network failure text.
            Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(getActivity(), getString(R.string.join_fail_check_network), Toast.LENGTH_SHORT).show();
        }
    }

    public void onJoinResult(boolean isChildService) {
        // For a child service only a RefreshEvent is posted; there is no toast and no tab change.
        if (isChildService) {
            EventBus.getDefault().post(new RefreshEvent(true));
            return;
        }

        Fragment fragment = TaskSquareFragment.this;
        // when the toast to show to the user, the activity may has been killed.
        if (!fragment.isAdded()) {
            return;
        }

        Toast.makeText(getActivity().getApplicationContext(), getString(R.string.join_success),
                Toast.LENGTH_SHORT).show();
        if (navigationBar != null) {
            // Tab 1 is selected and the host title is updated to match it.
            navigationBar.selectTab(1, true);
            ((TabActivity) getActivity()).setTitleByTab(1);
        }
    }

    public void showJoinSuccess() {
        Fragment fragment = TaskSquareFragment.this;
        // when the toast to show to the user, the activity may has been killed.
        if (!fragment.isAdded()) {
            return;
        }

        Toast.makeText(getActivity(), getString(R.string.common_accepted), Toast.LENGTH_LONG).show();
        if (navigationBar != null) {
            navigationBar.selectTab(1, true);
            ((TabActivity) getActivity()).setTitleByTab(1);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 0x6F) {
            handler.sendEmptyMessage(1006);
        }
        // Only an OK result from search or detail marks the task as accepted and moves to tab 1; a
        // cancelled result changes nothing.
        if (requestCode == 0x101 || requestCode == 0x100) {
            if (resultCode == Activity.RESULT_OK && navigationBar != null) {
                // The task id is read from the "taskUri" extra of the returned intent.
                String taskId = data.getStringExtra("taskUri");
                presenter.markTaskAccepted(taskId);
                navigationBar.selectTab(1, true);
                ((TabActivity) getActivity()).setTitleByTab(1);
            }
        }
    }

    /**
     * 监听登录成功/登出成功广播
     */
    private final BroadcastReceiver loginReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Each action is turned into a handler message so the state changes run on the
            // handler's thread in arrival order.
            if (intent == null) {
                return;
            }
            if ("success_login".equals(intent.getAction())) {
                // 登录成功
                handler.sendEmptyMessage(1008);

                // Location tracking is started only outside the overseas environment, matching the
                // permission request in onViewCreated.
                if (!EnvironmentConfig.getInstance().isOverseas()) {
                    locationClient = BetaTestApplication.getInstance().locationHelper;
                    locationClient.registerListener(locationListener);
                    locationClient.setOption(locationClient.getDefaultOption());
                    locationClient.start();
                }

                hideErrorView();
                // The refresh starts right away, without waiting for the page to become visible.
                presenter.refresh();
            } else if ("clearCenterInfo".equals(intent.getAction())) {
                //登出成功
                handler.sendEmptyMessage(1009);
            } else if ("need_env_switch".equals(intent.getAction())) {
                handler.sendEmptyMessage(1010);
            } else if ("need_show_protocol_again".equals(intent.getAction())) {
                handler.sendEmptyMessage(1011);
            } else if ("need_check_update".equals(intent.getAction())) {
                handler.sendEmptyMessage(1012);
            }
        }
    };

    private final BDLocationListener locationListener = new BDLocationListener() {
        @Override
        public void onReceiveLocation(BDLocation location) {
            // A null location or location type 167 is ignored, and the listener stays registered
            // for the next update.
            if (location == null || location.getLocType() == 167) {
                return;
            }
            StringBuilder sb = new StringBuilder(256);
            String province = location.getProvince();
            String city = location.getCity();
            // Both province and city are needed; if either is empty the result is skipped and the
            // client keeps running.
            if (StringUtil.isEmpty(province) || StringUtil.isEmpty(city)) {
                return;
            }
            sb.append(province).append("-").append(city);
            // The value is stored as "province-city", for example a province A and city B give
            // "A-B".
            BetaTestApplication.getInstance().setUserToken(sb.toString());
            UserAccountManager.getInstance().uploadDeviceAndLocation(new UserAccountManager.DefaultAccountCallback());
            // After one usable location the listener is removed and the client stopped, so the
            // upload happens once per login.
            locationClient.unregisterListener(locationListener);
            locationClient.stop();
        }
    };

    private void registerLoginReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("success_login");
        filter.addAction("clearCenterInfo");
        filter.addAction("need_env_switch");
        filter.addAction("need_show_protocol_again");
        filter.addAction("need_check_update");
        // These five actions are all that loginReceiver handles; any other action is ignored
        // there.
        LocalBroadcastHelper.registerReceiver(loginReceiver, filter);
    }

    public void refreshAdapter() {
        if (taskAdapter != null) {
            taskAdapter.notifyDataSetChanged();
        }
    }

    public void startBannerAutoScroll() {
        if (banner != null) {
            // Pages turn every 5000 ms; the call does nothing until showBanner has created the
            // banner.
            banner.startTurning(5000L);
        }
    }

    public void stopBannerAutoScroll() {
        if (banner != null) {
            banner.stopTurning();
        }
    }

    public void setTaskList(List<TaskInfo> tasks) {
        // taskAdapter is only created in initListView, so this needs onCreateView to have run
        // first.
        taskAdapter.setTasks(tasks);
    }

    /**
     * headerView is shared with showEmptyHeader. The first call here replaces an empty header with
     * the banner; later calls reuse the banner and only replace its pages.
     */
    public void showBanner(final List<ViewpagerImgItem> bannerItemList) {
        if (banner == null) {
            if (headerView != null) {
                // Removes the empty header from showEmptyHeader, if any, so the list never holds
                // both headers.
                listView.removeHeaderView(headerView);
            }
            headerView = LayoutInflater.from(getActivity()).inflate(R.layout.list_item_viewpager, listView, false);
            banner = (ConvenientBanner) headerView.findViewById(R.id.autoscrollview);
            listView.addHeaderView(headerView);
        }

        banner.setPages(new BannerHolderCreator() {
            @Override
            public Object createHolder() {
                return new BannerHolder();
            }
        }, bannerItemList).setPageIndicator(new int[]{R.drawable.banner_gray, R.drawable.banner_light}).setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.ALIGN_PARENT_RIGHT).setOnItemClickListener(new OnBannerItemClickListener() {
            @Override
            public void onItemClick(int position) {
                Intent intent = new Intent(getActivity(), BannerActivity.class);
                // The click position indexes bannerItemList, the list captured by the latest
                // showBanner call.
                intent.putExtra("bannerItem", (Serializable) bannerItemList.get(position));
                intent.putExtra("bannerAppIconPath", "");
                intent.putExtra("bannerAppIconDes", "");
                getActivity().startActivity(intent);
            }
        });

        // Auto-scroll starts once the pages are set, even while the page is not visible.
        startBannerAutoScroll();
    }

    public void showEmptyHeader() {
        // Adds the empty header only when no header exists, so an existing banner is never
        // replaced by it.
        if (headerView == null) {
            headerView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_empty, listView, false);
            listView.addHeaderView(headerView);
        }
    }

    public void hideErrorView() {
        // Unlike the show methods below, this switches to the content at once, without a delay.
        errorView.showContent();
    }

    public void showDataLoaded() {
        // The 500 ms delay leaves the refresh animation visible briefly before it closes.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshListView.onRefreshComplete();
                errorView.showContent();
                // Clearing the flag stops later visibility changes from starting another automatic
                // refresh.
                readyToRefresh = false;
            }
        }, 500);
    }

    public void showNoLoginView() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshListView.onRefreshComplete();
                // Error type 3 is the one the error view click handler treats as a login request.
                errorView.showError(3, getString(R.string.common_no_login));
            }
        }, 500);

    }

    public void showNoDataView() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshListView.onRefreshComplete();
                // Type 2 shows the empty-list message; the refresh is completed first so the
                // spinner stops.
                errorView.showError(2,
                        getString(R.string.child_account_square_nodata));
            }
        }, 1000);
    }

    public void showNetworkError() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The refresh indicator is not closed here; only the error view changes, after
                // 1000 ms.
                errorView.showError(4, getString(R.string.networkerror));
            }
        }, 1000);
    }

    public void showLoadError(String errorMessage) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshListView.onRefreshComplete();
                errorView.showError(5, getString(R.string.common_date_erro));
            }
        }, 1000);
        // The toast shows the presenter's message right away, while the error view still waits
        // 1000 ms and always shows the generic text.
        if (errorMessage != null) {
            Toast.makeText(getActivity().getApplicationContext(), errorMessage,
                    Toast.LENGTH_SHORT).show();
        }
    }

    public void showLoadingMore() {
        // The footer is added only once; repeated calls during loading do nothing.
        if (loadingMoreView == null) {
            loadingMoreView = LayoutInflater.from(getActivity()).inflate(R.layout.item_loading_more,
                    listView, false);
            loadingMoreView.setClickable(false);
            loadingMoreView.setEnabled(false);
            // Disabled and not clickable, so taps on the loading row do not reach onItemClick.
            listView.addFooterView(loadingMoreView);
        }
    }

    public void hideLoadingMore() {
        if (loadingMoreView != null) {
            listView.removeFooterView(loadingMoreView);
            // Clearing the reference lets the next showLoadingMore inflate and add a new footer.
            loadingMoreView = null;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Scans results in request order and stops at the first denied permission, so at most one
        // toast is shown.
        for (int i = 0; i < grantResults.length; i++) {
            if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                if (permissions[i].equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    Toast.makeText(getActivity(), getString(R.string.fail_request_storage), Toast.LENGTH_LONG).show();
                } else if (permissions[i].equals(Manifest.permission.ACCESS_COARSE_LOCATION)) {
                    Toast.makeText(getActivity(), getString(R.string.fail_request_location), Toast.LENGTH_LONG).show();
                }
                // The loop ends even when the denied permission is neither storage nor coarse
                // location, so no toast appears then.
                break;
            }
        }
    }

    /**
     * load latest task list when joined successfully
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void loadSquareTasks(JoinStatusEvent event) {
        // not join the task
        if (!event.joined) {
            return;
        }
        // no login
        if (!UserAccountManager.getInstance().isLoggedIn()) {
            // Events received while logged out are ignored, because the square needs a login to
            // load tasks.
            return;
        }
        if (presenter != null) {
            presenter.refresh();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the registration in onActivityCreated.
        EventBus.getDefault().unregister(this);
        // Clears the ButterKnife fields; onCreateView binds them again to the cached rootView.
        unbinder.unbind();
    }

    /*
        隐私政策更新重新签署 弹出公告
     */
    private void showProtocolAgain() {
        // The policy is marked as not shown and the runtime flag is set before the notice screen
        // opens.
        PrivacyPolicyManager.getInstance().setPrivacyPolicyShowed(getActivity(), false);
        PrefsUtils.putBoolean(getActivity(), "betatestfile", "isShowProtocolRuntime", true);
        // The protocol type is chosen by the user's national code.
        String protocolType = EnvSwitchManager.getInstance().getProtocolType(UserAccountManager.getInstance().getNationalCode());
        Intent intentProtocol = new Intent(getActivity(), PrivacyNoticeActivity.class);
        intentProtocol.putExtra("protocolType", protocolType);
        startActivity(intentProtocol);
    }

    public EasyNavigationBar getNavigationBar() {
        // navigationBar is taken from the host in onCreate, so this returns null before then.
        return navigationBar;
    }
}
