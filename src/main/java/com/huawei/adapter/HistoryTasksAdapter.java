/*
 * Shows past tasks in a RecyclerView with a loading footer, and asks for more data whenever the
 * last row is bound. Each TaskItem's viewType picks its holder: 3 inflates the footer, and any
 * other value inflates a task row. MyHistoryTaskViewHolder fills the name, source mark, reward,
 * icon, version with remaining time, date range, extra app names and a status button from
 * TaskInfo. Row taps and load-more requests go to the single OnItemActionListener held by the
 * adapter, which each holder reaches through its adapter reference. SpacingDecoration adds
 * horizontal space around items.
 */
package com.huawei.adapter;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.huawei.betasdk.util.ApiUrls;
import com.huawei.deveco.crowdtest.R;
import com.huawei.json.ImageLoaderHelper;
import com.huawei.modle.ExtraApk;
import com.huawei.modle.TaskInfo;
import com.huawei.util.AppUtils;
import com.huawei.view.CircleView;
import com.huawei.view.fragment.TaskItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class HistoryTasksAdapter extends RecyclerView.Adapter {
    public interface OnItemActionListener {
        void onLoadMore();
        void onItemClick(int position);
    }

    private List<TaskItem> items = Collections.emptyList();
    private OnItemActionListener listener;
    @Override
    public TaskViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return newViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((TaskViewHolder) holder, position);
    }

    public TaskViewHolder newViewHolder(ViewGroup parent,
                                        int viewType) {
        TaskViewHolder vh;
        // view type 3 is the "loading more" footer
        if (viewType == 3) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_loading_more, parent, false);

            vh = new LoadingViewHolder(v, this);
        } else {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_history_task, parent, false);

            vh = new MyHistoryTaskViewHolder(v, this);
        }

        return vh;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void bindItem(TaskViewHolder holder,
                         int position) {
        holder.bind(items.get(position));

        // Reaching the last position, footer included, fires onLoadMore on every bind of that row,
        // including rebinds after notifyDataSetChanged, so the listener sees repeated calls.
        if (position == getItemCount() - 1) {
            if (listener != null)
                listener.onLoadMore();
        }
    }

    @Override
    public int getItemViewType(int position) {
        // viewType is taken straight from the TaskItem, so a footer item must carry 3 to get
        // LoadingViewHolder.
        return items.get(position).viewType;
    }

    public void setListener(OnItemActionListener listener) {
        this.listener = listener;
    }

    public OnItemActionListener getListener() {
        return listener;
    }

    public void setItems(List<TaskItem> tasksModel) {
        this.items = tasksModel;
        notifyDataSetChanged();
    }

    /**
     * The holders are static, so they reach the adapter through this field, which is how taps find
     * the current listener.
     */
    public static abstract class TaskViewHolder extends RecyclerView.ViewHolder {

        protected final HistoryTasksAdapter adapter;

        public TaskViewHolder(View itemView, HistoryTasksAdapter adapter) {
            super(itemView);
            this.adapter = adapter;
        }

        public abstract void bind(TaskItem taskItem);
    }

    public static class MyHistoryTaskViewHolder extends TaskViewHolder {
        @BindView(R.id.btn_state)
        Button appStateButton;
        @BindView(R.id.app_name)
        TextView appNameTextView;
        @BindView(R.id.app_desc)
        TextView appDescTextView;
        @BindView(R.id.app_date)
        TextView appDateTextView;
        @BindView(R.id.app_award)
        TextView appAwardTextView;
        @BindView(R.id.app_icon)
        ImageView appIconImageView;
        @BindView(R.id.cv_mark)
        CircleView cvMark;
        @BindView(R.id.apk_extra)
        TextView app_Extra;

        public MyHistoryTaskViewHolder(View itemView, HistoryTasksAdapter adapter) {
            super(itemView, adapter);
            ButterKnife.bind(this, itemView);
            this.appIconImageView.setDrawingCacheEnabled(true);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is read at click time, and the position can be
                    // RecyclerView.NO_POSITION while the row is being removed.
                    OnItemActionListener listener = getAdapter().getListener();
                    if (listener != null)
                        listener.onItemClick(getAdapterPosition());
                }
            });
        }

        @Override
        public void bind(TaskItem task) {
            TaskInfo info = task.taskInfo;
            bindTaskInfo(info);
            bindExtraApks(info);

            // Only "expire" shows the gray expired label. Any other non-null state shows ongoing
            // in blue, and a null state leaves the button as it was last bound.
            String appState = info.getAppState();
            if(appState!=null){
                if (appState.equals("expire")) {
                    this.appStateButton.setTextColor(itemView.getContext().getResources().getColor(R.color.gray));
                    this.appStateButton.setBackgroundResource(R.drawable.common_bnt_back_gray);
                    this.appStateButton.setText(itemView.getContext().getResources().getString(R.string.expired));
                } else {
                    this.appStateButton.setTextColor(itemView.getContext().getResources().getColor(R.color.bottom_bg_text_press));
                    this.appStateButton.setBackgroundResource(R.drawable.common_bnt_back_blue);
                    this.appStateButton.setText(itemView.getContext().getResources().getString(R.string.ongoing));
                }
            }
        }

        private void bindTaskInfo(TaskInfo info){
            String tasknName;
            // An empty task name falls back to the app name.
            if (AppUtils.isEmpty(info.getTaskName()))
                tasknName = info.getAppName();
            else
                tasknName = info.getTaskName();
            String taskType = info.getSource();
            // APP sources hide the mark. Blank, RPK and KIT set the mark's text, and RPK and KIT
            // also add a suffix to the name. Any other source shows the mark with its previous
            // text.
            if (AppUtils.isStringEqual(taskType, "APP")) {
                this.cvMark.setVisibility(View.GONE);
            } else {
                this.cvMark.setVisibility(View.VISIBLE);
                if (AppUtils.isStringEqual(taskType, "Blank")) {
                    this.cvMark.setText(itemView.getResources().getString(R.string.blank_app_task));
                } else if (AppUtils.isStringEqual(taskType, "RPK")) {
                    this.cvMark.setText(itemView.getResources().getString(R.string.rpk_app_task));
                    tasknName = tasknName + "(" + itemView.getResources().getString(R.string.rpk_app_string) + ")";
                } else if (AppUtils.isStringEqual(taskType, "KIT")) {
                    this.cvMark.setText(itemView.getResources().getString(R.string.kit_app_task));
                    tasknName = tasknName + "(" + itemView.getResources().getString(R.string.kit_app_string) + ")";
                }
            }

            this.appNameTextView.setText(tasknName);
            this.appAwardTextView.setText(info.getRewardSummary());

            ImageLoaderHelper.displayImage(ApiUrls.IMAGE_BASE_URL + info.getIconPath(),
                    this.appIconImageView,ImageLoaderHelper.createDisplayOptions(10));

            String state = info.getAppState();
            // The description is "V" plus the version, followed by either the expired label or the
            // time-remaining label with the time worked out from the end date.
            if(state!=null&&state.equals("expire"))
                this.appDescTextView.setText("V" + info.getVersion() + " / " + itemView.getResources().getString(R.string.expired));
            else
                this.appDescTextView.setText("V" + info.getVersion() + " / " + itemView.getResources().getString(R.string.time_surplus)+AppUtils.getRemainingTime(info.getEndDate()));

            String startTime = info.getCreateDate();
            String endTime = info.getEndDate();
            // If either date is null the date line is cleared.
            if(startTime!=null&&endTime!=null) {
                // Only the text before the first space of each date is shown, so a trailing time
                // part is dropped. A date with no space is shown whole.
                String[] start = startTime.split(" ");
                String[] end = endTime.split(" ");
                this.appDateTextView.setText(itemView.getResources().getString(R.string.date) + start[0] + itemView.getResources().getString(R.string.to) + end[0]);
            } else {
                this.appDateTextView.setText("");
            }

        }

        private void bindExtraApks(TaskInfo info){
            ArrayList<ExtraApk> listExtraApks = info.getExtraApks();

            // Names are joined with commas after the prefix label, so apps A, B and C give prefix
            // + "A,B,C". With one app the loop is skipped and only that name follows.
            if (listExtraApks != null&& listExtraApks.size() > 0) {
                this.app_Extra.setVisibility(View.VISIBLE);
                StringBuilder stringBuilder = new StringBuilder();
                stringBuilder.append(itemView.getResources().getString(R.string.extra_app));
                for(int i = 0; i < listExtraApks.size() - 1; i++)
                    stringBuilder.append(listExtraApks.get(i).getAppName()).append(",");
                stringBuilder.append(listExtraApks.get(listExtraApks.size() - 1).getAppName());
                this.app_Extra.setText(stringBuilder.toString());
            } else
                this.app_Extra.setVisibility(View.GONE);
        }

        public HistoryTasksAdapter getAdapter() {
            return adapter;
        }
    }

    public static class LoadingViewHolder extends TaskViewHolder {
        public LoadingViewHolder(View view, HistoryTasksAdapter adapter) {
            super(view,adapter);
        }

        /**
         * Left empty because the footer shows a fixed layout with nothing to fill.
         */
        @Override
        public void bind(TaskItem task) {
        }
    }

    public static class SpacingDecoration extends RecyclerView.ItemDecoration {

        /**
         * Holds 8dp converted to pixels for this display; at density 2.0 that is 16.
         */
        int spacing;

        public SpacingDecoration(Context context) {
            spacing = (int) TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, 8, context.getResources().getDisplayMetrics());
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
                                   RecyclerView.State state) {
            // Adds space on the left and right only; vertical spacing is left to the layout.
            outRect.set(spacing, 0, spacing, 0);
        }
    }
}
