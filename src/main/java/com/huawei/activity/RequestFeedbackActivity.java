/*
 * Drives the feedback form for a beta-test task: it reads launch extras, hands them to a
 * FeedbackPresenter, and then relays title, description, rating, module, media and log-file
 * choices to that presenter as the user edits. The presenter calls back into the public methods
 * here (fillTaskInfo, fillDraft, setPhotoList, the show/hide and toast helpers, onSubmitSuccess)
 * to update the screen, and several of those wrap their work in runOnUiThread. Picked media is
 * tracked twice: the presenter's ImageItem list feeds the grid, while four parallel Matisse lists
 * remember what the picker should show as already selected. Those two views are kept in step after
 * every pick, zoom-screen return, delete and reset. Leaving the screen goes through a draft prompt
 * when the presenter reports content, and a launch from the floating menu may reopen the app under
 * test on exit.
 */
package com.huawei.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.huawei.adapter.ImageGridAdapter;
import com.huawei.betasdk.util.ApiUrls;
import com.huawei.betasdk.util.DeviceInfo;
import com.huawei.deveco.crowdtest.R;
import com.huawei.deveco.crowdtest.common.base.BetaBaseActivity;
import com.huawei.engine.PickerImageEngine;
import com.huawei.json.ImageLoaderHelper;
import com.huawei.login.EnvironmentConfig;
import com.huawei.modle.BugTagInfo;
import com.huawei.modle.DraftInfo;
import com.huawei.modle.ImageItem;
import com.huawei.modle.ShareItem;
import com.huawei.modle.TaskInfo;
import com.huawei.util.AppUtils;
import com.huawei.util.FileUtils;
import com.huawei.util.HtmlUtils;
import com.huawei.util.Logger2;
import com.huawei.util.MediaStoreUtils;
import com.huawei.util.NetworkUtils;
import com.huawei.util.PrefsUtils;
import com.huawei.view.CircleView;
import com.huawei.view.CommonDialog;
import com.huawei.view.PhotoPopupWindow;
import com.huawei.view.ShareDialog;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.internal.entity.Item;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class RequestFeedbackActivity extends BetaBaseActivity
        implements View.OnTouchListener {
    /**
     * Request codes shared by startActivityForResult, the Matisse picker and runtime permission
     * requests; onActivityResult and onRequestPermissionsResult branch on them, so each value must
     * stay distinct from the others.
     */
    private final static int CODE_ADD_PICTURE = 103;

    private final static int CODE_ADD_VIDEO = 104;

    private final static int CODE_SELECT_FILE = 102;

    private final static int CODE_MEDIA_PERMISSIONS = 101;

    private final static int CODE_FILE_PERMISSIONS = 100;

    private final static int CODE_ZOOM_IMAGE = 105;

    /**
     * Cap on grid entries chosen through the picker; startMatisse lowers the image allowance by
     * the number of videos already held, so images plus video never exceed this count.
     */
    private final static int MAX_IMAGE_SELECTABLE = 4;

    /**
     * Only one video may be attached; the delete paths rely on this by always removing index 0 of
     * the video lists.
     */
    private final static int MAX_VIDEO_SELECTABLE = 1;

    /**
     * Values stored in jumpSource; 0, set in onCreate before the intent is read, means none of
     * these launch flags was present.
     */
    private final static int FEEDBACK_FROM_BETA_FRAGMENT = 1;

    private final static int FEEDBACK_FROM_FLOATMENU = 2;

    private final static int FEEDBACK_FROM_MYCENTER = 3;

    private ImageView appIcon;

    private CircleView markView;

    private TextView appNameView;

    private TextView appVersionView;

    private ImageView rightIndicator;

    private RelativeLayout summaryLayout;

    private EditText feedbackTitleEdit;

    private TextView titlePromptText;

    private EditText feedbackDescEdit;

    private TextView numLimitText;

    private RadioGroup commentGroup;

    private RadioButton normalRadio;

    private RadioButton goodRadio;

    private ImageView lineModule;

    private LinearLayout moduleLayout;

    private LinearLayout fileUploadLayout;

    private TextView moduleListText;

    private TextView fileNameText;

    private GridView photoGridView;

    private ProgressDialog progressDialog;

    private ImageGridAdapter photoAdapter;

    private FeedbackPresenter presenter;

    /**
     * Picker items for the chosen pictures; index i here always pairs with index i of
     * selectedImagePaths, so every add, remove or set touches both lists together.
     */
    private List<Item> selectedImages = new ArrayList<>();

    /**
     * File paths matching selectedImages entry for entry; onActivityResult turns these back into
     * ImageItem objects through MediaStoreUtils.
     */
    private List<String> selectedImagePaths = new ArrayList<>();

    /**
     * Whether the user ticked the picker's original-quality option; read back from each picture
     * pick and passed into the next picker launch.
     */
    boolean originalPhoto = false;

    /**
     * Picker item for the chosen video, holding zero or one entry; paired with selectedVideoPaths
     * in the same way as the image lists.
     */
    private List<Item> selectedVideos = new ArrayList<>();

    private List<String> selectedVideoPaths = new ArrayList<>();

    /**
     * Which screen opened this one, as one of the FEEDBACK_FROM_ constants or 0; finishWithResult
     * uses it to decide whether to relaunch the app under test.
     */
    private int jumpSource;

    /**
     * Built lazily on the first initShareDialog call that has more than one task, then reused for
     * later calls.
     */
    private ShareDialog shareDialog = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_request_feedback);
        // Reset before the extras are read so an intent without any jump flag leaves the source at
        // 0.
        jumpSource = 0;
        ButterKnife.bind(this);
        initViews();
        Intent intent = getIntent();
        if (intent != null) {
            TaskInfo taskInfo = (TaskInfo) intent.getSerializableExtra("taskInfo");
            boolean isJumpFromFeedbackFragment = intent.getBooleanExtra("isJumpFromFeedbackFragment",
                    false);
            boolean isJumpFromMyCenter = intent.getBooleanExtra("isJumpFromMyCenter", false);
            boolean isJumpFromFloatWindow = intent.getBooleanExtra("isJumpFromFloatWindow",
                    false);
            String picShotPath = intent.getStringExtra("picShotPath");
            String feedbackFromFloatMenu = intent.getStringExtra("feedbackFromFloatMenu");
            // The flags are checked in a fixed order, so if several are true the first match wins:
            // feedback fragment, then my-center, then floating window.
            if (isJumpFromFeedbackFragment) {
                jumpSource = FEEDBACK_FROM_BETA_FRAGMENT;
            } else if (isJumpFromMyCenter) {
                jumpSource = FEEDBACK_FROM_MYCENTER;
            } else if (isJumpFromFloatWindow) {
                jumpSource = FEEDBACK_FROM_FLOATMENU;
            }
            // The presenter is only created when an intent exists; the view listeners set up in
            // initViews reach it lazily, and onDestroy checks it for null.
            presenter = new FeedbackPresenter(this, taskInfo, picShotPath, feedbackFromFloatMenu,
                    jumpSource);
            presenter.initTask();
        }
    }

    private void initViews() {
        TextView mTitleTv = (TextView) findViewById(R.id.common_head_title_tv);
        mTitleTv.setText(getResources().getString(R.string.question_feedback));
        appIcon = (ImageView) findViewById(R.id.app_icon);
        appIcon.setDrawingCacheEnabled(true);
        markView = (CircleView) findViewById(R.id.cv_mark);
        appNameView = (TextView) findViewById(R.id.app_name);
        appVersionView = (TextView) findViewById(R.id.app_version);
        rightIndicator = (ImageView) findViewById(R.id.right_selector_indicator);
        summaryLayout = (RelativeLayout) findViewById(R.id.rl_summary);
        feedbackTitleEdit = (EditText) findViewById(R.id.feedback_title);
        titlePromptText = (TextView) findViewById(R.id.tv_prompt);

        feedbackDescEdit = (EditText) findViewById(R.id.editText);
        numLimitText = (TextView) findViewById(R.id.num_limit);
        lineModule = (ImageView) findViewById(R.id.line_module);
        moduleLayout = (LinearLayout) findViewById(R.id.linearLayoutModule);
        moduleListText = (TextView) findViewById(R.id.module_list);
        fileUploadLayout = (LinearLayout) findViewById(R.id.file_upload);
        fileNameText = (TextView) findViewById(R.id.filename_tv);
        normalRadio = (RadioButton) findViewById(R.id.rb_normal);
        goodRadio = (RadioButton) findViewById(R.id.rb_good);
        commentGroup = (RadioGroup) findViewById(R.id.rg_comment);
        // The group listener is the only place the rating reaches the presenter from the radios,
        // so anything that checks a radio programmatically also pushes a comment through here.
        commentGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Any checked id other than the normal radio, including the good radio, maps to
                // "#good".
                String comment = checkedId == R.id.rb_normal ? "#normal" : "#good";
                presenter.setComment(comment);
            }
        });
        initPhotoGrid();
        initTitleInput();
        initDescInput();
        initProgressDialog();
    }

    /**
     * Empties the form for a fresh report; the text resets fire the watchers below, which push
     * empty title and description strings to the presenter.
     */
    public void resetForm() {
        feedbackTitleEdit.setText("");
        feedbackDescEdit.setText("");
        // The comment is set directly as well as through the radio, because setChecked only
        // triggers the group listener when the checked id actually changes.
        presenter.setComment("#normal");
        normalRadio.setChecked(true);
        fileUploadLayout.setVisibility(View.GONE);
        moduleLayout.setVisibility(View.GONE);
        // Clears the presenter's media, the grid and the picker selection lists.
        presenter.setImages(Collections.<ImageItem>emptyList());
        addPickedItems(Collections.<ImageItem>emptyList());
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
    }

    /**
     * On every finger-down, a touch that AppUtils judges to be outside the focused view hides the
     * soft keyboard; the event is still dispatched normally afterwards.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (v != null && AppUtils.isTouchOutside(v, ev)) {
                AppUtils.hideSoftInput(this, v);
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back press is handled here; key repeats fall through to the default
        // handling. With content the user is asked about a draft, otherwise the log file is
        // discarded and the screen closes.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if (presenter.hasContent()) {
                confirmExit();
            } else {
                presenter.deleteLogFile();
                finishWithResult(presenter.getTask());
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
            int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // One storage check serves all three request codes; its result decides each branch below.
        boolean isStoragePermitted = HtmlUtils.isFirstEntryMatch(permissions, grantResults,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Storage granted after tapping the grid's add cell reopens the media chooser the user
        // asked for.
        if (requestCode == CODE_MEDIA_PERMISSIONS) {
            if (isStoragePermitted) {
                showMediaChooser();
            } else {
                Toast.makeText(this, getResources().getString(R.string.need_permission),
                        Toast.LENGTH_LONG).show();
            }
        }
        if (requestCode == CODE_SELECT_FILE) {
            if (isStoragePermitted) {
                openFileSelector();
                Toast.makeText(this, getResources().getString(R.string.selectFile),
                        Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(this, getResources().getString(R.string.need_permission),
                        Toast.LENGTH_LONG).show();
            }
        }
        // For the log-file request, a grant sets log status 0 and re-applies the current task so
        // the presenter redoes its task setup; a refusal sets status 2 and shows the permission
        // toast.
        if (requestCode == CODE_FILE_PERMISSIONS) {
            if (isStoragePermitted) {
                presenter.setLogStatus(0);
                presenter.setTask(presenter.getTask());
            } else {
                presenter.setLogStatus(2);
                Toast.makeText(this, getResources().getString(R.string.need_permission),
                        Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results are ignored apart from the super call at the end.
        if (resultCode == RESULT_OK) {
            if (requestCode == CODE_ADD_PICTURE || requestCode == CODE_ADD_VIDEO) {
                // Retrieve the selected pictures here and add them to the data
                handlePickResult(requestCode, data);
                // Rebuilds the grid list from the picker lists after handlePickResult has replaced
                // and size-filtered them: all images first, then the single video, so image grid
                // positions equal indexes in selectedImages. Paths MediaStoreUtils cannot resolve
                // are dropped.
                List<ImageItem> pickedItems = new ArrayList<>();
                for (String filePath : selectedImagePaths) {
                    ImageItem imageItem = MediaStoreUtils.queryImageItem(this, filePath);
                    if (imageItem != null) {
                        pickedItems.add(imageItem);
                    }
                }
                if (selectedVideoPaths.size() != 0) {
                    ImageItem imageItem = MediaStoreUtils.queryVideoItem(this,
                            selectedVideoPaths.get(0));
                    if (imageItem != null) {
                        pickedItems.add(imageItem);
                    }
                }
                // The presenter receives the whole rebuilt list, replacing what it held before
                // rather than appending to it.
                presenter.setImages(pickedItems);
            }

            // for zoom interface operation
            if (requestCode == CODE_ZOOM_IMAGE) {
                // The zoom screen returns the list as it stands after the user's edits there; the
                // picker lists are synced to it before the presenter takes it over.
                ArrayList<ImageItem> itemList = data.getParcelableArrayListExtra("image_items");
                if (itemList != null) {
                    syncPickedItems(itemList);
                    presenter.setImages(itemList);
                }
            }

            if (requestCode == CODE_SELECT_FILE) {
                // The file selector returns a path string; only a path that FileUtils reports as
                // existing becomes the upload file, and any exception is only logged, leaving the
                // previous choice unchanged.
                String file_path = data.getStringExtra("selectedfile");
                try {
                    if (FileUtils.pathExists(file_path)) {
                        Toast.makeText(this, getResources().getString(R.string.select_file_success),
                                Toast.LENGTH_SHORT).show();
                        File upload_file = new File(file_path);
                        presenter.setUploadFile(upload_file);
                    }
                } catch (Exception e) {
                    Logger2.error("Exception " + e.getMessage());
                }
            }
        }
        // Called for every result, including the cancelled ones skipped above.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Wires the attachment grid: deleting a tile updates the presenter's list in place, and
     * tapping opens the chooser, the zoom screen or the video options depending on the tile.
     */
    private void initPhotoGrid() {
        photoAdapter = new ImageGridAdapter(this);
        // The presenter's list is edited directly and the adapter notified, so no setImages call
        // is needed; the matching picker entries are removed first so the next picker launch does
        // not show deleted media as selected.
        photoAdapter.setOnDeleteClickListener(new ImageGridAdapter.OnDeleteClickListener() {
            @Override
            public void onDelete(int position) {
                ArrayList<ImageItem> imageItems = presenter.getImages();
                // A video is always last in the list and at most one exists, so its picker entry
                // is index 0; an image's grid position equals its index in selectedImages because
                // images come first.
                if (imageItems.get(position).isVideo) {
                    selectedVideos.remove(0);
                    selectedVideoPaths.remove(0);
                } else {
                    selectedImages.remove(position);
                    selectedImagePaths.remove(position);
                }
                imageItems.remove(position);
                photoAdapter.notifyDataSetChanged();
            }
        });
        photoGridView = (GridView) findViewById(R.id.photo_gridview);
        photoGridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        photoGridView.setAdapter(photoAdapter);
        photoGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                ArrayList<ImageItem> imageItems = presenter.getImages();
                // A position equal to the item count is treated as the extra add tile after the
                // last attachment; it needs storage permission before the chooser opens.
                if (position == imageItems.size()) {
                    // request the storage permission at runtime when it is missing
                    if (DeviceInfo.hasPermission(view.getContext(),
                            Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        showMediaChooser();
                    } else {
                        DeviceInfo.requestPermissions(RequestFeedbackActivity.this,
                                new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                CODE_MEDIA_PERMISSIONS);
                    }
                } else {
                    // Video tiles get a play-or-delete dialog; image tiles open the zoom screen
                    // with the full list and the tapped index, whose result comes back under
                    // CODE_ZOOM_IMAGE.
                    if (imageItems.get(position).isVideo) {
                        showVideoOptions(imageItems, position);
                    } else {
                        Intent intent = new Intent(RequestFeedbackActivity.this,
                                ImageZoomActivity.class);
                        intent.putExtra("image_type", "image_type_delete");
                        intent.putParcelableArrayListExtra("image_items", presenter.getImages());
                        intent.putExtra("current_img_position", position);
                        startActivityForResult(intent, CODE_ZOOM_IMAGE);
                    }
                }
            }
        });
    }

    private void initTitleInput() {
        // To solve the scrolling conflict in scrolling view
        feedbackTitleEdit.setOnTouchListener(this);
        // Set the maximum length of EditTextView
        feedbackTitleEdit.setFilters(new InputFilter[] {new InputFilter.LengthFilter(60)});
        // Allow at most two consecutive newlines in the EditTextView
        feedbackTitleEdit.addTextChangedListener(new TextWatcher() {
            // Snapshot of the text before each edit, used to roll back a rejected insertion in
            // onTextChanged.
            private String previousText;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                previousText = s.toString();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // An insertion of exactly two chars whose first char lies in the range D800 to
                // D8FF, part of the UTF-16 high-surrogate block, is refused: the toast is shown,
                // the old text restored and the caret put back at the insertion point. Any other
                // edit just refreshes the counter, built as a resource prefix, the current length
                // and a resource suffix.
                if (count == 2) {
                    char testcharacter = s.charAt(start);
                    if (testcharacter >= '\uD800' && testcharacter <= '\uD8FF') {
                        Toast.makeText(
                                RequestFeedbackActivity.this, getResources()
                                        .getString(R.string.unsupport_icon), Toast.LENGTH_SHORT)
                                .show();
                        // setText re-enters this watcher with the old text, so beforeTextChanged
                        // and afterTextChanged run again before this branch finishes.
                        feedbackTitleEdit.setText(previousText);
                        feedbackTitleEdit.setSelection(start);
                        titlePromptText.setText(getResources().getString(R.string.zuokuohao)
                                + (previousText.length() - count)
                                + getResources().getString(R.string.summary_max));
                    } else {
                        titlePromptText.setText(getResources().getString(R.string.zuokuohao)
                                + s.length() + getResources().getString(R.string.summary_max));
                    }
                } else {
                    titlePromptText.setText(getResources().getString(R.string.zuokuohao)
                            + s.length() + getResources().getString(R.string.summary_max));
                }
            }

            // Enforces that the text does not end in three newlines and, on every edit, pushes the
            // trimmed title to the presenter.
            @Override
            public void afterTextChanged(Editable s) {
                int length = s.length();
                // When the text ends with three newlines
                if (length > 2) {
                    // Only the last three chars are compared; runs of three newlines elsewhere in
                    // the text are not checked here.
                    CharSequence cs = s.subSequence(length - 3, length);
                    CharSequence result = "\n\n\n";
                    String nocharlines = cs.toString();
                    if (nocharlines.equals(result)) {
                        String str = s.toString();
                        int cursorIndex = feedbackTitleEdit.getSelectionStart();
                        int cursorIndex1 = feedbackTitleEdit.getSelectionEnd();
                        // With a collapsed caret strictly inside the text, the char just before
                        // the caret is deleted; otherwise the last char is. Example: "ab\n\n\n"
                        // with the caret at 5 equals the length, so the last char goes and
                        // "ab\n\n" remains.
                        if ((cursorIndex == cursorIndex1) && cursorIndex < str.length()
                                && cursorIndex >= 1) {
                            String frontend = str.substring(0, cursorIndex - 1);
                            String endend = str.substring(cursorIndex);
                            str = frontend + endend;
                        } else
                            str = str.substring(0, s.length() - 1);
                        // Replacing the text re-runs this watcher on the shorter string, and the
                        // caret is then moved to the end whichever char was removed.
                        feedbackTitleEdit.setText(str);
                        feedbackTitleEdit.setSelection(feedbackTitleEdit.getText().length());
                    }
                }
                // Reads the widget rather than s, so the value sent is the one left after any
                // trimming of newlines above.
                presenter.setTitle(feedbackTitleEdit.getText().toString().trim());
            }
        });
    }

    /**
     * Same rules as the title field, with a 2000-char limit, its own counter and the result sent
     * to presenter.setDescription; this field's id is also the only one onTouch reacts to.
     */
    private void initDescInput() {
        // To solve the scrolling conflict in scrolling view
        feedbackDescEdit.setOnTouchListener(this);
        // Set the maximum length of EditTextView
        feedbackDescEdit.setFilters(new InputFilter[] {new InputFilter.LengthFilter(2000)});
        // Allow at most two consecutive newlines in the EditTextView
        feedbackDescEdit.addTextChangedListener(new TextWatcher() {
            private String previousText;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                previousText = s.toString();
            }

            @Override
            @SuppressLint("SetTextI18n")
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Same two-char rejection as the title watcher, updating the description counter
                // instead.
                if (count == 2) {
                    char testcharacter = s.charAt(start);
                    if (testcharacter >= '\uD800' && testcharacter <= '\uD8FF') {
                        Toast.makeText(
                                RequestFeedbackActivity.this, getResources()
                                        .getString(R.string.unsupport_icon), Toast.LENGTH_SHORT)
                                .show();
                        feedbackDescEdit.setText(previousText);
                        feedbackDescEdit.setSelection(start);
                        numLimitText.setText(getResources().getString(R.string.zuokuohao)
                                + (previousText.length() - count)
                                + getResources().getString(R.string.feedback_txt_max));
                    } else {
                        numLimitText.setText(getResources().getString(R.string.zuokuohao)
                                + s.length()
                                + getResources().getString(R.string.feedback_txt_max));
                    }
                } else {
                    numLimitText.setText(getResources().getString(R.string.zuokuohao) + s.length()
                            + getResources().getString(R.string.feedback_txt_max));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Same trailing-newline rule as the title field, applied to the description.
                int length = s.length();
                // When the text ends with three newlines
                if (length > 2) {
                    CharSequence cs = s.subSequence(length - 3, length);
                    CharSequence result = "\n\n\n";
                    String nocharlines = cs.toString();
                    if (nocharlines.equals(result)) {
                        String str = s.toString();
                        int cursorIndex = feedbackDescEdit.getSelectionStart();
                        int cursorIndex1 = feedbackDescEdit.getSelectionEnd();
                        if ((cursorIndex == cursorIndex1) && cursorIndex < str.length()
                                && cursorIndex >= 1) {
                            String frontend = str.substring(0, cursorIndex - 1);
                            String endend = str.substring(cursorIndex);
                            str = frontend + endend;
                        } else
                            str = str.substring(0, s.length() - 1);
                        feedbackDescEdit.setText(str);
                        feedbackDescEdit.setSelection(feedbackDescEdit.getText().length());
                    }
                }
                // Every description edit, including the rollbacks above, ends by sending the
                // trimmed text to the presenter.
                presenter.setDescription(feedbackDescEdit.getText().toString().trim());
            }
        });
    }

    /**
     * Replaces the picker lists with the picker's result for the given request code, then drops
     * entries that exceed the size limits so later steps only see accepted media.
     */
    private void handlePickResult(int requestCode, Intent pickedData) {
        if (requestCode == CODE_ADD_VIDEO) {
            selectedVideos = Matisse.obtainResult(pickedData);
            selectedVideoPaths = Matisse.obtainPathResult(pickedData);
            // Only the first returned video is size-checked, which matches the one-video picker
            // limit; when it is too large it is removed and no picture handling follows.
            if (!checkFileSize(selectedVideos.get(0).size, true)) {
                selectedVideos.remove(0);
                selectedVideoPaths.remove(0);
                return;
            }
        }
        if (requestCode == CODE_ADD_PICTURE) {
            selectedImages = Matisse.obtainResult(pickedData);
            selectedImagePaths = Matisse.obtainPathResult(pickedData);
            originalPhoto = Matisse.obtainOriginalState(pickedData);
            // Images over the limit are removed and i is stepped back so the item that shifted
            // into the freed index is checked. Example: sizes 20 MB and 2 MB remove index 0, i
            // goes to -1 then 0, and the 2 MB image stays.
            for (int i = 0; i < selectedImages.size(); i++) {
                if (!checkFileSize(selectedImages.get(i).size, false)) {
                    selectedImages.remove(i);
                    selectedImagePaths.remove(i);
                    i--;
                }
            }
        }
    }

    /**
     * Rebuilds all four picker lists from ImageItem objects, such as a restored draft or an empty
     * list, so the picker preselects exactly what the grid shows.
     */
    public void addPickedItems(List<ImageItem> items) {
        selectedImages.clear();
        selectedImagePaths.clear();
        selectedVideos.clear();
        selectedVideoPaths.clear();
        for (ImageItem item : items) {
            // Items whose source path FileUtils classifies as neither image nor video are skipped,
            // leaving the paired lists at equal lengths.
            Item pickedItem = new Item(item.imageId, item.mimeType, item.uri, item.size, item.duration);
            String path = item.sourcePath;
            if (FileUtils.isImageFile(path)) {
                selectedImages.add(pickedItem);
                selectedImagePaths.add(path);
            } else if (FileUtils.isVideoFile(path)) {
                selectedVideos.add(pickedItem);
                selectedVideoPaths.add(path);
            }
        }
    }

    /**
     * Brings the picker lists in line with the list returned by the zoom screen, changing at most
     * one entry per call.
     */
    private void syncPickedItems(ArrayList<ImageItem> itemList) {
        boolean validated = false;
        int localCount = selectedImagePaths.size() + selectedVideoPaths.size();
        int serverSize = itemList.size();
        // Equal counts mean nothing was deleted, so the first image whose path differs from the
        // returned item at the same index is replaced, keeping the old item's duration.
        if (localCount == serverSize) {
            for (int i = 0; i < selectedImages.size(); i++) {
                if (!selectedImagePaths.get(i).equals(itemList.get(i).sourcePath)) {
                    ImageItem newItem = itemList.get(i);
                    Item pickedItem = new Item(newItem.imageId, newItem.mimeType, newItem.uri,
                            newItem.size, selectedImages.get(i).duration);
                    selectedImagePaths.set(i, newItem.sourcePath);
                    selectedImages.set(i, pickedItem);
                    break;
                }
            }
        } else {
            // Otherwise the first image whose path is missing from the returned list is removed;
            // if every image path is still present, the video is taken as the deleted entry.
            // Example: local a, b plus video v against returned a, v removes b; returned a, b
            // removes v.
            List<String> serverlist = new ArrayList<>();
            for (ImageItem item : itemList) {
                serverlist.add(item.sourcePath);
            }
            for (int i = 0; i < selectedImages.size(); i++) {
                if (!serverlist.contains(selectedImagePaths.get(i))) {
                    selectedImagePaths.remove(i);
                    selectedImages.remove(i);
                    validated = true;
                    break;
                }
            }
            if (!validated) {
                selectedVideoPaths.remove(0);
                selectedVideos.remove(0);
            }
        }
    }

    /**
     * Opens a wheel picker over the presenter's module tags: a one-level picker when the flat tag
     * list has entries, otherwise a two-level picker.
     */
    @OnClick(R.id.linearLayoutModule)
    public void onBugTagLayoutClick() {
        final List<String> bugTags = presenter.getBugTags();
        final List<BugTagInfo.TwoLevelBugTag> twoLevelBugTags = presenter.getTwoLevelBugTags();
        final List<List<String>> twoLevelBugTagGroups = presenter.getTwoLevelBugTagGroups();
        OptionsPickerView optionsPV = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                // Each branch must match the one used for setPicker below so options1 and options2
                // index the same lists the user saw.
                if (bugTags != null && bugTags.size() > 0) {
                    presenter.setModule(bugTags.get(options1));
                } else {
                    // Two-level choices are sent as first level, underscore, second level;
                    // choosing "UI" then "Crash" would send "UI_Crash".
                    String bugTag = twoLevelBugTags.get(options1).first_level
                            + "_" + twoLevelBugTagGroups.get(options1).get(options2);
                    presenter.setModule(bugTag);
                }
            }
        }).build();
        if (bugTags != null && bugTags.size() > 0) {
            optionsPV.setPicker(bugTags);
        } else {
            optionsPV.setPicker(twoLevelBugTags, twoLevelBugTagGroups);
        }
        optionsPV.show();
    }

    /**
     * Storage permission is needed before the file selector opens; without it the request goes out
     * under CODE_SELECT_FILE and onRequestPermissionsResult reopens the selector on a grant.
     */
    @OnClick(R.id.file_upload_choosebutton)
    public void onChooseFileButtonClick() {
        if (DeviceInfo.hasPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            openFileSelector();
            Toast.makeText(this, getResources().getString(R.string.selectFile), Toast.LENGTH_SHORT)
                    .show();
        } else {
            DeviceInfo.requestPermissions(this,
                    new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    CODE_SELECT_FILE);
        }
    }

    /**
     * Asks for confirmation before the presenter's cancelLogUpload; cancelling only closes the
     * dialog.
     */
    @OnClick(R.id.file_upload_clearbutton)
    public void onClearUploadFileButtonClick() {
        new CommonDialog.Builder(this)
                .setTitle(getString(R.string.hint))
                .setMessage(getString(R.string.delete_logfile_hint))
                .setCancelText(getString(R.string.btn_cancel))
                .setConfirmText(getString(R.string.btn_confirm))
                .setStyle(1)
                .setListener(new CommonDialog.ButtonListener() {
                    @Override
                    public void onCancel(CommonDialog dialog) {
                        dialog.dismiss();
                    }

                    @Override
                    public void onConfirm(CommonDialog dialog) {
                        dialog.dismiss();
                        presenter.cancelLogUpload();
                    }
                }).create().show();
    }

    /**
     * Submission is fully delegated to the presenter, which reports back through methods such as
     * focusTitleInput, showNotMediaDialog, checkAndUpload and onSubmitSuccess.
     */
    @OnClick(R.id.feedback_button)
    public void onFeedbackButtonClick() {
        presenter.submit();
    }

    /**
     * Same exit path as the hardware back key in onKeyDown.
     */
    @OnClick(R.id.common_head_back_iv)
    public void clickBackIcon() {
        if (presenter.hasContent()) {
            confirmExit();
        } else {
            presenter.deleteLogFile();
            finishWithResult(presenter.getTask());
        }
    }

    // Opens the video picker when typeFlag is true, otherwise the picture picker
    private void startMatisse(boolean typeFlag) {
        // The current selection is passed in along with the original-photo flag so the picker
        // opens with those items chosen. Example: with one video held, the picture picker allows 4
        // - 1 = 3 images.
        Matisse.from(this)
                .choose(typeFlag ? MimeType.ofVideo() : MimeType.ofImage())
                .showSingleMediaType(true)
                .countable(false)
                .capture(true)
                .maxSelectable(typeFlag ? MAX_VIDEO_SELECTABLE
                        : MAX_IMAGE_SELECTABLE - selectedVideos.size())
                .originalEnable(!typeFlag)
                .maxOriginalSize(1)
                .theme(R.style.Matisse_Zhihu)
                .imageEngine(new PickerImageEngine())
                .forResult(typeFlag ? CODE_ADD_VIDEO : CODE_ADD_PICTURE,
                        typeFlag ? selectedVideos : selectedImages, originalPhoto);
    }

    /**
     * The chosen path comes back in onActivityResult under the "selectedfile" extra.
     */
    private void openFileSelector() {
        Intent intent = new Intent(this, SelectFileActivity.class);
        startActivityForResult(intent, CODE_SELECT_FILE);
    }

    /**
     * Returns false and shows a toast when size is over the limit: 1024 * 1024 * 100 = 104857600
     * bytes for videos and 1024 * 1024 * 15 = 15728640 bytes for pictures. A size exactly at the
     * limit passes.
     */
    private boolean checkFileSize(long size, boolean isVideo) {
        if (isVideo) {
            if (size > 1024 * 1024 * 100) {
                Toast.makeText(RequestFeedbackActivity.this, getResources().getString(R
                        .string.filesize_toolarge), Toast.LENGTH_LONG).show();
                return false;
            }
        } else {
            if (size > 1024 * 1024 * 15) {
                Toast.makeText(RequestFeedbackActivity.this, getResources().getString(R
                        .string.picture_outof_size), Toast.LENGTH_SHORT).show();
                return false;
            }
        }
        return true;
    }

    /**
     * Only a floating-menu launch with a non-null task reopens the package stored in preferences
     * file "betatestfile" under "packageNameInTesting"; the screen then finishes in every case.
     */
    private void finishWithResult(TaskInfo task) {
        if (jumpSource == FEEDBACK_FROM_FLOATMENU && task != null) {
            AppUtils.launchApp(RequestFeedbackActivity.this, PrefsUtils.getString(
                    RequestFeedbackActivity.this, "betatestfile", "packageNameInTesting"));
        }
        finish();
    }

    /**
     * The no button deletes the draft and the yes button saves it; both then finish directly, so
     * this path never goes through finishWithResult.
     */
    private void confirmExit() {
        new CommonDialog.Builder(this)
                .setTitle(getString(R.string.hint))
                .setMessage(getString(R.string.feedback_unsubmit))
                .setCancelText(getString(R.string.no))
                .setConfirmText(getString(R.string.yes))
                .setStyle(1)
                .setListener(new CommonDialog.ButtonListener() {
                    @Override
                    public void onCancel(CommonDialog dialog) {
                        dialog.dismiss();
                        presenter.deleteDraft();
                        finish();
                    }

                    @Override
                    public void onConfirm(CommonDialog dialog) {
                        dialog.dismiss();
                        presenter.saveDraft();
                        finish();
                    }
                }).create().show();
    }

    /**
     * Play and delete options for a video tile; items is the presenter's live list, so removal
     * here shows up in the grid once the adapter is notified.
     */
    private void showVideoOptions(final ArrayList<ImageItem> items, final int position) {
        new CommonDialog.Builder(RequestFeedbackActivity.this)
                .setTitle(getString(R.string.hint))
                .setMessage(getString(R.string.hint_operation))
                .setCancelText(getString(R.string.play))
                .setConfirmText(getString(R.string.delete))
                .setStyle(1)
                .setListener(new CommonDialog.ButtonListener() {
                    @Override
                    public void onCancel(CommonDialog dialog) {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.setDataAndType(items.get(position).uri, "video/*");
                        startActivity(intent);
                        dialog.dismiss();
                    }

                    @Override
                    public void onConfirm(CommonDialog dialog) {
                        dialog.dismiss();
                        // The list entry and picker entry 0 are removed together, relying on the
                        // single-video limit.
                        items.remove(position);
                        selectedVideos.remove(0);
                        selectedVideoPaths.remove(0);
                        photoAdapter.notifyDataSetChanged();
                    }
                }).create().show();
    }

    /**
     * Shows the photo or video choice anchored to the grid; the video option is refused while the
     * presenter's list already holds a video.
     */
    private void showMediaChooser() {
        new PhotoPopupWindow(RequestFeedbackActivity.this, photoGridView,
                new PhotoPopupWindow.VideoListener() {
                    @Override
                    public void onVideoSelected() {
                        for (ImageItem item : presenter.getImages()) {
                            if (item.isVideo) {
                                Toast.makeText(RequestFeedbackActivity.this, getResources()
                                        .getString(R.string.can_only_upload_one_video),
                                        Toast.LENGTH_SHORT).show();
                                return;
                            }
                        }
                        startMatisse(true);
                    }
                },
                new PhotoPopupWindow.PhotoListener() {
                    @Override
                    public void onPhotoSelected() {
                        startMatisse(false);
                    }
                });
    }

    /**
     * Shows the task's name, version, source badge and icon; the badge is hidden only for source
     * "APP".
     */
    public void fillTaskInfo(TaskInfo taskInfo) {
        String appName = taskInfo.getAppName();
        String taskSource = taskInfo.getSource();
        if (AppUtils.isStringEqual(taskSource, "APP")) {
            markView.setVisibility(View.GONE);
        } else {
            markView.setVisibility(View.VISIBLE);
            // Blank, RPK and KIT get their own badge text, and RPK and KIT also add a labelled
            // suffix in parentheses to the name; any other source leaves the badge visible with
            // whatever text it had.
            if (AppUtils.isStringEqual(taskSource, "Blank")) {
                markView.setText(getString(R.string.blank_app_task));
            } else if (AppUtils.isStringEqual(taskSource, "RPK")) {
                markView.setText(getString(R.string.rpk_app_task));
                appName = appName + "(" + getString(R.string.rpk_app_string) + ")";
            } else if (AppUtils.isStringEqual(taskSource, "KIT")) {
                markView.setText(getString(R.string.kit_app_task));
                appName = appName + "(" + getString(R.string.kit_app_string) + ")";
            }
        }
        appNameView.setText(appName);
        appVersionView.setText(taskInfo.getVersion());
        // The icon URL is the API base URL with the task's icon path appended.
        ImageLoaderHelper.displayImage(ApiUrls.baseUrl + taskInfo.getIconPath(), appIcon,
                ImageLoaderHelper.createDisplayOptions(10));
    }

    /**
     * Replaces the task icon with the built-in beta icon and hides the task-switch arrow.
     */
    public void showBetaIcon() {
        appIcon.setImageResource(R.drawable.icon_betatest);
        rightIndicator.setVisibility(View.GONE);
    }

    /**
     * With at least two tasks the switch dialog opens at once; with zero or one the arrow is
     * hidden instead.
     */
    public void onTaskListLoaded(final List<TaskInfo> taskInfos) {
        initShareDialog(taskInfos);
        // The arrow beside the task offers the task list again.
        rightIndicator.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initShareDialog(taskInfos);
            }
        });
    }

    /**
     * Setting the texts fires the watchers, so the draft's title and description also reach the
     * presenter; checking a radio sends the comment only when the checked id changes.
     */
    public void fillDraft(DraftInfo draft) {
        feedbackTitleEdit.setText(draft.getFeedBackTitle());
        feedbackDescEdit.setText(draft.getFeedBackDesc());
        // Only "#normal" selects the normal radio; any other stored comment selects good.
        if (draft.getFeedBackComment().equals("#normal")) {
            normalRadio.setChecked(true);
        } else {
            goodRadio.setChecked(true);
        }
        // An empty module hides the module row; lineModule is not touched here, unlike showModule
        // and hideModule.
        if (!TextUtils.isEmpty(draft.getFeedBackModule())) {
            moduleLayout.setVisibility(View.VISIBLE);
            moduleListText.setText(draft.getFeedBackModule());
        } else {
            moduleLayout.setVisibility(View.GONE);
        }
    }

    /**
     * The adapter receives the list; the grid callbacks still read presenter.getImages() for
     * positions and deletions.
     */
    public void setPhotoList(List<ImageItem> imageItems) {
        photoAdapter.setItems(imageItems);
    }

    public void showModule(String module) {
        moduleLayout.setVisibility(View.VISIBLE);
        lineModule.setVisibility(View.VISIBLE);
        moduleListText.setText(module);
    }

    public void hideModule() {
        moduleLayout.setVisibility(View.GONE);
        lineModule.setVisibility(View.GONE);
    }

    /**
     * Posts to the UI thread, so this and the other runOnUiThread helpers here can be called from
     * background threads.
     */
    public void showFileUpload(final String file) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                fileUploadLayout.setVisibility(View.VISIBLE);
                fileNameText.setText(file);
            }
        });
    }

    public void hideFileUpload() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                fileUploadLayout.setVisibility(View.GONE);
            }
        });
    }

    /**
     * The OK result is set before finishWithResult so the calling screen receives it whatever
     * finishWithResult then does.
     */
    public void onSubmitSuccess(TaskInfo task) {
        dismissProgress();
        Toast.makeText(this, getResources().getString(R.string.submit_success), Toast.LENGTH_LONG)
                .show();
        setResult(Activity.RESULT_OK, new Intent());
        finishWithResult(task);
    }

    public void onSubmitError() {
        dismissProgress();
        Toast.makeText(this, getResources().getString(R.string.submit_error), Toast.LENGTH_LONG)
                .show();
    }

    /**
     * The spinner can be dismissed with back but not by tapping outside.
     */
    private void initProgressDialog() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setIndeterminate(false);
        progressDialog.setCancelable(true);
        progressDialog.setCanceledOnTouchOutside(false);
    }

    /**
     * Does nothing until initProgressDialog has run; the message is set after show, while the
     * dialog is on screen.
     */
    public void showProgress(String text) {
        if (progressDialog != null) {
            progressDialog.show();
            progressDialog.setMessage(text);
        }
    }

    /**
     * Posted to the UI thread so background upload callbacks can close the spinner.
     */
    public void dismissProgress() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
            }
        });
    }

    public void showDownloadFirstTip() {
        Toast.makeText(this, getResources().getString(R.string.feedback_tips_download_first),
                Toast.LENGTH_SHORT).show();
    }

    public void showVersionDiffTip() {
        Toast.makeText(this, getResources().getString(R.string.feedback_tips_version_diff),
                Toast.LENGTH_SHORT).show();
    }

    public void showNoLoginTip() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(RequestFeedbackActivity.this,
                        getResources().getString(R.string.noLogin), Toast.LENGTH_SHORT).show();
            }
        });
    }

    public void showRequesting() {
        Toast.makeText(this, getResources().getString(R.string.requesting), Toast.LENGTH_SHORT)
                .show();
    }

    /**
     * The summary layout, not the title field, takes focus before the keyboard is requested for
     * the title field.
     */
    public void focusTitleInput() {
        Toast.makeText(this, getResources().getString(R.string.input_title), Toast.LENGTH_SHORT)
                .show();
        InputMethodManager inputManager =
                (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        summaryLayout.requestFocus();
        inputManager.showSoftInput(feedbackTitleEdit, 0);
    }

    public void focusDescInput() {
        Toast.makeText(this, getResources().getString(R.string.input_des), Toast.LENGTH_LONG)
                .show();
        InputMethodManager inputManager =
                (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        feedbackDescEdit.requestFocus();
        inputManager.showSoftInput(feedbackDescEdit, 0);
    }

    /**
     * Shown when the report has no media: continue goes straight to checkAndUpload, while
     * go-select scrolls the form to the bottom.
     */
    public void showNotMediaDialog() {
        new CommonDialog.Builder(this)
                .setTitle(getString(R.string.hint_for_not_media))
                .setMessage(getString(R.string.detail_for_not_media))
                .setCancelText(getString(R.string.continue_feedback))
                .setConfirmText(getString(R.string.go_select))
                .setStyle(1)
                .setListener(new CommonDialog.ButtonListener() {
                    @Override
                    public void onCancel(CommonDialog dialog) {
                        dialog.dismiss();
                        checkAndUpload();
                    }

                    @Override
                    public void onConfirm(CommonDialog dialog) {
                        dialog.dismiss();
                        final ScrollView parent_scroolview = (ScrollView) findViewById(
                                R.id.parent_scroolview);
                        // The scroll is posted so it runs on a later pass of the main looper
                        // instead of inside the dialog's button callback.
                        new Handler().post(new Runnable() {
                            @Override
                            public void run() {
                                parent_scroolview.fullScroll(ScrollView.FOCUS_DOWN);
                            }
                        });
                    }
                }).create().show();
    }

    /**
     * Asks before uploading only when a network is available, Wi-Fi is not connected and the
     * presenter has attachments; in every other case, including no network, the spinner is shown
     * and the upload starts at once.
     */
    public void checkAndUpload() {
        if (NetworkUtils.isNetworkAvailable() && !AppUtils.isWifiConnected(this)
                && presenter.hasAttachments()) {
            new CommonDialog.Builder(this)
                    .setTitle(getString(R.string.hint_friendly))
                    .setMessage(getString(R.string.upload_with_gprs))
                    .setCancelText(getString(R.string.btn_cancel))
                    .setConfirmText(getString(R.string.btn_confirm))
                    .setStyle(1)
                    .setListener(new CommonDialog.ButtonListener() {
                        @Override
                        public void onCancel(CommonDialog dialog) {
                            dialog.dismiss();
                        }

                        @Override
                        public void onConfirm(CommonDialog dialog) {
                            dialog.dismiss();
                            showProgress(getResources().getString(R.string.uploading));
                            presenter.uploadMedia();
                        }
                    }).create().show();
        } else {
            showProgress(getResources().getString(R.string.uploading));
            presenter.uploadMedia();
        }
    }

    /**
     * Builds a per-item failure toast; for language code "eng" the index gets an English ordinal
     * suffix, e.g. 2 becomes "2nd" and 5 becomes "5th", while other languages show the bare
     * number.
     */
    public void showUploadFailure(final int index) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (AppUtils.getLanguageCode().equals("eng")) {
                    String number;
                    if (index == 1) {
                        number = "1st";
                    } else if (index == 2) {
                        number = "2nd";
                    } else if (index == 3) {
                        number = "3rd";
                    } else {
                        number = index + "th";
                    }
                    Toast.makeText(RequestFeedbackActivity.this, getResources().getString(R
                                            .string.di) + number + getResources().getString(R
                                            .string.picture_upload_fail),
                            Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(RequestFeedbackActivity.this,
                            getResources().getString(R.string.di) + index + getResources()
                                    .getString(R.string.picture_upload_fail),
                            Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    public void showUploadFileFail() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(RequestFeedbackActivity.this, getResources().getString(R
                        .string.upload_file_fail), Toast.LENGTH_SHORT).show();
            }
        });
    }

    public void showUploadFileSuccess() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(RequestFeedbackActivity.this, getResources().getString(R
                        .string.upload_file_success), Toast.LENGTH_SHORT).show();
            }
        });
    }

    public void showUploadPictureSuccess() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(RequestFeedbackActivity.this, getResources().getString(R
                        .string.upload_picture_success), Toast.LENGTH_SHORT).show();
            }
        });
    }

    public void showPacking() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(RequestFeedbackActivity.this,
                        getResources().getString(R.string.packing), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Only the description field is handled, even though the title field also registers this
     * listener; returning false leaves the touch to the EditText itself.
     */
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (view.getId() == R.id.editText) {
            ViewParent parent = view.getParent();
            // Climbs from the parent upward until a ScrollView ancestor or the top of the tree,
            // where parent becomes null.
            while (parent != null) {
                parent = parent.getParent();
                if (parent instanceof ScrollView)
                    break;
            }
            // When a ScrollView was found it is allowed to intercept touches again.
            if (parent != null)
                parent.requestDisallowInterceptTouchEvent(false);
            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                // The finger slides in the EditText View
                case MotionEvent.ACTION_MOVE:
                    break;
                // The finger leaves the EditText View
                case MotionEvent.ACTION_UP:
                    // On finger-up the field's direct parent is told not to intercept touches.
                    view.getParent().requestDisallowInterceptTouchEvent(true);
                    break;
                default:
                    break;
            }
        }
        return false;
    }

    /**
     * Lists the tasks so the user can switch; a selection saves a draft when there is content and
     * then hands the new task to the presenter.
     */
    private void initShareDialog(final List<TaskInfo> taskInfos) {
        int len = taskInfos.size();
        if (len <= 1) {
            rightIndicator.setVisibility(View.GONE);
            return;
        }
        List<ShareItem> shareItems = new ArrayList<>();
        for (int i = 0; i < len; i++) {
            TaskInfo info = taskInfos.get(i);
            ShareItem item = new ShareItem();
            item.setImg(info.getIconPath());
            item.setVersion(" V" + info.getVersion());
            // A task with an empty task name is listed by its app name instead.
            item.setName(AppUtils.isEmpty(info.getTaskName()) ?
                    info.getAppName() : info.getTaskName());
            item.setSource(info.getSource());
            shareItems.add(item);
        }
        // The dialog and its listener are created once, capturing the task list from that first
        // call; later calls only show the same dialog.
        if (shareDialog == null) {
            shareDialog = new ShareDialog(RequestFeedbackActivity.this, shareItems, null,
                    new ShareDialog.ItemClickListener() {
                        @Override
                        public void onItemSelected(int position) {
                            TaskInfo newTask = taskInfos.get(position);
                            if (presenter.hasContent()) {
                                presenter.saveDraft();
                            }
                            presenter.setTask(newTask);
                            if (shareDialog != null && shareDialog.isShowing()) {
                                shareDialog.dismiss();
                            }
                        }
                    }, 2);
            shareDialog.setCanceledOnTouchOutside(true);
            Window window = shareDialog.getWindow();
            WindowManager.LayoutParams lp = window.getAttributes();
            // Width is 80 percent of the screen width; a 1080 px wide screen gives 864 px, with
            // the window at 0.9 alpha.
            lp.width = (int) (getResources().getDisplayMetrics().widthPixels * 0.8);
            lp.alpha = 0.9f;
            window.setAttributes(lp);
        }
        shareDialog.show();
    }

    public void showFileTooLarge100M() {
        Toast.makeText(this, getResources().getString(R.string.filesize_large100M),
                Toast.LENGTH_LONG).show();
    }

    public void showFileTooLarge300M() {
        Toast.makeText(this, getResources().getString(R.string.filesize_large300M),
                Toast.LENGTH_LONG).show();
    }

    public void hideUploadImage() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                findViewById(R.id.file_upload_img).setVisibility(View.GONE);
            }
        });
    }

    public void showUploadImage() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                findViewById(R.id.file_upload_img).setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Sends a broadcast carrying the tbid under "applogTbid", scoped to the task's package, but
     * only for the two package names matched below.
     */
    public void sendAppLog(TaskInfo taskInfo, String tbid) {
        // Nothing is sent for a null task, an empty tbid, a task without a package name or the
        // overseas environment.
        if (taskInfo == null || AppUtils.isEmpty(tbid)) {
            return;
        }

        if (taskInfo.getPackageName() == null) {
            return;
        }

        if (EnvironmentConfig.getInstance().isOverseas()) {
            return;
        }

        if (taskInfo.getPackageName().equals("com.huawei.appmarket")) {
            Intent intent = new Intent("com.huawei.appmarket.beta.APP_LOG_TO_UPLOAD");
            intent.setPackage("com.huawei.appmarket");
            intent.putExtra("applogTbid", tbid);
            sendBroadcast(intent);
        } else if (taskInfo.getPackageName().equals("com.huawei.gamebox")) {
            Intent intent = new Intent("com.huawei.gamebox.beta.APP_LOG_TO_UPLOAD");
            intent.setPackage("com.huawei.gamebox");
            intent.putExtra("applogTbid", tbid);
            sendBroadcast(intent);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The presenter is null when onCreate found no intent, so release is skipped in that case.
        if (presenter != null) {
            presenter.release();
        }
    }
}
