/*
 * Shows one test task's detail page: it reads a TaskInfo from the launching intent, asks
 * TaskDetailPresenter to load the details, and fills the header, text sections, intro images and a
 * list of extra apps through its public methods. The bottom button label is chosen from the entry
 * source, message type and task status, and a click is routed by comparing that label text with
 * localized strings. Extra apps move through a shared download callback, a SHA-256 check and then
 * either a plain APK install or a kit install, with each state change passed back to the
 * presenter. A package broadcast receiver, registered in onCreate and removed in onDestroy,
 * forwards installs, removals and replacements to the presenter. Share, award list, feedback,
 * privacy and history actions open other activities.
 */
package com.huawei.activity;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.huawei.account.UserAccountManager;
import com.huawei.adapter.DetailAdapter;
import com.huawei.adapter.ExtraApkListAdapter;
import com.huawei.application.BetaTestApplication;
import com.huawei.betasdk.util.ApiUrls;
import com.huawei.betasdk.util.BetaLog;
import com.huawei.betasdk.util.ShareUtil;
import com.huawei.database.TaskInfoDbDao;
import com.huawei.deveco.crowdtest.R;
import com.huawei.deveco.crowdtest.common.base.BetaBaseActivity;
import com.huawei.event.JoinStatusEvent;
import com.huawei.event.RefreshEvent;
import com.huawei.hms.adapter.AvailableAdapter;
import com.huawei.hms.kitinstall.KitInstallCallBack;
import com.huawei.json.BitmapCache;
import com.huawei.json.DownloadManager;
import com.huawei.json.ImageLoaderHelper;
import com.huawei.login.EnvironmentConfig;
import com.huawei.modle.ExtraApk;
import com.huawei.modle.ShareItem;
import com.huawei.modle.TaskDetailInfo;
import com.huawei.modle.TaskInfo;
import com.huawei.modle.ViewpagerImgItem;
import com.huawei.util.AppUtils;
import com.huawei.util.FileUtils;
import com.huawei.util.HtmlUtils;
import com.huawei.util.Logger2;
import com.huawei.util.PrefsUtils;
import com.huawei.util.ToastUtil;
import com.huawei.view.CircleView;
import com.huawei.view.CollapsibleTextView;
import com.huawei.view.CommonDialog;
import com.huawei.view.CommonErroView;
import com.huawei.view.ShareDialog;
import com.huawei.view.fragment.TaskItem;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

/**
 * 任务详情界面
 */
public class TaskDetailActivity extends BetaBaseActivity {
    /**
     * Log tag for every BetaLog warning written by this activity.
     */
    private static final String TAG = "TaskDetailActivity";
    /**
     * Request code for RequestFeedbackActivity; onActivityResult reacts only to this code combined
     * with RESULT_OK.
     */
    private static final int REQ_FEEDBACK = 10001;

    @BindView(R.id.app_name)
    TextView appNameTextView;
    @BindView(R.id.app_size)
    TextView appSizeTextView;
    @BindView(R.id.app_version)
    TextView appVersionTextView;
    @BindView(R.id.app_icon)
    ImageView appIconImageView;
    @BindView(R.id.btn_bottom)
    Button btnBottom;
    @BindView(R.id.btn_continue_feedback)
    Button btnContinueFeedback;
    @BindView(R.id.img_line)
    ImageView extraImgLine;
    @BindView(R.id.common_head_right_lay)
    RelativeLayout shareLayout;
    @BindView(R.id.circle_view_id)
    CircleView hostCircleView;

    /**
     * 任务详情父布局
     */
    @BindView(R.id.nologin_lay)
    CommonErroView commonErroView;
    /**
     * 显示任务详情数据的布局
     */
    @BindView(R.id.login_lay)
    RelativeLayout dataLayout;
    @BindView(R.id.list_layout)
    LinearLayout detailLayout;
    /**
     * 用于放置图片
     */
    @BindView(R.id.intro_container)
    LinearLayout imagesLayout;
    /**
     * Looked up by hand in initViews rather than bound; it shows one row per extra app, backed by
     * fragmentItems.
     */
    private RecyclerView extraAppList;
    private ExtraApkListAdapter extraApkAdapter;

    /**
     * Rebuilt by collectImageBitmaps on every image click, in the same order as imageViews, so a
     * position in it is what ShowPhotoActivity receives as curIndex.
     */
    private List<Bitmap> bitmaps = new LinkedList<>();
    /**
     * Every intro image view created by addImageView, in the order added; collectImageBitmaps
     * walks this list.
     */
    private List<ImageView> imageViews = new LinkedList<>();
    /**
     * Rows for the extra apps. The same list instance is handed to the adapter with setItems, so
     * adapter positions, indexOfPackage, getFragmentItem and refreshItem all use one index space.
     */
    private List<TaskItem> fragmentItems = new ArrayList<>();

    /**
     * Copied from the intent's TaskInfo in parseIntent; it supplies the bottom label on square
     * entry and is passed to presenter.updateApkState for each extra app.
     */
    private String appState;
    /**
     * Display options for intro images, built in onCreate before any image is added; the app icon
     * uses separately built options with a different argument.
     */
    private DisplayImageOptions imageOptions;

    /**
     * Built on the first share click and reused afterwards; its listeners keep the share items and
     * share text computed on that first click.
     */
    private ShareDialog shareDialog;
    /**
     * Stored only through setTargetUrl and read when the privacy link is clicked; it stays null
     * until something sets it.
     */
    private String targetUrl;

    /**
     * 设置任务隐私政策url
     *
     * @param targetUrl
     */
    public void setTargetUrl(String targetUrl) {
        // Overwrites any earlier value; the next privacy click uses the latest one.
        this.targetUrl = targetUrl;
    }

    /**
     * 获取任务隐私政策url
     *
     * @return
     */
    public String getTargetUrl() {
        return this.targetUrl;
    }

    /**
     * 点击任务隐私政策，跳转到隐私政策
     */
    @OnClick(R.id.task_privacy_policy)
    void onClickTaskPrivacyPolicy() {
        // The URL is read at click time, so the last value stored by setTargetUrl is sent under
        // "url", null if none was set.
        Intent privacyIntent = new Intent(TaskDetailActivity.this, TaskPrivacyPolicyActivity.class);
        privacyIntent.putExtra("url", getTargetUrl());
        startActivity(privacyIntent);
    }

    /**
     * 底部按钮点击事件，按按钮文字分别处理
     */
    @OnClick(R.id.btn_bottom)
    void onClickBottomBtn() {
        // A null label becomes "", which matches none of the four strings and reaches the
        // presenter branch. For example, an accept_invite label set by updateBottomButton also
        // falls through to presenter.refreshAfterLogin.
        String text = btnBottom.getText() != null ? btnBottom.getText().toString() : "";
        if (text.equals(getString(R.string.find_question_torequest))) {
            requestFeedback();
        } else if (text.equals(getString(R.string.btn_award_list))) {
            // 任务相关奖励
            openAwardList();
        } else if (text.equals(getString(R.string.accepted))) {
            // 已经加入，点击后显示已经加入提示
            showToast(getString(R.string.joined));
        } else if (text.equals(getString(R.string.expired))) {
            // 已过期，不做处理
        } else {
            // 其他状态交给presenter处理
            presenter.refreshAfterLogin();
        }
    }

    /**
     * 布局中，继续反馈点击事件
     */
    @OnClick(R.id.btn_continue_feedback)
    void onClickBtnContinueFeedback() {
        // This route always starts feedback with expire set to true, after the user confirms.
        showExpireDialog();
    }

    /**
     * 显示
     * 请先下载
     * 未安装应用下评价提示
     * 是否确认提交反馈
     */
    private void requestFeedback() {
        // With no app state or no app name the click does nothing and shows no message.
        if (TextUtils.isEmpty(taskInfo.getAppState())
                || TextUtils.isEmpty(taskInfo.getAppName())) {
            return;
        }

        // A task still in "download" state only gets a hint to download first; it never opens the
        // feedback page.
        if ("download".equals(taskInfo.getAppState())) {
            Toast.makeText(this, getString(R.string.feedback_tips_download_first),
                    Toast.LENGTH_SHORT).show();
        } else if ("install".equals(taskInfo.getAppState())) {
            // In "install" state an already present package shows the version-difference toast,
            // while a missing package gets a dialog that can still go on to feedback. Any other
            // state, such as "testing", opens feedback directly with expire false.
            if (AppUtils.isPackageInstalled(this, taskInfo.getPackageName())) {
                Toast.makeText(this, getString(R.string.feedback_tips_version_diff),
                        Toast.LENGTH_SHORT).show();
            } else {
                showNotInstalledDialog();
            }
        } else {
            startFeedbackActivity(false);
        }
    }

    /**
     * 显示任务过期弹窗，功能为关闭弹窗、确认提交反馈
     */
    private void showExpireDialog() {
        // Cancel, back press and touching outside all close the dialog without starting feedback;
        // only confirm continues.
        new CommonDialog.Builder(this).setTitle(getString(R.string.hint))
                .setMessage(getString(R.string.feedback_expire_tips))
                .setCancelText(getString(R.string.btn_cancel))
                .setConfirmText(getString(R.string.continue_do))
                .setStyle(1)
                .setListener(new CommonDialog.ButtonListener() {
                    @Override
                    public void onCancel(CommonDialog dialog) {
                        dialog.dismiss();
                    }

                    @Override
                    public void onConfirm(CommonDialog dialog) {
                        dialog.dismiss();
                        // Feedback is started as expired, matching the continue-feedback button
                        // shown for ended tasks in updateBottomButton.
                        startFeedbackActivity(true);
                    }
                }).setCancelable(true).setCanceledOnTouchOutside(true).create().show();
    }

    /**
     * 显示未安装提示弹窗，功能关闭和确认开始反馈
     */
    private void showNotInstalledDialog() {
        new CommonDialog.Builder(this).setTitle(getString(R.string.hint))
                .setMessage(getString(R.string.feedback_tips_not_install))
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
                        // Confirming here sends the user to feedback even though the package is
                        // not installed, with expire false.
                        startFeedbackActivity(false);
                    }
                }).setCancelable(true).setCanceledOnTouchOutside(true).create().show();
    }

    /**
     * 跳转到任务反馈页面，携带信息有 任务信息 是否过期
     *
     * @param isExpired 任务是否过期
     */
    private void startFeedbackActivity(Boolean isExpired) {
        // Both callers pass a literal, so the boxed Boolean is never null. The result returns to
        // onActivityResult under REQ_FEEDBACK.
        Intent intent = new Intent();
        intent.setClass(this, RequestFeedbackActivity.class);
        intent.putExtra("taskInfo", taskInfo);
        intent.putExtra("expire", isExpired);
        startActivityForResult(intent, REQ_FEEDBACK);
    }

    /**
     * 点击右上角分享按钮
     */
    @OnClick(R.id.common_head_right_lay)
    void onClickShare() {
        // Recomputed on every click, but only used when the dialog is first built.
        final List<ShareItem> shareItems = ShareUtil.getShareItems(this);
        BetaLog.logWarn(TAG, ApiUrls.SHARE_URL + taskInfo.getTaskUri());
        // Share text is left fragment + app name + right fragment + SHARE_URL + taskUri; for a
        // taskUri "t1" the link part ends in SHARE_URL followed by "t1".
        final String shareText = getResources().getString(R.string.cick_left)
                + taskInfo.getAppName() + getResources().getString(R.string.click_right) + ApiUrls.SHARE_URL + taskInfo.getTaskUri();
        // 分享弹窗
        if (shareDialog == null) {
            shareDialog = new ShareDialog(this, shareItems, new ShareDialog.ShareMoreListener() {
                @Override
                public void onMore() {
                    ShareUtil.shareText(TaskDetailActivity.this, shareText, TaskDetailActivity.this.getTitle());
                }
            }, new ShareDialog.ItemClickListener() {
                @Override
                public void onItemSelected(int position) {
                    // The position indexes the shareItems list the dialog was built from, so both
                    // refer to the same items.
                    String packageName = shareItems.get(position).getPackagename();
                    List<String> activities = ShareUtil.getActivityNames(TaskDetailActivity.this, packageName);
                    // With no matching activities a toast is shown and the dialog stays open.
                    if (!activities.isEmpty()) {
                        String activityClsName = getShareActivityName(activities, packageName);
                        Intent intent = new Intent(Intent.ACTION_SEND);
                        intent.setType("text/plain");
                        intent.putExtra(Intent.EXTRA_TEXT, shareText);
                        intent.setPackage(packageName);
                        // The explicit class name comes from getShareActivityName, which prefers
                        // one known share entry for several listed packages.
                        intent.setClassName(packageName, activityClsName);
                        startActivity(intent);

                        // The dialog is closed only after the share intent has been started.
                        if (shareDialog != null && shareDialog.isShowing()) {
                            shareDialog.dismiss();
                        }
                    } else {
                        Toast.makeText(TaskDetailActivity.this, getResources().getString(R.string.click_to_share), Toast.LENGTH_SHORT).show();
                    }
                }
            }, 1);
        }
        shareDialog.setCanceledOnTouchOutside(true);
        shareDialog.show();
    }

    /**
     * 获取分享的应用名称
     * @param activityNames 名称列表
     * @param packageName 包名
     * @return  对应名称
     */
    private String getShareActivityName(List<String> activityNames, String packageName) {
        // For four of the listed packages a known activity is used when it appears in the list,
        // otherwise the first entry; two listed packages always take the first entry; any other
        // package yields "". get(0) always has an element because the only caller checks that the
        // list is not empty.
        String shareActivityName = "";
        switch (packageName) {
            case "com.tencent.mm":
                shareActivityName = activityNames.contains("com.tencent.mm.ui.tools.ShareImgUI") ? "com.tencent.mm.ui.tools.ShareImgUI" : activityNames.get(0);
                break;
            case "com.tencent.mobileqq":
                shareActivityName = activityNames.contains("com.tencent.mobileqq.activity.JumpActivity") ? "com.tencent.mobileqq.activity.JumpActivity" : activityNames.get(0);
                break;
            case "com.whatsapp":
                shareActivityName = activityNames.contains("com.whatsapp.Main") ? "com.whatsapp.Main" : activityNames.get(0);
                break;
            case "com.facebook.katana":
                shareActivityName = activityNames.get(0);
                break;
            case "com.twitter.android":
                shareActivityName = activityNames.contains("com.twitter.android.StartActivity") ? "com.twitter.android.StartActivity" : activityNames.get(0);
                break;
            case "com.huawei.espacev2":
                shareActivityName = activityNames.contains("com.huawei.espace.widget.share.ShareReceiveActivity") ? "com.huawei.espace.widget.share.ShareReceiveActivity" : activityNames.get(0);
                break;
            case "com.sina.weibo":
                shareActivityName = activityNames.get(0);
                break;
            default:
                break;
        }
        return shareActivityName;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a confirmed feedback submission closes this page, passing the fixed result code and
        // a TabActivity intent to the caller; cancelled feedback leaves the page open.
        if (requestCode == REQ_FEEDBACK && resultCode == RESULT_OK) {
            setResult(65541, new Intent(this, TabActivity.class));
            finish();
        }
    }

    /**
     * 打开任务相关奖励列表
     * 拼接taskUri，加载网页
     */
    private void openAwardList() {
        // 检查登陆状态
        if (!UserAccountManager.getInstance().isLoggedIn()) {
            // A logged-out user gets no message; the click is silently ignored.
            return;
        }

        Intent intent = new Intent(this, BannerActivity.class);
        BetaLog.logWarn(TAG, ApiUrls.AWARD_URL + taskInfo.getTaskUri());
        // The page URL is AWARD_URL + taskUri + "/" + language code; taskUri "t1" with language
        // "zh" gives AWARD_URL followed by "t1/zh".
        intent.putExtra("bannerItem", new ViewpagerImgItem(ApiUrls.AWARD_URL + taskInfo.getTaskUri() + "/" + AppUtils.getLanguageCode()));
        // Icon URL and caption (name, a space, version) are passed for the banner page header.
        intent.putExtra("bannerAppIconPath", ApiUrls.ICON_BASE_URL + taskInfo.getIconPath());
        intent.putExtra("bannerAppIconDes", taskInfo.getAppName() + " " + taskInfo.getVersion());
        startActivity(intent);
    }

    private void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Package-visible presenter, created in onCreate after initViews; clicks, the download
     * callback, extra-app loading and the package receiver all call it.
     */
    TaskDetailPresenter presenter;
    /**
     * Taken from the intent's TaskInfo; used for loadTaskDetail and for the stored-task check on
     * invitations.
     */
    private String taskUri;
    /**
     * Created lazily by showInstallProgress and reused for later kit installs.
     */
    private ProgressDialog installProgressDialog;
    /**
     * Comes from the "taskInfo" intent extra. onCreate calls getType on it without a null check,
     * so the page requires that extra; showTaskDetail later copies the loaded name into it.
     */
    private TaskInfo taskInfo;
    /**
     * The "type" extra naming the entry point; updateBottomButton compares it directly, so it
     * expects the extra to be present.
     */
    private String fromType;
    /**
     * Read from the intent only when fromType is "from_message"; otherwise it stays null.
     */
    private String messageType;

    /**
     * Non-null exactly while registered, which lets registerPackageReceiver and
     * unregisterPackageReceiver each run at most once per registration.
     */
    private BroadcastReceiver packageReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_task_detail);
        // Binding must precede initViews and any handler, because they use the bound views.
        ButterKnife.bind(this);
        registerPackageReceiver();

        // Options must exist before addImageViews runs, since each intro image is displayed with
        // them.
        imageOptions = ImageLoaderHelper.createDisplayOptions(0);

        // parseIntent runs before initViews because the extra-app adapter is constructed with
        // fromType.
        parseIntent();
        initViews();

        // The presenter exists for every page, since the package receiver calls it. smart_guide
        // tasks return here before any task detail is loaded, and the page is filled locally.
        presenter = new TaskDetailPresenter(this);
        // An empty or missing type skips the guide check and goes on to normal loading.
        if (!TextUtils.isEmpty(taskInfo.getType())) {
            if (taskInfo.getType().equals("smart_guide")) {
                //新手引导
                showSmartGuide();
                return;
            }
        }

        // Reached only for non-guide tasks; the loading view set in initViews stays until content
        // or an error is shown.
        presenter.loadTaskDetail(taskUri, taskInfo);
    }

    /**
     * 接收信息，包括 跳转来源、任务信息、消息类型
     */
    private void parseIntent() {
        // A null intent leaves fromType, taskInfo, taskUri and appState all null.
        Intent intent = getIntent();
        if (intent != null) {
            fromType = intent.getStringExtra("type");
            taskInfo = (TaskInfo) intent.getSerializableExtra("taskInfo");

            if (taskInfo != null) {
                // taskUri and appState stay null when the extra is absent.
                taskUri = taskInfo.getTaskUri();
                appState = taskInfo.getAppState();
            }

            if (fromType != null && fromType.equals("from_message")) {
                messageType = intent.getStringExtra("messageType");
            }
        }
    }

    /**
     * 界面初始化
     */
    private void initViews() {
        // 设置右上角分享是否展示，此处是隐藏的
        shareLayout.setVisibility(View.GONE);
        // 设置缺省页面展示的界面（遮盖这个详情界面），然后执行加载
        commonErroView.setLayoutOfData(dataLayout);
        // The loading view covers dataLayout until showContent or showError is called.
        commonErroView.showLoading();
        // 设置页面标题
        TextView title = (TextView) findViewById(R.id.common_head_title_tv);
        title.setText(this.getResources().getString(R.string.task_detail));
        // 设置右上角分享按钮
        ImageView shareImg = (ImageView) findViewById(R.id.common_head_right_img);
        shareImg.setImageResource(R.drawable.selector_share_btn);

        // 设置依托应用列表的展示，包括recyclerview、适配器、监听等
        extraAppList = (RecyclerView) findViewById(R.id.extra_app_list);
        // The adapter receives fromType at construction, so a later change to fromType would not
        // reach it.
        extraApkAdapter = new ExtraApkListAdapter(fromType);
        extraApkAdapter.setListener(new ExtraApkListAdapter.StateClickListener() {
            @Override
            public void onStateClick(int position) {
                // The clicked row's own state and TaskInfo are used, not the page's appState; rows
                // without a TaskInfo are ignored.
                TaskItem fragmentItem = fragmentItems.get(position);
                if (fragmentItem != null && fragmentItem.taskInfo != null) {
                    handleTaskAction(fragmentItem.appState, fragmentItem.taskInfo);
                }
            }
        });
        extraAppList.setLayoutManager(new LinearLayoutManager(this));
        extraAppList.setAdapter(extraApkAdapter);
    }

    /**
     * 根据跳转类型和任务状态，设置底部按钮的内容
     */
    public void updateBottomButton() {
        // Container for the bottom button and the continue-feedback button; several branches show
        // or hide it as a whole.
        LinearLayout ll_bottom_btn_group = (LinearLayout) findViewById(R.id.ll_bottom_btn_group);

        // Three entry paths: from a message, from an award, or any other source, where the task
        // status can still override the label.
        if (fromType.equals("from_message")) {
            // 消息进入
            findViewById(R.id.rl_history_tasks).setVisibility(View.GONE);

            switch (messageType) {
                case "task_invited":
                    // 邀请加入 //允许加入
                    if (presenter.isTaskStored(taskUri)) {
                        btnBottom.setText(getString(R.string.accepted));//接受邀请
                    } else if ("termination".equals(taskInfo.getTaskStatus()) || "finish".equals(taskInfo.getTaskStatus())) {
                        btnBottom.setText(getString(R.string.expired));
                    } else {

                        // 接受邀请
                        btnBottom.setText(getString(R.string.accept_invite));
                    }
                    break;
                case "award_message":
                    // 评奖开始 //查看奖励 //跳转到奖励列表（网页）
                    ll_bottom_btn_group.setVisibility(View.VISIBLE);
                    btnBottom.setText(getResources().getString(R.string.btn_award_list));
                    // 显示继续反馈按钮
                    btnContinueFeedback.setVisibility(View.VISIBLE);
                    break;
                // task_finish and task_deleted fall through to default, so they and any unknown
                // message type hide the button group.
                case "task_finish":
                    // 任务结束 //不显示底部按钮
                case "task_deleted":
                    // 任务被删除 //不显示底部按钮
                default:
                    // 默认不显示底部按钮
                    ll_bottom_btn_group.setVisibility(View.GONE);
            }
        } else if (fromType.equals("from_award")) {
            // 评奖 //查看奖励 //跳转到奖励列表（网页）
            ll_bottom_btn_group.setVisibility(View.VISIBLE);
            btnBottom.setText(getResources().getString(R.string.btn_award_list));
            // 显示继续反馈按钮
            btnContinueFeedback.setVisibility(View.VISIBLE);
        } else {
            // Square and history entries set a label first; the status checks below may replace
            // it. For example, a square entry with status "finish" ends with the award-list label
            // and continue-feedback visible. Other entry types keep the layout's label but still
            // pass the status checks.
            if (fromType.equals("from_square")) {
                // 任务广场
                findViewById(R.id.rl_history_tasks).setVisibility(View.GONE);
                // 底部按钮为展示状态【加入、打开、安装、执行升级】
                btnBottom.setText(AppUtils.getActionLabel(appState));
            } else if (fromType.equals("from_history")) {
                // 历史任务
                findViewById(R.id.rl_history_tasks).setVisibility(View.GONE);
                // 底部按钮为展示状态【已加入】
                btnBottom.setText(getString(R.string.accepted));
            }

            // Defaults to "" so a missing status matches neither check below and leaves the
            // earlier label.
            String taskStatus = "";
            if (taskInfo != null && taskInfo.getTaskStatus() != null) {
                taskStatus = taskInfo.getTaskStatus();
            }

            if ("termination".equals(taskStatus) || "finish".equals(taskStatus)) {
                // 任务结束状态 //查看奖励 //跳转到奖励列表（网页）
                ll_bottom_btn_group.setVisibility(View.VISIBLE);
                btnBottom.setText(getResources().getString(R.string.btn_award_list));
                // 显示继续反馈按钮
                btnContinueFeedback.setVisibility(View.VISIBLE);
            } else if ("delete".equals(taskStatus)) {
                // 任务删除状态 //查看奖励 //跳转到奖励列表（网页）
                ll_bottom_btn_group.setVisibility(View.VISIBLE);
                // Deleted tasks also show the award list, but continue-feedback is not made
                // visible here.
                btnBottom.setText(getResources().getString(R.string.btn_award_list));
            }
        }
    }

    /**
     * 点击不同操作按钮的响应（非底部按钮）
     * 【下载、安装、测试、过期】分别对应处理
     *
     * @param appState 任务状态
     * @param taskInfo 任务信息
     */
    private void handleTaskAction(String appState, TaskInfo taskInfo) {
        // Source may be null; isStringEqual is used for every comparison with it below.
        String source = taskInfo.getSource();

        // "install" installs by source: APP uses the checked APK path, KIT the kit installer, and
        // any other source does nothing. "expire" with APP source goes to testApp, which
        // uninstalls the old app; other sources do nothing.
        switch (appState) {
            case "download":
                downloadApp(taskInfo);
                break;
            case "install":
                if (AppUtils.isStringEqual(source, "APP")) {
                    installApk(taskInfo);
                } else if (AppUtils.isStringEqual(source, "KIT")) {
                    installKitApp(taskInfo);
                }
                break;
            case "testing":
                // 暂时没用
                break;
            case "expire":
                if (AppUtils.isStringEqual(source, "APP")) {
                    testApp(taskInfo);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 展示新手引导任务的详情
     */
    private void showSmartGuide() {
        // 数据加载失败等情况时也展示页面
        commonErroView.showContent();

        //新手引导无隐私策略
        findViewById(R.id.task_privacy_policy).setVisibility(View.GONE);
        //新手引导无历史任务
        findViewById(R.id.rl_history_tasks).setVisibility(View.GONE);
        //新手引导无底部按钮组
        findViewById(R.id.ll_bottom_btn_group).setVisibility(View.GONE);

        TextView title = (TextView) findViewById(R.id.common_head_title_tv);
        title.setText(this.getResources().getString(R.string.smarttest_guide));

        appNameTextView.setText(this.getResources().getString(R.string.app_name));
        // Version and publish time come from EnvironmentConfig rather than from task data.
        appVersionTextView.setText(this.getResources().getString(R.string.app_version) + EnvironmentConfig.getInstance().getVersionName());
        appSizeTextView.setText(this.getResources().getString(R.string.publish_time) + EnvironmentConfig.getInstance().getBuildDate());
        appIconImageView.setImageResource(R.drawable.icon_betatest);

        // The guide's three sections are built like addDetailEntries: a divider between entries
        // and none after the last.
        addDetailItem(getResources().getString(R.string.app_introduction), getResources().getString(R.string.app_introduction_info));
        addDivider();
        //按照语言动态显示
        String guideInfo = "zh".equals(AppUtils.getLanguageCode()) ?
                getResources().getString(R.string.app_guide_info) + ApiUrls.GUIDE_LINK_ZH : getResources().getString(R.string.app_guide_info) + ApiUrls.GUIDE_LINK_DEFAULT;
        addDetailItem(getResources().getString(R.string.app_guide), guideInfo);
        addDivider();
        addDetailItem(getResources().getString(R.string.main_character), getResources().getString(R.string.main_character_info));
    }

    /**
     * 历史提交
     */
    @OnClick(R.id.rl_history_tasks)
    public void onClickHistoryTasks() {
        // Opens the history list using the app name and the task source under "type".
        Intent intent = new Intent(this, HistoryTasksActivity.class);
        intent.putExtra("appName", taskInfo.getAppName());
        intent.putExtra("type", taskInfo.getSource());
        startActivity(intent);
    }

    /**
     * 返回
     */
    @OnClick(R.id.common_head_back_img_2)
    public void clickBackIcon() {
        finish();
    }

    @Override
    protected void onDestroy() {
        // Unregistered before super.onDestroy so no package broadcast reaches the presenter after
        // destruction.
        unregisterPackageReceiver();
        // The collected bitmaps are not recycled: they belong to the image loader's memory cache,
        // which hands them out again when a detail page is reopened.
        // 释放资源
        imageOptions = null;
        super.onDestroy();
    }

    /**
     * 任务不存在时提示并关闭页面
     */
    public void onTaskNotExist() {
        // The toast is shown before the page closes.
        Toast.makeText(this, this.getResources().getString(R.string.task_non_exist),
                Toast.LENGTH_SHORT).show();

        // When the application holds no TabActivity, the welcome page is started first, so closing
        // this page does not end the app's visible flow.
        if (BetaTestApplication.getInstance().getTabActivity() == null) {
            // 启动内测页面
            startActivity(new Intent(this, WelcomeBetaActivity.class));
        }
        finish();
    }

    /**
     * 加载任务详情数据，包括名称、版本号、图标、来源信息（Blank、RPK、KIT）
     * @param taskDetail 任务详情
     */
    public void showTaskDetail(TaskDetailInfo taskDetail) {
        // Switches from the loading view to the detail layout before filling it.
        commonErroView.showContent();
        // The loaded name is copied into taskInfo, so later share text, join dialogs, history and
        // feedback use it.
        taskInfo.setAppName(taskDetail.getAppName());

        // Source decides the badge and suffix: "Blank" hides history, "RPK" and "KIT" append a
        // bracketed label. For example "Foo" with KIT shows "Foo(" + kit label + ")". Other
        // sources show the plain name and leave the badge untouched.
        String appName = AppUtils.isEmpty(taskDetail.getAppName()) ? "" : taskDetail.getAppName();
        String source = taskDetail.getSource();
        if (AppUtils.isStringEqual(source, "Blank")) {
            hostCircleView.setVisibility(View.VISIBLE);
            hostCircleView.setText(R.string.blank_app_task);
            findViewById(R.id.rl_history_tasks).setVisibility(View.GONE);
        } else if (AppUtils.isStringEqual(source, "RPK")) {
            hostCircleView.setVisibility(View.VISIBLE);
            hostCircleView.setText(R.string.rpk_app_task);
            appName += "(" + getString(R.string.rpk_app_string) + ")";
        } else if (AppUtils.isStringEqual(source, "KIT")) {
            hostCircleView.setVisibility(View.VISIBLE);
            hostCircleView.setText(R.string.kit_app_task);
            appName += "(" + getString(R.string.kit_app_string) + ")";
        }
        appNameTextView.setText(appName);
        // A null size gives empty text rather than a bare label; otherwise the label is followed
        // by AppUtils' formatted size.
        String appSize = taskDetail.getAppSize() == null ? "" : this.getResources()
                .getString(R.string.app_size)
                + AppUtils.formatFileSize(taskDetail.getAppSize());
        appSizeTextView.setText(appSize);

        String appVersion = taskDetail.getAppVersion() == null ? "" : this.getResources()
                .getString(R.string.app_version)
                + taskDetail.getAppVersion();
        appVersionTextView.setText(appVersion);

        // Icon URL is ICON_BASE_URL + icon path, displayed with its own options instead of
        // imageOptions.
        ImageLoaderHelper.displayImage(ApiUrls.ICON_BASE_URL + taskDetail.getAppIconPath(),
                appIconImageView, ImageLoaderHelper.createDisplayOptions(10));
        // 依托apk信息
        loadExtraApks(source);
    }

    /**
     * 加载依托应用列表数据，包括recyclerview和circleview
     * @param source 任务来源
     */
    private void loadExtraApks(String source) {
        // The DAO is built for the currently logged-in account, so extra-app rows are stored per
        // user.
        TaskInfoDbDao taskInfoDbDao = new TaskInfoDbDao(this,
                UserAccountManager.getInstance().getUserAccount());
        // Extra apps are read from the intent's TaskInfo, not from taskDetail.
        ArrayList<ExtraApk> extraApks = taskInfo.getExtraApks();
        ArrayList<ExtraApk> kitExtraApks = new ArrayList<>();
        if (extraApks != null && extraApks.size() > 0) {
            hostCircleView.setVisibility(View.VISIBLE);
            hostCircleView.setText(R.string.host_app);
            // 依托应用分割线
            extraImgLine.setVisibility(View.VISIBLE);
            extraAppList.setVisibility(View.VISIBLE);
            for (int i = 0; i < extraApks.size(); i++) {
                ExtraApk extraApk = extraApks.get(i);
                // An extra app without a source inherits the task's source, so extras of a KIT
                // task become KIT and are collected for the kit check below.
                if (TextUtils.isEmpty(extraApk.getSource())) {
                    extraApk.setSource(source);
                }
                // 更新依托应用的状态
                presenter.updateApkState(extraApk, appState);
                // 通过上面获取到状态，插入到数据库中（这一步必须用到了上面的结果）
                TaskInfo tempTask = AppUtils.convertToTaskInfo(extraApk);
                // Marks the stored row as an extra app rather than a main task.
                tempTask.isAdditionalApk = true;
                taskInfoDbDao.insertTaskInfo(tempTask);
                TaskItem fragmentItem = new TaskItem(tempTask, 1);
                // The row state is copied from the extra app after updateApkState, and
                // handleTaskAction later acts on this value.
                fragmentItem.appState = extraApk.getAppState();
                fragmentItems.add(fragmentItem);

                if (AppUtils.isStringEqual(extraApk.getSource(), "KIT")) {
                    kitExtraApks.add(extraApk);
                }
            }
            // The adapter gets the shared list instance itself, which keeps its positions aligned
            // with indexOfPackage and refreshItem.
            extraApkAdapter.setItems(fragmentItems);

            // Only KIT extra apps are sent to the presenter, and only when there is at least one.
            if (!kitExtraApks.isEmpty()) {
                presenter.checkKitInstalled(kitExtraApks);
            }
        } else {
            // Without extra apps the list is hidden and the divider and badge keep their layout
            // state.
            extraAppList.setVisibility(View.GONE);
        }
    }

    /**
     * 加载任务详情其他内容，每项之间添加分割线
     * @param items 标题和详情列表
     */
    public void addDetailEntries(List<DetailAdapter.DetailItem> items) {
        // An empty list adds nothing. Three items produce item, divider, item, divider, item.
        int size = items.size();
        for (int i = 0; i < size; i++) {
            DetailAdapter.DetailItem item = items.get(i);
            addDetailItem(item.getTitle(), item.getDesc());
            if (i != size - 1) {
                addDivider();
            }
        }
    }

    /**
     * 添加具体的模块名称、和模块详情，以TextView和CollapsibleTextView实现
     * @param title 标题
     * @param desc  详情
     */
    private void addDetailItem(String title, String desc) {
        // Each entry is a plain title view followed by a collapsible description, appended to the
        // end of detailLayout.
        TextView titleTextView = new TextView(this);
        titleTextView.setText(title);
        titleTextView.setTextSize(14);
        // getColor(int) on Resources is the older API that takes no theme.
        titleTextView.setTextColor(getResources().getColor(R.color.black));
        detailLayout.addView(titleTextView);

        CollapsibleTextView collapsibleTextView = new CollapsibleTextView(this);
        // A null description becomes "" before HTML conversion, giving an empty collapsible body.
        desc = desc == null ? "" : desc;
        collapsibleTextView.setDesc(HtmlUtils.htmlToText(desc));
        detailLayout.addView(collapsibleTextView);
    }

    /**
     * 添加具体细体分割线，用ImageView实现
     */
    private void addDivider() {
        ImageView imgView = new ImageView(this);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, 1);
        params.setMargins(0, 0, 0, 20);
        imgView.setLayoutParams(params);
        imgView.setBackgroundColor(getResources().getColor(R.color.common_listitem_stroke_gray));
        detailLayout.addView(imgView);
    }

    /**
     * 添加imageview到imagesLayout中
     *
     * @param imgUrls 图片url
     */
    public void addImageViews(List<String> imgUrls) {
        // Each image gets its position within this call's list; an empty list adds nothing.
        int size = imgUrls.size();
        for (int i = 0; i < size; i++) {
            addImageView(imgUrls.get(i), i);
        }
    }

    /**
     * 加载任务详情失败时显示错误页
     */
    public void showDetailLoadFailure() {
        // Replaces the loading view with the error state and the detail-failure message.
        commonErroView.showError(5, this.getResources().getString(R.string.request_task_detail_fail));
    }

    /**
     * 依托应用卸载提醒
     */
    public void showUninstalledToast(TaskInfo extraApk) {
        // The message is the app name followed directly by the uninstalled text.
        Toast.makeText(this, extraApk.getAppName() + getString(R.string.uninstalled),
                Toast.LENGTH_SHORT).show();
    }

    /**
     * 依托应用更新提醒
     */
    public void showUpdatedToast(TaskInfo extraApk) {
        // Same pattern as the uninstall toast, with the updated text.
        Toast.makeText(this, extraApk.getAppName() + getString(R.string.updated), Toast.LENGTH_SHORT)
                .show();
    }

    /**
     * 添加imageview到imagesLayout中
     *
     * @param url 图片url
     * @param index 第几张图片
     */
    private void addImageView(String url, int index) {
        // The view keeps the index passed in, fixed at construction.
        IndexedImageView imageView = new IndexedImageView(this, index);
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // Each image is half the screen in both directions, in pixels; a 1080x1920 screen gives
        // 540x960 plus 10 px margins.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dm.widthPixels / 2, dm.heightPixels / 2);
        params.setMargins(10, 10, 10, 10);
        imagesLayout.addView(imageView, params);
        // Loading is asynchronous, so at click time the view may still hold a non-bitmap drawable
        // or none.
        ImageLoaderHelper.displayImage(url, imageView, imageOptions);

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Bitmaps are gathered again at click time, so images that finished loading after
                // the page opened are included. The list is published through BitmapCache for
                // ShowPhotoActivity, and curIndex is this view's position in that list.
                collectImageBitmaps();
                int curIndex = -1;
                // The clicked view's bitmap is looked up in the freshly collected list; a view
                // without a BitmapDrawable, or whose bitmap is not found, leaves curIndex at -1
                // and the click does nothing.
                if (((ImageView) v).getDrawable() instanceof BitmapDrawable) {
                    curIndex = bitmaps.indexOf(((BitmapDrawable) ((ImageView) v).getDrawable()).getBitmap());
                }
                if (curIndex < 0) {
                    return;
                }
                // The same list instance is passed each time, and the next click clears and
                // refills it.
                BitmapCache.setSharedBitmaps(bitmaps);
                Intent intent = new Intent(TaskDetailActivity.this, ShowPhotoActivity.class);
                intent.putExtra("curIndex", curIndex);
                startActivity(intent);
            }
        });

        // Added after the listener is set, so collectImageBitmaps includes this view on any later
        // click.
        imageViews.add(imageView);
    }

    /**
     * 收集图片的位图对象,即bitmap
     *
     */
    private void collectImageBitmaps() {
        // Cleared first so the list holds only the bitmaps the views show right now.
        bitmaps.clear();

        for (int i = 0; i < imageViews.size(); i++) {
            try {
                // A drawable of another type throws ClassCastException, which is caught and
                // logged, so that view is skipped; a null drawable is skipped silently.
                BitmapDrawable bd = (BitmapDrawable) imageViews.get(i).getDrawable();
                if (bd != null) {
                    bitmaps.add(bd.getBitmap());
                }
            } catch (Exception e) {
                BetaLog.logWarn(TAG, e.toString());
            }
        }
    }

    /**
     * An ImageView that carries the position it was created with.
     */
    private static class IndexedImageView extends ImageView {
        private final int index;

        public IndexedImageView(Context context, int index) {
            super(context);
            this.index = index;
        }

        public int getIndex() {
            return index;
        }
    }

    /**
     * 弹窗确认加入任务
     */
    public void confirmJoinTask() {
        // 加入任务，弹窗显示是否确定加入
        new CommonDialog.Builder(this).setTitle(getString(R.string.join_task))
                .setMessage(getResources().getString(R.string.join_hint_left)
                        + taskInfo.getAppName()
                        + getResources().getString(R.string.join_hint_right))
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
                        // The dialog is dismissed before joining starts; cancel only closes it.
                        presenter.joinTask(taskInfo);
                    }
                }).create().show();
    }

    /**
     * 加入任务失败的提醒
     * @param msg 提示信息
     */
    public void onJoinFailed(String msg) {
        // An empty or null message falls back to the generic network hint.
        if (!TextUtils.isEmpty(msg)) {
            Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this, getString(R.string.join_fail_check_network), Toast.LENGTH_SHORT)
                    .show();
        }
    }

    /**
     * 加入任务成功
     * @param taskUri   任务信息
     */
    public void onJoinSucceeded(String taskUri) {
        // Uses the application context because this activity finishes at the end of the method.
        Toast.makeText(getApplicationContext(), getString(R.string.join_success),
                Toast.LENGTH_SHORT).show();
        // Three outcomes, all followed by finish: no TabActivity opens the privacy notice; an
        // invitation message posts a join event, sets the "isJoinSuccessed" flag and posts a
        // refresh event; otherwise the original intent, with taskUri added, is returned as
        // RESULT_OK.
        if (BetaTestApplication.getInstance().getTabActivity() == null) {
            //TabActivity不存在时，跳转隐私协议页
            startActivity(new Intent(this, PrivacyNoticeActivity.class));
        } else if (fromType != null && fromType.equals("from_message")
                && messageType != null && messageType.equals("task_invited")) {
            //如果为邀请任务，加入成功后广播邀请任务状态
            EventBus.getDefault().post(new JoinStatusEvent(true));
            PrefsUtils.putBoolean(this, "betatestfile", "isJoinSuccessed", true);
            EventBus.getDefault().post(new RefreshEvent(true));
        } else {
            //手动加入任务，成功后把结果返回给上一页面
            Intent intent = getIntent();
            if (intent != null) {
                intent.putExtra("taskUri", taskUri);
                setResult(RESULT_OK, intent);
            }
        }
        finish();
    }

    /**
     * 加载进度条
     */
    private void showInstallProgress() {
        // Built once and reused; it cannot be cancelled by back or outside touches, so only
        // dismissInstallProgress closes it.
        if (installProgressDialog == null) {
            installProgressDialog = new ProgressDialog(this);
            // 弹窗中显示的文字：正在安装中
            installProgressDialog.setMessage(getString(R.string.installing));
            // 加载进度条不能取消
            installProgressDialog.setCancelable(false);
            // 点击外部不能取消
            installProgressDialog.setCanceledOnTouchOutside(false);
            // 旋转样式的进度框
            installProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            installProgressDialog.setIndeterminate(false);
        }
        installProgressDialog.show();
    }

    /**
     * 取消显示加载进度条
     */
    private void dismissInstallProgress() {
        // Called first in the kit install callback for every result code.
        installProgressDialog.dismiss();
    }

    /**
     * 返回时，刷新回前一个界面
     */
    @Override
    public void onBackPressed() {
        // Like onJoinSucceeded, but a join event is posted for any message entry regardless of
        // messageType, and no result is set.
        if (BetaTestApplication.getInstance().getTabActivity() == null) {
            //TabActivity不存在时，跳转隐私协议页
            startActivity(new Intent(this, PrivacyNoticeActivity.class));
        } else if (fromType != null && fromType.equals("from_message")) {
            //消息进入时，广播邀请任务状态
            EventBus.getDefault().post(new JoinStatusEvent(true));
        }
        super.onBackPressed();
    }

    /**
     * 下载依托应用
     * @param taskInfo
     */
    private void downloadApp(final TaskInfo taskInfo) {
        // When an update is available the user confirms first; both paths then check Wi-Fi, and a
        // non-Wi-Fi connection asks again before downloading.
        if (AppUtils.isUpdateAvailable(this, taskInfo)) {
            //已安装更高版本，弹窗确认
            new CommonDialog.Builder(this).setTitle(getString(R.string.hint))
                    .setMessage(getResources().getString(R.string.have_high_app))
                    .setStyle(1).setConfirmText(getString(R.string.btn_confirm))
                    .setCancelText(getString(R.string.btn_cancel)).setCancelable(true).setListener(new CommonDialog.ButtonListener() {
                @Override
                public void onCancel(CommonDialog dialog) {
                    dialog.dismiss();
                }
                @Override
                public void onConfirm(CommonDialog dialog) {
                    dialog.dismiss();
                    // Confirmation is checked against the current connection when the dialog is
                    // confirmed, not when it opened.
                    if (!AppUtils.isWifiConnected(TaskDetailActivity.this)) {
                        confirmGprsDownload(taskInfo);
                    } else {
                        DownloadManager.getInstance().startDownload(
                                TaskDetailActivity.this, taskInfo, getDownloadCallback());
                    }
                }
            }).create().show();
        } else {
            // 非wifi时，提醒是否使用手机网络
            if (!AppUtils.isWifiConnected(this)) {
                confirmGprsDownload(taskInfo);
            } else {
                // Every download uses the same callback instance from getDownloadCallback.
                DownloadManager.getInstance().startDownload(this, taskInfo, getDownloadCallback());
            }
        }
    }

    /**
     * 手机网络下载提醒
     */
    private void confirmGprsDownload(final TaskInfo taskInfo) {
        // 使用手机网络下载提醒
        new CommonDialog.Builder(this)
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
                        // Starts the download on the mobile network only after explicit
                        // confirmation.
                        DownloadManager.getInstance().startDownload(TaskDetailActivity.this, taskInfo, getDownloadCallback());
                    }
                }).create().show();
    }

    /**
     * Created on first use and shared by all downloads from this page; each callback receives the
     * TaskInfo it concerns, so one instance serves several apps.
     */
    DownloadManager.DownloadCallback downloadCallback;

    /**
     * 下载依托apk
     * @return
     */
    private DownloadManager.DownloadCallback getDownloadCallback() {
        if (downloadCallback == null) {
            downloadCallback = new DownloadManager.DownloadCallback() {
                @Override
                public void onDownloadStart(TaskInfo taskInfo) {
                    // Progress values sent to the presenter: 0 at start, -1 on failure, the
                    // reported progress while running, and -1 with state "install" on completion.
                    presenter.updateTaskState(taskInfo, "download", 0);
                }

                @Override
                public void onDownloadFailed(TaskInfo taskInfo, DownloadManager.DownloadException e) {
                    presenter.updateTaskState(taskInfo, "download", -1);
                    // The failure message is compared with the localized storage text to pick
                    // between the storage toast and the generic failure toast.
                    if (e.getMessage().equals(TaskDetailActivity.this.getResources().getString(R.string.storage_not_enought))) {
                        Toast.makeText(TaskDetailActivity.this, TaskDetailActivity.this.getResources().getString(R.string.
                                storage_not_enought), Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(TaskDetailActivity.this, TaskDetailActivity.this.getResources().getString(R.
                                string.download_fail), Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onDownloadProgress(TaskInfo taskInfo, int progress) {
                    presenter.updateTaskState(taskInfo, "download", progress);
                }

                @Override
                public void onDownloadComplete(TaskInfo taskInfo) {
                    // The state is moved to "install" before installing starts; APP and KIT
                    // sources install automatically, others stop there.
                    presenter.updateTaskState(taskInfo, "install", -1);
                    String source = taskInfo.getSource();
                    if (AppUtils.isStringEqual(source, "APP")) {
                        installApk(taskInfo);
                    } else if (AppUtils.isStringEqual(source, "KIT")) {
                        installKitApp(taskInfo);
                    }
                }
            };
        }

        return downloadCallback;
    }

    /**
     * 安装依托apk,下载完依托apk后，传入依托信息安装apk
     * @param extraApk
     */
    private void installApk(TaskInfo extraApk) {
        // A missing file ends the method with no message.
        File apkFile = DownloadManager.getDownloadFile(extraApk);
        if (apkFile.exists()) {
            String encoded = FileUtils.computeSha256(apkFile);
            String verify = extraApk.getSHA256();
            // The hash comparison ignores case; on a mismatch the file is deleted and the log line
            // is written only if deletion succeeded.
            if (encoded.equalsIgnoreCase(verify)) {
                AppUtils.installApk(this, apkFile);
            } else {
                Toast.makeText(this, getResources().getString(R.string.file_changed), Toast.LENGTH_SHORT).show();
                if (apkFile.delete()) {
                    Logger2.log("deleted changed apk");
                }
            }
        }
    }

    /**
     * 使用kit的方式安装依托应用
     * @param kitExtraApk
     */
    private void installKitApp(final TaskInfo kitExtraApk) {
        // The kit package path is built from taskUri followed by the package name, so "t1" and
        // "com.example.app" give getApkPath("t1com.example.app").
        String apkPath = FileUtils.getApkPath(kitExtraApk.getTaskUri() + kitExtraApk.getPackageName());
        File apkFile = new File(apkPath);
        if (apkFile.exists()) {
            String encoded = FileUtils.computeSha256(apkFile);
            String verify = kitExtraApk.getSHA256();
            // A null hash counts as a mismatch, so the file is deleted and no install is started.
            if (encoded == null || !encoded.equalsIgnoreCase(verify)) {
                Toast.makeText(this, getResources().getString(R.string.file_changed), Toast.LENGTH_SHORT).show();
                if (apkFile.delete()) {
                    Logger2.log("deleted changed apk");
                }
                return;
            }
        }
        // The progress dialog is shown just before the install call and closed by the callback.
        showInstallProgress();
        KitInstallCallBack installCallBack = new KitInstallCallBack() {

            @Override
            public void callBack(int code, Bundle bundle) {
                dismissInstallProgress();
                // Code 0 marks the app as testing and deletes its package; 80 shows nothing; each
                // other listed code shows its own toast or starts a resolution; unknown codes use
                // the generic message.
                switch (code) {
                    case 0:
                        // 安装依托应用成功，更新依托应用状态，并删除安装包
                        presenter.updateTaskState(kitExtraApk, "testing", -1);
                        deleteApkFile(kitExtraApk);
                        break;
                    case 30:
                    case 1212:
                        // 需要HMS Core处理后再安装
                        new AvailableAdapter(40004300)
                                .startResolution(TaskDetailActivity.this, new AvailableAdapter.AvailableCallBack() {
                            @Override
                            public void onComplete(int result) {
                                if (result == 0) {
                                    Logger2.log("HMS Core update completed.");
                                } else {
                                    ToastUtil.show(getString(R.string.hmscore_not_support));
                                }
                            }
                        });
                        break;
                    case 80:
                        // 不必提示
                        break;
                    case 101:
                        ToastUtil.show(getString(R.string.hmscore_initing));
                        break;
                    case 102:
                        ToastUtil.show(getString(R.string.hmscore_updating));
                        break;
                    case 103:
                        ToastUtil.show(getString(R.string.install_failed_error_kit));
                        break;
                    case 106:
                        ToastUtil.show(getString(R.string.install_failed_version));
                        break;
                    default:
                        // The code is inserted as a string with Locale.ROOT, so 7 appears as "7"
                        // in the generic failure text.
                        ToastUtil.show(String.format(Locale.ROOT, getString(R.string.install_failed_error_code), "" + code));
                        break;
                }
            }
        };

        AppUtils.installKit(this, apkPath, installCallBack);
    }

    /**
     * 卸载依托应用，正在测试时先弹窗确认
     * @param extraApk
     */
    private void testApp(final TaskInfo extraApk) {
        // An installed app is uninstalled only after the user confirms; otherwise uninstall is
        // called directly.
        if (AppUtils.isTaskInstalled(extraApk)) {
            new CommonDialog.Builder(this).setTitle(getString(R.string.tip)).setMessage(getString(R.string.have_testing_app))
                    .setCancelText(getString(R.string.btn_cancel)).setConfirmText(getString(R.string.btn_confirm)).setStyle(1)
                    .setListener(new CommonDialog.ButtonListener() {
                @Override
                public void onCancel(CommonDialog dialog) {
                    dialog.dismiss();
                }
                @Override
                public void onConfirm(CommonDialog dialog) {
                    dialog.dismiss();
                    AppUtils.uninstallApp(TaskDetailActivity.this, extraApk);
                }
            }).create().show();
        } else {
            AppUtils.uninstallApp(this, extraApk);
        }
    }

    /**
     * 删除依托应用的安装包
     * @param taskInfo
     */
    public void deleteApkFile(TaskInfo taskInfo) {
        File f = DownloadManager.getDownloadFile(taskInfo);
        // A missing file is ignored; only a failed deletion of an existing file is logged.
        if (f.exists() && !f.delete()) {
            Logger2.log("delete apk failed.");
        }
    }

    /**
     * 根据包名查找依托应用所在的序列号
     * @param packageName   包名
     * @return  序列号，找不到时返回-1
     */
    public int indexOfPackage(String packageName) {
        // Linear search returning the first row with that package; rows without a TaskInfo or
        // package name are skipped, and -1 means no match.
        int size = fragmentItems.size();

        for (int i = 0; i < size; i++) {
            TaskInfo taskInfo = fragmentItems.get(i).taskInfo;
            if (taskInfo != null && taskInfo.getPackageName() != null
                    && taskInfo.getPackageName().equals(packageName)) {
                return i;
            }
        }

        return -1;
    }

    /**
     * 获取指定序列号下的依托应用信息
     * @param index 序列号
     * @return  该序列下面的信息
     */
    public TaskItem getFragmentItem(int index) {
        // Out-of-range indexes, including -1 from indexOfPackage, return null instead of throwing.
        if (index > -1 && index < fragmentItems.size()) {
            return fragmentItems.get(index);
        }

        return null;
    }

    /**
     * 更新指定序列号下的taskInfo信息，包括安装应用和卸载应用要刷新
     * @param index 序列号
     */
    public void refreshItem(int index) {
        // The "update" payload asks the adapter for a partial rebind of that one row.
        extraApkAdapter.notifyItemChanged(index, "update");
    }

    /**
     * 接收系统安装或者卸载广播
     */
    private void registerPackageReceiver() {
        // The null check prevents a second registration while one is active.
        if (packageReceiver == null) {
            packageReceiver = new PackageChangeReceiver();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
            intentFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
            intentFilter.addAction(Intent.ACTION_PACKAGE_REPLACED);
            // Package broadcasts carry a "package:" data URI, so without this data scheme the
            // filter would match none of them.
            intentFilter.addDataScheme("package");

            registerReceiver(packageReceiver, intentFilter);
        }
    }

    private void unregisterPackageReceiver() {
        if (packageReceiver != null) {
            // Reset to null so a later call does nothing instead of unregistering twice.
            unregisterReceiver(packageReceiver);
            packageReceiver = null;
        }
    }

    /**
     * 任务详情，包括安装应用和卸载应用的广播
     * 核心是使用presenter里面的代码
     */
    private class PackageChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // getDataString yields "package:" plus the name, so "package:com.example.app" becomes
            // "com.example.app".
            String packageName = intent.getDataString();
            if (packageName != null && packageName.contains("package:")) {
                packageName = packageName.replace("package:","");
            }
            // Exactly one of the three flags is true per call, in the order installed, removed,
            // replaced. The system may also send removed and added broadcasts during an update,
            // and each is forwarded separately.
            if (Intent.ACTION_PACKAGE_ADDED.equals(action)) {
                // 安装
                presenter.handleAppAction(packageName, true, false, false);
            } else if (Intent.ACTION_PACKAGE_REMOVED.equals(action)) {
                // 卸载
                presenter.handleAppAction(packageName, false, true, false);
            } else if (Intent.ACTION_PACKAGE_REPLACED.equals(action)) {
                // 替换更新
                presenter.handleAppAction(packageName, false, false, true);
            }
        }
    }
}
