/*
 * Shows title and description pairs as list rows, with the description in a collapsible text view;
 * rows are recycled through a holder kept as the view tag.
 */
package com.huawei.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.huawei.deveco.crowdtest.R;
import com.huawei.view.CollapsibleTextView;

import java.util.List;

/**
 * 展开卡片 Adapter
 */

public class DetailAdapter extends BaseAdapter{
    private List<DetailItem> items;
    private Context context;

    @Override
    public int getCount() {
        // A null list counts as empty, so the list view shows no rows instead of failing.
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        // getView reads items by position directly, so this adapter hands out no item objects and
        // reports 0 as every id.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        DetailViewHolder viewHolder;

        if (convertView == null) {

            // Inflating against the parent with attach set to false gives the row the parent's
            // layout params without adding it to the parent, which the list view does itself.
            convertView = LayoutInflater.from(context).inflate(R.layout.detail_adapter, parent, false);
            viewHolder  = new DetailViewHolder();
            viewHolder.title = (TextView) convertView.findViewById(R.id.detail_title);
            viewHolder.desc = (CollapsibleTextView) convertView.findViewById(R.id.detail_desc);
            convertView.setTag(viewHolder);

        } else {
            viewHolder = (DetailViewHolder) convertView.getTag();
        }

        // Both fields are rebound on every call, so a recycled row never keeps the previous item's
        // text.
        viewHolder.title.setText(items.get(position).getTitle());
        viewHolder.desc.setDesc(items.get(position).getDesc());
        return convertView;
    }

    private static class DetailViewHolder {
        public TextView title;
        public CollapsibleTextView desc;
    }

    /**
     * bind 内容
     */
    public static class DetailItem {
        private String title;
        private String desc;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getDesc() {
            return desc;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }
    }
}
