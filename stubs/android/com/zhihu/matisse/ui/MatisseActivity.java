/*
 * Stand-in for the Matisse picker screen (com.zhihu.matisse.ui.MatisseActivity); Matisse is not
 * served by any registry. A grid of the MediaStore items of the requested mime types, newest
 * first, with check marks (or numbers when countable), an original-photo switch and a confirm
 * button, built in code. The result holds the selected items (preselected ones first), their file
 * paths and the original-photo flag; see com.zhihu.matisse.Matisse for reading it.
 */
package com.zhihu.matisse.ui;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.huawei.deveco.crowdtest.R;
import com.zhihu.matisse.engine.ImageEngine;
import com.zhihu.matisse.internal.entity.Item;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class MatisseActivity extends Activity {
    public static final String EXTRA_RESULT_SELECTION = "extra_result_selection";
    public static final String EXTRA_RESULT_SELECTION_PATH = "extra_result_selection_path";
    public static final String EXTRA_RESULT_ORIGINAL_ENABLE = "extra_result_original_enable";
    public static final String EXTRA_MIME_TYPES = "extra_mime_types";
    public static final String EXTRA_COUNTABLE = "extra_countable";
    public static final String EXTRA_MAX_SELECTABLE = "extra_max_selectable";
    public static final String EXTRA_ORIGINAL_ENABLE = "extra_original_enable";
    public static final String EXTRA_MAX_ORIGINAL_SIZE = "extra_max_original_size";
    public static final String EXTRA_THEME = "extra_theme";
    public static final String EXTRA_SELECTED = "extra_selected";
    public static final String EXTRA_ORIGINAL_CHECKED = "extra_original_checked";

    /** Set by SelectionCreator; it cannot travel in the Intent. */
    public static ImageEngine imageEngine;

    private static final int SPAN_COUNT = 4;

    private final List<Item> items = new ArrayList<>();
    private final Map<Long, String> paths = new HashMap<>();
    /** Keyed by item id, in selection order. */
    private final LinkedHashMap<Long, Item> selected = new LinkedHashMap<>();
    private boolean countable;
    private int maxSelectable;
    private int maxOriginalSize;
    private CheckBox originalBox;
    private Button confirmButton;
    private BaseAdapter adapter;
    private int cellSize;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Intent intent = getIntent();
        int theme = intent.getIntExtra(EXTRA_THEME, 0);
        if (theme != 0) {
            setTheme(theme);
        }
        super.onCreate(savedInstanceState);
        countable = intent.getBooleanExtra(EXTRA_COUNTABLE, false);
        maxSelectable = intent.getIntExtra(EXTRA_MAX_SELECTABLE, 1);
        maxOriginalSize = intent.getIntExtra(EXTRA_MAX_ORIGINAL_SIZE, 0);
        List<Item> preselected = intent.getParcelableArrayListExtra(EXTRA_SELECTED);
        if (preselected != null) {
            for (Item item : preselected) {
                selected.put(item.id, item);
            }
        }
        float density = getResources().getDisplayMetrics().density;
        cellSize = getResources().getDisplayMetrics().widthPixels / SPAN_COUNT;

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);

        GridView grid = new GridView(this);
        grid.setNumColumns(SPAN_COUNT);
        grid.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
        grid.setSelector(new ColorDrawable(Color.TRANSPARENT));
        adapter = new MediaAdapter();
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                toggle(items.get(position));
            }
        });
        root.addView(grid, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));

        LinearLayout bar = new LinearLayout(this);
        bar.setOrientation(LinearLayout.HORIZONTAL);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        int padding = (int) (8 * density);
        bar.setPadding(padding, padding, padding, padding);
        Button cancelButton = new Button(this);
        cancelButton.setText(android.R.string.cancel);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        bar.addView(cancelButton);
        bar.addView(new View(this), new LinearLayout.LayoutParams(0, 1, 1));
        originalBox = new CheckBox(this);
        originalBox.setText(R.string.stubui_picker_original);
        originalBox.setChecked(intent.getBooleanExtra(EXTRA_ORIGINAL_CHECKED, false));
        originalBox.setVisibility(intent.getBooleanExtra(EXTRA_ORIGINAL_ENABLE, false)
                ? View.VISIBLE : View.GONE);
        originalBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    checkOriginalSize();
                }
            }
        });
        bar.addView(originalBox);
        confirmButton = new Button(this);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirm();
            }
        });
        bar.addView(confirmButton);
        root.addView(bar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        setContentView(root);
        updateConfirmButton();
        loadItems(intent.getStringArrayListExtra(EXTRA_MIME_TYPES));
    }

    /** Queries MediaStore off the main thread, newest first. */
    private void loadItems(final List<String> mimeTypes) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final List<Item> found = new ArrayList<>();
                final Map<Long, String> foundPaths = new HashMap<>();
                StringBuilder selection = new StringBuilder(MediaStore.Files.FileColumns.MIME_TYPE + " IN (");
                for (int i = 0; i < mimeTypes.size(); i++) {
                    selection.append(i == 0 ? "?" : ",?");
                }
                selection.append(") AND ").append(MediaStore.Files.FileColumns.SIZE).append(">0");
                Cursor cursor = getContentResolver().query(MediaStore.Files.getContentUri("external"),
                        new String[] {"_id", "_data", "mime_type", "_size", "duration"},
                        selection.toString(), mimeTypes.toArray(new String[0]), "date_modified DESC");
                if (cursor != null) {
                    try {
                        while (cursor.moveToNext()) {
                            long id = cursor.getLong(0);
                            String mimeType = cursor.getString(2);
                            Uri base = mimeType.startsWith("video/")
                                    ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                                    : MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                            found.add(new Item(id, mimeType, ContentUris.withAppendedId(base, id),
                                    cursor.getLong(3), cursor.getLong(4)));
                            foundPaths.put(id, cursor.getString(1));
                        }
                    } finally {
                        cursor.close();
                    }
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        items.addAll(found);
                        paths.putAll(foundPaths);
                        adapter.notifyDataSetChanged();
                    }
                });
            }
        }).start();
    }

    private void toggle(Item item) {
        if (selected.containsKey(item.id)) {
            selected.remove(item.id);
        } else if (selected.size() >= maxSelectable) {
            Toast.makeText(this, getString(R.string.stubui_picker_max_selectable, maxSelectable),
                    Toast.LENGTH_SHORT).show();
            return;
        } else {
            selected.put(item.id, item);
            if (originalBox.isChecked()) {
                checkOriginalSize();
            }
        }
        adapter.notifyDataSetChanged();
        updateConfirmButton();
    }

    /** Clears the original switch when a selected image is larger than maxOriginalSize MB. */
    private void checkOriginalSize() {
        if (maxOriginalSize <= 0) {
            return;
        }
        for (Item item : selected.values()) {
            if (item.mimeType != null && item.mimeType.startsWith("image/")
                    && item.size > maxOriginalSize * 1024L * 1024L) {
                originalBox.setChecked(false);
                Toast.makeText(this, getString(R.string.stubui_picker_original_limit, maxOriginalSize),
                        Toast.LENGTH_SHORT).show();
                return;
            }
        }
    }

    private void updateConfirmButton() {
        confirmButton.setText(getString(R.string.stubui_picker_apply, selected.size()));
        confirmButton.setEnabled(!selected.isEmpty());
    }

    private void confirm() {
        ArrayList<Item> result = new ArrayList<>(selected.values());
        ArrayList<String> resultPaths = new ArrayList<>();
        for (Item item : result) {
            resultPaths.add(paths.containsKey(item.id) ? paths.get(item.id) : queryPath(item.uri));
        }
        Intent data = new Intent();
        data.putParcelableArrayListExtra(EXTRA_RESULT_SELECTION, result);
        data.putStringArrayListExtra(EXTRA_RESULT_SELECTION_PATH, resultPaths);
        data.putExtra(EXTRA_RESULT_ORIGINAL_ENABLE, originalBox.isChecked());
        setResult(RESULT_OK, data);
        finish();
    }

    /** The file path of a preselected item that is not in the grid. */
    private String queryPath(Uri uri) {
        String path = null;
        Cursor cursor = getContentResolver().query(uri, new String[] {"_data"}, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                path = cursor.getString(0);
            }
            cursor.close();
        }
        return path;
    }

    private class MediaAdapter extends BaseAdapter {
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
            return items.get(position).id;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            float density = getResources().getDisplayMetrics().density;
            FrameLayout cell = (FrameLayout) convertView;
            if (cell == null) {
                cell = new FrameLayout(MatisseActivity.this);
                cell.setLayoutParams(new GridView.LayoutParams(GridView.LayoutParams.MATCH_PARENT, cellSize));
                int gap = (int) density;
                cell.setPadding(gap, gap, gap, gap);
                ImageView thumbnail = new ImageView(MatisseActivity.this);
                thumbnail.setScaleType(ImageView.ScaleType.CENTER_CROP);
                cell.addView(thumbnail, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.MATCH_PARENT));
                TextView duration = new TextView(MatisseActivity.this);
                duration.setTextColor(Color.WHITE);
                duration.setShadowLayer(2, 0, 0, Color.BLACK);
                FrameLayout.LayoutParams durationParams = new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT,
                        Gravity.BOTTOM | Gravity.END);
                durationParams.setMargins(0, 0, (int) (4 * density), (int) (2 * density));
                cell.addView(duration, durationParams);
                TextView mark = new TextView(MatisseActivity.this);
                mark.setGravity(Gravity.CENTER);
                mark.setTextColor(Color.WHITE);
                int markSize = (int) (24 * density);
                FrameLayout.LayoutParams markParams = new FrameLayout.LayoutParams(markSize, markSize,
                        Gravity.TOP | Gravity.END);
                markParams.setMargins(0, (int) (4 * density), (int) (4 * density), 0);
                cell.addView(mark, markParams);
            }
            Item item = items.get(position);
            ImageView thumbnail = (ImageView) cell.getChildAt(0);
            imageEngine.loadThumbnail(MatisseActivity.this, cellSize, new ColorDrawable(Color.LTGRAY),
                    thumbnail, item.uri);
            TextView duration = (TextView) cell.getChildAt(1);
            if (item.mimeType.startsWith("video/")) {
                long seconds = item.duration / 1000;
                duration.setText(String.format(Locale.ROOT, "%d:%02d", seconds / 60, seconds % 60));
                duration.setVisibility(View.VISIBLE);
            } else {
                duration.setVisibility(View.GONE);
            }
            TextView mark = (TextView) cell.getChildAt(2);
            GradientDrawable circle = new GradientDrawable();
            circle.setShape(GradientDrawable.OVAL);
            if (selected.containsKey(item.id)) {
                circle.setColor(Color.parseColor("#1E8AE8"));
                if (countable) {
                    mark.setText(String.valueOf(new ArrayList<>(selected.keySet()).indexOf(item.id) + 1));
                } else {
                    mark.setText("\u2713");
                }
            } else {
                circle.setColor(Color.parseColor("#66000000"));
                circle.setStroke((int) (1.5f * density), Color.WHITE);
                mark.setText("");
            }
            mark.setBackground(circle);
            return cell;
        }
    }
}
