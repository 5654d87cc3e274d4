/*
 * Shows the message thread of one feedback task and lets the user reply to a chosen entry. The
 * activity is the view side of FeedbackDetailPresenter: onCreate builds the presenter and the
 * adapter, and loadData passes the task from the intent and asks for the first page. The presenter
 * then calls back into showFeedbackList, showError, the loading-footer methods, addReplyToList and
 * onSendFailed. Tapping reply on a row opens one shared input box, and its unfinished text is kept
 * as a single draft tied to that row's position. Scrolling, the back key and touches outside the
 * box hide it and save the draft.
 */
package com.huawei.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.huawei.adapter.FeedbackAdapter;
import com.huawei.deveco.crowdtest.R;
import com.huawei.deveco.crowdtest.common.base.BetaBaseActivity;
import com.huawei.filter.SensitiveWordFilter;
import com.huawei.modle.FeedbackInfo;
import com.huawei.modle.FeedbackTaskInfo;
import com.huawei.modle.ReplyDraftInfo;
import com.huawei.modle.ReplyInfo;
import com.huawei.util.BitmapCollectingListener;
import com.huawei.util.HtmlUtils;
import com.huawei.util.StringUtil;
import com.huawei.util.ToastUtil;
import com.huawei.view.CommonErroView;
import com.shuyu.gsyvideoplayer.GSYVideoManager;

import java.util.List;

/**
 * 反馈详情页面
 */
public class FeedBackDetailActivity extends BetaBaseActivity {
    private final String TAG = FeedBackDetailActivity.class.getSimpleName();

    /**
     * Shared with FeedbackAdapter, and told to recycleAll in onDestroy.
     */
    private BitmapCollectingListener dataHelper;

    //数据加载中脚布局
    private View loadingFooter;

    @BindView(R.id.nologin_lay)
    CommonErroView commonErroView;

    @BindView(R.id.common_head_title_tv)
    TextView mTitle;

    @BindView(R.id.feedback_detail_listview)
    ListView feedListView;

    @BindView(R.id.reply_layout)
    RelativeLayout replyLay;

    @BindView(R.id.reply_text)
    EditText replyEdit;

    /**
     * Holds the task, the current reply position and the single reply draft. Every page load,
     * submission and draft change goes through it.
     */
    private FeedbackDetailPresenter replyPresenter;

    private FeedbackAdapter feedAdapter;

    /**
     * Position of the last visible list row. It is updated in onScroll and compared with the
     * adapter count when scrolling stops.
     */
    private int lastVisibleIndex;

    /**
     * Row layout of the entry last opened for reply. onToggleReply sets it, and addReplyToList
     * appends the sent reply to it.
     */
    private LinearLayout replyContainer;

    /**
     * Text as it was before the latest edit, restored when an unsupported character is typed.
     */
    private String lastText;

    /**
     * False while a reply is being submitted, so taps on send do nothing until addReplyToList or
     * onSendFailed sets it back to true.
     */
    private boolean canSend = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback_detail);
        dataHelper = new BitmapCollectingListener();
        replyPresenter = new FeedbackDetailPresenter(this);
        ButterKnife.bind(this);

        initViews();
        loadData();
    }

    private void loadData() {
        Intent intent = getIntent();
        if (null != intent) {
            FeedbackTaskInfo taskInfo = (FeedbackTaskInfo) intent.getSerializableExtra("feedBackItem");
            replyPresenter.setTaskInfo(taskInfo);
        }
        // Starts with an empty draft stored under position -1, so the reply box for a row at a
        // non-negative position opens empty.
        replyPresenter.saveReplyDraft(-1, "");
        replyPresenter.loadFirstPage();
    }

    @SuppressLint({"InflateParams", "SetTextI18n"})
    private void initViews() {
        // The error view switches between loading, error and the list. It shows the loading state
        // until the first page arrives.
        commonErroView.setLayoutOfData(feedListView);
        commonErroView.showLoading();

        feedAdapter = new FeedbackAdapter(this, dataHelper, commonErroView);
        feedListView.setAdapter(feedAdapter);
        feedListView.setOnScrollListener(scrollListener);
        feedAdapter.setReplyToggleListener(replyClickListener);
        replyEdit.addTextChangedListener(inputWatcher);
    }

    @OnClick(R.id.send_btn)
    void sendReply() {
        if (canSend) {
            String replyContent = replyEdit.getText().toString().trim();
            // The filter returns a non-empty string when the text contains a blocked word. The
            // empty-reply check comes first so that an empty reply gets its own message.
            String result = SensitiveWordFilter.filter(replyContent);
            if ("".equals(replyContent)) {
                Toast.makeText(this, getResources().getString(R.string.pleaseedit), Toast.LENGTH_SHORT).show();
            } else if (!TextUtils.isEmpty(result)) {
                ToastUtil.show(getString(R.string.not_allow_string));
            } else {
                // Cleared before submitting, so a second tap cannot send the same reply while the
                // first request is pending.
                canSend = false;
                replyPresenter.submitReply(replyContent);
            }
        }
    }

    @OnClick(R.id.common_head_left_img)
    public void clickBackIcon() {
        this.finish();
    }

    /**
     * 监听后退，重写点击back键的逻辑，先隐藏掉回复框
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN && event
                .getRepeatCount() == 0) {
            // A full-screen video consumes the back press first, leaving the reply box and the
            // activity as they are.
            if (GSYVideoManager.backFromWindowFull(this)) {
                return true;
            }
            if (replyLay.getVisibility() == View.VISIBLE) {
                hideReplyLayout();
            } else {
                setResult(RESULT_OK);
                finish();
            }
            // Only the first key-down of back, with repeat count 0, is handled here. Returning
            // without calling super skips the default back handling after the box has been hidden
            // or the activity finished.
            return false;
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * 点击其他地方，隐藏输入框，监听点击的位置是否是非其他按钮即隐藏输入框
     * 在dispatchTouchEvent 中监听
     *
     * @param event 点击的行为event
     * @return 是否已经消费掉
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // 获得当前得到焦点的View
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // On each finger-down outside the focused view, any typed text is saved as the draft
            // for the current reply position and the keyboard is hidden. The event is still passed
            // on, so the touched view reacts normally.
            View view = getCurrentFocus();
            if (view != null && StringUtil.isTouchOutside(view, event)) {
                if (!TextUtils.isEmpty(replyEdit.getText().toString())) {
                    replyPresenter.saveReplyDraft(replyPresenter.getReplyPosition(), replyEdit.getText().toString());
                }
                StringUtil.hideSoftInput(this, view);
            }
        }
        return super.dispatchTouchEvent(event);
    }

    /**
     * 回复成功以后，在列表中显示用户发送的回复
     */
    public void addReplyToList() {
        // Reads the sent text from the input box, so this must run before the box is cleared
        // further down. It also relies on replyContainer having been set by onToggleReply.
        String replyContent = replyEdit.getText().toString().trim();
        String meStr = getResources().getString(R.string.me);

        replyContainer.addView(feedAdapter.createReplyView(meStr, replyContent));
        replyContainer.setVisibility(View.VISIBLE);

        ReplyInfo replyInfo = new ReplyInfo();
        replyInfo.setContent(replyContent);
        replyInfo.setUserName(meStr);
        // Besides appending a view to the open row, the reply is also given to the adapter at the
        // current reply position.
        feedAdapter.addReply(replyInfo, replyPresenter.getReplyPosition());

        StringUtil.hideSoftInput(this, replyEdit);
        replyLay.setVisibility(View.GONE);
        replyEdit.setText("");
        // The draft is reset after a successful send, so reopening the box does not restore the
        // sent text. canSend is then released for the next reply.
        replyPresenter.saveReplyDraft(-1, "");
        canSend = true;
    }

    @Override
    protected void onDestroy() {
        // Everything dataHelper collected for the adapter is recycled before the activity is torn
        // down.
        dataHelper.recycleAll();
        super.onDestroy();
    }

    public void setTitleText(String title) {
        mTitle.setText(title);
    }

    public void removeLoadingFooter() {
        feedListView.removeFooterView(loadingFooter);
    }

    //显示反馈列表
    public void showFeedbackList(List<FeedbackInfo> infoList) {
        hideErrorView();
        // Each time a page is shown, the presenter marks the messages as read before the adapter
        // takes the new items.
        replyPresenter.markMessagesRead();
        feedAdapter.setItems(infoList);
        feedAdapter.notifyDataSetChanged();
    }

    public void showToast(String msg) {
        Toast.makeText(FeedBackDetailActivity.this, msg, Toast.LENGTH_SHORT).show();
    }

    public void onSendFailed() {
        showToast(getResources().getString(R.string.send_fail));
        canSend = true;
    }

    public void showLoadingFooter() {
        // The footer is inflated and added only while loadingFooter is null, so repeated calls add
        // at most one footer.
        if (loadingFooter == null) {
            loadingFooter = LayoutInflater.from(this).inflate(R.layout.item_loading_more, null, false);
            loadingFooter.setClickable(false);
            loadingFooter.setEnabled(false);
            feedListView.addFooterView(loadingFooter);
        }
    }

    private final FeedbackAdapter.ReplyToggleListener replyClickListener = new FeedbackAdapter.ReplyToggleListener() {

        @Override
        public void onToggleReply(int position, View view, ImageView replyBtn, boolean show) {
            replyLay.setVisibility(View.VISIBLE);
            replyEdit.setFocusable(true);
            replyEdit.setFocusableInTouchMode(true);
            replyEdit.requestFocus();
            StringUtil.showSoftInput(FeedBackDetailActivity.this, replyEdit);
            ReplyDraftInfo replyDraft = replyPresenter.getReplyDraft();
            // The saved draft is restored only when it belongs to the same row position. Any other
            // row starts with an empty box.
            if (replyDraft == null || position != replyDraft.getPosition()) {
                replyEdit.setText("");
            } else {
                replyEdit.setText(HtmlUtils.htmlToText(replyDraft.getReplyContent()));
                replyEdit.setSelection(replyDraft.getReplyContent().length());
            }
            // The position and row view are stored so that sending, draft saving and
            // addReplyToList all target this row.
            replyPresenter.setReplyPosition(position);
            replyContainer = (LinearLayout) view;
        }
    };

    private void hideReplyLayout() {
        // Only non-empty text is saved, so closing an empty box keeps any earlier draft.
        if (!TextUtils.isEmpty(replyEdit.getText().toString())) {
            replyPresenter.saveReplyDraft(replyPresenter.getReplyPosition(), replyEdit.getText().toString());
        }
        if (StringUtil.isSoftInputActive(this)) {
            StringUtil.hideSoftInput(this, replyEdit);
        }
        replyLay.setVisibility(View.GONE);
    }

    private final AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // Any change of scroll state closes an open reply box, saving its text first.
            if (replyLay.getVisibility() == View.VISIBLE) {
                hideReplyLayout();
            }

            // 如果正在底部的时候，向底部继续下拉则请求新数据
            if (lastVisibleIndex == feedAdapter.getCount() && scrollState == SCROLL_STATE_IDLE) {
                // lastVisibleIndex equals the adapter count only when the row just past the last
                // item, such as the loading footer, is on screen. For example, with 10 items and
                // rows 5 to 10 visible, 5 + 6 - 1 = 10 matches getCount() of 10, so the next page
                // is requested once scrolling stops.
                replyPresenter.loadNextPage();
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            lastVisibleIndex = firstVisibleItem + visibleItemCount - 1;
        }
    };

    private final TextWatcher inputWatcher = new TextWatcher() {
        // Snapshot of the text and cursor taken before an edit, used to undo an edit that pushes
        // the text past 500 characters. ignoreChange keeps the undo's own edits from overwriting
        // the snapshot.
        int selectionStart;
        String previousText;
        boolean ignoreChange;

        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int before, int count) {
            lastText = charSequence.toString();
            if (ignoreChange) {
                ignoreChange = false;
            } else {
                previousText = charSequence + "";
                selectionStart = replyEdit.getSelectionStart();
            }
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            // If exactly two characters are inserted at once and the first is a char from 0xD800
            // to 0xD8FF (high-surrogate code units), the edit is rejected. A toast is shown, and
            // the text from before the edit is restored with the cursor at the insert point.
            if (count == 2) {
                char currentChar = charSequence.charAt(start);
                boolean isBMPOrSMP = currentChar >= 0xD800 && currentChar <= 0xD8FF;
                if (isBMPOrSMP) {
                    Toast.makeText(FeedBackDetailActivity.this, getResources().getString(R.string.unsupport_icon), Toast
                            .LENGTH_SHORT).show();
                    replyEdit.setText(HtmlUtils.htmlToText(lastText));
                    replyEdit.setSelection(start);
                }
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {
            // Text longer than 500 characters is replaced by the snapshot from beforeTextChanged,
            // with the cursor put back where it was. For example, pasting 10 characters into 495
            // gives 505, which reverts to the 495-character text.
            if (editable.toString().length() > 500) {
                ignoreChange = true;
                editable.clear();
                ignoreChange = true;
                editable.append(previousText);
                replyEdit.setSelection(selectionStart);
                Toast.makeText(FeedBackDetailActivity.this, getResources().getString(R.string.character_prompt), Toast
                        .LENGTH_SHORT).show();
            }
        }
    };

    public void hideErrorView() {
        commonErroView.showContent();
    }

    public void showError(String message) {
        // A null or empty message falls back to the generic request-failure string.
        String showErrorMsg = TextUtils.isEmpty(message) ? getString(R.string.request_fail) : message;
        commonErroView.showError(5, showErrorMsg);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pauses the shared GSY video player whenever the activity pauses.
        GSYVideoManager.onPause();
    }
}
