/*
 * Supplies award rows to a list view. Each AwardInfo becomes one inflated item_award row showing
 * an icon loaded from a server path, a task-type mark, the task name, the award description and
 * the award time. The list starts empty and is replaced through setAwards, which also asks the
 * attached view to redraw. getView recycles rows by keeping their child views in a holder stored
 * as the row's tag.
 */
package com.huawei.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.huawei.betasdk.util.ApiUrls;
import com.huawei.deveco.crowdtest.R;
import com.huawei.json.ImageLoaderHelper;
import com.huawei.modle.AwardInfo;
import com.huawei.util.StringUtil;
import com.huawei.view.CircleView;

import java.util.Collections;
import java.util.List;

public class AwardAdapter extends BaseAdapter {
    private final Context context;
    private LayoutInflater inflater;
    private List<AwardInfo> awards;
    /**
     * Reassigned on every getView call, so it only points at the holder of the row being bound at
     * that moment.
     */
    private AwardViewHolder holder;

    public AwardAdapter(Context context) {
        this.context = context;
        // Starts as an immutable empty list, so getCount returns 0 before any data arrives without
        // needing a null check.
        awards = Collections.emptyList();
    }

    @Override
    public int getCount() {
        return awards.size();
    }

    @Override
    public Object getItem(int position) {
        return awards.get(position);
    }

    @SuppressLint("InflateParams") @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        inflater = LayoutInflater.from(context);
        AwardInfo award = awards.get(position);

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_award, null);
            holder = new AwardViewHolder();
            holder.icon = (ImageView) convertView.findViewById(R.id.app_icon);
            holder.mark = (CircleView) convertView.findViewById(R.id.cv_mark);
            holder.taskName = (TextView) convertView.findViewById(R.id.task_name);
            holder.awardContent = (TextView) convertView.findViewById(R.id.award_content);
            holder.awardTime = (TextView) convertView.findViewById(R.id.award_time);
            convertView.setTag(holder);
        } else {
            holder = (AwardViewHolder) convertView.getTag();
        }

        // The icon path is joined to the base server address as-is.
        ImageLoaderHelper.displayImage(ApiUrls.BASE_URL + award.getIconPath(), holder.icon,
                ImageLoaderHelper.createDisplayOptions(10));
        // APP tasks hide the mark, and Blank, RPK and KIT each show it with their own label. Any
        // other type shows the mark without setting new text, so a recycled row keeps the label it
        // had before.
        String str = award.getTaskType();
        if (StringUtil.isStringEqual(str, "APP")) {
            holder.mark.setVisibility(View.GONE);
        } else {
            holder.mark.setVisibility(View.VISIBLE);
            if (StringUtil.isStringEqual(str, "Blank")) {
                holder.mark.setText(convertView.getResources().getString(R.string.blank_app_task));
            } else if (StringUtil.isStringEqual(str, "RPK")) {
                holder.mark.setText(convertView.getResources().getString(R.string.rpk_app_task));
            } else if (StringUtil.isStringEqual(str, "KIT")) {
                holder.mark.setText(convertView.getResources().getString(R.string.kit_app_task));
            }
        }
        holder.taskName.setText(award.getTaskName());
        holder.awardContent.setText(award.getAwardDescription());
        holder.awardTime.setText(award.getAwardTime());

        return convertView;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * setAwards
     *
     * @param awards List<AwardInfo>
     */
    public void setAwards(List<AwardInfo> awards) {
        // A null argument is ignored and the current list is kept. Otherwise the reference is
        // stored as given and observers are told to rebind.
        if (awards != null) {
            this.awards = awards;
            notifyDataSetChanged();
        }
    }

    private static class AwardViewHolder {
        CircleView mark;
        ImageView icon;
        TextView taskName;
        TextView awardContent;
        TextView awardTime;
    }
}
