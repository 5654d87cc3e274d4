/*
 * Lists test tasks and binds each one's icon, source mark, texts and a join button whose look
 * depends on the task's app state. Tasks of type "smart_guide" get a reduced row, with the
 * built-in icon, summary and app version, and return before the button is wired. Other tasks go
 * through bindTask for content, then bindButton for the button's style and label. A click then
 * forwards the row position to the OnJoinClickListener. Rows are recycled through a ViewHolder in
 * the view's tag, so each path resets the visibility it depends on.
 */
package com.huawei.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.betasdk.util.ApiUrls;
import com.huawei.deveco.crowdtest.R;
import com.huawei.json.ImageLoaderHelper;
import com.huawei.login.EnvironmentConfig;
import com.huawei.modle.TaskInfo;
import com.huawei.util.AppUtils;
import com.huawei.view.CircleView;

import java.util.Collections;
import java.util.List;

/**
 * Lists test tasks with their state button.
 */
public class TaskAdapter extends BaseAdapter {
    /**
     * Used both to inflate rows and to read strings, so it must be set before the list is shown.
     */
    private Activity activity = null;
    private List<TaskInfo> tasks = Collections.emptyList();
    private OnJoinClickListener joinListener;

    public interface OnJoinClickListener {
        void onJoin(int position);
    }

    public TaskAdapter(Activity activity) {
        this.activity = activity;
    }

    public void setOnJoinListener(OnJoinClickListener joinListener) {
        this.joinListener = joinListener;
    }

    /**
     * A null array is ignored and the current tasks stay listed.
     */
    public void setTasks(List<TaskInfo> taskInfoArray) {
        if (taskInfoArray != null) {
            this.tasks = taskInfoArray;
            this.notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return this.tasks.size();
    }

    @Override
    public Object getItem(int position) {
        return this.tasks.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public static class ViewHolder {
        RelativeLayout itemLeft;
        ImageView iconView;
        CircleView markView;

        TextView nameText;
        TextView descText;
        TextView dateText;
        TextView awardText;
        Button joinButton;

        private ViewHolder() {
        }
    }

    @Override
    @SuppressLint("SetTextI18n")
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_task, parent, false);
            holder = new ViewHolder();
            holder.itemLeft = (RelativeLayout) convertView.findViewById(R.id.item_left);
            holder.iconView = (ImageView) convertView.findViewById(R.id.app_icon);
            // Drawing cache is turned on once, when the row is first inflated.
            holder.iconView.setDrawingCacheEnabled(true);
            holder.markView = (CircleView) convertView.findViewById(R.id.cv_mark);
            holder.nameText = (TextView) convertView.findViewById(R.id.app_name);
            holder.descText = (TextView) convertView.findViewById(R.id.app_desc);
            holder.dateText = (TextView) convertView.findViewById(R.id.app_date);
            holder.awardText = (TextView) convertView.findViewById(R.id.app_award);
            holder.joinButton = (Button) convertView.findViewById(R.id.join_btn);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        TaskInfo task = this.tasks.get(position);
        // smart_guide rows hide description, period, button and mark. They return early without
        // setting a click listener, so a recycled button keeps the old listener while hidden.
        if (!TextUtils.isEmpty(task.getType()) && task.getType().equals("smart_guide")) {
            holder.iconView.setImageResource(R.drawable.icon_betatest);
            holder.nameText.setText(task.getRewardSummary());
            holder.dateText.setText(EnvironmentConfig.getInstance().getVersionName());
            holder.descText.setVisibility(View.GONE);
            holder.awardText.setVisibility(View.GONE);
            holder.joinButton.setVisibility(View.GONE);
            holder.markView.setVisibility(View.GONE);
            return convertView;
        } else {
            // Restores the views a smart_guide row may have hidden on this recycled view. The
            // mark's visibility is set later in bindTask.
            holder.descText.setVisibility(View.VISIBLE);
            holder.awardText.setVisibility(View.VISIBLE);
            holder.joinButton.setVisibility(View.VISIBLE);
        }
        bindTask(convertView, holder, task);
        // Button colour, background and label come from getAppState; see bindButton.
        bindButton(activity, task.getAppState(), holder.joinButton);
        holder.joinButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (joinListener != null) {
                    // Passes the position captured for this bind; the listener is replaced on
                    // every bind so recycled rows stay correct.
                    joinListener.onJoin(position);
                }
            }
        });
        return convertView;
    }

    private void bindTask(View convertView, ViewHolder holder, TaskInfo task) {
        holder.nameText.setText(task.getRewardSummary());
        String taskNameStr;
        // Falls back to the app name when the task name is empty, as judged by AppUtils.isEmpty.
        if (AppUtils.isEmpty(task.getTaskName())) {
            taskNameStr = task.getAppName();
        } else {
            taskNameStr = task.getTaskName();
        }
        holder.descText.setText(convertView.getResources().getString(R.string.task_square) + taskNameStr);
        // A version of "2.1" shows as the version_square string followed by "V2.1".
        holder.dateText.setText(convertView.getResources().getString(R.string.version_square) + "V" + task.getVersion());

        String source = task.getSource();
        // APP sources hide the mark; "Blank", "RPK" and "KIT" set their labels. Any other source
        // shows the mark without new text.
        if ((!TextUtils.isEmpty(task.getType()) && task.getType().equals("smart_guide")) || AppUtils.isStringEqual(source, "APP")) {
            holder.markView.setVisibility(View.GONE);
        } else {
            holder.markView.setVisibility(View.VISIBLE);
            if (AppUtils.isStringEqual(source, "Blank")) {
                holder.markView.setText(convertView.getResources().getString(R.string.blank_app_task));
            } else if (AppUtils.isStringEqual(source, "RPK")) {
                holder.markView.setText(convertView.getResources().getString(R.string.rpk_app_task));
            } else if (AppUtils.isStringEqual(source, "KIT")) {
                holder.markView.setText(convertView.getResources().getString(R.string.kit_app_task));
            }
        }

        String beginDate = task.getCreateDate();
        String endDate = task.getEndDate();
        // Only the part before the first space of each date is shown, so "yyyy-MM-dd HH:mm:ss" is
        // cut to "yyyy-MM-dd". The text is cleared unless both dates are present.
        if (beginDate != null && endDate != null) {
            // split(" ")[0] never fails: a date with no space comes back whole, and an empty date
            // gives one empty element.
            String[] beginDateStr = beginDate.split(" ");
            String[] endDateStr = endDate.split(" ");
            holder.awardText.setText(activity.getResources().getString(R.string.date) + beginDateStr[0]
                                     + activity.getResources().getString(R.string.to) + endDateStr[0]);
        } else {
            holder.awardText.setText("");
        }

        if (!AppUtils.isEmpty(task.getIconPath())) {
            String iconUrl = ApiUrls.BASE_URL + task.getIconPath();
            ImageLoaderHelper.displayImage(iconUrl, holder.iconView, ImageLoaderHelper.createDisplayOptions(10));
            // The icon view's tag holds the loaded url; the row's own tag holds the ViewHolder on
            // the row view, not on this icon.
            holder.iconView.setTag(iconUrl);
        } else {
            // The loader is still called with a null url rather than leaving the view untouched,
            // so a recycled row is handed to the loader for this task too.
            ImageLoaderHelper.displayImage(null, holder.iconView, ImageLoaderHelper.createDisplayOptions(10));
        }
        // -1 is MATCH_PARENT in both directions, applied to the left block on every bind.
        LinearLayout.LayoutParams linear = new LinearLayout.LayoutParams(-1, -1);
        holder.itemLeft.setLayoutParams(linear);
    }

    /**
     * Maps an app state to the button's look. Null counts as "accept_task". "accept_invite" and
     * "accept_task" are blue with their strings, and "expire" and "accepted" are gray with theirs.
     * Any other state is blue and shows the raw state text. Colours come from ctx and labels from
     * activity; getView passes the same activity for both.
     */
    private void bindButton(Context ctx, String str1, Button button) {
        if (str1 == null) {
            str1 = "accept_task";
        }

        if (str1.equals("accept_invite")) {
            button.setTextColor(ctx.getResources().getColor(R.color.bottom_bg_text_press));
            button.setBackgroundResource(R.drawable.common_bnt_back_blue);
            button.setText(activity.getResources().getString(R.string.accept_invite));
        } else if (str1.equals("accept_task")) {
            button.setTextColor(ctx.getResources().getColor(R.color.bottom_bg_text_press));
            button.setBackgroundResource(R.drawable.common_bnt_back_blue);
            button.setText(activity.getResources().getString(R.string.accept_task));
        } else if (str1.equals("expire")) {
            button.setTextColor(ctx.getResources().getColor(R.color.gray));
            button.setBackgroundResource(R.drawable.common_bnt_back_gray);
            button.setText(activity.getResources().getString(R.string.expired));
        } else if (str1.equals("accepted")) {
            button.setTextColor(ctx.getResources().getColor(R.color.gray));
            button.setBackgroundResource(R.drawable.common_bnt_back_gray);
            button.setText(activity.getResources().getString(R.string.accepted));
        } else {
            button.setTextColor(ctx.getResources().getColor(R.color.bottom_bg_text_press));
            button.setBackgroundResource(R.drawable.common_bnt_back_blue);
            button.setText(str1);
        }
    }
}
