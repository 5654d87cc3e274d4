/*
 * Lists score records, each showing its creation date, description and points prefixed with the
 * jiahao string. getView recycles rows through a ViewHolder in the view's tag and logs each bound
 * record at debug level. setScores swaps the list; it is the only way to change the data after
 * construction.
 */
package com.huawei.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.huawei.deveco.crowdtest.R;
import com.huawei.modle.ScoreInfo;
import com.huawei.util.Logger2;

import java.util.Collections;
import java.util.List;

/**
 * Lists score records with date, description and points.
 */
public class WealthAdapter extends BaseAdapter {
    private final Context context;
    private List<ScoreInfo> scores;

    /**
     * Replaced on each getView call with the inflater for context.
     */
    private LayoutInflater inflater;
    /**
     * Shared field overwritten on every getView, so it only refers to the row most recently bound.
     */
    private ViewHolder holder;

    public WealthAdapter(Context context) {
        this.context = context;
        // Starts empty so getCount returns 0 until setScores supplies data.
        this.scores = Collections.emptyList();
    }

    @Override
    public int getCount() {
        return scores.size();
    }

    @Override
    public Object getItem(int position) {
        return scores.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    @SuppressLint({"InflateParams", "SetTextI18n"})
    public View getView(int position, View convertView, ViewGroup parent) {
        inflater = LayoutInflater.from(context);
        if (convertView == null) {
            // Inflated without a parent, so the item root's layout params aren't resolved against
            // the list.
            convertView = inflater.inflate(R.layout.wealth_item, null);
            holder = new ViewHolder();
            holder.createTimeText = (TextView) convertView.findViewById(R.id.wealth_create_time);
            holder.descText = (TextView) convertView.findViewById(R.id.wealth_desc_info);
            holder.scoreText = (TextView) convertView.findViewById(R.id.wealth_score_info);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.createTimeText.setText(scores.get(position).getCreateDate());
        holder.descText.setText(scores.get(position).getStrScoreDesc());
        // A score of "20" shows as the jiahao string followed by "20".
        holder.scoreText.setText(context.getResources().getString(R.string.jiahao) + scores.get(position).getStrScore());
        // Each bind, including rebinding a recycled row on scroll, writes one debug line with
        // date, description and score.
        Logger2.debug(scores.get(position).getCreateDate() + ", " + scores.get(position).getStrScoreDesc()
                 + ", " + scores.get(position).getStrScore());

        return convertView;
    }

    private static class ViewHolder {
        public TextView createTimeText;
        public TextView descText;
        public TextView scoreText;

        private ViewHolder() {
        }
    }

    public void setScores(List<ScoreInfo> scores) {
        // A null list is ignored, and the listing only picks up the new scores when the list view
        // next redraws.
        if (scores != null) {
            this.scores = scores;
        }
    }
}
