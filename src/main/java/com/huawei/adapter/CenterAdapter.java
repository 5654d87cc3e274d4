/*
 * Feeds the personal-center list: setItems swaps in the entry list and refreshes the view, and
 * getView binds each entry's name and decides whether its red badge shows. Rows are recycled
 * through a ViewHolder kept in the view's tag, so showBadge and hideBadge only work on views that
 * getView created. Each holder that getView binds is also recorded once in boundHolders. The badge
 * state depends on the signed-in account read from UserAccountManager at bind time.
 */
package com.huawei.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.huawei.account.UserAccountManager;
import com.huawei.deveco.crowdtest.R;
import com.huawei.modle.CenterFragmentItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Lists the entries of the personal center, with a badge on the update entry.
 */
public class CenterAdapter extends BaseAdapter {
    private List<CenterFragmentItem> items;
    /**
     * Gains each holder getView binds, once per holder, so its size never exceeds the number of
     * inflated rows.
     */
    private List<ViewHolder> boundHolders = new ArrayList<ViewHolder>();

    private final Context context;

    public CenterAdapter(Context context) {
        this.context = context;
        // Starts empty so getCount returns 0 before setItems is first called.
        this.items = Collections.emptyList();
    }

    /**
     * 设置适配器数据
     *
     * @param centerFragmentItems items
     */
    public void setItems(List<CenterFragmentItem> centerFragmentItems) {
        // A null list is ignored and the previous entries stay shown.
        if (centerFragmentItems != null) {
            this.items = centerFragmentItems;
            this.notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.center_item, parent, false);
            holder = new ViewHolder();
            holder.nameText = (TextView) convertView.findViewById(R.id.name_item);
            holder.redPoint = (ImageView) convertView.findViewById(R.id.has_update_red_point);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // A recycled row brings back a holder already in the list; the contains check keeps it
        // from being added twice.
        if (!boundHolders.contains(holder)) {
            boundHolders.add(holder);
        }
        String itemName = items.get(position).getItemName();
        holder.nameText.setText(itemName);

        String userAccount = UserAccountManager.getInstance().getUserAccount();
        // No badge for an empty account. When signed in, only the entry whose name equals the
        // check_update string and whose isShowBadge is true gets one.
        if (!"".equals(userAccount)) {
            if (itemName.equals(context.getResources().getString(R.string.check_update)) && items.get(position).isShowBadge()) {
                holder.redPoint.setVisibility(View.VISIBLE);
            } else {
                // Every other case sets GONE explicitly, because a recycled row may still show the
                // badge from its last entry.
                holder.redPoint.setVisibility(View.GONE);
            }
        } else {
            holder.redPoint.setVisibility(View.GONE);
        }
        return convertView;
    }

    public void showBadge(View v) {
        if (v != null) {
            // The tag must hold a ViewHolder, so the view has to be a row created by getView.
            ViewHolder holder = (ViewHolder) v.getTag();
            holder.redPoint.setVisibility(View.VISIBLE);
        }
    }

    public void hideBadge(View v) {
        if (v != null) {
            ViewHolder holder = (ViewHolder) v.getTag();
            holder.redPoint.setVisibility(View.GONE);
        }
    }

    private static class ViewHolder {
        public TextView nameText;
        public ImageView redPoint;

        private ViewHolder() {
        }
    }
}
