/*
 * Shows the user's award list in a paged ListView and opens a task detail screen for an award that
 * carries a task URI. onCreate binds the views, reads the score extra, wires the list listeners,
 * then creates an AwardListPresenter and asks it to refresh. The public show and hide methods
 * switch a CommonErroView between loading, error and content states, toggle the no-award layout,
 * and add or remove a single loading footer. Scrolling to the footer row while the list is idle
 * requests the next page from the same presenter.
 */
package com.huawei.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.huawei.adapter.AwardAdapter;
import com.huawei.deveco.crowdtest.R;
import com.huawei.deveco.crowdtest.common.base.BetaBaseActivity;
import com.huawei.modle.AwardInfo;
import com.huawei.modle.TaskInfo;
import com.huawei.util.AppUtils;
import com.huawei.view.CommonErroView;

import java.util.List;

public class AwardActivity extends BetaBaseActivity {
    private AwardAdapter adapter;
    /**
     * Non-null exactly while a loading footer is attached; showLoadingMore and hideLoadingMore use
     * it to add at most one footer and to remove that same instance.
     */
    private View footerView;
    @BindView(R.id.award_list)
    ListView mListView;
    @BindView(R.id.no_data_layout)
    CommonErroView mNoDataLayout;
    private AwardListPresenter presenter;
    @BindView(R.id.relay1)
    RelativeLayout noAwardRelativeLayout;
    /**
     * Total score from the launching intent, null if the extra is absent; it is only forwarded to
     * ScoreActivity.
     */
    private String score;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_award);
        // Binding must come before initViews, which dereferences mListView and mNoDataLayout.
        ButterKnife.bind(this);
        readIntent();
        initViews();
        // Created last so the list, adapter and status views are ready before the first refresh.
        this.presenter = new AwardListPresenter(this);
        this.presenter.refresh();
    }

    private void initViews() {
        ((TextView) findViewById(R.id.common_head_title_tv)).setText(getResources().getString(R.string.myaward));
        this.adapter = new AwardAdapter(this);
        this.mListView.setAdapter(this.adapter);
        this.mNoDataLayout.setLayoutOfData(this.mListView);
        this.mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            private int lastVisibleItem;

            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                // Load the next page once scrolling stops at the end of the list.
                if (this.lastVisibleItem == AwardActivity.this.adapter.getCount() && scrollState == 0) {
                    AwardActivity.this.presenter.loadNextPage();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Index of the last visible row. With an adapter count of 20 and a footer
                // attached, firstVisibleItem 15 and visibleItemCount 6 give 20, which equals
                // getCount() and so points at the footer row, not an award.
                this.lastVisibleItem = (firstVisibleItem + visibleItemCount) - 1;
            }
        });
        this.mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                AwardInfo item = (AwardInfo) adapterView.getItemAtPosition(position);
                // Awards without a task URI, and a null item such as a footer row, are ignored.
                if (item != null && !AppUtils.isEmpty(item.getTaskUri())) {
                    Intent intent = new Intent(AwardActivity.this, TaskDetailActivity.class);
                    intent.putExtra("type", "from_award");
                    // Only the URI and app state are filled in, and the type extra marks the
                    // detail screen as opened from this list.
                    TaskInfo taskInfo = new TaskInfo();
                    taskInfo.setTaskUri(item.getTaskUri());
                    taskInfo.setAppState("accept_invite");
                    intent.putExtra("taskInfo", taskInfo);
                    AwardActivity.this.startActivity(intent);
                }
            }
        });
    }

    private void readIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            this.score = intent.getStringExtra("score");
        }
    }

    public void showLoading() {
        this.mNoDataLayout.showLoading();
    }

    public void showEmptyView() {
        // The status view shows content, but the list is hidden in favour of the no-award layout.
        this.mNoDataLayout.showContent();
        this.mListView.setVisibility(View.GONE);
        this.noAwardRelativeLayout.setVisibility(View.VISIBLE);
    }

    public void showAwards(List<AwardInfo> items) {
        this.mNoDataLayout.showContent();
        // Hides the no-award layout that showEmptyView may have shown.
        this.noAwardRelativeLayout.setVisibility(View.GONE);
        this.adapter.setAwards(items);
    }

    public void showError() {
        this.mNoDataLayout.showError(5, getResources().getString(R.string.message_error));
    }

    public void showLoadingMore() {
        // The null check keeps repeated calls from stacking several footers.
        if (this.footerView == null) {
            // Inflated without a parent, so the footer is attached only through addFooterView.
            this.footerView = LayoutInflater.from(this).inflate(R.layout.item_loading_more, null, false);
            // Disabled and not clickable, so a tap on the footer does nothing.
            this.footerView.setClickable(false);
            this.footerView.setEnabled(false);
            this.mListView.addFooterView(this.footerView);
        }
    }

    public void hideLoadingMore() {
        if (this.footerView != null) {
            this.mListView.removeFooterView(this.footerView);
            // Cleared so the next showLoadingMore inflates and attaches a new footer.
            this.footerView = null;
        }
    }

    @OnClick({R.id.tv_award_get_score})
    void showScoreActivity() {
        Intent intent = new Intent(this, ScoreActivity.class);
        // Passes the score read in readIntent, which may be null.
        intent.putExtra("score_total", this.score);
        startActivity(intent);
    }

    @OnClick({2131230876})
    public void clickBackIcon() {
        finish();
    }
}
