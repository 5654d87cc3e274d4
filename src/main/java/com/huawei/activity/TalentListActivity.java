/*
 * Shows a list of talent entries in a ListView backed by TalentAdapter over the shared talents
 * list. The error view displays a loading state and, when userId is present, a single post to the
 * talent-list endpoint is sent. The success and error listeners are given the activity to update
 * the list and the error view.
 */
package com.huawei.activity;

import android.os.Bundle;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.adapter.TalentAdapter;
import com.huawei.common.ApiConstants;
import com.huawei.deveco.crowdtest.R;
import com.huawei.net.HttpClient;
import com.huawei.storage.DatabaseNameUtil;
import com.huawei.util.StringUtils;
import com.huawei.view.CommonErroView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class TalentListActivity extends BaseActivity2 {
    ListView talentListView;
    TalentAdapter adapter;
    CommonErroView errorView;
    /**
     * Final, so the reference handed to the adapter at construction never changes.
     */
    final List talents = new ArrayList();

    private void startLoading() {
        requestTalentList();
    }

    private void initViews() {
        ((TextView) findViewById(R.id.common_head_title$tv)).setText(getResources().getString(R.string.score_telant));
        talentListView = (ListView) findViewById(R.id.master_listview);
        errorView = (CommonErroView) findViewById(R.id.main_erro_view);
        errorView.setLayoutOfData((RelativeLayout) findViewById(R.id.main_relay));
        adapter = new TalentAdapter(this, talents);
        talentListView.setAdapter(adapter);
    }

    private void requestTalentList() {
        errorView.showLoading();
        LinkedHashMap queryParams = new LinkedHashMap();
        String userId = DatabaseNameUtil.getUserId(this);
        // With an empty userId no request is sent and the error view stays in its loading state.
        if (!StringUtils.isEmpty(userId)) {
            queryParams.put("userId", userId);
            HttpClient.post(ApiConstants.TALENT_LIST_URL, queryParams, null, new TalentSuccessListener(this), new TalentErrorListener(this));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.talent_list_layout);
        // Views and the adapter must exist before loading, because requestTalentList uses
        // errorView.
        initViews();
        startLoading();
    }
}
