/*
 * Shows the talent ranking list below a rules text. onCreate binds views, prepares the rules text
 * and the list, then creates TalentsPresenter with this activity and asks it to load. The public
 * methods showLoading, showTalents and showLoadFailed switch CommonErroView between its loading,
 * content and error states, and showTalents also fills the adapter.
 */
package com.huawei.activity;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.LeadingMarginSpan;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.huawei.adapter.TalentAdapter;
import com.huawei.deveco.crowdtest.R;
import com.huawei.deveco.crowdtest.common.base.BetaBaseActivity;
import com.huawei.modle.Talent;
import com.huawei.util.DensityUtils;
import com.huawei.util.StringUtil;
import com.huawei.view.CommonErroView;

import java.util.List;

public class TalentsActivity extends BetaBaseActivity {

    @BindView(R.id.master_listview) ListView mListView;
    @BindView(R.id.main_erro_view) CommonErroView mainErroView;
    private TalentAdapter talentAdapter;
    TalentsPresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.talent_list_layout);
        ButterKnife.bind(this);
        initViews();
        // The presenter is created after initViews, so the adapter and error view exist before
        // loading starts.
        presenter = new TalentsPresenter(this);
        presenter.loadTalents();
    }

    private void initViews() {
        TextView textView = findViewById(R.id.common_head_title_tv);
        textView.setText(getResources().getString(R.string.score_telant));
        TextView content = findViewById(R.id.rule_content_tv);
        LeadingMarginSpan.Standard span;
        // Wrapped lines of the rules text are indented by the measured width of a list marker, so
        // they line up after the number. The Chinese marker is measured when the language code is
        // zh, otherwise a number, dot and space. The first line keeps an indent of 0.
        if (StringUtil.getLanguageCode().equals("zh")) {
            float indent = content.getPaint().measureText("1、");
            span = new LeadingMarginSpan.Standard(0, (int)indent);
        } else {
            float indent = content.getPaint().measureText("1. ");
            span = new LeadingMarginSpan.Standard(0, (int)indent);
        }
        SpannableString spannableString = new SpannableString(getResources().getString(R.string.rule_top_list));
        spannableString.setSpan(span, 0, spannableString.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        // Adds 22 dp of left padding and 30 dp of right padding around the indented rules text.
        content.setPadding(DensityUtils.dpToPx(this, 22), 0, DensityUtils.dpToPx(this, 30), 0);
        content.setText(spannableString);
        RelativeLayout relayout = findViewById(R.id.main_relay);
        mainErroView.setLayoutOfData(relayout);
        talentAdapter = new TalentAdapter(this);
        // One-pixel dividers use the list-item stroke color.
        mListView.setDivider(new ColorDrawable(getResources().getColor(R.color.common_listitem_stroke_gray)));
        mListView.setDividerHeight(1);
        mListView.setAdapter(talentAdapter);
    }

    public void showLoading() {
        mainErroView.showLoading();
    }

    public void showTalents(List<Talent> talents) {
        mainErroView.showContent();
        talentAdapter.setTalents(talents);
        // Recomputes the list view's height after the adapter receives the new talents.
        StringUtil.setListViewHeight(mListView);
    }

    public void showLoadFailed() {
        // Shows the error view with code 5 and the request-failed message.
        mainErroView.showError(5, getResources().getString(R.string.request_fail));
    }

    @OnClick(R.id.common_head_left_img)
    public void clickBackIcon() {
        finish();
    }
}
