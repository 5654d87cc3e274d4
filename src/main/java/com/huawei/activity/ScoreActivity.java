/*
 * Shows a user's score total, level, remaining gap and a paged list of score records, driven by a
 * ScoreDetailLoader that calls back into the public show methods. onCreate binds views, sets up
 * the list and its scroll-to-load trigger, and reads the total from the launching intent. Only
 * then does it start loading. The CommonErroView switches between loading, error and content
 * states around the list, and a footer view is added and removed while further pages load.
 */
package com.huawei.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.huawei.adapter.WealthAdapter;
import com.huawei.deveco.crowdtest.R;
import com.huawei.deveco.crowdtest.common.base.BetaBaseActivity;
import com.huawei.modle.ScoreInfo;
import com.huawei.view.CommonErroView;

import java.util.List;

public class ScoreActivity extends BetaBaseActivity {
    @BindView(R.id.common_head_title_tv)
    TextView title;
    @BindView(R.id.no_data_layout)
    CommonErroView mNoDataLayout;
    @BindView(R.id.tv_total_score)
    TextView tvTotalScore;
    @BindView(R.id.tv_need_score)
    TextView tvNeedScore;
    @BindView(R.id.tv_user_level)
    TextView tvUserLevel;
    @BindView(R.id.lv_score)
    ListView mListView;

    private String totalScore;
    private ScoreDetailLoader scorePresenter;
    private WealthAdapter scoreAdapter;
    private View loadingFooterView;

    @Override
    protected void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        setContentView(R.layout.activity_score);
        ButterKnife.bind(this);
        initViews();
        // Read before loading starts, so any showScoreInfo call the loader makes sees the passed
        // total.
        readIntentExtras();
        scorePresenter = new ScoreDetailLoader(this);
        scorePresenter.load();
    }

    private void readIntentExtras() {
        Intent intent = getIntent();
        if(intent != null) {
            totalScore = intent.getStringExtra("score_total");
        }

    }

    @SuppressLint({"InflateParams", "SetTextI18n"})
    private void initViews() {
        this.title.setText(getResources().getString(R.string.score_detail));

        scoreAdapter = new WealthAdapter(this);
        this.mListView.setAdapter(this.scoreAdapter);

        this.mNoDataLayout.setLayoutOfData(mListView);
        this.mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            // Position of the last row on screen, updated by every onScroll and read when
            // scrolling stops.
            private int lastVisibleItem;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // 滚动到底部并停止时加载更多
                if (lastVisibleItem == scoreAdapter.getCount() && scrollState == SCROLL_STATE_IDLE) {
                    // The check compares a list position with the adapter count, so it passes only
                    // when the position one past the last adapter row, such as a footer, is on
                    // screen: with 16 score rows, firstVisibleItem 12 and visibleItemCount 5 give
                    // 16.
                    scorePresenter.loadNextPage();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Example: firstVisibleItem 10 with 6 visible rows gives 15.
                lastVisibleItem = firstVisibleItem + visibleItemCount - 1;
            }
        });
    }

    public void showLoading() {
        this.mNoDataLayout.showLoading();
    }

    public void showScoreInfo(String currentLevel, int scoreGap, List<ScoreInfo> scoreInfos) {
        this.mNoDataLayout.showContent();
        // A missing score_total extra is shown as "0".
        this.tvTotalScore.setText(this.totalScore == null ? "0" : this.totalScore);

        this.tvUserLevel.setText(currentLevel);
        // The gap number is appended directly to the label text, e.g. the label followed by 120.
        this.tvNeedScore.setText(getResources().getString(R.string.score_gap) + scoreGap);

        scoreAdapter.setScores(scoreInfos);
        scoreAdapter.notifyDataSetChanged();
    }

    public void showLoadError() {
        this.mNoDataLayout.showError(5, getResources().getString(R.string.message_error));
    }

    public void showEmptyScore() {
        this.mNoDataLayout.showContent();
        // The layout is put in its content state but the list itself is hidden, leaving only the
        // summary views with the empty message.
        this.mListView.setVisibility(View.GONE);
        this.tvNeedScore.setText(getResources().getString(R.string.score_empty));
    }

    public void showLoadingFooter() {
        // The null check keeps repeated calls from stacking several footers; the view is inflated
        // once per show/hide cycle.
        if (loadingFooterView == null) {
            loadingFooterView = LayoutInflater.from(this).inflate(R.layout.item_loading_more, null, false);
            loadingFooterView.setClickable(false);
            loadingFooterView.setEnabled(false);
            this.mListView.addFooterView(loadingFooterView);
        }
    }

    public void hideLoadingFooter() {
        if (loadingFooterView != null) {
            this.mListView.removeFooterView(loadingFooterView);
            // Cleared so the next showLoadingFooter inflates and adds a fresh footer.
            loadingFooterView = null;
        }
    }

    @OnClick(R.id.tv_get_score)
    public void jumpToTaskSquare() {
        // Opens TabActivity on tab index 0.
        TabActivity.start(this, 0);
    }

    @OnClick(R.id.common_head_left_img)
    public void clickBackIcon() {
        finish();
    }
}
