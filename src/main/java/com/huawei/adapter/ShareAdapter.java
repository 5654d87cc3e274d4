/*
 * Fills the share dialog with one row per ShareItem: an icon, a source mark, and the name, version
 * and type texts. The icon comes either from a local Drawable or from a remote path loaded through
 * ImageLoaderHelper, depending on which of the two the item carries. The mark is hidden for source
 * "APP" and otherwise labelled from the source value. Rows are recycled through a ViewHolder
 * stored in the view's tag.
 */
package com.huawei.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.huawei.betasdk.util.ApiUrls;
import com.huawei.deveco.crowdtest.R;
import com.huawei.json.ImageLoaderHelper;
import com.huawei.modle.ShareItem;
import com.huawei.util.AppUtils;
import com.huawei.view.CircleView;

import java.util.List;

/**
 * Lists the apps offered in the share dialog.
 */
public class ShareAdapter extends BaseAdapter {
    /**
     * Read directly by getCount, so it must not be null.
     */
    private List<ShareItem> shares;
    private Context context;

    public ShareAdapter(Context context, List<ShareItem> shares) {
        this.shares = shares;
        this.context = context;
    }

    @Override
    public int getCount() {
        return shares.size();
    }

    @Override
    public Object getItem(int position) {
        return shares.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    private static class ViewHolder {
        public TextView nameText;
        public TextView versionText;
        public TextView typeText;
        public ImageView iconView;
        public CircleView markView;

        private ViewHolder() {
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.share_dialog_item, parent, false);
            holder = new ViewHolder();
            holder.iconView = (ImageView) convertView.findViewById(R.id.share_item_img);
            holder.markView = (CircleView) convertView.findViewById(R.id.cv_mark);
            holder.nameText = (TextView) convertView.findViewById(R.id.share_item_text);
            holder.versionText = (TextView) convertView.findViewById(R.id.share_item_version);
            holder.typeText = (TextView) convertView.findViewById(R.id.share_item_type);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Drawable img = shares.get(position).getImag();
        String imgurl = shares.get(position).getImg();
        // A drawable with no url shows the drawable. A url with no drawable loads BASE_URL plus
        // that path. When both or neither are set, the icon is hidden.
        if (img != null && imgurl == null) {
            holder.iconView.setImageDrawable(shares.get(position).getImag());
            holder.iconView.setVisibility(View.VISIBLE);
        } else if (img == null && imgurl != null) {
            holder.iconView.setVisibility(View.VISIBLE);
            String iconUrl = ApiUrls.BASE_URL + imgurl;
            // createDisplayOptions(10) is the same option value TaskAdapter uses for its task
            // icons.
            ImageLoaderHelper.displayImage(iconUrl, holder.iconView,
                                            ImageLoaderHelper.createDisplayOptions(10));
        } else {
            holder.iconView.setVisibility(View.GONE);
        }

        String source = shares.get(position).getSource();
        // AppUtils.isStringEqual compares source with each of the fixed tags "APP", "RPK", "KIT"
        // and "Blank", in that order.
        if (AppUtils.isStringEqual(source, "APP")) {
            holder.markView.setVisibility(View.GONE);
        } else {
            // For a source other than the four tags, the mark is shown without new text and keeps
            // whatever the recycled row last set.
            holder.markView.setVisibility(View.VISIBLE);
            if (AppUtils.isStringEqual(source, "RPK")) {
                holder.markView.setText(convertView.getResources().getString(R.string.rpk_app_task));
            } else if (AppUtils.isStringEqual(source, "KIT")) {
                holder.markView.setText(convertView.getResources().getString(R.string.kit_app_task));
            } else if (AppUtils.isStringEqual(source, "Blank")) {
                holder.markView.setText(convertView.getResources().getString(R.string.blank_app_task));
            }
        }

        // These three texts are set on every bind, so recycled rows never keep the previous item's
        // values.
        holder.nameText.setText(shares.get(position).getName());
        holder.versionText.setText(shares.get(position).getVersion());
        holder.typeText.setText(shares.get(position).getType());
        return convertView;
    }
}
