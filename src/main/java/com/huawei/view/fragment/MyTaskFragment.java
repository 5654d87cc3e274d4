/*
 * Shows the signed-in user's test tasks in a pull-to-refresh list and runs the download, install,
 * launch and uninstall flow for each one. MyTaskPresenter owns the rows and calls back into
 * showTasks, showError, showEmpty and refreshItem, while this fragment turns a tapped row's state
 * string and source into dialogs and actions. Reloads are started by EventBus RefreshEvent posts,
 * the login broadcast, pull-to-refresh, error-view taps and a delayed handler message after the
 * detail screen returns. Download progress and failures are kept in two public static maps keyed
 * by task URI, so they outlive any single fragment instance. Receivers and the EventBus
 * registration follow the view lifecycle, and queued handler work is dropped in onDestroy.
 */
package com.huawei.view.fragment;

import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.huawei.account.TaskManager;
import com.huawei.account.UserAccountManager;
import com.huawei.activity.TabActivity;
import com.huawei.activity.TaskDetailActivity;
import com.huawei.betasdk.util.ApiUrls;
import com.huawei.betasdk.util.DeviceInfo;
import com.huawei.deveco.crowdtest.R;
import com.huawei.json.DownloadManager;
import com.huawei.event.RefreshEvent;
import com.huawei.crowdtest.floatwindow.FloatWindowHelper;
import com.huawei.hms.adapter.AvailableAdapter;
import com.huawei.hms.kitinstall.KitInstallCallBack;
import com.huawei.modle.ExtraApk;
import com.huawei.modle.ShareItem;
import com.huawei.modle.TaskInfo;
import com.huawei.util.FastAppHelper;
import com.huawei.util.FileUtils;
import com.huawei.util.LocalBroadcastHelper;
import com.huawei.util.Logger2;
import com.huawei.util.NetworkUtils;
import com.huawei.util.PrefsUtils;
import com.huawei.util.StringUtil;
import com.huawei.util.ToastUtil;
import com.huawei.view.CommonDialog;
import com.huawei.view.CommonErroView;
import com.huawei.view.ShareDialog;
import com.huawei.view.fragment.library.PullToRefreshBase;
import com.huawei.view.fragment.library.PullToRefreshRecyclerView;
import com.huawei.view.listener.ErrorViewClickListener;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MyTaskFragment extends Fragment {
    /**
     * Created in onCreate. It maps adapter positions to TaskItem rows through getRow and owns
     * every task state change.
     */
    MyTaskPresenter presenter;
    /**
     * 文件下载监听器
     */
    DownloadManager.DownloadCallback downloadCallback;
    /**
     * 本地日志标记
     */
    private static String logTag = "MyTaskFragment";
    /**
     * Built with the no-argument constructor, so it uses the looper of the thread that constructs
     * the fragment. Every runnable and message posted here touches views, and onDestroy clears
     * them all.
     */
    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Message 1 is only sent by onActivityResult. It reloads the whole list after the
            // detail screen closes.
            if (msg.what == 1) {
                reloadTasks();
            }
        }
    };
    /**
     * 测试任务列表视图
     */
    private PullToRefreshRecyclerView refreshView;
    /**
     * 测试任务列表的Adapter
     */
    private MyTasksAdapter tasksAdapter;
    /**
     * 错误提示视图
     */
    private CommonErroView errorView;
    /**
     * 列表视图
     */
    private RecyclerView recyclerView;
    /**
     * 应用安装卸载广播接收器
     */
    private BroadcastReceiver packageReceiver;
    /**
     * 登录广播接收器
     */
    private BroadcastReceiver loginReceiver;
    /**
     * 任务列表Fragment是否对用户可见
     */
    private boolean userVisible;
    /**
     * kit安装进度条
     */
    private ProgressDialog progressDialog;
    /**
     * 共享apk信息弹窗
     */
    private ShareDialog shareDialog;
    /**
     * 记录各个apk的下载进度
     */
    public static final Map<String, Integer> downloadProgress = new HashMap<>();
    /**
     * 记录下载失败的apk
     */
    public static final Map<String, Integer> failedTaskUris = new HashMap<>();
    /**
     * 任务列表的Adapter中用于处理各种操作的监听器
     */
    private MyTasksAdapter.OnTaskActionListener taskActionListener
            = new MyTasksAdapter.OnTaskActionListener() {
        // Tapping a row's state control runs the action for that row's current state, such as
        // download, install or launch.
        @Override
        public void onStateClick(int position) {
            // Rows that give back a null item or a null taskInfo are ignored, so a tap never
            // reaches handleTaskAction without a task.
            TaskItem taskItem = presenter.getRow(position);
            if (taskItem != null && taskItem.taskInfo != null) {
                handleTaskAction(taskItem.appState, taskItem.taskInfo);
            }
        }

        @Override
        public void onProgressClick(int position) {
            TaskItem taskItem = presenter.getRow(position);
            if (taskItem != null && taskItem.taskInfo != null) {
                // 下载失败的任务可以重新下载
                boolean isFailedTaskExist = failedTaskUris.containsKey(taskItem.taskInfo.getTaskUri());
                // While a download is running normally its URI is not in failedTaskUris, so
                // tapping the progress bar does nothing until that download has failed.
                if (isFailedTaskExist) {
                    handleTaskAction(taskItem.appState, taskItem.taskInfo);
                }
            }
        }

        @Override
        public void onItemClick(int position) {
            TaskItem taskItem = presenter.getRow(position);
            if (taskItem != null && taskItem.taskInfo != null) {
                // Opens the detail screen with request code 101. onActivityResult checks that code
                // to decide whether to reload.
                openTaskDetail(taskItem);
            }
        }

        @Override
        public void onLoadMore() {
            // Paging is left entirely to the presenter, which later pushes the longer list through
            // showTasks.
            presenter.loadMore();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Created before the view exists. The adapter listener, the receivers and the EventBus
        // handler are all hooked up later, so each of them finds the presenter already set.
        presenter = new MyTaskPresenter(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Both receivers are tied to the view lifecycle and are released again in onDestroyView.
        // Their null guards stop a second registration if the view is recreated.
        registerPackageReceiver();
        registerLoginReceiver();
    }

    @Override
    public void onDestroyView() {
        unregisterPackageReceiver();
        unregisterLoginReceiver();
        // Pairs with the register call in onActivityCreated. After this, loadTasks stops receiving
        // RefreshEvent while the view is gone.
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // Removes the pending 500 ms reload message and any queued 800 ms stopRefreshing
        // runnables, so none of them runs against a destroyed fragment.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /* (non-Javadoc) 
     * @see android.support.v4.app.Fragment#onCreateView(android.view.LayoutInflater, android.view.ViewGroup, android.os.Bundle) 
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_my_tasks, container, false);
        // initViews must run before any show* method is called, because those methods use
        // refreshView, errorView and tasksAdapter, which it assigns.
        initViews(view);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /* (non-Javadoc) 
     * @see android.support.v4.app.Fragment#onDetach() 
     */
    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // From here on, loadTasks receives RefreshEvent on the main thread. It stays registered
        // until onDestroyView.
        EventBus.getDefault().register(this);
    }

    @Override
    @TargetApi(15)
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // userVisible mirrors the visibility hint. showEmpty reads it so that only a visible page
        // shows the no-data toast.
        if (getUserVisibleHint()) {
            userVisible = true;
        } else {
            userVisible = false;
        }
        if (isVisibleToUser) {
            // This work is posted, so it runs after the current call returns instead of inside the
            // visibility change. When offline, only the network error is shown and no refresh
            // event is sent.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (!NetworkUtils.isNetworkAvailable()) {
                        showNetworkError();
                    } else {
                        // The event goes to the default bus, so every registered subscriber
                        // receives it, including this fragment's loadTasks, which decides whether
                        // a reload actually happens.
                        EventBus.getDefault().post(new RefreshEvent(true));
                    }
                }
            });
        } else {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // When the page is hidden, any pull-to-refresh animation still running is
                    // ended. The end is itself delayed by stopRefreshing.
                    stopRefreshing();
                }
            });
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 101 is the code used by openTaskDetail and showExtraAppDialog. Only this
        // one result code from that screen schedules a reload, and any other result leaves the
        // list as it is.
        if (requestCode == 101
                && resultCode == 65541) {
            Message taskMessage = Message.obtain();
            taskMessage.what = 1;
            // After 500 ms the handler sees what == 1 and calls reloadTasks. If the fragment is
            // destroyed first, onDestroy removes the message.
            handler.sendMessageDelayed(taskMessage, 500L);
        }
    }

    /**
     * 显示任务列表
     *
     * @param items 任务列表
     */
    public void showTasks(List<TaskItem> items) {
        // Stops the refresh animation, hands the rows to the adapter, and switches the error view
        // back to the list. This also undoes the GONE visibility set by showNotLogin.
        stopRefreshing();
        tasksAdapter.setTasks(items);
        errorView.showContent();
    }

    /**
     * 刷新指定位置的item
     *
     * @param index item所在的位置
     */
    public void refreshItem(int index) {
        // index is an adapter position. Only that row is rebound, which is cheaper than
        // refreshAdapter's full notify.
        tasksAdapter.notifyItemChanged(index);
    }

    /**
     * 显示加载错误界面
     *
     * @param message 错误信息
     */
    public void showError(String message) {
        stopRefreshing();
        // Error type 5 is the screen whose tap is handled by the retry branch in initViews. The
        // optional message is shown separately as a toast.
        errorView.showError(5, getResources().getString(R.string.common_date_erro));
        if (!TextUtils.isEmpty(message)) {
            // Empty or null messages give no toast, and only the generic error text is shown.
            Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 显示网络错误
     */
    public void showNetworkError() {
        // Type 4 shares the retry branch with type 5 in initViews. That branch checks the network
        // again before it calls joinBeta.
        errorView.showError(4, null);
    }

    /**
     * 显示无数据
     */
    public void showEmpty() {
        // Loads that finish while the page is hidden update the view quietly, without a toast.
        if (userVisible) {
            Toast.makeText(getActivity(), getResources().getString(R.string.no_data), Toast.LENGTH_SHORT).show();
        }

        stopRefreshing();
        // Error type 2 is the empty-list screen. Tapping it in initViews switches the host to tab
        // 0.
        errorView.showError(2, getResources()
                .getString(R.string.common_mytast_nodate));
    }

    /**
     * 显示请先登录界面
     */
    public void showNotLogin() {
        // The data layout and the list are hidden here. showTasks makes them visible again through
        // showContent.
        errorView.dataLayout.setVisibility(View.GONE);
        refreshView.setVisibility(View.GONE);
        // Error type 3 is the not-logged-in screen. Tapping it calls presenter.joinBeta.
        errorView.showError(3, getResources().getString(R.string.common_no_login));
    }

    /**
     * 重新加载任务列表数据
     */
    public void reloadTasks() {
        // Shows the full-screen loading state first. Pull-to-refresh calls presenter.reload
        // directly instead, because its own header already shows progress.
        errorView.showLoading();
        presenter.reload();
    }

    /**
     * 停止刷新
     */
    public void stopRefreshing() {
        // The 800 ms delay keeps the refresh header visible for a moment even when data comes back
        // at once. Several calls queue several runnables, but only the first one finds
        // isRefreshing true.
        handler.postDelayed(new Runnable() {
            public void run() {
                if (refreshView.isRefreshing()) {
                    refreshView.onRefreshComplete();
                }
            }
        }, 800);

    }

    /**
     * apk被卸载之后的Toast提示
     *
     * @param taskInfo 任务详情
     */
    public void showUninstalledToast(TaskInfo taskInfo) {
        // The app name is joined directly to the localized suffix, with no separator.
        Toast.makeText(getActivity(), taskInfo.getAppName() + getString(R.string.uninstalled), Toast.LENGTH_SHORT).show();
    }

    /**
     * apk被覆盖的Toast提示
     *
     * @param taskInfo 任务详情
     */
    public void showUpdatedToast(TaskInfo taskInfo) {
        Toast.makeText(getActivity(), taskInfo.getAppName() + getString(R.string.updated), Toast.LENGTH_SHORT).show();
    }

    /**
     * 初始化任务列表视图
     *
     * @param view 上级视图
     */
    private void initViews(View view) {
        refreshView = (PullToRefreshRecyclerView) view.findViewById(R.id.pull_refresh_list);
        refreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<RecyclerView>() {
            @Override
            public void onRefresh(PullToRefreshBase<RecyclerView> pullToRefreshBase) {
                DateUtils.formatDateTime(getActivity(), System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
                        | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);

                // Reloads through the presenter without showLoading, so the current rows stay
                // visible under the refresh header.
                presenter.reload();
            }

        });
        // Over-scroll is turned off, so the refresh is triggered only by an explicit pull.
        refreshView.setPullToRefreshOverScrollEnabled(false);
        // This must come after refreshView is assigned, because initAdapter takes the RecyclerView
        // from it.
        initAdapter();
        errorView = (CommonErroView) view.findViewById(R.id.progress_lay);
        // The error view toggles refreshView as its data layout, showing the list on showContent
        // and hiding it on showError.
        errorView.setLayoutOfData(refreshView);
        errorView.setNoLoginTvclick(new ErrorViewClickListener() {
            @Override
            public void onErrorViewClick(int errorType) {
                // The errorType values are the ones passed by this fragment: 2 from showEmpty, 3
                // from showNotLogin, 4 from showNetworkError and 5 from showError.
                switch (errorType) {
                    case 2: {
                        // The host activity must be a TabActivity. Both the selected tab and the
                        // title are set to index 0.
                        TabActivity activity = (TabActivity) getActivity();
                        activity.getNavigationBar().selectTab(0, true);
                        activity.setTitleByTab(0);
                        break;
                    }
                    case 3:
                        presenter.joinBeta();
                        break;
                    case 4:
                    case 5:
                        // Marking a refresh as needed makes the next refresh event reload the
                        // list. When offline, only the network error is shown.
                        presenter.setJoinSuccess(true);
                        if (!NetworkUtils.isNetworkAvailable()) {
                            showNetworkError();
                            break;
                        } else {
                            presenter.joinBeta();
                        }
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * 初始化任务列表的Adapter
     */
    private void initAdapter() {
        // The adapter is created once per view. The shared taskActionListener sends its clicks
        // back through presenter.getRow.
        tasksAdapter = new MyTasksAdapter();
        tasksAdapter.setListener(taskActionListener);
        recyclerView = (RecyclerView) refreshView.getRefreshableView();
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(tasksAdapter);
        // The spacing decoration is added once here. Adding it again would stack the spacing.
        recyclerView.addItemDecoration(new MyTasksAdapter.ItemSpacingDecoration(getActivity()));
    }

    /**
     * 打开任务详情页
     *
     * @param taskItem 任务信息
     */
    private void openTaskDetail(TaskItem taskItem) {
        // putExtra needs TaskInfo to be Serializable or Parcelable. The detail screen receives a
        // copy of the task, not this row's object.
        Intent intent = new Intent(getActivity(), TaskDetailActivity.class);
        intent.putExtra("taskInfo", taskItem.taskInfo);
        intent.putExtra("type", "from_task");
        startActivityForResult(intent, 101);
    }

    /**
     * 选择不同的状态去启动对应的操作
     *
     * @param state 任务状态
     * @param task 任务详情
     */
    private void handleTaskAction(String state, TaskInfo task) {
        // A switch on a String throws NullPointerException when state is null. Any value other
        // than the four cases is ignored. For example, state "install" with source "KIT" goes to
        // installKitApk.
        switch (state) {
            // 可测试
            case "testing":
                // 附加apk情况
                List<ExtraApk> subApks = task.getExtraApks();
                // A null or empty extra list is treated as a plain task. Otherwise the companion
                // packages decide between the install prompt and the chooser.
                if (subApks == null || subApks.isEmpty()) {
                    handleTestingTask(task);
                } else {
                    handleExtraApks(task);
                }
                break;
            // 待安装
            case "install":
                String source = task.getSource();
                // Only the APP and KIT sources can be installed from the list. A pending install
                // with any other source does nothing.
                if (StringUtil.isStringEqual(source, "APP")) {
                    installLocalApk(task);
                } else if (StringUtil.isStringEqual(source, "KIT")) {
                    installKitApk(task);
                }
                break;
            // 待下载
            case "download":
                confirmDownload(task);
                break;
            // 已过期
            case "expire":
                // An expired task acts only for the APP source, and that action is to uninstall
                // the app under test through startTesting.
                if (StringUtil.isStringEqual(task.getSource(), "APP")) {
                    startTesting(task);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 处理可测试的任务
     *
     * @param task 任务详情
     */
    private void handleTestingTask(TaskInfo task) {
        String source = task.getSource();
        // Any source other than Blank, RPK or KIT, including null, falls through to the permission
        // checks and then a direct launch.
        if (StringUtil.isStringEqual(source, "Blank")) {
            showBlankAppDialog(task);
        } else if (StringUtil.isStringEqual(source, "RPK")) {
            showRpkDialog(task);
        } else if (StringUtil.isStringEqual(source, "KIT")) {
            showKitDialog();
        } else {
            checkPermissionsAndOpen(task);
        }
    }

    /**
     * 附加apk的情况
     *
     * @param task 任务详情
     */
    private void handleExtraApks(TaskInfo task) {
        // A true result means every companion package is present. Only then does the chooser open
        // without the install prompt first.
        boolean isAllSubApkInstalled = presenter.checkExtraApks(task);
        // 不满足依赖条件，弹出安装伴生app的对话框
        if (!isAllSubApkInstalled) {
            showExtraAppDialog(task);
        } else {
            showShareDialog(task);
        }
    }

    /**
     * 确认下载，已安装更高版本时先提示用户
     *
     * @param taskItem 任务详情
     */
    private void confirmDownload(TaskInfo taskItem) {
        // When a higher version of the app is already installed, the user must confirm before
        // downloading. Cancelling ends the flow with nothing downloaded.
        if (StringUtil.isUpdateAvailable(getActivity(), taskItem)) {
            // 高版本下载提示
            new CommonDialog.Builder(getActivity())
                    .setTitle(getActivity().getString(R.string.hint))
                    .setMessage(getResources().getString(R.string.have_high_app))
                    .setStyle(1)
                    .setConfirmText(getActivity().getString(R.string.btn_confirm))
                    .setCancelText(getActivity().getString(R.string.btn_cancel))
                    .setCancelable(true)
                    .setListener(new CommonDialog.ButtonListener() {
                        @Override
                        public void onCancel(CommonDialog dialog) {
                            dialog.dismiss();
                        }

                        @Override
                        public void onConfirm(CommonDialog dialog) {
                            dialog.dismiss();
                            // 普通版本下载提示
                            startDownload(taskItem);
                        }
                    }).create().show();
        } else {
            // 普通版本下载提示
            startDownload(taskItem);
        }
    }

    /**
     * 开始下载任务，区分是否使用的是gprs
     *
     * @param taskItem 任务详情
     */
    private void startDownload(TaskInfo taskItem) {
        // On Wi-Fi the download starts at once. Otherwise the user must agree to use mobile data
        // first. Both paths share the one lazily created callback.
        if (StringUtil.isWifiConnected(getActivity())) {
            // 已经连接了wifi
            DownloadManager.getInstance().startDownload(getActivity(),
                    taskItem, getDownloadCallback());
        } else {
            new CommonDialog.Builder(getActivity())
                    .setTitle(getString(R.string.hint_friendly))
                    .setMessage(getString(R.string.download_use_gprs))
                    .setCancelText(getString(R.string.btn_cancel))
                    .setConfirmText(getString(R.string.btn_confirm))
                    .setStyle(1)
                    .setListener(new CommonDialog.ButtonListener() {
                        @Override
                        public void onCancel(CommonDialog dialog) {
                            dialog.dismiss();
                        }

                        @Override
                        public void onConfirm(CommonDialog dialog) {
                            dialog.dismiss();
                            DownloadManager.getInstance().startDownload(getActivity(),
                                    taskItem, getDownloadCallback());
                        }
                    }).create().show();
        }
    }

    /**
     * 安装打包进父包中的子包
     *
     * @param taskInfo taskinfo
     */
    private void installLocalApk(TaskInfo taskInfo) {
        // If the downloaded file is missing, the method returns with no message and no state
        // change.
        File apkFile = DownloadManager.getDownloadFile(taskInfo);

        if (apkFile.exists()) {
            //校验apk的SHA-256
            String sha256 = FileUtils.computeSha256(apkFile);
            // The check ignores case, so upper- and lower-case hex digests match. A null expected
            // hash compares as false, so the file is treated as changed and deleted.
            boolean checkSuccess = sha256.equalsIgnoreCase(taskInfo.getSHA256());
            if (checkSuccess) {
                StringUtil.installApk(getActivity(), apkFile);
            } else {
                Toast.makeText(getActivity(), getResources().getString(R.string.file_changed), Toast.LENGTH_SHORT).show();
                // A file whose digest does not match is removed rather than installed, and the
                // user sees the file-changed toast.
                apkFile.delete();
            }
        }
    }

    /**
     * 安装打包进父包中的KIT包
     *
     * @param taskInfo taskinfo
     */
    private void installKitApk(final TaskInfo taskInfo) {
        // The dialog cannot be cancelled and is only dismissed inside the callback. Every outcome
        // of installKit has to reach callBack, or the dialog stays on screen.
        showInstallingDialog();
        // Every branch dismisses the spinner first, because the dialog cannot be cancelled by the
        // user.
        KitInstallCallBack callback = new KitInstallCallBack() {
            @Override
            public void callBack(int st, Bundle bundle) {
                dismissInstallingDialog();
                if (st == 0) {
                    // Progress -1 goes with non-download states. The package file is no longer
                    // needed once the install has succeeded.
                    presenter.updateTaskState(taskInfo, "testing", -1);
                    // 安装完之后，删除安装包文件
                    deleteApk(taskInfo);
                } else if (st == 30 || st == 1212) {
                    // For these two status codes a resolution flow is started with the fixed
                    // version value shown. Its outcome is only logged or shown as a toast, and the
                    // kit install is not retried.
                    AvailableAdapter adapter = new AvailableAdapter(40004300);
                    adapter.startResolution(getActivity(),
                            new AvailableAdapter.AvailableCallBack() {
                                @Override
                                public void onComplete(int status) {
                                    if (status == 0) {
                                        Logger2.log("HMS Core update completed.");
                                    } else {
                                        ToastUtil.show(getString(R.string.hmscore_not_support));
                                    }
                                }
                            });
                } else if (st == 80) {
                    /* do nothing */
                } else if (st == 106) {
                    ToastUtil.show(getString(R.string.install_failed_version));
                } else if (st == 101) {
                    ToastUtil.show(getString(R.string.hmscore_initing));
                } else if (st == 102) {
                    ToastUtil.show(getString(R.string.hmscore_updating));
                } else if (st == 103) {
                    ToastUtil.show(getString(R.string.install_failed_error_kit));
                } else {
                    // Unlisted codes are put into a format string. Locale.ROOT keeps the
                    // formatting the same whatever the device language, so status 7 becomes the
                    // text "7".
                    ToastUtil.show(String.format(Locale.ROOT, getString(R.string.install_failed_error_code), st + ""));
                }
            }
        };
        // The package path comes from the task URI joined directly with the package name, and is
        // looked up by FileUtils.getApkPath.
        String apkPath = FileUtils.getApkPath(taskInfo.getTaskUri() + taskInfo.getPackageName());
        StringUtil.installKit(getActivity(), apkPath, callback);
    }

    /**
     * 处理已过期的任务
     *
     * @param taskInfo 任务详情
     */
    private void startTesting(final TaskInfo taskInfo) {
        // If the test app is installed, the user confirms before it is uninstalled. Otherwise
        // uninstallApp is called at once.
        if (StringUtil.isTaskInstalled(taskInfo)) {
            new CommonDialog.Builder(getActivity())
                    .setTitle(getString(R.string.tip))
                    .setMessage(getString(R.string.have_testing_app))
                    .setCancelText(getString(R.string.btn_cancel))
                    .setConfirmText(getString(R.string.btn_confirm))
                    .setStyle(1)
                    .setListener(new CommonDialog.ButtonListener() {
                        @Override
                        public void onCancel(CommonDialog dialog) {
                            dialog.dismiss();
                        }

                        @Override
                        public void onConfirm(CommonDialog dialog) {
                            dialog.dismiss();
                            StringUtil.uninstallApp(getActivity(), taskInfo);
                        }
                    }).create().show();
        } else {
            StringUtil.uninstallApp(getActivity(), taskInfo);
        }
    }

    /**
     * Blank tasks only explain their scenario. No cancel text is set, and the cancel callback does
     * nothing.
     */
    private void showBlankAppDialog(TaskInfo task) {
        new CommonDialog.Builder(getActivity())
                .setTitle(getString(R.string.blank_app_explain))
                .setMessage(task.getSceneDescription())
                .setStyle(1)
                .setConfirmText(getString(R.string.btn_confirm))
                .setListener(new CommonDialog.ButtonListener() {

                    @Override
                    public void onConfirm(CommonDialog dialog) {
                        dialog.dismiss();
                    }

                    @Override
                    public void onCancel(CommonDialog dialog) {

                    }
                }).create().show();
    }

    /**
     * After confirming, a device without the quick-app engine is sent to download it. Otherwise
     * the package is launched from the download base URL plus the task's apk path, with its
     * SHA-256 for checking.
     */
    private void showRpkDialog(final TaskInfo task) {
        new CommonDialog.Builder(getActivity())
                .setTitle(getString(R.string.hint))
                .setMessage(getString(R.string.rpk_app_tips))
                .setStyle(1)
                .setConfirmText(getString(R.string.btn_confirm))
                .setListener(new CommonDialog.ButtonListener() {

                    @Override
                    public void onConfirm(CommonDialog dialog) {
                        dialog.dismiss();
                        boolean isFastAppOK = FastAppHelper.isFastAppSupported(getActivity());
                        if (!isFastAppOK) {
                            FastAppHelper.downloadFastAppEngine(getActivity());
                        } else {
                            String appUrl = ApiUrls.DOWNLOAD_BASE_URL + task.getApkPath();
                            FastAppHelper.launchFastApp(getActivity(), task.getPackageName(), task.getSHA256(), appUrl);
                        }
                    }

                    @Override
                    public void onCancel(CommonDialog dialog) {

                    }
                }).create().show();
    }

    /**
     * KIT tasks cannot be launched from the list. Confirming only closes this notice.
     */
    private void showKitDialog() {
        new CommonDialog.Builder(getActivity())
                .setTitle(getString(R.string.hint))
                .setMessage(getString(R.string.kit_app_tips))
                .setStyle(1)
                .setConfirmText(getString(R.string.btn_confirm))
                .setListener(new CommonDialog.ButtonListener() {

                    @Override
                    public void onConfirm(CommonDialog dialog) {
                        dialog.dismiss();
                    }

                    @Override
                    public void onCancel(CommonDialog dialog) {
                    }
                }).create().show();
    }

    /**
     * 检查应用使用权、悬浮窗和权限是否赋予
     *
     * @param taskInfo 任务详情
     */
    private void checkPermissionsAndOpen(TaskInfo taskInfo) {
        // Usage access is checked first and only from Lollipop on. When it is missing, the flow
        // stops here and the dialog takes over.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            boolean hasPermission = FloatWindowHelper.hasUsageStatsPermission(getActivity());

            if (!hasPermission) {
                // 未授予应用使用权，提示用户打开权限
                showUsageAccessDialog(taskInfo);
                return;
            }
        }

        // A floating-window dialog is shown for either of two cases: the device's manufacturer
        // string matches and its float-window mode is not 0, or the OS is below M and the
        // float-window check fails.
        if (("vivo".equalsIgnoreCase(DeviceInfo.getManufacturer())
                && FloatWindowHelper.getFloatWindowMode(getActivity()) != 0)
                || (Build.VERSION.SDK_INT < Build.VERSION_CODES.M && !FloatWindowHelper.checkFloatWindowPermission(getActivity()))) {
            // 未授予悬浮窗权限，提示用户打开权限
            showFloatWindowDialog(getActivity(), taskInfo);
            return;
        }

        // From M on, overlay permission is checked through Settings.canDrawOverlays. Each missing
        // permission ends the method, so the user clears one dialog at a time.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(getContext())) {
            // 未授予悬浮框权限，提示用户打开权限
            showOverlayPermissionDialog(taskInfo);
            return;
        }

        // If the installed version differs from the task's, the launch is blocked. A main package
        // goes back to "install" when its file size is valid, or to "download" when it is not. A
        // companion package only gets the toast.
        if (StringUtil.isVersionMismatch(getActivity(), taskInfo.getPackageName(), taskInfo.getVersion())) {
            Toast.makeText(getActivity(), getString(R.string.version_not_match), Toast.LENGTH_SHORT).show();
            if (!taskInfo.isAdditionalApk) {
                // 只在主包时更新任务状态
                String state = FileUtils.isApkSizeValid(taskInfo) ? "install" : "download";
                presenter.updateTaskState(taskInfo, state, -1);
            }

            return;
        }

        // The app is launched only after every permission and version check has passed.
        launchTestApp(getActivity(), taskInfo);
    }

    /**
     * 启动被测应用
     *
     * @param context  上下文对象
     * @param taskInfo 任务详情
     */
    private void launchTestApp(Context context, TaskInfo taskInfo) {
        // 保存当前任务的唯一标识
        PrefsUtils.putString(context, "betatestfile", "taskUriInTesting",
                taskInfo.getTaskUri());
        // 启动被测应用
        StringUtil.launchApp(context, taskInfo.getPackageName());
    }

    /**
     * 显示悬浮窗权限弹窗，引导用户去设置中修改该权限
     *
     * @param taskInfo 任务详情
     */
    private void showOverlayPermissionDialog(TaskInfo taskInfo) {
        // Each of the three permission dialogs follows the same rule: "later" launches without the
        // permission, while confirm opens settings and does not launch.
        new CommonDialog.Builder(getActivity())
                .setTitle(getString(R.string.allow_show_on_other_app))
                .setMessage(getString(R.string.open_overlay_window))
                .setCancelText(getString(R.string.btn_later))
                .setConfirmText(getString(R.string.btn_confirm))
                .setStyle(1)
                .setListener((new CommonDialog.ButtonListener() {
                    @Override
                    public void onCancel(CommonDialog dialog) {
                        dialog.dismiss();
                        // 未授予权限，直接跳转去启动应用
                        launchTestApp(getActivity(), taskInfo);
                    }

                    @Override
                    public void onConfirm(CommonDialog dialog) {
                        dialog.dismiss();
                        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
                        // Without a package name the intent carries no data URI, so the settings
                        // screen opens without a specific package.
                        if (getActivity() != null && getActivity().getPackageName() != null) {
                            intent.setData(Uri.parse("package:" + getActivity().getPackageName()));
                        }
                        startActivity(intent);
                    }
                })).create().show();
    }

    /**
     * 显示应用使用权限弹窗，引导用户去设置中修改该权限
     *
     * @param taskInfo 任务详情
     */
    private void showUsageAccessDialog(TaskInfo taskInfo) {
        // This dialog uses style 2, while the other dialogs in this fragment use style 1.
        new CommonDialog.Builder(getActivity())
                .setTitle(getString(R.string.allow_access_app_usage))
                .setMessage(getString(R.string.allow_access_app_usage_info))
                .setCancelText(getString(R.string.btn_later))
                .setConfirmText(getString(R.string.btn_confirm))
                .setStyle(2)
                .setListener(new CommonDialog.ButtonListener() {
                    @Override
                    public void onCancel(CommonDialog dialog) {
                        dialog.dismiss();
                        // 未授予权限，直接跳转去启动应用
                        launchTestApp(getActivity(), taskInfo);
                    }

                    @Override
                    public void onConfirm(CommonDialog dialog) {
                        dialog.dismiss();
                        // Only the usage access settings screen opens. After granting access the
                        // user must tap the task again to launch it.
                        startActivity(new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS));
                    }
                })
                .create().show();
    }

    /**
     * 展示悬浮窗权限未授予提示弹窗
     *
     * @param context  上下文对象
     * @param taskInfo 任务详情
     */
    private void showFloatWindowDialog(final Context context, final TaskInfo taskInfo) {
        // Confirming shows one of two guidance toasts, chosen by the device manufacturer string,
        // instead of opening a settings screen.
        new CommonDialog.Builder(getActivity())
                .setTitle(getString(R.string.allow_open_floatwindow))
                .setMessage(getString(R.string.allow_open_floatwindow_info))
                .setCancelText(getString(R.string.btn_later))
                .setConfirmText(getString(R.string.btn_confirm))
                .setStyle(1)
                .setListener(new CommonDialog.ButtonListener() {
                    @Override
                    public void onCancel(CommonDialog dialog) {
                        dialog.dismiss();
                        // 未授予权限，直接跳转去启动应用
                        launchTestApp(getActivity(), taskInfo);
                    }

                    @Override
                    public void onConfirm(CommonDialog dialog) {
                        dialog.dismiss();
                        if ("vivo".equalsIgnoreCase(DeviceInfo.getManufacturer())) {
                            FloatWindowHelper.showFloatWindowFailToast(context);
                        } else {
                            FloatWindowHelper.showFloatWindowToast(context);
                        }
                    }
                })
                .create().show();
    }

    /**
     * 显示伴生app对话框，引导用户去安装
     *
     * @param task 任务详情
     */
    private void showExtraAppDialog(final TaskInfo task) {
        // "Continue" goes on to the chooser even though companions are missing. "Install" opens
        // the detail screen with request code 101, so coming back can trigger a reload.
        new CommonDialog.Builder(getActivity())
                .setTitle(getString(R.string.env_tips_tile))
                .setMessage(getString(R.string.extra_app_not_install))
                .setCancelText(getString(R.string.continue_test))
                .setConfirmText(getString(R.string.go_install))
                .setStyle(1)
                .setListener(new CommonDialog.ButtonListener() {
                    @Override
                    public void onCancel(CommonDialog dialog) {
                        dialog.dismiss();
                        showShareDialog(task);
                    }

                    @Override
                    public void onConfirm(CommonDialog dialog) {
                        dialog.dismiss();
                        Intent intent = new Intent(getActivity(), TaskDetailActivity.class);
                        intent.putExtra("taskInfo", task);
                        intent.putExtra("type", "from_task");
                        startActivityForResult(intent, 101);
                    }
                })
                .create().show();
    }

    /**
     * 显示依赖应用选择对话框
     *
     * @param task 任务详情
     */
    private void showShareDialog(TaskInfo task) {
        // The two lists run in parallel: index i of shareItems describes taskInfos[i], and index 0
        // is always the host task. The click listener relies on this.
        ArrayList<ShareItem> shareItems = new ArrayList<>();
        final ArrayList<TaskInfo> taskInfos = new ArrayList<>();
        collectShareItems(task, taskInfos, shareItems);

        shareDialog = new ShareDialog(getActivity(), shareItems, null,
                new ShareDialog.ItemClickListener() {
                    @Override
                    public void onItemSelected(int position) {
                        TaskInfo task = taskInfos.get(position);
                        String source = task.getSource();
                        // Blank is not a case here, so it falls to the permission check and
                        // launch. A null source would throw NullPointerException in this String
                        // switch.
                        switch (source) {
                            case "RPK":
                                showRpkDialog(task);
                                break;
                            case "KIT":
                                showKitDialog();
                                break;
                            default:
                                checkPermissionsAndOpen(task);
                                break;
                        }

                        // The chooser closes after the choice is handled. The null check guards
                        // against the field not having been assigned.
                        if (shareDialog != null && shareDialog.isShowing()) {
                            shareDialog.dismiss();
                        }
                    }
                }, 2);
        shareDialog.setCanceledOnTouchOutside(true);
        Window window = shareDialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // The width is 80 percent of the screen in pixels, with the window 90 percent opaque. For
        // example, a 1080 px wide screen gives 864 px.
        params.width = (int) (getResources().getDisplayMetrics().widthPixels * 0.8);
        params.alpha = 0.9f;
        window.setAttributes(params);
        shareDialog.show();
    }

    /**
     * 收集跟父包存在安装依赖的子包，并加入到共享列表中
     *
     * @param task 主任务详情
     * @param taskInfos 任务信息列表
     * @param shareItems 共享信息列表
     */
    private void collectShareItems(TaskInfo task,
                                   ArrayList<TaskInfo> taskInfos, ArrayList<ShareItem> shareItems) {
        // Both callers are reached through handleExtraApks only with a non-empty list, so subApks
        // is not null here.
        List<ExtraApk> subApks = task.getExtraApks();

        taskInfos.add(task);
        ShareItem shareItem = new ShareItem();
        shareItem.setImg(task.getIconPath());
        shareItem.setName(task.getAppName());
        shareItem.setPackagename(task.getPackageName());
        shareItem.setVersion(" V" + task.getVersion());
        shareItem.setType(getActivity().getString(R.string.host_app_string));
        shareItem.setSource(task.getSource());
        shareItems.add(shareItem);
        for (int i = 0; i < subApks.size(); i++) {
            ExtraApk subApk = subApks.get(i);
            TaskInfo info = StringUtil.convertToTaskInfo(subApk);
            String source = info.getSource();
            // An APP companion is listed only when its installed version equals the required one.
            // An RPK companion is listed only when its file size is valid. Other sources, such as
            // KIT, are always listed.
            if (StringUtil.isStringEqual(source, "APP")
                    && !StringUtil.isPackageVersionEqual(getActivity(), subApk.getPackageName(), subApk.getVersion())) {
                continue;
            }
            if (StringUtil.isStringEqual(source, "RPK")
                    && !FileUtils.isApkSizeValid(info)) {
                continue;
            }

            // The flag makes checkPermissionsAndOpen skip the state update on a version mismatch,
            // so only the host task's row can change state.
            info.isAdditionalApk = true;
            taskInfos.add(info);
            ShareItem item = new ShareItem();
            item.setImg(subApk.getIconPath());
            item.setName(subApk.getAppName());
            item.setPackagename(subApk.getPackageName());
            item.setVersion(" V" + subApk.getVersion());
            item.setType(getActivity().getString(R.string.extra_app_string));
            item.setSource(source);
            shareItems.add(item);
        }
    }

    /**
     * Created once and reused for every download started from this fragment. Each callback writes
     * to the static maps and then updates the row through the presenter.
     */
    public DownloadManager.DownloadCallback getDownloadCallback() {
        if (downloadCallback == null) {
            downloadCallback = new DownloadManager.DownloadCallback() {
                /**
                 * 开始下载任务
                 *
                 * @param taskInfo 任务详情
                 */
                @Override
                public void onDownloadStart(TaskInfo taskInfo) {
                    String taskUri = taskInfo.getTaskUri();

                    // An existing entry is kept. For example, a download that failed at 40 still
                    // has 40 stored, so a restart shows 40 instead of 0.
                    if (!downloadProgress.containsKey(taskUri)) {
                        downloadProgress.put(taskUri, 0);
                    }

                    // Taking the URI out of failedTaskUris stops the progress-bar tap from
                    // starting a second download while this one runs.
                    if (failedTaskUris.containsKey(taskUri)) {
                        failedTaskUris.remove(taskUri);
                    }

                    presenter.updateTaskState(taskInfo, "download",
                            downloadProgress.get(taskInfo.getTaskUri()));
                }

                /**
                 * 下载进度中
                 *
                 * @param taskInfo 任务详情
                 * @param progress 进度值
                 */
                @Override
                public void onDownloadProgress(TaskInfo taskInfo, int progress) {
                    // The latest progress is stored per task URI, which is the value
                    // onDownloadFailed later copies.
                    downloadProgress.put(taskInfo.getTaskUri(), progress);
                    presenter.updateTaskState(taskInfo, "download", progress);
                }

                /**
                 * 下载完成
                 *
                 * @param taskInfo 任务详情
                 */
                @Override
                public void onDownloadComplete(TaskInfo taskInfo) {
                    // The progress entry is dropped and the row moves to "install". The download
                    // is reported, and then APP and KIT sources start installing at once.
                    downloadProgress.remove(taskInfo.getTaskUri());
                    presenter.updateTaskState(taskInfo, "install", -1);
                    TaskManager.getInstance().reportDownload(getActivity(), taskInfo.getTaskUri());
                    if (StringUtil.isStringEqual(taskInfo.getSource(), "APP")) {
                        installLocalApk(taskInfo);
                    } else if (StringUtil.isStringEqual(taskInfo.getSource(), "KIT")) {
                        installKitApk(taskInfo);
                    }
                }

                /**
                 * 下载失败
                 *
                 * @param taskInfo 任务详情
                 * @param e        异常
                 */
                @Override
                public void onDownloadFailed(TaskInfo taskInfo, DownloadManager.DownloadException e) {
                    // The last known progress is kept with the failure. The row goes back to
                    // "download" with -1, and tapping the progress bar then retries the download.
                    failedTaskUris.put(taskInfo.getTaskUri(),
                            downloadProgress.get(taskInfo.getTaskUri()));

                    presenter.updateTaskState(taskInfo, "download", -1);
                    // An offline device gets the network toast first. After that, the exception
                    // message is compared with the storage-full text, and any other failure gets
                    // the generic toast.
                    if (!NetworkUtils.isNetworkAvailable()) {
                        Toast.makeText(getActivity(), getString(R.string.download_fail_due_to_network),
                                Toast.LENGTH_SHORT).show();
                    } else if (e.getMessage().equals(getString(R.string.storage_not_enought))) {
                        Toast.makeText(getActivity(), getString(R.string.storage_not_enought),
                                Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(getActivity(), getString(R.string.download_fail),
                                Toast.LENGTH_SHORT).show();
                    }
                }
            };
        }

        return downloadCallback;
    }

    /**
     * Called after a successful kit install. A missing file is skipped, and a failed delete is
     * only logged.
     */
    public void deleteApk(TaskInfo taskInfo) {
        File apkFile = DownloadManager.getDownloadFile(taskInfo);
        if (apkFile.exists()) {
            if (!apkFile.delete()) {
                Logger2.log("delete apk failed.");
            }
        }
    }

    /**
     * 显示Kit安装进度条
     */
    private void showInstallingDialog() {
        // The dialog is built once and reused on later installs. It cannot be cancelled by back or
        // by touching outside it, so only dismissInstallingDialog closes it.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setMessage(getString(R.string.installing));
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setProgressStyle(android.app.ProgressDialog.STYLE_SPINNER);
            progressDialog.setIndeterminate(false);
        }
        progressDialog.show();
    }

    /**
     * 取消Kit安装进度条
     */
    private void dismissInstallingDialog() {
        // Only called from the install callback, after showInstallingDialog has created the
        // dialog.
        progressDialog.dismiss();
    }

    /**
     * 注册监听程序安装卸载的广播
     */
    private void registerPackageReceiver() {
        // The null guard stops a double registration. Package broadcasts carry package: URIs, so
        // the filter needs the "package" scheme or it matches nothing.
        if (packageReceiver == null) {
            packageReceiver = new PackageReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_PACKAGE_ADDED);
            filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
            filter.addAction(Intent.ACTION_PACKAGE_REPLACED);
            filter.addDataScheme("package");
            getActivity().registerReceiver(packageReceiver, filter);
        }
    }

    /**
     * 注销监听程序安装卸载的广播
     */
    private void unregisterPackageReceiver() {
        // Clearing the field lets registerPackageReceiver register a new receiver when the view is
        // created again.
        if (packageReceiver != null) {
            getActivity().unregisterReceiver(packageReceiver);
            packageReceiver = null;
        }
    }

    /**
     * 绑定登录监听广播
     */
    private void registerLoginReceiver() {
        // Listens only for the local "success_login" action and is released in onDestroyView.
        if (loginReceiver == null) {
            loginReceiver = new LoginReceiver();
            IntentFilter intentFilter = new IntentFilter("success_login");
            LocalBroadcastHelper.registerReceiver(loginReceiver, intentFilter);
        }
    }

    /**
     * 取消登录监听广播
     */
    private void unregisterLoginReceiver() {
        if (loginReceiver != null) {
            LocalBroadcastHelper.unregisterReceiver(loginReceiver);
            loginReceiver = null;
        }
    }

    /**
     * 程序安装卸载，版本覆盖的广播监听
     */
    private class PackageReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // The data string such as "package:com.example.app" becomes "com.example.app". A
            // missing data string stays null and is passed on as is.
            String packageInfo = intent.getDataString();
            if (packageInfo != null && packageInfo.contains("package:")) {
                packageInfo = packageInfo.replace("package:", "");
            }

            // 安装应用
            if (Intent.ACTION_PACKAGE_ADDED.equals(action)) {
                // Exactly one of the three flags is true, matching added, removed or replaced. On
                // an update the platform also sends removed and added broadcasts, and each one is
                // forwarded as its own call.
                presenter.handleInstallAction(packageInfo, true, false, false);
            }
            // 卸载应用
            else if (Intent.ACTION_PACKAGE_REMOVED.equals(action)) {
                presenter.handleInstallAction(packageInfo, false, true, false);
            }
            // 覆盖应用（更新、降级等）
            else if (Intent.ACTION_PACKAGE_REPLACED.equals(action)) {
                presenter.handleInstallAction(packageInfo, false, false, true);
            }
        }
    }

    /**
     * 登录成功广播接收器，通过该广播接收器，开始加载任务列表数据
     */
    private class LoginReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("success_login".equals(intent.getAction())) {
                // A successful login shows the loading state and asks the presenter for the list.
                reloadTasks();
            }
        }
    }

    /**
     * 刷新任务列表数据 
     *
     * @param refreshEvent 刷新事件 
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void loadTasks(RefreshEvent refreshEvent) {
        // Events with refresh false are ignored. A logged-in user reloads only when isJoinSuccess
        // is true, which initViews sets before a retry. A logged-out user sees the login screen.
        if (refreshEvent.refresh) {
            if (UserAccountManager.getInstance().isLoggedIn()) {
                if (presenter.isJoinSuccess()) {
                    // 加载任务数据
                    reloadTasks();
                }
            } else {
                // 显示为未登录
                showNotLogin();
            }
        }
    }

    public void refreshAdapter() {
        // The adapter exists only after onCreateView, so calls made before that do nothing.
        if (tasksAdapter != null) {
            tasksAdapter.notifyDataSetChanged();
        }
    }
}
