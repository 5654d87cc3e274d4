/*
 * Personal-center tab: shows the account name, avatar, score and a new-message red point, plus a
 * four-row menu leading to settings, feedback, score data and the about screen. A
 * MyCenterPresenter created in onCreate supplies the menu items, score and profile data, and it
 * calls back into public methods such as loadAvatar, refreshUserName, setScore, showItemBadge and
 * showToast. State reaches the view three ways: local "clearCenterInfo" and "success_login"
 * broadcasts held for the fragment's lifetime, EventBus events received between onActivityCreated
 * and onDestroyView, and the settings screen's result under request code 258. Screens that need an
 * account go through UserAccountManager.selectAccount and open only from its onSuccess callback.
 */
package com.huawei.view.fragment;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnItemClick;

import com.huawei.account.UserAccountManager;
import com.huawei.activity.AwardActivity;
import com.huawei.activity.BetaIntroActivity;
import com.huawei.activity.BetaSettingActivity;
import com.huawei.activity.MessageActivity;
import com.huawei.activity.RequestFeedbackActivity;
import com.huawei.activity.ScoreActivity;
import com.huawei.activity.TabActivity;
import com.huawei.activity.TalentsActivity;
import com.huawei.activity.TwoDimensionActivity;
import com.huawei.adapter.CenterAdapter;
import com.huawei.application.BetaTestApplication;
import com.huawei.deveco.crowdtest.R;
import com.huawei.exception.AccountException;
import com.huawei.hms.utils.HMSPackageManager;
import com.huawei.json.ImageLoaderHelper;
import com.huawei.betasdk.util.BetaLog;
import com.huawei.login.HuaweiIdSignInHelper;
import com.huawei.receiver.AccountReceiver;
import com.huawei.util.LocalBroadcastHelper;
import com.huawei.util.MainThreadRunner;
import com.huawei.util.MessageNotifier;
import com.huawei.util.NetworkUtils;
import com.huawei.util.StringUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 个人中心
 *
 */
public class MyCenterFragment extends Fragment {

    /**
     * Tag for the warnings logged when unregistering fails and when account selection fails.
     */
    public static final String logTag = "MyCenterFragment";

    @BindView(R.id.imageView_person)
    ImageView imageView;

    @BindView(R.id.person_layout)
    RelativeLayout rlPersonLayout;

    /**
     * Follows MessageNotifier's chat new-message flag; showRedPoint and hideRedPoint check it for
     * null.
     */
    @BindView(R.id.message_red_point)
    ImageView redPoint;

    /**
     * Menu rows in the order of presenter.getItemList(); the row at index 2 carries the score
     * badge.
     */
    @BindView(R.id.person_listView)
    ListView listView;

    @BindView(R.id.person_name)
    TextView tvPersonName;

    @BindView(R.id.score_value)
    TextView scoreValueText;

    /**
     * Created in onCreate; its score field is read when the score and award screens open.
     */
    private MyCenterPresenter presenter;

    /**
     * Inflated once and reused whenever the view is recreated.
     */
    private View rootView;

    private CenterAdapter menuAdapter;

    /**
     * Showing the tab clears MessageNotifier's my-center new-message flag; the red point view is
     * driven separately, by the chat flag.
     */
    @Override
    @TargetApi(15)
    public void setUserVisibleHint(boolean visible) {
        super.setUserVisibleHint(visible);
        if (visible) {
            resetRedPointState();
        }
    }

    /**
     * setListViewHeight runs after setItems so that it measures the filled list, and
     * refreshUserInfo is requested from the presenter on every view creation.
     */
    private void initMenuList() {
        menuAdapter = new CenterAdapter(getActivity());
        listView.setAdapter(menuAdapter);

        menuAdapter.setItems(presenter.getItemList());
        StringUtil.setListViewHeight(listView);

        listView.setFocusable(false);
        presenter.refreshUserInfo();
    }

    /**
     * Registered in onCreate and unregistered in onDestroy, so it stays registered for the
     * fragment's whole lifetime.
     */
    private final BroadcastReceiver accountReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                switch (intent.getAction()) {
                    // resetUserInfo acts only if the user is actually logged out at that moment.
                    case "clearCenterInfo":
                        resetUserInfo();
                        break;
                    // After login the name and avatar are updated at once, the person info is
                    // requested and the new-message status is refreshed through the presenter.
                    case "success_login":
                        refreshUserName();
                        loadAvatar();
                        presenter.loadPersonInfo();
                        presenter.refreshNewMessageStatus();
                        break;
                    default:
                        break;
                }
            }
        }
    };

    private void registerReceivers() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("clearCenterInfo");
        filter.addAction("success_login");
        LocalBroadcastHelper.registerReceiver(accountReceiver, filter);
    }

    /**
     * A "noPic" type from the settings screen (request 258, result OK, non-null data) refreshes
     * the adapters of the three other tabs and reloads the avatar.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && (requestCode == 258)
            && (null != data)) {
            String type = data.getStringExtra("type");
            if ((type != null) && type.equals("noPic")) {
                // The casts rely on the tab activity's fragment list holding TaskSquareFragment,
                // MyTaskFragment and FeedbackFragment at indices 0, 1 and 2; any other order
                // throws ClassCastException.
                TabActivity tabActivity = BetaTestApplication.getInstance().getTabActivity();
                ((TaskSquareFragment) tabActivity.getFragments().get(0)).refreshAdapter();
                ((MyTaskFragment) tabActivity.getFragments().get(1)).refreshAdapter();
                ((FeedbackFragment) tabActivity.getFragments().get(2)).refreshAdapter();
                reloadAvatar();
            }
        }
    }

    @Override
    public void onDestroy() {
        // An IllegalArgumentException from unregistering is only logged, so super.onDestroy still
        // runs.
        try {
            LocalBroadcastHelper.unregisterReceiver(accountReceiver);
        } catch (IllegalArgumentException e) {
            BetaLog.logWarn(logTag, e.getMessage());
        }
        super.onDestroy();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        registerReceivers();
        presenter = new MyCenterPresenter(this);
    }

    /**
     * Reuses the cached root after detaching it from any earlier parent, since a view can have
     * only one parent, then binds the views and rebuilds the menu.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_mycenter2, container, false);
        }
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }

        ButterKnife.bind(this, rootView);
        initMenu();
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The red point is set from the current chat flag because events posted before the
        // EventBus registration below are not received.
        if (MessageNotifier.getInstance().hasChatNewMessage()) {
            showRedPoint();
        } else {
            hideRedPoint();
        }
        // A login kept from an earlier start sends no "success_login", so it is shown here.
        if (UserAccountManager.getInstance().isLoggedIn()) {
            refreshUserName();
            loadAvatar();
            presenter.loadPersonInfo();
        }
        // Registered here and unregistered in onDestroyView, which pairs one register with one
        // unregister for each view; EventBus throws if the same subscriber is registered twice.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    void initMenu() {
        initMenuList();

    }

    /**
     * The index is the row position. Case 2 hides the score badge before asking for score data.
     */
    @OnItemClick(R.id.person_listView)
    void onItemClick(int index) {
        switch (index) {
            case 0:
                // 设置
                openSettingsForResult();
                break;
            case 1:
                // 打开我的反馈
                openRequestFeedback();
                break;
            case 2:
                // 查询个人的积分信息
                hideItemBadge();
                requestScoreData();

                break;
            case 3:
                // 关于我们
                openBetaIntro();
                break;
            default:
                break;
        }
    }

    /**
     * 重置用户信息
     */
    private void resetUserInfo() {
        // Runs only when no account is logged in. It returns the header to the login prompt with
        // score "0" and the default avatar, and clears both new-message indications and the score
        // badge.
        if (!UserAccountManager.getInstance().isLoggedIn()) {
            tvPersonName.setText(getActivity().getResources().getString(R.string.login_hw_account));
            scoreValueText.setText("0");
            imageView.setImageResource(R.drawable.user_light);
            resetRedPointState();
            hideRedPoint();
            hideItemBadge();
        }
    }

    /**
     * Only the flag stored in MessageNotifier changes; no view is touched.
     */
    private void resetRedPointState() {
        MessageNotifier.getInstance().setMyCenterNewMessage(false);
    }

    private void showRedPoint() {
        if (redPoint != null) {
            redPoint.setVisibility(View.VISIBLE);
        }
    }

    private void hideRedPoint() {
        if (redPoint != null) {
            redPoint.setVisibility(View.GONE);
        }
    }

    /**
     * Delivered on the main thread, so the red point can be updated directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageNewMessage(MessageNotifier.ChatMessageEvent e) {
        if (e.hasNew) {
            showRedPoint();
        } else {
            hideRedPoint();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHeadPicOrNicknameChangeEvent(AccountReceiver.AccountChangeEvent e) {
        // Events are ignored while logged out. A head-picture change asks the presenter to
        // refreshAfterLogin, and a nickname change updates the name and clears the saved access
        // token; one event can carry both.
        if (!UserAccountManager.getInstance().isLoggedIn()) {
            return;
        }
        if (e.headPicChange) {
            presenter.refreshAfterLogin();
        }
        if (e.nickNameChange) {
            refreshUserName();
            UserAccountManager.getInstance().saveAccessToken(null);
        }
    }

    public void loadAvatar() {
        String headPicUrl = UserAccountManager.getInstance().getHeadPictureUrl();
        // A URL that StringUtil.isPlaceholder rejects leaves the current image in place.
        if (!StringUtil.isPlaceholder(headPicUrl)) {
            ImageLoaderHelper.displayImage(headPicUrl, imageView,
                ImageLoaderHelper.createDisplayOptions(256));
        }
    }

    public void refreshUserName() {
        // An empty login name falls back to the login prompt text, and showLogInUi compares
        // against that text to recognise the logged-out header.
        if (!StringUtil.isEmpty(UserAccountManager.getInstance().getLoginUsername())) {
            tvPersonName.setText(UserAccountManager.getInstance().getLoginUsername());
        } else {
            tvPersonName.setText(getActivity().getResources().getString(R.string.login_hw_account));
        }
    }

    public void setScore(String score) {
        scoreValueText.setText(score);
    }

    public void showItemBadge() {
        // The badge is shown only while logged in. getChildAt counts laid-out child views and
        // returns null when fewer than three are present.
        if (UserAccountManager.getInstance().isLoggedIn()) {
            View pointView = listView.getChildAt(2);
            menuAdapter.showBadge(pointView);
        }
    }

    private void hideItemBadge() {
        View pointView = listView.getChildAt(2);
        menuAdapter.hideBadge(pointView);
    }

    /**
     * Confirm logs out through logoutHwId with the default callback; cancel and back only close
     * the dialog.
     */
    private void showLogoutDialog() {
        AlertDialog dialog = new AlertDialog.Builder(getActivity())
            .setTitle(R.string.hint)
            .setMessage(R.string.confirm_exit)
            .setPositiveButton(R.string.btn_confirm, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // 登出
                    UserAccountManager.getInstance().logoutHwId(new UserAccountManager.DefaultAccountCallback());
                }
            })
            .setNegativeButton(R.string.btn_cancel, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            })
            .create();
        dialog.setCancelable(true);
        dialog.show();
    }

    private void reloadAvatar() {
        // 修改了头像，重新加载头像
        loadAvatar();
    }

    /**
     * The intent is limited to the HMS package. Any exception from startActivity is caught and
     * reported with a toast.
     */
    private void openAccountSettings() {
        Intent settingIntent = new Intent("com.huawei.hwid.ACTION_MAIN_SETTINGS");
        settingIntent.setPackage(HMSPackageManager.getInstance(getActivity()).getHMSPackageName());
        settingIntent.putExtra("showLogout", true);
        settingIntent.putExtra("channel", 1000005);
        try {
            startActivity(settingIntent);
        } catch (Exception e) {
            Toast.makeText(getActivity(), "your app has not permission ", Toast.LENGTH_LONG).show();
        }
    }

    /*
     * 展示登录界面
     */
    @SuppressWarnings("unused")
    @OnClick({R.id.login_layout})
    void showLogInUi() {
        // 先检查HMS是否可用
        if (HuaweiIdSignInHelper.getInstance().isHmsAvailable(getActivity())) {
            // A logged-in account whose name is shown opens account settings, or the logout dialog
            // when no activity in the HMS package handles the settings action; with no network,
            // only a toast appears. Every other case, including a header still showing the login
            // prompt, starts sign-in.
            if (!((tvPersonName.getText() != null) && tvPersonName.getText()
                .equals(getActivity().getResources().getString(R.string.login_hw_account)))
                && UserAccountManager.getInstance().isLoggedIn()) {
                if (!NetworkUtils.isNetworkAvailable()) {
                    Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.networkerror),
                        Toast.LENGTH_SHORT)
                        .show();
                } else {
                    if (StringUtil.hasActivityForAction(getActivity(), "com.huawei.hwid.ACTION_MAIN_SETTINGS",
                        HMSPackageManager.getInstance(getActivity()).getHMSPackageName())) {
                        openAccountSettings();
                    } else {
                        showLogoutDialog();
                    }
                }
            } else {
                Toast.makeText(getActivity(), getString(R.string.logining), Toast.LENGTH_SHORT).show();
                // The header stays unclickable until the callback answers, so a second tap cannot
                // start another selectAccount.
                rlPersonLayout.setClickable(false);
                UserAccountManager.getInstance().selectAccount(new UserAccountManager.AccountCallback() {

                    @Override
                    public void onSuccess() {
                        Toast.makeText(getActivity(), getString(R.string.login_successful), Toast.LENGTH_SHORT).show();
                        rlPersonLayout.setClickable(true);
                    }

                    @Override
                    public void onFailure(AccountException error) {
                        // The failure path posts to the main thread through MainThreadRunner
                        // before showing the toast and re-enabling the layout; the success path
                        // does this directly.
                        MainThreadRunner.runOnMain(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(getActivity(), getString(R.string.login_failed), Toast.LENGTH_SHORT)
                                    .show();
                                rlPersonLayout.setClickable(true);
                            }
                        });
                    }
                });
            }
        } else {
            // Without HMS, sign-in cannot start, so HuaweiIdSignInHelper.installHms is called
            // instead.
            HuaweiIdSignInHelper.getInstance().installHms(getActivity());
        }
    }

    /*
     * Go into the scores page
     */
    @SuppressWarnings("unused")
    @OnClick({R.id.to_score})
    void showScoreUi() {
        // presenter.score is read when selectAccount succeeds, not at the time of the tap; a
        // failure is only logged.
        UserAccountManager.getInstance().selectAccount(new UserAccountManager.AccountCallback() {

            @Override
            public void onSuccess() {
                Intent intentToScore = new Intent(getActivity(), ScoreActivity.class);
                intentToScore.putExtra("score_total", presenter.score);
                startActivity(intentToScore);
            }

            @Override
            public void onFailure(AccountException error) {
                BetaLog.logWarn(logTag, error.getMessage());
            }
        });
    }

    /**
     * Same selectAccount pattern: the top-tester screen opens on success, and a failure is only
     * logged.
     */
    @SuppressWarnings("unused")
    @OnClick({R.id.toptester})
    void showTopTesterUi() {
        UserAccountManager.getInstance().selectAccount(new UserAccountManager.AccountCallback() {

            @Override
            public void onSuccess() {
                getActivity().startActivity(new Intent(getActivity(), TalentsActivity.class));
            }

            @Override
            public void onFailure(AccountException error) {
                BetaLog.logWarn(logTag, error.getMessage());
            }
        });
    }

    /**
     * Passes presenter.score under "score", whereas the score screen receives it as "score_total".
     */
    @SuppressWarnings("unused")
    @OnClick(R.id.to_award)
    void showAwardUi() {
        UserAccountManager.getInstance().selectAccount(new UserAccountManager.AccountCallback() {

            @Override
            public void onSuccess() {
                Intent intentToAward = new Intent(getActivity(), AwardActivity.class);
                intentToAward.putExtra("score", presenter.score);
                startActivity(intentToAward);
            }

            @Override
            public void onFailure(AccountException error) {
                BetaLog.logWarn(logTag, error.getMessage());
            }
        });
    }

    @SuppressWarnings("unused")
    @OnClick(R.id.to_messageCenter)
    void showMessageCenterUi() {
        // The chat flag is cleared before selectAccount, so it is cleared even when account
        // selection fails.
        MessageNotifier.getInstance().setChatNewMessage(false);
        UserAccountManager.getInstance().selectAccount(new UserAccountManager.AccountCallback() {

            @Override
            public void onSuccess() {
                getActivity().startActivity(new Intent(getActivity(), MessageActivity.class));
            }

            @Override
            public void onFailure(AccountException error) {
                BetaLog.logWarn(logTag, error.getMessage());
            }
        });
    }

    /**
     * Needs no account; the screen opens directly.
     */
    @SuppressWarnings("unused")
    @OnClick(R.id.share_beta)
    public void shareCrowdTest() {
        startActivity(new Intent(getActivity(), TwoDimensionActivity.class));
    }

    private void openSettingsForResult() {
        Intent intent = new Intent(getActivity(), BetaSettingActivity.class);
        intent.putExtra("nickname", UserAccountManager.getInstance().getLoginUsername());
        // Request code 258 is the one onActivityResult checks; the current login name is passed as
        // "nickname".
        startActivityForResult(intent, 258);
    }

    private void openRequestFeedback() {
        // Unlike FeedbackFragment.startRequestFeedback, this path opens the request screen without
        // checking for pending tasks, and it marks the intent with "isJumpFromMyCenter".
        Intent intent = new Intent(getActivity(), RequestFeedbackActivity.class);
        intent.putExtra("isJumpFromMyCenter", true);
        getActivity().startActivity(intent);
    }

    private void requestScoreData() {
        // Logged-in users trigger presenter.checkUpdate; everyone else gets a not-logged-in toast.
        if (UserAccountManager.getInstance().isLoggedIn()) {
            presenter.checkUpdate();
        } else {
            showToast(getString(R.string.not_login));
        }
    }

    private void openBetaIntro() {
        startActivity(new Intent(getActivity(), BetaIntroActivity.class));
    }

    public void showToast(String msg) {
        Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
    }
}
