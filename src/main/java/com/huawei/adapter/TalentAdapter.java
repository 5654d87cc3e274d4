/*
 * Feeds a ranking list in which each row shows a talent's icon, rank, score and nickname. When
 * setTalents receives exactly ten entries and the tenth has a rank above 10, an extra "......" row
 * is inserted at position 5, and every later position shifts down by one. getCount, getItem,
 * getItemViewType and getView all apply that same offset, reading the showEllipsis flag that
 * setTalents recomputes before it calls notifyDataSetChanged.
 */
package com.huawei.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.huawei.betasdk.util.ApiUrls;
import com.huawei.deveco.crowdtest.R;
import com.huawei.json.ImageLoaderHelper;
import com.huawei.modle.Talent;
import com.huawei.util.StringUtil;

import java.util.Collections;
import java.util.List;

public class TalentAdapter extends BaseAdapter {

    private final Context context;

    /**
     * Starts empty, so getCount returns 0 until setTalents is called.
     */
    private List<Talent> talents = Collections.emptyList();

    private boolean showEllipsis;

    public TalentAdapter(final Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        // The extra row is the ellipsis. For example, ten talents give eleven rows.
        if (showEllipsis) {
            return talents.size() + 1;
        }
        return talents.size();
    }

    @Override
    public Object getItem(int position) {
        if (showEllipsis) {
            // Rows after the ellipsis map one index back: row 6 is talents[5], and row 10 is
            // talents[9].
            if (position > 5) {
                return talents.get(position - 1);
            } else if (position == 5) {
                // The ellipsis row carries no talent.
                return null;
            }
        }
        return talents.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Type 1 is the ellipsis row, so a view holding its centred, padded "......" text is only
        // handed back for that row.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return showEllipsis && position == 5 ? 1 : 0;
    }

    @SuppressLint({"InflateParams", "SetTextI18n"})
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(context);
        TalentAdapter.ViewHolder holder;
        if (convertView == null) {
            holder = new TalentAdapter.ViewHolder();
            convertView = inflater.inflate(R.layout.list_item_master, null);
            holder.icon = (ImageView) convertView.findViewById(R.id.master_icon_img);
            holder.rankNumber = (TextView) convertView.findViewById(R.id.master_num_tv);
            holder.score = (TextView) convertView.findViewById(R.id.master_scord_tv);
            holder.username = (TextView) convertView.findViewById(R.id.master_username_tv);
            // Taken from the freshly inflated view, so a recycled row that was highlighted can be
            // set back to the layout's original colour.
            holder.defaultColor = holder.username.getTextColors();
            convertView.setTag(holder);
        } else {
            holder = (TalentAdapter.ViewHolder) convertView.getTag();
        }
        if (showEllipsis) {
            if (position < 5) {
                // to do nothing
            } else if (position == 5) {
                holder.username.setText("......");
                holder.username.setGravity(Gravity.CENTER);
                //设置内边距
                holder.username.setPadding(0, 8, 0, 0);
                // Returns early because the ellipsis row has no talent to bind.
                return convertView;
            } else {
                // Turns the list position into a talents index, matching getItem.
                position = position - 1;
            }
        }
        Talent talent = talents.get(position);
        String icon = null;
        // A placeholder path leaves icon null, and that null is what goes to displayImage.
        if (!StringUtil.isPlaceholder(talent.getIconPath())) {
            // A path containing "http" is used as it is. Anything else is treated as relative and
            // prefixed with BASE_URL.
            if (talent.getIconPath().contains("http")) {
                icon = talent.getIconPath();
            } else {
                icon = ApiUrls.BASE_URL + talent.getIconPath();
            }
        }
        // 图片加载
        ImageLoaderHelper.displayImage(icon, holder.icon,
                ImageLoaderHelper.createDisplayOptions(256));

        // Appending "" turns the rank into text, so setText shows the digits rather than treating
        // the value as a resource id.
        holder.rankNumber.setText(talent.getRankNumber() + "");
        holder.score.setText(talent.getScore() == null ? ""
                : context.getResources().getString(R.string.curScore) + talent.getScore());
        String userNickname = talent.getUserNickname();
        holder.username.setText(userNickname == null ? "" : userNickname);

        // Marks the current user's row. The else branch is needed because a recycled view may
        // still carry the highlight colour.
        if (talent.getIsCurrent().equals("true")) {
            holder.username.setTextColor(context.getResources().getColor(R.color.bottom_bg_text_press));
        } else {
            holder.username.setTextColor(holder.defaultColor);
        }
        return convertView;
    }

    public void setTalents(final List<Talent> talents) {
        this.talents = talents;
        // The ellipsis is shown only when the tenth entry's rank is not 10, meaning a gap follows
        // the top entries. For example, ranks 1–9 plus 37 turn it on, while ranks 1–10 do not.
        if (talents.size() == 10 && talents.get(9).getRankNumber() > 10) {
            showEllipsis = true;
        } else {
            showEllipsis = false;
        }
        notifyDataSetChanged();
    }

    /**
     * Cached in the row's tag so findViewById runs only when a row is first inflated.
     */
    private static class ViewHolder {
        ImageView icon;

        TextView rankNumber;

        TextView score;

        TextView username;

        ColorStateList defaultColor;
    }

}
