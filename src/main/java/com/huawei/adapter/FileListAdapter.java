/*
 * Shows a folder listing in which name and path are parallel lists: name holds either a display
 * marker or a real entry, and path gives the File read for that row. The marker rows ROOTPATH and
 * PARENTPATH show a fixed label and a folder icon with time and size hidden. Other rows show the
 * file's name and last-modified time, plus either a child count for folders or a formatted byte
 * size for files. Rows are recycled through a ViewHolder stored in the view's tag.
 */
package com.huawei.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.format.Formatter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.huawei.deveco.crowdtest.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Lists the entries of a folder with icon, modification time and size.
 */
public class FileListAdapter extends BaseAdapter {
    /**
     * Must be the same length as path, since getCount uses this list and getView indexes both
     * lists by the same position.
     */
    private List<String> name = null;
    private List<String> path = null;
    private Context context;

    public FileListAdapter(Context context, List<String> name, List<String> path) {
        this.name = name;
        this.path = path;
        this.context = context;
    }

    @Override
    @SuppressLint("SetTextI18n")
    public View getView(int position, View container, ViewGroup parent) {
        ViewHolder holder;
        int count;
        if (container == null) {
            container = View.inflate(context, R.layout.lv_files, null);
            holder = new ViewHolder();

            holder.nameText = (TextView) container.findViewById(R.id.files_name);
            holder.iconView = (ImageView) container.findViewById(R.id.files_icon);
            holder.timeText = (TextView) container.findViewById(R.id.files_time);
            holder.sizeText = (TextView) container.findViewById(R.id.files_size);
            container.setTag(holder);
        } else {
            holder = (ViewHolder) container.getTag();
        }

        // Built for every row, marker rows included; only the ordinary rows read it.
        File file = new File(path.get(position));

        holder.nameText.getPaint().setFakeBoldText(true);
        // A row is a marker only when its name entry is exactly "ROOTPATH" or "PARENTPATH"; the
        // real file name is ignored for it.
        if (name.get(position).equals("ROOTPATH")) {
            holder.nameText.setText(context.getResources().getString(R.string.gotoroot));
            holder.iconView.setImageResource(R.drawable.folder);
            holder.timeText.setVisibility(View.GONE);
            holder.sizeText.setVisibility(View.GONE);
        } else if (name.get(position).equals("PARENTPATH")) {
            holder.nameText.setText(context.getResources().getString(R.string.dir_parent));
            holder.timeText.setVisibility(View.GONE);
            holder.sizeText.setVisibility(View.GONE);
            holder.iconView.setImageResource(R.drawable.folder);
        } else {
            // Time and size are made visible again because a recycled view may come from a marker
            // row that hid them.
            holder.timeText.setVisibility(View.VISIBLE);
            holder.sizeText.setVisibility(View.VISIBLE);
            holder.nameText.setText(file.getName());
            holder.timeText.setText(formatDate(file.lastModified()));
            if (file.isDirectory()) {
                holder.iconView.setImageResource(R.drawable.folder);
                // A folder holding a.txt, b.png and a subfolder gives 2, which fills the
                // item_count string.
                count = countFiles(file);
                holder.sizeText.setText(String.format(Locale.ROOT, context.getString(R.string.item_count), count + ""));
            } else if (file.isFile()) {
                holder.iconView.setImageResource(R.drawable.file);
                holder.sizeText.setText(Formatter.formatFileSize(context, file.length()));
            }
        }

        return container;
    }

    /**
     * Counts the subfolders and the .txt, .log, .rar and .zip files of a folder.
     */
    private int countFiles(File dir) {
        // listFiles gives null when the folder can't be read, which counts as 0.
        File[] paths = dir.listFiles();
        int count = 0;
        if ((paths == null) || (paths.length == 0)) {
            return 0;
        }
        for (File path : paths) {
            // Anything that is not a plain file counts, folders included. Files count only with
            // one of the four suffixes, compared case-sensitively, so "A.TXT" is skipped.
            if (!path.isFile()) {
                count++;
            } else if (path.getName().endsWith(".txt") || path.getName().endsWith(".log") || path.getName().endsWith(".rar")
                    || path.getName().endsWith(".zip")) {
                count++;
            }
        }
        return count;
    }

    private String formatDate(long timestamp) {
        // The pattern comes from the date_format resource. Locale.ROOT keeps digits and month
        // names independent of the device language.
        String timeFormat = context.getResources().getString(R.string.date_format);
        SimpleDateFormat dateFormat = new SimpleDateFormat(timeFormat, Locale.ROOT);
        return dateFormat.format(new Date(timestamp));
    }

    @Override
    public int getCount() {
        // A null name list yields an empty listing instead of failing.
        if (this.name != null) {
            return this.name.size();
        } else {
            return 0;
        }
    }

    @Override
    public Object getItem(int position) {
        // Returns the name entry, which may be a marker string rather than a file name.
        return this.name.get(position);
    }

    @Override
    public long getItemId(int id) {
        return id;
    }

    private static class ViewHolder {
        private TextView nameText;
        private TextView timeText;
        private TextView sizeText;
        private ImageView iconView;

        private ViewHolder() {
        }
    }
}
