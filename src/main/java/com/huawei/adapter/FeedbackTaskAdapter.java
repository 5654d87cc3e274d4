package com.huawei.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.huawei.betasdk.util.ApiUrls;
import com.huawei.deveco.crowdtest.R;
import com.huawei.json.ImageLoaderHelper;
import com.huawei.modle.DateItem;
import com.huawei.modle.FeedbackTaskInfo;
import com.huawei.util.StringUtil;
import com.huawei.view.CircleView;

import java.util.Collections;
import java.util.List;

/**
 * Shows two row kinds. Type 1 is a text-only row for items whose showType is 1; type 0 is a full
 * task row with icon, badge, unread count, time and latest messages.
 */
public class FeedbackTaskAdapter extends BaseAdapter {

    private Activity activity = null;
    private List<FeedbackTaskInfo> tasks;
    /**
     * Must equal the number of distinct values getItemViewType returns (0 and 1). The list
     * recycles views per type, so a convertView always matches its row's holder and the tag casts
     * hold.
     */
    private static int viewTypeCount = 2;

    public FeedbackTaskAdapter(Activity activity) {
        this.activity = activity;
        // Starts empty, so the list shows nothing until setTasks supplies data.
        tasks = Collections.EMPTY_LIST;
    }

    /**
     * A null list is ignored, keeping the current tasks and skipping the refresh.
     */
    public void setTasks(List<FeedbackTaskInfo> infos) {
        if (infos != null) {
            tasks = infos;
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return tasks.size();
    }

    @Override
    public Object getItem(int position) {
        return tasks.get(position);
    }

    @Override
    public int getViewTypeCount() {
        return viewTypeCount;
    }

    @Override
    public int getItemViewType(int position) {
        FeedbackTaskInfo info = tasks.get(position);
        // A null entry counts as a task row (type 0).
        if (null != info && 1 == info.getShowType()) {
            return 1;
        } else {
            return 0;
        }
    }

    @SuppressLint("SetTextI18n")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        // The view type picks both the layout and the holder class. Both must stay in step with
        // getItemViewType.
        if (1 == getItemViewType(position)) {
            TaskTextViewHolder textHolder;
            if (convertView == null) {
                view = LayoutInflater.from(activity).inflate(R.layout.item_text, parent, false);
                textHolder = new TaskTextViewHolder();
                textHolder.text = (TextView) view.findViewById(R.id.list_item_text);
                view.setTag(textHolder);
            } else {
                view = convertView;
                textHolder = (TaskTextViewHolder) view.getTag();
            }
            FeedbackTaskInfo info = tasks.get(position);
            textHolder.text.setText(info.getShowString());
        } else {
            TaskViewHolder viewHolder;
            if (convertView == null) {
                view = LayoutInflater.from(activity).inflate(R.layout.item_feedback, parent, false);
                viewHolder = new TaskViewHolder();
                viewHolder.icon = (ImageView) view.findViewById(R.id.app_icon);
                viewHolder.icon.setDrawingCacheEnabled(true);
                viewHolder.typeMark = (CircleView) view.findViewById(R.id.cv_mark);
                viewHolder.redPoint = (CircleView) view.findViewById(R.id.red_point_textview);
                viewHolder.title = (TextView) view.findViewById(R.id.task_name);
                viewHolder.requestContent1 = (TextView) view.findViewById(R.id.requst_content_tv1);
                viewHolder.requestContent2 = (TextView) view.findViewById(R.id.requst_content_tv2);
                viewHolder.time = (TextView) view.findViewById(R.id.requst_time_tv);
                view.setTag(viewHolder);
            } else {
                view = convertView;
                viewHolder = (TaskViewHolder) view.getTag();
            }
            FeedbackTaskInfo info = tasks.get(position);

            bindTask(view, viewHolder, info);

            bindMessages(viewHolder, info);
        }

        return view;
    }

    private void bindTask(View view, TaskViewHolder holder, FeedbackTaskInfo info) {
        ImageLoaderHelper.displayImage(ApiUrls.BASE_URL + info.getInconPath(), holder.icon,
                ImageLoaderHelper.createDisplayOptions(10));

        holder.title.setText(info.getTaskName());

        String str = info.getTaskType();
        // "APP" hides the type badge. Only "Blank", "RPK" and "KIT" set text, so other types show
        // the badge with whatever text it already had.
        if (StringUtil.isStringEqual(str, "APP")) {
            holder.typeMark.setVisibility(View.GONE);
        } else {
            holder.typeMark.setVisibility(View.VISIBLE);
            if (StringUtil.isStringEqual(str, "Blank")) {
                holder.typeMark.setText(view.getResources().getString(R.string.blank_app_task));
            } else if (StringUtil.isStringEqual(str, "RPK")) {
                holder.typeMark.setText(view.getResources().getString(R.string.rpk_app_task));
            } else if (StringUtil.isStringEqual(str, "KIT")) {
                holder.typeMark.setText(view.getResources().getString(R.string.kit_app_task));
            }
        }

        // The unread count appears only when positive; zero or a negative count hides the dot.
        if (info.getNewMsgCount() > 0) {
            holder.redPoint.setText(info.getNewMsgCount() + "");
            holder.redPoint.setVisibility(View.VISIBLE);
        } else {
            holder.redPoint.setVisibility(View.GONE);
        }

        // Only the first space-separated token is shown after the label, e.g. "a b" shows "a". A
        // value made only of spaces splits to an empty array and leaves the old text.
        String[] date = info.getCreateDate().split(" ");
        if (date.length > 0) {
            holder.time.setText(activity.getResources().getString(R.string.last_update) + date[0]);
        }
    }

    /**
     * Shows at most the first two messages, each as "sender: text". One message hides the second
     * line. A null or empty list leaves both lines as they were.
     */
    private void bindMessages(TaskViewHolder viewHolder, FeedbackTaskInfo info) {
        List<DateItem> items = info.getMessageList();
        if (items != null && items.size() > 0) {
            String name1 = StringUtil.getSenderName(activity, items.get(0).getUserName());
            if (items.size() == 1) {
                viewHolder.requestContent1.setText(name1 + ": " + items.get(0).getDesc());
                viewHolder.requestContent2.setVisibility(View.GONE);
            } else {
                viewHolder.requestContent1.setText(name1 + ": " + items.get(0).getDesc());
                String name2 = StringUtil.getSenderName(activity, items.get(1).getUserName());
                viewHolder.requestContent2.setText(name2 + ": " + items.get(1).getDesc());
                viewHolder.requestContent2.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * The view must be a task row, because a text row's tag is a different holder class. Only the
     * view is changed: the next bind shows the dot again while getNewMsgCount() is above 0.
     */
    public void hideRedPoint(View view) {
        if (view != null) {
            TaskViewHolder viewHolder = (TaskViewHolder) view.getTag();
            viewHolder.redPoint.setVisibility(View.GONE);
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    private static class TaskTextViewHolder {
        TextView text;
    }

    private static class TaskViewHolder {
        ImageView icon;
        CircleView typeMark;
        TextView title;
        TextView requestContent1;
        TextView requestContent2;
        TextView time;
        CircleView redPoint;
    }

}
