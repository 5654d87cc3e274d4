/*
 * Shows a task list in a RecyclerView as section headers, task rows and a loading-more footer,
 * choosing each row's layout from its TaskItem's viewType. setTasks installs the caller's list and
 * redraws every row; onBindViewHolder hands each TaskItem to its holder's bind and, when the last
 * row is bound, asks the listener for more data. Task rows read download progress and failure
 * marks from static maps on MyTaskFragment, keyed by task URI, to choose between a state button
 * and a progress bar. Clicks on a row, its state button or its progress area go to the adapter's
 * current listener along with the holder's adapter position.
 */
package com.huawei.view.fragment;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.huawei.betasdk.util.ApiUrls;
import com.huawei.deveco.crowdtest.R;
import com.huawei.json.ImageLoaderHelper;
import com.huawei.util.StringUtil;
import com.huawei.modle.ExtraApk;
import com.huawei.modle.TaskInfo;
import com.huawei.view.CircleView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MyTasksAdapter extends RecyclerView.Adapter<MyTasksAdapter.BaseTaskViewHolder> {
    /**
     * Starts as an immutable empty list so getItemCount() is 0 before setTasks; the list given
     * later is held as-is, not copied.
     */
    private List<TaskItem> tasks = Collections.emptyList();

    @Override
    public MyTasksAdapter.BaseTaskViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // View type 2 gives a section header and 3 a loading footer; every other value, including
        // ones not listed here, gives a task row.
        if(viewType == 2) {
            // attachToRoot is false because RecyclerView attaches the item view itself.
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_text, parent, false);
            return new MyTasksAdapter.SectionViewHolder(itemView, this);
        } else if(viewType == 3) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_loading_more, parent, false);
            return new MyTasksAdapter.LoadingMoreViewHolder(itemView, this);
        } else {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_task, parent, false);
            return new MyTasksAdapter.MyTaskViewHolder(itemView, this);
        }
    }

    @Override
    public void onBindViewHolder(MyTasksAdapter.BaseTaskViewHolder holder, int position) {
        // The holder was created for getItemViewType(position), so each holder receives the kind
        // of item its layout matches.
        holder.bind(this.tasks.get(position));
        // Example: with 5 items, binding position 4 calls onLoadMore; with a single item, position
        // 0 triggers it; with no listener set nothing happens.
        if(position == this.getItemCount() - 1 && this.listener != null) {
            this.listener.onLoadMore();
        }

    }

    @Override
    public int getItemCount() {
        return this.tasks.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The value comes straight from the item and must fit the cases in onCreateViewHolder.
        return this.tasks.get(position).viewType;
    }

    public void setListener(MyTasksAdapter.OnTaskActionListener listener) {
        this.listener = listener;
    }

    /**
     * Holders call this at click time, not at creation, so a listener set later still receives
     * clicks from existing rows.
     */
    MyTasksAdapter.OnTaskActionListener getListener() {
        return this.listener;
    }

    public void setTasks(List<TaskItem> tasks) {
        // notifyDataSetChanged rebinds every visible row, which also fires onLoadMore again if the
        // last row is on screen.
        this.tasks = tasks;
        this.notifyDataSetChanged();
    }

    private OnTaskActionListener listener;

    /**
     * Header whose text is set once at creation; bind ignores the item, so every header shows the
     * same string.
     */
    public static class SectionViewHolder extends MyTasksAdapter.BaseTaskViewHolder {
        @BindView(R.id.list_item_text)
        TextView textView;

        public SectionViewHolder(View itemView, MyTasksAdapter adapter) {
            super(itemView, adapter);
            // Must run before textView is used, because it is what assigns the field.
            ButterKnife.bind(this, itemView);
            this.textView.setText(itemView.getResources().getString(R.string.my_task_string));
        }

        @Override
        public void bind(TaskItem item) {

        }
    }

    /**
     * Footer with no bound views; bind ignores the item.
     */
    public static class LoadingMoreViewHolder extends MyTasksAdapter.BaseTaskViewHolder {
        public LoadingMoreViewHolder(View itemView, MyTasksAdapter adapter) {
            super(itemView, adapter);
        }

        @Override
        public void bind(TaskItem item) {
        }
    }

    /**
     * Gives every item the same horizontal padding on the left and right, with no vertical offset.
     */
    public static class ItemSpacingDecoration extends RecyclerView.ItemDecoration {
        int padding;

        ItemSpacingDecoration(Context context) {
            // 8 dp in pixels. At density 2.0 it gives 16 px.
            this.padding = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8.0F, context.getResources().getDisplayMetrics());
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // Arguments are left, top, right, bottom, so only the sides get the padding.
            outRect.set(this.padding, 0, this.padding, 0);
        }
    }

    /**
     * Task row: name, description, dates, reward, icon, source mark, extra apps, and either a
     * state button or a download progress area.
     */
    public static class MyTaskViewHolder extends MyTasksAdapter.BaseTaskViewHolder {
        @BindView(R.id.app_icon)
        ImageView appIconImageView;
        @BindView(R.id.app_name)
        TextView appNameTextView;
        @BindView(R.id.app_desc)
        TextView appDescTextView;
        @BindView(R.id.app_date)
        TextView appDateTextView;
        @BindView(R.id.app_award)
        TextView appAwardTextView;
        @BindView(R.id.join_btn)
        Button appStateButton;
        @BindView(R.id.apk_extra)
        TextView app_Extra;

        @BindView(R.id.cv_mark)
        CircleView cvMark;

        @BindView(R.id.progress_btn)
        ProgressBar progressBar;

        @BindView(R.id.progress_lay)
        RelativeLayout progressLayout;

        @BindView(R.id.progress_tv)
        TextView progressIndicator;

        public MyTaskViewHolder(View convertView, MyTasksAdapter adapter) {
            super(convertView, adapter);
            ButterKnife.bind(this, convertView);
            this.appIconImageView.setDrawingCacheEnabled(true);
            this.appStateButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    // The listener is fetched on every click. getAdapterPosition() can be
                    // RecyclerView.NO_POSITION (-1) while the row is being removed or a layout is
                    // pending, and that value is passed on unchecked.
                    MyTasksAdapter.OnTaskActionListener listener = MyTaskViewHolder.this.getAdapter().getListener();
                    if (listener != null) {
                        listener.onStateClick(MyTaskViewHolder.this.getAdapterPosition());
                    }

                }
            });

            this.progressLayout.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    MyTasksAdapter.OnTaskActionListener listener = MyTaskViewHolder.this.getAdapter().getListener();
                    if (listener != null) {
                        listener.onProgressClick(MyTaskViewHolder.this.getAdapterPosition());
                    }

                }
            });

            // Whole-row click; the button and progress area have their own click listeners, so
            // taps on them are handled there and not here.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MyTasksAdapter.OnTaskActionListener listener = MyTaskViewHolder.this.getAdapter().getListener();
                    if(listener != null) {
                        listener.onItemClick(MyTaskViewHolder.this.getAdapterPosition());
                    }

                }
            });
        }

        public MyTasksAdapter getAdapter() {
            return this.adapter;
        }

        @Override
        public void bind(TaskItem item) {//在这个地方更新button状态和进度条
            // taskInfo is used without a null check, so task rows need items that carry one.
            TaskInfo taskInfo = item.taskInfo;
            bindAppInfo(taskInfo);
            bindExtraApks(taskInfo);

            // A null app state hides both the button and the progress area.
            if (taskInfo.getAppState() != null) {
                // A task present in the progress map shows the progress area even when it is also
                // in the failed map; being in the failed map alone does not change the display.
                boolean isExcuting = MyTaskFragment.downloadProgress.containsKey(item.taskInfo.getTaskUri());
                boolean isFailed = MyTaskFragment.failedTaskUris.containsKey(item.taskInfo.getTaskUri());
                if (isExcuting) {
                    this.appStateButton.setVisibility(View.GONE);
                    this.progressLayout.setVisibility(View.VISIBLE);
                    // Example: progress 42 sets the bar to 42; the label then shows "42%", or the
                    // continue text if the task is also marked failed, while the bar stays at 42.
                    this.progressBar.setProgress(MyTaskFragment.downloadProgress.get(item.taskInfo.getTaskUri()).intValue());

                    if (isFailed) {
                        this.progressIndicator.setText(itemView.getResources().getString(R.string.continue_do));
                    } else {
                        this.progressIndicator.setText(String.valueOf(MyTaskFragment.downloadProgress.get(item.taskInfo.getTaskUri())) + "%");
                    }
                } else {
                    this.appStateButton.setVisibility(View.VISIBLE);
                    this.progressLayout.setVisibility(View.GONE);
                    // Only this branch styles the state button.
                    updateStateButton(itemView.getContext(), taskInfo.getAppState(), this.appStateButton, taskInfo);
                }
            } else {
                this.appStateButton.setVisibility(View.GONE);
                this.progressLayout.setVisibility(View.GONE);
            }
        }

        private void bindAppInfo(TaskInfo taskInfo) {
            // The task name wins and the app name is used when the task name is empty according to
            // StringUtil.isEmpty.
            String name = StringUtil.isEmpty(taskInfo.getTaskName()) ? taskInfo.getAppName() : taskInfo.getTaskName();
            String appSource = taskInfo.getSource();

            // Source "APP" hides the mark; any other source shows it, but only Blank, RPK and KIT
            // set its text, so other sources leave whatever text the mark already had.
            if (StringUtil.isStringEqual(appSource, "APP")) {
                this.cvMark.setVisibility(View.GONE);
            } else {
                this.cvMark.setVisibility(View.VISIBLE);
                if (StringUtil.isStringEqual(appSource, "Blank")) {
                    this.cvMark.setText(this.itemView.getResources().getString(R.string.blank_app_task));
                } else if (StringUtil.isStringEqual(appSource, "RPK")) {
                    this.cvMark.setText(this.itemView.getResources().getString(R.string.rpk_app_task));
                    // RPK and KIT sources also append a label in parentheses to the displayed
                    // name.
                    name += "(" + this.itemView.getResources().getString(R.string.rpk_app_string) + ")";
                } else if (StringUtil.isStringEqual(appSource, "KIT")) {
                    this.cvMark.setText(this.itemView.getResources().getString(R.string.kit_app_task));
                    name += "(" + this.itemView.getResources().getString(R.string.kit_app_string) + ")";
                }
            }

            this.appNameTextView.setText(name);
            this.appAwardTextView.setText(taskInfo.getRewardSummary());
            // The icon URL is BASE_URL concatenated directly with the icon path, with no separator
            // added.
            ImageLoaderHelper.displayImage(ApiUrls.BASE_URL + taskInfo.getIconPath(), this.appIconImageView, ImageLoaderHelper.createDisplayOptions(10));
            String appState = taskInfo.getAppState();
            // An "expire" state replaces the remaining time with the expired label; otherwise the
            // remaining time is computed from the end date. Example: version 1.2 shows "V1.2 / "
            // followed by the label.
            if (appState != null && appState.equals("expire")) {
                this.appDescTextView.setText("V" + taskInfo.getVersion() + " / " + this.itemView.getResources().getString(R.string.expired));
            } else {
                this.appDescTextView.setText("V" + taskInfo.getVersion() + " / " + this.itemView.getResources().getString(R.string.time_surplus) + StringUtil.getRemainingTime(taskInfo.getEndDate()));
            }

            String startDate = taskInfo.getCreateDate();
            String endDate = taskInfo.getEndDate();
            // Only the part before the first space of each date is shown. If either date is null,
            // the date line is cleared.
            if (startDate != null && endDate != null) {
                // A date with no space is shown whole, since split returns the whole string as
                // element 0.
                String[] date = startDate.split(" ");
                String[] dateArray = endDate.split(" ");
                this.appDateTextView.setText(this.itemView.getResources().getString(R.string.date) + date[0] + this.itemView.getResources().getString(R.string.to) + dateArray[0]);
            } else {
                this.appDateTextView.setText("");
            }
        }

        private void bindExtraApks(TaskInfo taskInfo) {
            // Raw list whose elements are cast to ExtraApk one by one; an element of any other
            // type would throw ClassCastException.
            ArrayList extraApks = taskInfo.getExtraApks();
            if(extraApks != null && extraApks.size() > 0) {
                this.app_Extra.setVisibility(View.VISIBLE);
                String extraAppText = this.itemView.getResources().getString(R.string.extra_app);

                // The loop stops one short so the last name is appended without a trailing
                // separator: apps A, B, C give the label followed by "A, B, C".
                for(int i = 0; i < extraApks.size() - 1; ++i) {
                    extraAppText = extraAppText + ((ExtraApk)extraApks.get(i)).getAppName() + ", ";
                }

                extraAppText = extraAppText + ((ExtraApk)extraApks.get(extraApks.size() - 1)).getAppName();
                this.app_Extra.setText(extraAppText);
            } else {
                this.app_Extra.setVisibility(View.GONE);
            }

        }

        /**
         * Only called from bind after the state has been checked for null; the first four checks
         * call equals on state and would throw on null. Both "expire" and "delete" show the gray
         * expired style, and any unlisted state is shown as its own text padded with four spaces
         * on each side.
         */
        public void updateStateButton(Context context, String state, Button appStateButton, TaskInfo info) {
            if(state.equals("testing")) {
                appStateButton.setTextColor(context.getResources().getColor(R.color.bottom_bg_text_press));
                appStateButton.setBackgroundResource(R.drawable.common_bnt_back_blue);
                appStateButton.setText(context.getResources().getString(R.string.start_testing));
            } else if(state.equals("download")) {
                appStateButton.setTextColor(context.getResources().getColor(R.color.bottom_bg_text_press));
                appStateButton.setBackgroundResource(R.drawable.common_bnt_back_blue);
                appStateButton.setText(context.getResources().getString(R.string.download));
            } else if(state.equals("expire")) {
                appStateButton.setTextColor(context.getResources().getColor(R.color.gray));
                appStateButton.setBackgroundResource(R.drawable.common_bnt_back_gray);
                appStateButton.setText(context.getResources().getString(R.string.expired));
            } else if(state.equals("install")) {
                appStateButton.setTextColor(context.getResources().getColor(R.color.bottom_bg_text_press));
                appStateButton.setBackgroundResource(R.drawable.common_bnt_back_blue);
                appStateButton.setText(context.getResources().getString(R.string.install));
            } else if ("delete".equals(state)) {
                appStateButton.setTextColor(context.getResources().getColor(R.color.gray));
                appStateButton.setBackgroundResource(R.drawable.common_bnt_back_gray);
                appStateButton.setText(context.getResources().getString(R.string.expired));
            } else {
                appStateButton.setTextColor(context.getResources().getColor(R.color.bottom_bg_text_press));
                appStateButton.setBackgroundResource(R.drawable.common_bnt_back_blue);
                appStateButton.setText("    " + state + "    ");
            }

        }
    }

    /**
     * onLoadMore may fire on every rebind of the last row. The position arguments are whatever the
     * holder's getAdapterPosition() returns.
     */
    public interface OnTaskActionListener {
        void onLoadMore();

        void onStateClick(int position);

        void onProgressClick(int position);

        void onItemClick(int position);
    }

    /**
     * Base holder that keeps the adapter, so click handlers can fetch the current listener.
     */
    public abstract static class BaseTaskViewHolder extends RecyclerView.ViewHolder {
        protected final MyTasksAdapter adapter;

        public BaseTaskViewHolder(View itemView, MyTasksAdapter adapter) {
            super(itemView);
            this.adapter = adapter;
        }

        /**
         * Called on every bind and rebind of a recycled holder, so an implementation must reset
         * each view it might have changed for an earlier item.
         */
        public abstract void bind(TaskItem item);
    }
}
