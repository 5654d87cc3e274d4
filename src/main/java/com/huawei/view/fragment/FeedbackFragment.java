/*
 * Shows the user's feedback tasks in a pull-to-refresh list and switches between that list, a
 * loading state and error views for no network, no login, no data or a failed load. User actions
 * (pulling down, reaching the last item, retry and login taps) go to a FeedbackPresenter built in
 * onCreate, and results come back through the public show methods, setTaskList and
 * stopRefreshDelayed. Loading waits until both the view exists and the tab has been shown, which
 * is tracked by two flags that loadDataIfReady checks. A local "success_login" broadcast and an OK
 * result from the request-feedback screen each start a fresh load.
 */
package com.huawei.view.fragment;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.huawei.account.UserAccountManager;
import com.huawei.activity.FeedBackDetailActivity;
import com.huawei.activity.RequestFeedbackActivity;
import com.huawei.activity.TabActivity;
import com.huawei.adapter.FeedbackTaskAdapter;
import com.huawei.deveco.crowdtest.R;
import com.huawei.betasdk.util.BetaLog;
import com.huawei.modle.FeedbackTaskInfo;
import com.huawei.util.FeedbackLogUploader;
import com.huawei.util.LocalBroadcastHelper;
import com.huawei.util.MessageNotifier;
import com.huawei.util.NetworkUtils;
import com.huawei.view.CommonErroView;
import com.huawei.view.fragment.library.PullToRefreshBase;
import com.huawei.view.fragment.library.extras.PullToRefreshListViewReply;
import com.huawei.view.listener.ErrorViewClickListener;

import java.util.List;

/**
 * 反馈Fragment
 *
 */
public class FeedbackFragment extends Fragment {

    /**
     * Tag for the warning logged when unregistering the login receiver fails.
     */
    private static final String logTag = "FeedbackFragment";
    private View rootView;
    /**
     * The ListView inside mPullRefreshListView, taken in initViews; the loading footer is added to
     * and removed from it.
     */
    private ListView listView;
    @BindView(R.id.pull_refresh_list)
    PullToRefreshListViewReply mPullRefreshListView;
    private FeedbackTaskAdapter taskAdapter;

    @BindView(R.id.progress_lay)
    CommonErroView commonErroView;
    @BindView(R.id.login_layout)
    RelativeLayout loginLay;

    /**
     * Footer shown while more tasks load. Null means no footer is attached, so showLoadingMore and
     * hideLoadingMore can be called repeatedly without adding or removing it twice.
     */
    private View loadingFooter;

    /**
     * Set once onCreateView has bound the views, and together with userVisible it gates
     * loadDataIfReady. Neither flag is ever set back to false, so once both hold, each later
     * visible hint or view creation runs the checks again.
     */
    private boolean viewCreated;
    private boolean userVisible;

    /**
     * Created in onCreate, so it exists before any view callback or broadcast can use it.
     */
    private FeedbackPresenter presenter;

    /**
     * Must run after ButterKnife.bind, since every step uses bound views. It runs on each
     * onCreateView and builds a new adapter each time, so the list stays empty until the presenter
     * calls setTaskList again.
     */
    private void initViews() {
        commonErroView.setLayoutOfData(loginLay);
        commonErroView.setNoLoginTvclick(new ErrorViewClickListener() {
            @Override
            public void onErrorViewClick(int results) {
                // The cases match the codes the show methods pass to showError: 2 from
                // showNoDataView, 3 from showNotLoginView, 4 from showNetworkError and 5 from
                // showDataError.
                switch (results) {
                    case 2:
                        //   空数据时切换到第二个标签页
                        ((TabActivity) getActivity()).getNavigationBar().selectTab(1, true);
                        ((TabActivity) getActivity()).setTitleByTab(1);
                        break;
                    case 3:
                        //   去登录
                        presenter.loginThenRefresh();
                        break;
                    case 4:
                    case 5:
                        // Network and data errors retry by showing the loading state and asking
                        // the presenter to refresh.
                        refreshList();
                        break;
                    default:
                        break;
                }

            }
        });

        /** 下拉刷新 */
        mPullRefreshListView.setPullToRefreshOverScrollEnabled(false);
        listView = mPullRefreshListView.getRefreshableView();
        listView.setDividerHeight(0);
        mPullRefreshListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

            @Override
            public void onLastItemVisible() {
                // 滑到底部加载更多
                presenter.loadMore();
            }
        });
        mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

            @Override
            public void onRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {

                // 下拉刷新
                presenter.refresh();

            }
        });

        // 点击问题，进入反馈详情页面
        mPullRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                FeedbackTaskInfo taskInfo = (FeedbackTaskInfo) adapterView.getItemAtPosition(position);
                // Tapping an item whose show type is 1 does nothing. Any other item has its red
                // dot cleared and opens the detail screen with request code 257.
                if (1 != taskInfo.getShowType()) {
                    taskAdapter.hideRedPoint(view);
                    Intent intent = new Intent(getActivity(), FeedBackDetailActivity.class);
                    intent.putExtra("feedBackItem", taskInfo);
                    startActivityForResult(intent, 257);
                }

            }

        });
        registerForContextMenu(listView);

        taskAdapter = new FeedbackTaskAdapter(getActivity());
        listView.setAdapter(taskAdapter);
    }

    /**
     * When the tab is shown, this records visibility and tries to load; when it is hidden, it only
     * ends a running pull-refresh. The null check covers a hint that arrives before onCreateView
     * has bound the list.
     */
    @Override
    @TargetApi(15)
    public void setUserVisibleHint(boolean visible) {
        super.setUserVisibleHint(visible);
        if (visible) {
            userVisible = true;
            loadDataIfReady();
        } else {
            if (mPullRefreshListView != null) {
                stopRefreshing();
            }
        }
    }

    /**
     * The checks run in order. With no network, the network error is shown and the method returns
     * before the new-feedback flag is cleared. A logged-out user gets the login prompt. A
     * logged-in user reloads only when presenter.isCommentSuccess() is true, which onCreate sets
     * so that the first visit loads.
     */
    private void loadDataIfReady() {
        if (userVisible && viewCreated) {
            if (!NetworkUtils.isNetworkAvailable()) {
                showNetworkError();
                return;
            }
            if (!UserAccountManager.getInstance().isLoggedIn()) {
                showNotLoginView();
            } else {
                if (presenter.isCommentSuccess()) {
                    refreshList();
                }
            }
            resetNewFeedbackFlag();
        }
    }

    /**
     * Clears the feedback new-message flag held by MessageNotifier once the tab has been looked
     * at.
     */
    private void resetNewFeedbackFlag() {
        MessageNotifier.getInstance().setFeedbackNewMessage(false);
    }

    /**
     * The login receiver is registered here and removed in onDestroy, so it follows the fragment's
     * lifetime rather than its view's.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        registerLoginReceiver();
        presenter = new FeedbackPresenter(this);
        presenter.setCommentSuccess(true);
    }

    /**
     * The loading state stays up until the presenter answers with stopRefreshDelayed or one of the
     * error views.
     */
    private void refreshList() {
        showLoading();
        presenter.refresh();
    }

    /**
     * onRefreshComplete is called only while the pull indicator is actually refreshing.
     */
    private void stopRefreshing() {
        if (this.mPullRefreshListView.isRefreshing()) {
            this.mPullRefreshListView.onRefreshComplete();
        }
    }

    @Override
    public void onDestroy() {
        // An IllegalArgumentException from unregistering is only logged, so super.onDestroy still
        // runs.
        try {
            LocalBroadcastHelper.unregisterReceiver(loginReceiver);
        } catch (IllegalArgumentException e) {
            BetaLog.logWarn(logTag, e.getMessage());
        }
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated root is kept across view recreations. It is first detached from any earlier
        // parent, because an Android view can have only one parent and the new container would
        // refuse it otherwise.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_myrequest, container, false);

        }
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }

        // Order matters: views are bound, then listeners are set, then viewCreated is raised
        // before loadDataIfReady reads it.
        ButterKnife.bind(this, rootView);
        initViews();
        viewCreated = true;
        loadDataIfReady();
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    private final BroadcastReceiver loginReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the "success_login" action reloads the list; a null intent is ignored.
            if ((intent != null) && intent.getAction().equals("success_login")) {
                refreshList();
            }
        }
    };

    private void registerLoginReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("success_login");
        LocalBroadcastHelper.registerReceiver(loginReceiver, filter);
    }

    /**
     * With no pending tasks from FeedbackLogUploader, a toast is shown and nothing opens.
     * Otherwise the request screen opens with request code 256, so onActivityResult can reload
     * afterwards.
     */
    public void startRequestFeedback() {
        if (FeedbackLogUploader.getPendingTasks().size() <= 0) {
            Toast.makeText(getActivity(), getActivity().getResources().getString(R.string
                    .feedback_tips_no_task), Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = new Intent();
        intent.setClass(getActivity(), RequestFeedbackActivity.class);
        intent.putExtra("isJumpFromFeedbackFragment", true);
        startActivityForResult(intent, 256);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result from the request screen (256) reloads the list; other results, and
        // returns from the detail screen (257), leave it as it is.
        if (requestCode == 256) {
            getActivity();
            if (resultCode == Activity.RESULT_OK) {
                refreshList();
            }
        }
        if (requestCode == 257) {
            getActivity();
        }

    }

    /**
     * The null check covers calls made before initViews has created the adapter, such as the one
     * MyCenterFragment makes after the settings screen returns.
     */
    public void refreshAdapter() {
        if (taskAdapter != null) {
            taskAdapter.notifyDataSetChanged();
        }
    }

    /**
     * The footer is inflated and attached only once; passing false to addFooterView makes it
     * unselectable.
     */
    public void showLoadingMore() {
        if (null == loadingFooter) {
            loadingFooter = LayoutInflater.from(getActivity()).inflate(R.layout.item_loading_more, listView, false);
            loadingFooter.setClickable(false);
            loadingFooter.setEnabled(false);
            listView.addFooterView(loadingFooter, null, false);
        }

    }

    /**
     * Clearing the field lets the next showLoadingMore inflate a fresh footer.
     */
    public void hideLoadingMore() {
        if (loadingFooter != null) {
            listView.removeFooterView(loadingFooter);
            loadingFooter = null;
        }
    }

    /**
     * Needs initViews to have run, because taskAdapter is created there.
     */
    public void setTaskList(List<FeedbackTaskInfo> taskList) {
        taskAdapter.setTasks(taskList);
    }

    /**
     * Shows the loading state; stopRefreshDelayed hides it again.
     */
    public void showLoading() {
        commonErroView.showLoading();
    }

    /**
     * Waits 500 ms before ending the pull indicator and showing the content. new Handler() binds
     * to the calling thread's Looper, so this must be called from a thread that has one, such as
     * the main thread.
     */
    public void stopRefreshDelayed() {
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                stopRefreshing();
                commonErroView.showContent();
            }
        }, 500);

    }

    /**
     * Each error view first ends any running pull-refresh, so the indicator does not stay visible
     * behind the error.
     */
    public void showNoDataView() {
        stopRefreshing();
        commonErroView.showError(2,
                getActivity().getResources().getString(R.string.common_request_nodate));
    }

    public void showNetworkError() {
        stopRefreshing();
        commonErroView.showError(4, null);
    }

    public void showNotLoginView() {
        stopRefreshing();
        commonErroView.showError(3,
                getActivity().getResources().getString(R.string.common_no_login));
    }

    public void showDataError(String msg) {
        stopRefreshing();
        commonErroView.showError(5,
                getActivity().getResources().getString(R.string.common_date_erro));
        // The message is shown as a toast only when it is non-empty; the error view always shows
        // the generic data-error text.
        if (!TextUtils.isEmpty(msg)) {
            Toast.makeText(getActivity().getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
        }
    }
}
