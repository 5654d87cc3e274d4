/*
 * Backs a picker grid of at most four media items. When fewer than four are held, an extra cell at
 * the end acts as the add button. getCount and isAddButton together decide which position is that
 * cell. getView inflates a fresh cell each time, showing the thumbnail through ImageLoader2, a
 * duration label for videos and a delete icon. The delete icon reports the position to the
 * listener registered with setOnDeleteClickListener.
 */
package com.huawei.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.format.DateUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.huawei.deveco.crowdtest.R;
import com.huawei.modle.ImageItem;
import com.huawei.util.ImageLoader2;

import java.util.Collections;
import java.util.List;

/**
 * Grid of picked images and videos with an add button.
 */
public class ImageGridAdapter extends BaseAdapter {

    private final Context context;
    private List<ImageItem> items = Collections.emptyList();
    private OnDeleteClickListener deleteListener;

    public ImageGridAdapter(Context context) {
        this.context = context;
    }

    public interface OnDeleteClickListener {
        void onDelete(int position);
    }

    /**
     * May be given null; getCount, getItem and isAddButton all treat null as no items.
     */
    public void setItems(List<ImageItem> paths) {
        this.items = paths;
        notifyDataSetChanged();
    }

    public void setOnDeleteClickListener(OnDeleteClickListener deleteListener) {
        this.deleteListener = deleteListener;
    }

    /**
     * 内部增加一个按钮
     */
    @Override
    public int getCount() {
        // With 2 items the grid has 3 cells and position 2 is the add button. At 4 items the count
        // stays 4, so no add cell appears and isAddButton(4) is never asked.
        if (items == null) {
            return 1;
        } else {
            if (items.size() == 4) {
                return 4;
            } else {
                return items.size() + 1;
            }
        }
    }

    @Override
    public Object getItem(int position) {
        // With four items a position maps straight to its item. Otherwise position p returns item
        // p, and the add cell returns null.
        if (items != null && items.size() == 4) {
            return items.get(position);
        } else {
            if (items != null && position >= 0 && position < items.size()) {
                return items.get(position);
            }
            return null;
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("ViewHolder")
    @Override
    public View getView(final int i, View convertView, ViewGroup parent) {
        // No convertView reuse: each call inflates a new cell, so no state carries over between
        // positions.
        View gridViewItem = View.inflate(context, R.layout.item_photo, null);
        ImageView gridView = (ImageView) gridViewItem.findViewById(R.id.iv_grid);
        TextView durationText = (TextView) gridViewItem.findViewById(R.id.tv_duration);
        ImageView deleteImg = (ImageView) gridViewItem.findViewById(R.id.iv_delete);
        if (isAddButton(i)) {
            gridView.setImageResource(R.drawable.ic_add);
            gridView.setBackgroundResource(R.color.bg_gray);
        } else {
            ImageItem item = items.get(i);
            ImageLoader2.getInstance().displayImage(gridView, item.thumbnailPath, item.sourcePath);
            if (item.isVideo) {
                durationText.setVisibility(View.VISIBLE);
                // The duration is in milliseconds; 95000 becomes 95 seconds and shows as "01:35".
                durationText.setText(DateUtils.formatElapsedTime(item.duration / 1000L));
            }

            deleteImg.setVisibility(View.VISIBLE);
            deleteImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (deleteListener != null) {
                        // Reports the cell position, which equals the item index because the add
                        // cell is always last.
                        deleteListener.onDelete(i);
                    }
                }
            });
        }
        return gridViewItem;
    }

    /**
     * The position right after the last item holds the add button.
     */
    private boolean isAddButton(int position) {
        int size = items == null ? 0 : items.size();
        return position == size;
    }
}
