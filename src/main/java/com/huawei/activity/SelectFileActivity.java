/*
 * Browses external storage so the user can pick a file and return its path to the caller. Each
 * directory is scanned on a new background thread and the result is handed to the UI thread. The
 * UI thread shows it only if no newer directory load has started since, which it checks with a
 * generation counter. Listings put readable subdirectories first, then readable .txt, .log, .rar
 * and .zip files, with shortcut entries to the storage root and to the parent below the root.
 * Picking a file applies size limits per file kind and returns the path as the "selectedfile"
 * extra with RESULT_OK.
 */
package com.huawei.activity;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.huawei.adapter.FileListAdapter;
import com.huawei.deveco.crowdtest.R;
import com.huawei.deveco.crowdtest.common.base.BetaBaseActivity;
import com.huawei.util.FileUtils;
import com.huawei.util.Logger2;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 日志文件选择类
 */
public class SelectFileActivity extends BetaBaseActivity implements AdapterView.OnItemClickListener {

    /**
     * These lists back the shown adapter and are replaced as a pair on the UI thread; onItemClick
     * indexes filePaths by row position.
     */
    private List<String> filePaths = new ArrayList<>();
    private List<String> fileNames = new ArrayList<>();
    /**
     * Scan output, written by the background thread while holding scanLock and read back under the
     * same lock in updateFileList.
     */
    private List<String> scannedPaths;
    private List<String> scannedNames;
    private int scannedGeneration;
    /**
     * Incremented on the UI thread for every load; a posted result whose generation differs from
     * it is discarded.
     */
    private int loadGeneration;
    /**
     * Serialises scans so that one thread's generation, names and paths are never mixed with
     * another's.
     */
    private final Object scanLock = new Object();
    private TextView titleView;
    /**
     * Last clicked entry, later moved up by goToParentDirectory; null until the first click.
     */
    private File currentFile;
    private ListView fileListView;
    private ProgressBar progressBar;
    private FileNameComparator comparator;
    private String rootPath;

    @Override
    protected void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        setContentView(R.layout.activity_files);
        ButterKnife.bind(this);
        initViews();
        // rootPath and comparator are set before the first load because scanDirectory uses both.
        rootPath = Environment.getExternalStorageDirectory().getAbsolutePath();
        comparator = new FileNameComparator();
        loadDirectory(rootPath);
    }

    private void initViews() {
        this.fileListView = (ListView) findViewById(R.id.lv_storage);
        this.fileListView.setDivider(new ColorDrawable(getResources().getColor(R.color.common_listitem_stroke_gray)));
        this.fileListView.setDividerHeight(1);
        this.fileListView.setOnItemClickListener(this);
        this.titleView = (TextView) findViewById(R.id.common_head_title_tv);
        this.titleView.setText(getString(R.string.select_log));
        this.progressBar = (ProgressBar) findViewById(R.id.progress_bar);
    }

    private void loadDirectory(final String fileDir) {
        progressBar.setVisibility(View.VISIBLE);
        fileListView.setVisibility(View.GONE);
        // Example: opening A gives generation 1, and opening B before A finishes gives 2; A's
        // result then carries 1 and is dropped on the UI thread.
        final int generation = ++loadGeneration;
        new Thread() {
            @Override
            public void run() {
                synchronized (scanLock) {
                    scannedGeneration = generation;
                    scanDirectory(fileDir);
                    // Called inside the lock so the snapshot it takes belongs to this scan.
                    updateFileList();
                }
            }
        }.start();
    }

    private void scanDirectory(String fileDir) {
        // Both lists are created and filled in the same order, which keeps names and paths
        // aligned.
        List<String> filePaths = new ArrayList<>();
        List<String> fileNames = new ArrayList<>();

        List<String> tempFileNames = new ArrayList<>();

        List<String> tempFilePaths = new ArrayList<>();

        File directory = new File(fileDir);

        File[] subfiles = directory.listFiles();
        // listFiles returns null when the path is not a readable directory; that case is listed as
        // empty.
        if (subfiles == null) {
            subfiles = new File[0];
        }

        for (File subfile : subfiles) {
            if (subfile.canRead() && subfile.isDirectory()) {
                fileNames.add(subfile.getName());
                filePaths.add(subfile.getPath());
            }
        }

        for (File subfile : subfiles) {
            if (subfile.canRead() && subfile.isFile()) {
                String subfileName = subfile.getName();
                // Only these four suffixes are listed, and matching is case-sensitive, so "A.LOG"
                // is skipped.
                if (subfileName.endsWith(".txt") || subfileName.endsWith(".log") || subfileName.endsWith(".rar") || subfileName.endsWith(".zip")) {
                    tempFilePaths.add(subfile.getPath());
                    tempFileNames.add(subfile.getName());
                }
            }
        }

        Collections.sort(fileNames, comparator);
        Collections.sort(tempFileNames, comparator);
        Collections.sort(filePaths, comparator);
        Collections.sort(tempFilePaths, comparator);

        fileNames.addAll(tempFileNames);
        filePaths.addAll(tempFilePaths);

        // Below the root, two shortcut rows are inserted at positions 0 and 1, pointing at the
        // root and at this directory's parent.
        if (!rootPath.equals(fileDir)) {
            fileNames.add(0, "ROOTPATH");
            filePaths.add(0, rootPath);
            fileNames.add(1, "PARENTPATH");
            filePaths.add(1, directory.getParent());
        }
        scannedNames = fileNames;
        scannedPaths = filePaths;
    }

    private void updateFileList() {
        final List<String> names = scannedNames;
        final List<String> paths = scannedPaths;
        final int generation = scannedGeneration;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A newer loadDirectory call has started since this scan began, so this result is
                // dropped and the newer one is shown.
                if (generation != loadGeneration) {
                    return;
                }
                fileNames = names;
                filePaths = paths;
                progressBar.setVisibility(View.GONE);
                fileListView.setVisibility(View.VISIBLE);
                // The adapter gets the same list objects just stored, so the shown rows and
                // onItemClick's indexes refer to the same entries.
                fileListView.setAdapter(new FileListAdapter(SelectFileActivity.this, fileNames, filePaths));
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        String path = filePaths.get(position);
        currentFile = new File(path);
        if (currentFile.exists() && currentFile.canRead()) {
            if (currentFile.isDirectory()) {
                loadDirectory(path);
            } else {
                // 104857600 bytes is 100 × 1024 × 1024; the same cap applies to log files below.
                if (FileUtils.isVideoFile(currentFile.getName()) && currentFile.length()
                    > 104857600L) {
                    Toast.makeText(this, this.getResources().getString(R.string.video_outof_size),
                        Toast.LENGTH_SHORT).show();
                    return;
                }

                if (FileUtils.isLogFile(currentFile.getName()) && currentFile.length()
                    > 104857600L) {
                    Toast.makeText(this, this.getResources().getString(R.string.log_outof_size),
                        Toast.LENGTH_SHORT).show();
                    return;
                }

                // Images have a lower cap of 15728640 bytes, 15 × 1024 × 1024.
                if (FileUtils.isImageFile(currentFile.getName()) && currentFile.length()
                    > 15728640L) {
                    Toast.makeText(this, this.getResources().getString(R.string.picture_outof_size),
                        Toast.LENGTH_SHORT).show();
                    return;
                }

                // The launch intent is reused as the result intent.
                Intent intent = getIntent();
                intent.putExtra("selectedfile", path);
                setResult(RESULT_OK, intent);
                finish();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back moves up a directory instead of leaving; goToParentDirectory closes the screen only
        // at the root or before any entry was clicked.
        goToParentDirectory();
    }

    @OnClick(R.id.common_head_left_img)
    public void clickBackIcon() {
        goToParentDirectory();
    }

    private void goToParentDirectory() {
        // A filesystem root such as "/" has an empty name, so that case also closes the screen.
        if (currentFile != null && !currentFile.getAbsolutePath().equals(rootPath)
                && !TextUtils.isEmpty(currentFile.getName())) {

            if (currentFile.getParent() != null) {
                loadDirectory(currentFile.getParent());
                // currentFile moves up one level along with the load, so repeated back presses
                // keep climbing until rootPath.
                currentFile = new File(currentFile.getParent());
            } else {
                Logger2.error(currentFile.getAbsoluteFile() + "have no parent!");
                finish();
            }
        } else {
            finish();
        }
    }

    private static class FileNameComparator implements Comparator {
        @Override
        public int compare(Object o1, Object o2) {
            return this.compareNames((String) o1, (String) o2);
        }

        public int compareNames(String o1, String o2) {
            // Comparison ignores case: "A.txt" sorts before "b.log" because "a.txt" < "b.log".
            return o1.toLowerCase().compareTo(o2.toLowerCase());
        }
    }
}
