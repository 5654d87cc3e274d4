/*
 * Lets the user type a task query, checks it against a sensitive-word filter, and hands accepted
 * queries to a SearchPresenter, which reports back through the public show methods. The search
 * button's label switches between cancel and search depending on whether the box is empty, so one
 * click either closes the screen or runs the search. Tapping a result opens TaskDetailActivity
 * with request code 101, and a RESULT_OK reply carrying a task is passed on as this screen's own
 * result before closing. The join dialog likewise writes the chosen task's URI into the result
 * before asking the presenter to join.
 */
package com.huawei.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnItemClick;

import com.huawei.adapter.TaskAdapter;
import com.huawei.deveco.crowdtest.R;
import com.huawei.deveco.crowdtest.common.base.BetaBaseActivity;
import com.huawei.filter.SensitiveWordFilter;
import com.huawei.modle.TaskInfo;
import com.huawei.util.AppUtils;
import com.huawei.util.ToastUtil;
import com.huawei.view.CommonDialog;

import java.util.List;

/**
 * 任务搜索类
 */
public class SearchActivity extends BetaBaseActivity {
    @BindView(R.id.search_text)
    EditText searchEditText;
    @BindView(R.id.search_xx)
    ImageView clearButton;
    @BindView(R.id.search_img)
    TextView searchButton;
    @BindView(R.id.progress_lay)
    RelativeLayout progressLayout;
    @BindView(R.id.Search_Tips_layout)
    RelativeLayout searchTipsLayout;
    @BindView(R.id.list)
    ListView listView;

    private TaskAdapter taskAdapter;
    /**
     * Created in onCreate before initViews, because the adapter's join callback and the input
     * listeners all call into it.
     */
    SearchPresenter searchPresenter;

    @Override
    protected void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        setContentView(R.layout.activity_search);
        ButterKnife.bind(this);
        searchPresenter = new SearchPresenter(this);
        initViews();
    }

    private void initViews() {
        this.taskAdapter = new TaskAdapter(this);
        // A join tap passes only the row position to the presenter, not the task itself.
        this.taskAdapter.setOnJoinListener(new TaskAdapter.OnJoinClickListener() {
            @Override
            public void onJoin(int position) {
                searchPresenter.onTaskItemClick(position);
            }
        });
        this.listView.setAdapter(this.taskAdapter);

        // 最多输入15个字符
        this.searchEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(15)});

        this.searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Both the change count and the full text are checked: deleting the last character
                // (count 0, text "") switches the button to cancel and hides the clear icon, while
                // any other edit shows the clear icon and the search label.
                if (count == 0 && "".equals(searchEditText.getText().toString())) {
                    clearButton.setVisibility(View.GONE);
                    searchButton.setText(getResources().getString(R.string.btn_cancel));

                } else {
                    clearButton.setVisibility(View.VISIBLE);
                    searchButton.setText(getResources().getString(R.string.search1));
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Hidden before every change; onTextChanged shows it again when text remains.
                clearButton.setVisibility(View.GONE);
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        // 监听键盘上的检索键
        this.searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView view, int actionId, KeyEvent keyEvent) {
                // Only the keyboard's search action is handled; other actions fall through to
                // false so the editor's default handling still applies.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    AppUtils.hideSoftInput(SearchActivity.this, searchEditText);
                    String newCommonNufferStr = searchEditText.getText().toString();
                    if (!TextUtils.isEmpty(newCommonNufferStr)) {
                        // A non-empty result means the query contains a blocked word; only an
                        // empty result lets the search go ahead.
                        String str = SensitiveWordFilter.findSensitiveWord(newCommonNufferStr);
                        if (TextUtils.isEmpty(str)) {
                            searchPresenter.search(newCommonNufferStr);
                            // The action is reported as consumed only when a search was actually
                            // started; empty or blocked input returns false.
                            return true;
                        }
                        ToastUtil.show(getString(R.string.not_allow_string));
                    }
                }
                return false;
            }
        });
    }

    @OnItemClick(R.id.list)
    void showTaskDetailActivityOnItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The clicked item is taken from the adapter by position and sent whole in the intent;
        // onActivityResult reads it back with getSerializableExtra.
        final TaskInfo taskInfo = (TaskInfo) parent.getItemAtPosition(position);
        if (taskInfo != null) {
            Intent intent = new Intent(this, TaskDetailActivity.class);
            intent.putExtra("type", "from_square");
            intent.putExtra("taskInfo", taskInfo);
            // 101 is the request code that onActivityResult matches.
            startActivityForResult(intent, 101);
        }
    }

    @OnClick(R.id.search_img)
    void onClickSearch() {
        AppUtils.hideSoftInput(this, this.searchEditText);
        String newCommonNuffer = this.searchEditText.getText().toString();
        // Empty text means the button currently reads cancel, so the click closes the screen
        // instead of searching.
        if (!newCommonNuffer.isEmpty()) {
            String str = SensitiveWordFilter.findSensitiveWord(newCommonNuffer);
            if (!TextUtils.isEmpty(str)) {
                ToastUtil.show(getString(R.string.not_allow_string));
            } else {
                this.searchPresenter.search(newCommonNuffer);
            }

        } else {
            finish();
        }
    }

    @OnClick(R.id.search_xx)
    void onClickClear() {
        // Clearing the text fires the watcher, which turns the button back to cancel; the keyboard
        // is then reopened on the box.
        this.searchEditText.setText("");
        InputMethodManager inputManager = (InputMethodManager)
                getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.showSoftInput(searchEditText, 0);
    }

    public void showProgress() {
        this.progressLayout.setVisibility(View.VISIBLE);
        this.searchTipsLayout.setVisibility(View.GONE);
    }

    public void showSearchResult(final List<TaskInfo> taskInfoList) {
        // Results are applied after a fixed 1000 ms delay, so the progress view stays up at least
        // that long after the presenter replies.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                progressLayout.setVisibility(View.GONE);
                taskAdapter.setTasks(taskInfoList);
            }
        }, 1000);
    }

    public void showSearchTips() {
        this.progressLayout.setVisibility(View.GONE);
        // Tips and progress are shown one at a time: showProgress hides the tips and this hides
        // the progress.
        this.searchTipsLayout.setVisibility(View.VISIBLE);
    }

    public void showJsonError() {
        Toast.makeText(this, getResources().getString(R.string.json_error), Toast.LENGTH_SHORT).show();
    }

    public void showUnsupportedEncode() {
        Toast.makeText(this, getResources().getString(R.string.unsupport_encode), Toast.LENGTH_SHORT).show();
    }

    public void showNetworkError() {
        this.progressLayout.setVisibility(View.GONE);
        Toast.makeText(this, getResources().getString(R.string.networkerror), Toast.LENGTH_SHORT).show();
    }

    public void showJoinTaskDialog(final TaskInfo task) {
        CommonDialog commonDialog = new CommonDialog.Builder(this)
                .setTitle(getString(R.string.square_join_task))
                .setMessage(getResources().getString(R.string.join_hint_left) + task.getAppName() + getResources().getString(R.string.join_hint_right))
                .setCancelText(getString(R.string.btn_cancel))
                .setConfirmText(getString(R.string.btn_confirm))
                .setStyle(1)
                .setListener(new CommonDialog.ButtonListener() {
                    @Override
                    public void onCancel(CommonDialog dialog) {
                        dialog.dismiss();
                    }

                    @Override
                    public void onConfirm(CommonDialog dialog) {
                        dialog.dismiss();
                        // The activity's own launch intent is reused as the result intent,
                        // carrying the chosen task's taskUri back to the caller.
                        Intent intent = getIntent();
                        intent.putExtra("taskUri", task.getTaskUri());
                        // Setting the result does not close the screen; it is delivered when this
                        // activity later finishes.
                        setResult(RESULT_OK, intent);
                        searchPresenter.joinTask(task);
                    }
                })
                .create();
        commonDialog.show();
    }

    public void showJoinFailed() {
        Toast.makeText(this, getResources().getString(R.string.join_fail_check_network), Toast.LENGTH_SHORT).show();
    }

    public void showJoinSuccess() {
        Toast.makeText(getApplicationContext(), getString(R.string.join_success), Toast.LENGTH_SHORT).show();
    }

    public void showAlreadyJoined() {
        Toast.makeText(this, getResources().getString(R.string.joined), Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only replies from the detail screen opened from a result row are handled here.
        if (101 == requestCode) {
            if (RESULT_OK == resultCode) {
                // data is read only after RESULT_OK; the detail screen's reply is passed through
                // unchanged as this screen's result, then the task is marked accepted and the
                // search screen closes.
                TaskInfo taskInfo = (TaskInfo) data.getSerializableExtra("taskInfo");
                if (taskInfo != null) {
                    setResult(resultCode, data);
                    searchPresenter.markTaskAccepted(taskInfo.getTaskUri());
                    finish();
                }
            }
        }
    }
}
