/*
 * Message-centre list screen that hands loading, paging, deleting and read-marking to
 * MessagePresenter. The presenter reports back through the public show and hide methods.
 * ButterKnife binds the views in onCreate before the adapter and listeners are set up, and refresh
 * runs last. Scrolling to the end while idle asks the presenter for more. A tap maps the message's
 * type string to a code that picks the task detail screen, the message detail screen or nothing,
 * then marks the message read. Deletion of one message or of all goes through a confirm dialog.
 */
package com.huawei.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.huawei.adapter.MessageAdapter;
import com.huawei.deveco.crowdtest.R;
import com.huawei.deveco.crowdtest.common.base.BetaBaseActivity;
import com.huawei.modle.MessageInfo;
import com.huawei.modle.TaskInfo;
import com.huawei.util.StringUtil;
import com.huawei.view.CommonDialog;
import com.huawei.view.CommonErroView;

import java.util.List;

public class MessageActivity extends BetaBaseActivity implements AdapterView.OnItemClickListener {
    public final String TAG = "MessageActivity";

    private MessageAdapter adapter;

    MessagePresenter presenter;

    @BindView(R.id.delete_lay)
    LinearLayout mDeleteLayout;

    @BindView(R.id.inforlist)
    ListView mListView;

    @BindView(R.id.nologin_lay)
    CommonErroView mNoDataLayout;

    private View footerView;

    /**
     * The adapter calls this with a row index; the index is turned back into a MessageInfo before
     * asking for confirmation.
     */
    private final ItemDeleteListener itemDeleteListener = new ItemDeleteListener() {
        @Override
        public void onItemDelete(int index) {
            MessageInfo messageInfo = (MessageInfo) adapter.getItem(index);
            if (messageInfo != null) {
                showDeleteConfirm(false, messageInfo);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message);
        // Must precede initListView and the presenter calls, because they use the bound list,
        // layouts and footer target.
        ButterKnife.bind(this);
        presenter = new MessagePresenter(this);
        initListView();
        presenter.refresh();
    }

    public void hideStatusView() {
        mNoDataLayout.showContent();
    }

    public void showErrorView() {
        mNoDataLayout.showError(5, getResources().getString(R.string.message_error));
    }

    public void showMessages(List<MessageInfo> messages) {
        mNoDataLayout.showContent();
        mDeleteLayout.setVisibility(View.VISIBLE);
        adapter.setMessages(messages);
    }

    public void showNoData() {
        mDeleteLayout.setVisibility(View.GONE);
        mNoDataLayout.showError(2, getResources().getString(R.string.no_message_data));
    }

    /**
     * The null check adds the footer only once; hideLoadingMore resets the field, so the next call
     * inflates a fresh footer.
     */
    public void showLoadingMore() {
        if (footerView == null) {
            footerView = LayoutInflater.from(this).inflate(R.layout.item_loading_more, null, false);
            footerView.setClickable(false);
            footerView.setEnabled(false);
            mListView.addFooterView(footerView);
        }
    }

    public void hideLoadingMore() {
        if (footerView != null) {
            mListView.removeFooterView(footerView);
            footerView = null;
        }
    }

    @SuppressLint("InflateParams")
    private void initListView() {
        initTitle();
        adapter = new MessageAdapter(this, itemDeleteListener);
        mListView.setAdapter(adapter);
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            int lastVisibleItem;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // lastVisibleItem is a row index, so it equals adapter.getCount() only when the
                // last visible row lies past the adapter's items, such as the loading footer. For
                // example, 10 messages plus a footer give rows 0 to 10.
                if (lastVisibleItem == adapter.getCount() && scrollState == SCROLL_STATE_IDLE) {
                    presenter.loadMore();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Index of the last row on screen: first row 4 with 6 visible gives 9.
                lastVisibleItem = firstVisibleItem + visibleItemCount - 1;
            }
        });
        mListView.setOnItemClickListener(this);
        mNoDataLayout.setLayoutOfData(mListView);
    }

    private void initTitle() {
        TextView title = findViewById(R.id.common_head_title_tv);
        title.setText(getResources().getString(R.string.message_center));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @OnClick(R.id.delete_lay)
    public void deleteMessage() {
        showDeleteConfirm(true, null);
    }

    @OnClick(R.id.common_head_left_img)
    public void clickBackIcon() {
        finish();
    }

    /**
     * Called by MessageAdapter with the index of the row whose delete control was used.
     */
    public interface ItemDeleteListener {
        /**
         * 条目删除
         *
         * @param index 选择的条目索引
         */
        void onItemDelete(int index);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // getItemAtPosition returns null for a row without data, such as a footer, and such a tap
        // is ignored.
        MessageInfo messageInfo = (MessageInfo) (parent.getItemAtPosition(position));
        if (messageInfo == null) {
            return;
        }
        // Starts at 0, so "task_deleted" keeps 0 and opens the task detail. Unknown types get -1
        // and open nothing.
        int messageType = 0;
        String type = messageInfo.getType();
        // This check runs before the switch on type; an empty extend or type only shows a toast.
        if (StringUtil.isEmpty(messageInfo.getExtend()) || StringUtil.isEmpty(messageInfo.getType())) {
            Toast.makeText(this, getResources().getString(R.string.no_app_detail), Toast.LENGTH_SHORT).show();
        } else {
            switch (type) {
                case "task_deleted":
                    break;
                case "task_invited":
                    messageType = 3;
                    break;
                case "award_message":
                    messageType = 4;
                    break;
                case "task_push":
                    messageType = 6;
                    break;
                case "reply_message":
                    messageType = 5;
                    break;
                case "task_enroll":
                    messageType = 7;
                    break;
                case "task_finish":
                    messageType = 1;
                    break;
                case "task_modify":
                    messageType = 2;
                    break;
                default:
                    messageType = -1;
                    break;
            }
            // 0-4 open the task detail, 6-7 the message detail, others nothing
            switch (messageType) {
                case 6:
                case 7:
                    Intent messageDetailIntent = new Intent(this, MessageDetailActivity.class);
                    messageDetailIntent.putExtra("messageInfo", messageInfo);
                    startActivity(messageDetailIntent);
                    break;
                case 0:
                case 1:
                case 2:
                case 3:
                case 4:
                    Intent taskDetailIntent = new Intent(this, TaskDetailActivity.class);
                    taskDetailIntent.putExtra("type", "from_message");
                    // The task detail receives just the task uri, the fixed "accept_invite" state
                    // and the original type string, not the whole message.
                    taskDetailIntent.putExtra("messageType", type);
                    TaskInfo taskInfo = new TaskInfo();
                    taskInfo.setTaskUri(messageInfo.getTaskUri());
                    taskInfo.setAppState("accept_invite");
                    taskDetailIntent.putExtra("taskInfo", taskInfo);
                    startActivity(taskDetailIntent);
                    break;
                default:
                    break;
            }
        }
        // Reached for every non-null item, whether or not a screen was opened or the toast was
        // shown.
        presenter.markRead(messageInfo);
    }

    /**
     * When isDeleteAll is true, messageInfo is null and confirming clears all messages. Otherwise
     * only the given message is deleted, and the dialog text changes to match.
     */
    private void showDeleteConfirm(final boolean isDeleteAll, final MessageInfo messageInfo) {
        final CommonDialog.ButtonListener buttonListener = new CommonDialog.ButtonListener() {
            @Override
            public void onCancel(CommonDialog dialog) {
                dialog.dismiss();
            }

            @Override
            public void onConfirm(CommonDialog dialog) {
                dialog.dismiss();
                if (isDeleteAll) {
                    presenter.clearMessages();
                } else {
                    presenter.deleteMessage(messageInfo);
                }
            }
        };
        String text = getResources().getString(R.string.delete_all_message);
        if (!isDeleteAll) {
            text = getResources().getString(R.string.delect_hint_hint);
        }
        CommonDialog.Builder dialog = new CommonDialog.Builder(this).setTitle(getString(R.string.delete_message))
                .setMessage(text)
                .setCancelText(getString(R.string.btn_cancel))
                .setConfirmText(getString(R.string.btn_confirm))
                .setStyle(1)
                .setListener(buttonListener);
        dialog.create().show();
    }
}
