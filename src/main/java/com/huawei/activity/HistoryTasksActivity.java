/*
 * Shows a pull-to-refresh list of past tasks for the app named in the intent, with an error view
 * that switches between loading, content, empty and error states. onCreate reads the extras first
 * because the presenter and the title both use appName, then shows loading and calls refresh.
 * Pulling, tapping an error state and the adapter's load-more callback all go to the presenter.
 * The public show methods update the adapter and error view, and tapping a task opens its detail
 * page.
 */
package com.huawei.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.huawei.adapter.HistoryTasksAdapter;
import com.huawei.deveco.crowdtest.R;
import com.huawei.deveco.crowdtest.common.base.BetaBaseActivity;
import com.huawei.view.CommonErroView;
import com.huawei.view.listener.ErrorViewClickListener;
import com.huawei.view.fragment.TaskItem;
import com.huawei.view.fragment.library.PullToRefreshBase;
import com.huawei.view.fragment.library.PullToRefreshRecyclerView;

import java.util.List;
import java.util.Locale;

public class HistoryTasksActivity extends BetaBaseActivity {
    private PullToRefreshRecyclerView refreshLayout;
    private RecyclerView recyclerView;
    private HistoryTasksAdapter adapter;
    private CommonErroView errorView;
    private HistoryTasksPresenter loader;
    /**
     * Used only to delay ending the pull-to-refresh animation.
     */
    private final Handler handler = new Handler();
    private String appName;
    private String type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history_tasks);
        ButterKnife.bind(this);
        readIntentExtras();
        loader = new HistoryTasksPresenter(this, appName, type);
        setHeaderTitle();
        initViews();
        showLoading();
        loader.refresh();
    }

    private void readIntentExtras() {
        Intent intent = getIntent();
        if (intent != null) {
            appName = intent.getStringExtra("appName");
            type = intent.getStringExtra("type");
        }
    }

    private void setHeaderTitle() {
        TextView tvTaskTitle = (TextView) findViewById(R.id.common_head_title_tv);
        tvTaskTitle.setText(String.format(Locale.ROOT, getResources().getString(R.string.all_app_tasks), appName));
    }

    private void initViews() {
        refreshLayout = (PullToRefreshRecyclerView) findViewById(R.id.pull_refresh_list);
        refreshLayout.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<RecyclerView>() {
            @Override
            public void onRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                loader.refresh();
            }
        });
        refreshLayout.setPullToRefreshOverScrollEnabled(false);
        recyclerView = (RecyclerView) refreshLayout.getRefreshableView();
        adapter = new HistoryTasksAdapter();
        adapter.setListener(new HistoryTasksAdapter.OnItemActionListener() {
            @Override
            public void onItemClick(int position) {
                // Items are fetched from the presenter by position. If the item or its task is
                // missing, nothing opens.
                TaskItem item = loader.getItem(position);
                if (item != null && item.taskInfo != null) {
                    openTaskDetail(item);
                }
            }

            @Override
            public void onLoadMore() {
                loader.loadMore();
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new HistoryTasksAdapter.SpacingDecoration(this));
        errorView = (CommonErroView) findViewById(R.id.progress_lay);
        // Gives the error view the list layout it swaps with its loading and error states.
        errorView.setLayoutOfData(refreshLayout);
        errorView.setNoLoginTvclick(new ErrorViewClickListener() {
            @Override
            public void onErrorViewClick(int id) {
                // Ids 4 and 5 are the codes passed by showEmpty and showDateError, so tapping
                // either state shows loading and reloads. Case 5 falls through into default, which
                // only breaks.
                switch (id) {
                    case 4:
                    case 5:
                        showLoading();
                        loader.refresh();
                    default:
                        break;
                }
            }
        });
    }

    private void openTaskDetail(TaskItem item) {
        Intent intent = new Intent(this, TaskDetailActivity.class);
        intent.putExtra("taskInfo", item.taskInfo);
        intent.putExtra("type", "from_history");
        // The detail page receives the task, the type "from_history" and request code 101.
        startActivityForResult(intent, 101);
    }

    public void showTasks(List<TaskItem> itemList) {
        // Ends the pull indicator 800 ms later, then swaps in the new items and shows the list.
        stopRefreshDelayed();
        adapter.setItems(itemList);
        errorView.showContent();
    }

    public void showLoading() {
        errorView.showLoading();
    }

    public void showDateError() {
        stopRefreshDelayed();
        errorView.showError(5, getResources().getString(R.string.common_date_erro));
    }

    public void showEmpty() {
        // Code 4 marks the empty state; tapping it reloads through the error view listener.
        errorView.showError(4, null);
    }

    /**
     * Waits 800 ms, then ends the refresh only if it is still running, so a call with no active
     * pull changes nothing.
     */
    public void stopRefreshDelayed() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (refreshLayout.isRefreshing()) {
                    refreshLayout.onRefreshComplete();
                }
            }
        }, 800L);
    }

    @OnClick(R.id.common_head_left_img)
    public void clickBackIcon() {
        finish();
    }
}
