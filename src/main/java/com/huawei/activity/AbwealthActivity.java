/*
 * Shows a paged list of score or wealth detail records for one user, picking which kind from the
 * "type" intent extra. onCreate first reads the extras and sends the first page request, then
 * builds the views; initViews switches to the wealth layout and title when the type matches the
 * wealth string resource. Requests go through HttpClient with success and error listener objects
 * constructed with this activity, and the success listener also gets the page number and size.
 * Scrolling to the end while idle asks for the next 15-row page until currentPage * 15 reaches
 * totalCount, after which the footer view is removed.
 */
package com.huawei.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.constants.ApiConstants;
import com.huawei.deveco.crowdtest.R;
import com.huawei.http.HttpClient;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class AbwealthActivity extends BaseActivity2 implements View.OnClickListener, AbsListView.OnScrollListener {
    int itemCount;
    ScoreDetailAdapter adapter; // 适配器
    View footerView; // 加载更多滚动条
    /**
     * Index of the last visible list position, refreshed on every onScroll call and checked when
     * scrolling stops.
     */
    private int lastVisibleItem;
    TextView needScoreView;
    TextView userLevelView;
    ListView listView;
    List items;
    private String scoreTotal;
    private String type;
    private String userId;
    /**
     * One-based page index sent as pageNo; it only grows when onScrollStateChanged requests
     * another page.
     */
    private int currentPage = 1;
    /**
     * Server-side record count compared with currentPage * 15; while it stays 0, no further page
     * is ever requested.
     */
    int totalCount = 0;

    //加载积分详情的数据
    private void loadScoreDetails(String userId, final int pageNo, final int pageSize) {
        // Score details send userId as a request parameter, whereas the wealth request puts it
        // into the URL.
        LinkedHashMap<String, String> paramsMap = new LinkedHashMap<String, String>();
        paramsMap.put("userId", userId);
        paramsMap.put("pageNo", "" + pageNo);
        paramsMap.put("pageSize", "" + pageSize);
        // The success listener is given this activity with pageNo and pageSize, and failures go to
        // PageErrorListener.
        HttpClient.request(ApiConstants.SCORE_DETAIL_URL, paramsMap, null, new PageSuccessListener(this, pageNo, pageSize),
                new PageErrorListener(this));
    }

    private void loadByType(String type, String userId, int currentPage) {
        // type must be non-null here because equals is called on it; every value other than the
        // wealth string loads score details, always with a page size of 15.
        if (type.equals(getResources().getString(R.string.wealth)))
            loadWealthDetails(userId, currentPage, 15);
        else
            loadScoreDetails(userId, currentPage, 15);
    }

    private void loadWealthDetails(String userId, final int pageNo, final int pageSize) {
        LinkedHashMap<String, String> paramsMap = new LinkedHashMap<String, String>();
        // WEALTH_DETAIL_URL is a format string with userId substituted into it, so only the paging
        // values go into the map.
        String url = String.format(ApiConstants.WEALTH_DETAIL_URL, userId);
        paramsMap.put("pageNo", "" + pageNo);
        paramsMap.put("pageSize", "" + pageSize);
        HttpClient.request(url, paramsMap, null, new WealthSuccessListener(this, pageNo, pageSize), new WealthErrorListener(this));
    }

    private void readIntentExtras() {
        Intent intent = getIntent();
        if (intent != null) {
            scoreTotal = intent.getStringExtra("score_total");
            type = intent.getStringExtra("type");
            userId = intent.getStringExtra("userId");
            // Without a userId no request is sent and the list stays empty.
            if (userId != null)
                loadByType(type, userId, currentPage);
        }
    }

    @SuppressLint({"InflateParams", "SetTextI18n"})
    private void initViews() {
        setContentView(R.layout.activity_abwealth);
        //加载顶部栏
        ImageView backImage = (ImageView) findViewById(R.id.common_head_left$img);
        backImage.setVisibility(View.VISIBLE);
        TextView titleText = (TextView) findViewById(R.id.common_head_title$tv);
        //界面基本信息的设置
        TextView totalScore = (TextView) findViewById(R.id.id_Total_Score);
        needScoreView = (TextView) findViewById(R.id.need_score);
        TextView totalScoreTxt = (TextView) findViewById(R.id.total_score_tv);
        userLevelView = (TextView) findViewById(R.id.user_level);

        TextView toGetScore1 = (TextView) findViewById(R.id.go_to_get_score1);
        TextView toGetScore = (TextView) findViewById(R.id.go_to_get_score);
        toGetScore.setOnClickListener(this);
        toGetScore1.setOnClickListener(this);
        backImage.setOnClickListener(this);
        titleText.setText(getResources().getString(R.string.score_detail));
        //需要的数据存放地
        items = new ArrayList();
        // 获取listview控件
        listView = (ListView) findViewById(R.id.ListView01);
        listView.setOnScrollListener(this);
        // 实例化适配器
        // 进入listview控件设置适配器操作
        adapter = new ScoreDetailAdapter(this, this);
        listView.setAdapter(adapter);
        //滚动在特殊状态下的处理
        footerView = LayoutInflater.from(this).inflate(R.layout.list_bottom_item, null, false);
        ProgressBar progress_pb = (ProgressBar) footerView.findViewById(R.id.pb_load_progress);
        TextView text_tv = (TextView) footerView.findViewById(R.id.tv_load_more);
        footerView.setClickable(false);
        footerView.setEnabled(false);
        // A missing score_total extra is shown as 0.
        if (scoreTotal == null)
            totalScore.setText("0");
        else
            totalScore.setText(scoreTotal);
        RelativeLayout relativeLayout22 = (RelativeLayout) findViewById(R.id.rela1);
        RelativeLayout relativeLayout23 = (RelativeLayout) findViewById(R.id.rela2);
        ImageView imageView = (ImageView) findViewById(R.id.imageView1);
        RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.relay1);
        // The null check keeps a missing type on the score layout; for wealth, the two score rows
        // and the image are hidden, the relay1 block is shown, and the title is replaced.
        if (null != type && type.equals(getResources().getString(R.string.wealth)
        )) {
            relativeLayout22.setVisibility(View.GONE);
            relativeLayout23.setVisibility(View.GONE);
            imageView.setVisibility(View.GONE);
            relativeLayout.setVisibility(View.VISIBLE);
            if (scoreTotal == null)
                totalScoreTxt.setText("0" + getResources().getString(
                        R.string.douhao));
            else
                totalScoreTxt.setText(scoreTotal + getResources().getString(
                        R.string.douhao));

            titleText
                    .setText(getResources().getString(R.string.wealth_detail));
        }
        backImage.setOnClickListener(this);
    }

    /**
     * 按键事件响应
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.go_to_get_score1:
                // Custom result code 261 is returned for go_to_get_score1.
                setResult(261);
                finish();
                break;
            case R.id.go_to_get_score:
                // The caller tells the two "get score" buttons apart by result code.
                setResult(RESULT_OK);
                finish();
                break;
            // The back arrow finishes without calling setResult, so the caller receives the
            // default canceled result.
            case R.id.common_head_left$img:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * 打开activity
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // readIntentExtras must run before initViews, because initViews reads scoreTotal and type
        // to fill the totals and choose the layout.
        super.onCreate(savedInstanceState);
        //读取从intent传入的数据
        readIntentExtras();
        //初始化和加载基本的layout
        initViews();
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // For example, a first visible position of 10 with 6 visible rows gives 10 + 6 - 1 = 15.
        lastVisibleItem = firstVisibleItem + visibleItemCount - 1;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // List positions count footer rows too, so with 15 adapter rows plus a footer the last
        // position is 15, which equals getCount().
        if (lastVisibleItem == adapter.getCount() && scrollState == SCROLL_STATE_IDLE) {
            // Example: on page 2 with totalCount 40, 30 < 40, so page 3 is loaded; on page 3, 45
            // is not below 40, so the footer is removed instead.
            if (currentPage * 15 < totalCount) {
                currentPage++;
                loadByType(type, userId, currentPage);//加载更多
            } else {
                listView.removeFooterView(footerView);
            }
        }
    }
}
