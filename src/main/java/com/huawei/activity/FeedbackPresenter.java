/*
 * Backs the feedback form: it chooses the task, restores a saved draft, packs the task's log on a
 * worker thread, loads problem categories from the server, and on submit uploads media and the log
 * before posting the form. The activity feeds field values in through the setters and calls
 * submit, and the presenter calls back into it to update the screen. The images list, uploadFile,
 * logStatus and the submitting flag are shared with LogFileThread and the upload thread as well as
 * the UI thread. initTask or setTask must run before submit, because setTask starts log packing
 * and submit refuses while packing is still running.
 */
package com.huawei.activity;

import android.Manifest;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.huawei.account.UserAccountManager;
import com.huawei.application.BetaTestApplication;
import com.huawei.betasdk.util.ApiUrls;
import com.huawei.betasdk.util.DeviceInfo;
import com.huawei.betasdk.util.DeviceUuid;
import com.huawei.database.DraftInfoDao;
import com.huawei.database.FeedbackLogDao;
import com.huawei.deveco.crowdtest.R;
import com.huawei.exception.AccountException;
import com.huawei.filter.SensitiveWordFilter;
import com.huawei.json.ApiClient;
import com.huawei.json.HttpUtils;
import com.huawei.modle.BugTagInfo;
import com.huawei.modle.DraftInfo;
import com.huawei.modle.ImageItem;
import com.huawei.modle.TaskInfo;
import com.huawei.util.AppUtils;
import com.huawei.util.BitmapSampler;
import com.huawei.util.BitmapUtils;
import com.huawei.util.FeedbackLogUploader;
import com.huawei.util.FileUtils;
import com.huawei.util.Logger2;
import com.huawei.util.LocaleUtil;
import com.huawei.util.MediaStoreUtils;
import com.huawei.util.NetworkUtils;
import com.huawei.util.PackageUtils;
import com.huawei.util.PrefsUtils;
import com.huawei.util.StorageUtil;
import com.huawei.util.ToastUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FeedbackPresenter {
    public static final String TAG = "i";
    /**
     * One fixed JPEG path on external storage is reused for every compressed image in
     * appendMediaUris; each image overwrites it and then deletes it, so images are uploaded one at
     * a time.
     */
    private static final File uploadTempFile =
            new File(Environment.getExternalStorageDirectory() + "/uploadTempPic.jpg");

    RequestFeedbackActivity activity;
    private final DraftInfoDao draftDao;
    /**
     * Set in uploadMedia and cleared in handleSubmitResponse and both error callbacks; volatile
     * because those run off the UI thread while submit reads it on the UI thread.
     */
    private volatile boolean submitting;

    /**
     * Log outcome code: 0 records no problem, and appendLogStatusToDescription turns 1 to 6 into a
     * note on the description. Here 1 is set for a log over 100 MB, 4 when a packed task log fails
     * to upload and 6 when the user cancels the log; other values arrive through setLogStatus.
     */
    private int logStatus = 0;
    private TaskInfo currentTask;
    /**
     * Fixed at construction, unlike currentTask; addLogAndImages compares package names with it to
     * decide whether the image passed in belongs to the chosen task.
     */
    private final TaskInfo initialTask;
    private final String imageName;
    private String imagePath;
    /**
     * Either a packed log from LogFileThread or a file restored from a draft; null means no
     * attachment, and setUploadFile keeps the activity's file row in step with it.
     */
    private File uploadFile; // log store path
    private LogFileThread logThread;

    private String title;
    /**
     * Appended straight after the description as the posted content; saveDraft puts back "#normal"
     * if it was emptied.
     */
    private String comment = "#normal";
    private String description;
    private String module; // question category
    private ArrayList<ImageItem> images = new ArrayList<>();
    private List<String> bugTags = new ArrayList<>();
    private List<BugTagInfo.TwoLevelBugTag> twoLevelBugTags = new ArrayList<>();
    private List<List<String>> twoLevelBugTagGroups = new ArrayList<>();
    private List<TaskInfo> taskList;
    /**
     * Mode 1 picks the first pending task, mode 2 attaches the image passed in even without a
     * draft, and mode 3 opens with no task and drafts keyed by the app's package name.
     */
    private int entryMode = 0;

    private String draftModule;

    private String uploadedLogUri;

    /**
     * Only stores state and reads the pending task list; nothing reaches the screen until initTask
     * is called.
     */
    public FeedbackPresenter(RequestFeedbackActivity activity,
                             TaskInfo task, String imagePath,
                             String imageName, int entryMode) {
        this.activity = activity;
        initialTask = task;
        currentTask = task;
        draftDao = new DraftInfoDao();
        this.imagePath = imagePath;
        this.imageName = imageName;
        taskList = FeedbackLogUploader.getPendingTasks();
        this.entryMode = entryMode;
    }

    public void setLogStatus(int logStatus) {
        this.logStatus = logStatus;
    }

    public void initTask() {
        // In mode 1 the first pending task, if any is pending, replaces the task given to the
        // constructor.
        if (entryMode == 1) {
            taskList = FeedbackLogUploader.getPendingTasks();
            if (taskList.size() > 0) {
                currentTask = taskList.get(0);
                activity.onTaskListLoaded(taskList);
            }
        }

        // With a task, setTask does all loading; with none, only mode 3 loads a draft, and other
        // modes leave the form as it is.
        if (currentTask != null) {
            setTask(currentTask);
        } else if (entryMode == 3) {
            activity.showBetaIcon();
            loadDrafts(null);
        }
    }

    public void setTask(TaskInfo task) {
        currentTask = task;
        // The previous task's module goes; the new task's draft or first tag gives its own.
        module = null;
        activity.fillTaskInfo(task);
        // load draft, log, apply tags
        loadDrafts(task);
        // Packing starts after the draft is loaded, so a draft's restored file is deleted here
        // only if it matches the rules in deleteLogFile.
        startLogPacking(task);
        fetchBugTags(task);
    }

    private void startLogPacking(TaskInfo taskInfo) {
        // The previous packed log is deleted and the status reset first, so switching tasks does
        // not carry the old task's log or its status.
        deleteLogFile();
        logStatus = 0;
        // Without storage permission it asks with request code 100 and returns without packing.
        if (!DeviceInfo.hasPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            DeviceInfo.requestPermissions(activity,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    100);
            return;
        }
        String logPath = taskInfo.getLogFilePath();
        // An earlier packing thread is told to stop and interrupted; its loop checks the flag
        // after zipping, so a late result is dropped instead of replacing the new task's file.
        if (logThread != null && logThread.isAlive()) {
            logThread.setRunning(false);
            logThread.interrupt();
        }
        // Only tasks with a log path are packed; the upload-image button stays hidden until
        // setUploadFile(null) shows it again.
        if (!TextUtils.isEmpty(logPath)) {
            activity.hideUploadImage();
            logThread = new LogFileThread();
            logThread.start();
        }
    }

    /**
     * Calls the activity directly, so the caller must already be on the UI thread, unlike the 100M
     * variant below, which posts itself.
     */
    public void showFileTooLarge300M() {
        activity.showFileTooLarge300M();
    }

    public void showFileTooLarge100M() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.showFileTooLarge100M();
            }
        });
    }

    private void loadDrafts(TaskInfo taskInfo) {
        // Drafts are keyed by task URI, or by the app's package name when there is no task.
        String draftUri = taskInfo == null ? BetaTestApplication.getInstance().getPackageName() : taskInfo.getTaskUri();
        List<DraftInfo> draftList = draftDao.findByTaskUri(draftUri);
        // The form is reset unless exactly one draft exists; with several, it is reset and the
        // first is still filled in.
        if (draftList.size() != 1) {
            activity.resetForm();
        }
        ArrayList<ImageItem> mediaList = new ArrayList<>();
        // mediaList is empty, so imageSet starts empty and only serves the mode 2 path below.
        LinkedHashSet<ImageItem> imageSet = new LinkedHashSet<>(mediaList);
        if (draftList.size() > 0) {
            DraftInfo draft = draftList.get(0);
            activity.fillDraft(draft);
            if (!TextUtils.isEmpty(draft.getUploadFileStr())) {
                setUploadFile(new File((draft.getUploadFileStr()))); // log file path
            } else {
                setUploadFile(null);
            }
            // The draft's category is set before fetchBugTags answers, so applyBugTags keeps it
            // rather than the server's first tag.
            draftModule = draft.getFeedBackModule();
            setModule(draftModule);
            List<ImageItem> list = draft.getImageItems();
            LinkedHashSet<ImageItem> imageItems = new LinkedHashSet<>(list);
            // With no task the draft's images are not pushed to the photo list here.
            if (taskInfo != null) {
                addLogAndImages(taskInfo, imageItems);
            }
        } else if (entryMode == 2
                && !TextUtils.isEmpty(imagePath) && taskInfo != null) {
            addLogAndImages(taskInfo, imageSet);
        }
    }

    private void addLogAndImages(TaskInfo taskInfo, LinkedHashSet<ImageItem> imageItems) {
        // The image passed in is added only when the selected task is for the same package as the
        // initial one, so switching to another app's task leaves it out. The LinkedHashSet keeps
        // order and drops an item already in the draft, by ImageItem equality.
        if (initialTask != null && taskInfo.getPackageName().equals(initialTask.getPackageName())) {
            ImageItem mediaItem = MediaStoreUtils.queryMediaItem(BetaTestApplication.getInstance(), imagePath, imageName);
            if (mediaItem != null) {
                imageItems.add(mediaItem);
            }
        }
        images = new ArrayList<>(imageItems);
        activity.addPickedItems(images);
        activity.setPhotoList(images);
    }

    /**
     * Stores the current form fields through draftDao.insert under the same key loadDrafts reads.
     */
    public void saveDraft() {
        if (TextUtils.isEmpty(comment)) {
            comment = "#normal";
        }
        DraftInfo draft = new DraftInfo();
        draft.setFeedBackTitle(title);
        draft.setFeedBackComment(comment);
        draft.setFeedBackDesc(description);
        draft.setPageType("advice");
        draft.setFeedBackModule(module);

        if (currentTask != null) {
            draft.setTaskUri(currentTask.getTaskUri());
        } else {
            draft.setTaskUri(BetaTestApplication.getInstance().getPackageName());
        }
        List<ImageItem> imageList = getImages();
        int size = imageList.size();
        if (size > 0) {
            StringBuilder picStrBuilder = new StringBuilder();
            // Each image becomes one line of eight fields joined by "media_split": id, size,
            // duration, uri, source path, thumbnail path, mime type, video flag; a null field is
            // written as "null" by string concatenation.
            for (ImageItem item : imageList) {
                long imageId = item.imageId;
                long size1 = item.size;
                long duration = item.duration;
                Uri uri = item.uri;
                String sourcePath = item.sourcePath;
                String thumbnailPath = item.thumbnailPath;
                String mimeType = item.mimeType;
                boolean video = item.isVideo;
                picStrBuilder.append(imageId + "media_split" + size1 + "media_split" + duration
                        + "media_split" + uri + "media_split" + sourcePath + "media_split" + thumbnailPath
                        + "media_split" + mimeType + "media_split" + video);
                picStrBuilder.append("\n");
            }
            draft.setFeedBackPicSrc(picStrBuilder.toString());
        }
        // A file is stored only when attached by hand: always with no task, and with a task only
        // if it has no log path and no log URI is recorded, since a task log is packed again by
        // startLogPacking.
        if (uploadFile != null) {
            if (currentTask != null) {
                if (TextUtils.isEmpty(currentTask.getLogFilePath()) && TextUtils.isEmpty(uploadedLogUri)) {
                    draft.setUploadFileStr(uploadFile.getAbsolutePath());
                }
            } else {
                draft.setUploadFileStr(uploadFile.getAbsolutePath());
            }
        }
        draftDao.insert(draft);
    }

    public void deleteDraft() {
        // Uses the same key as saveDraft and loadDrafts.
        String uri = currentTask != null ? currentTask.getTaskUri() : BetaTestApplication.getInstance().getPackageName();
        draftDao.deleteDraftByUri(uri);
    }

    public boolean hasContent() {
        // Title, description or images count as content; an attachment counts only under the rule
        // saveDraft uses to store it, so a packed task log alone does not.
        boolean hasField = !(TextUtils.isEmpty(title)
                && TextUtils.isEmpty(description)
                && images.isEmpty());
        if (hasField) {
            return true;
        }
        if (uploadFile == null) return false;
        return currentTask == null ||
                (TextUtils.isEmpty(currentTask.getLogFilePath())
                        && TextUtils.isEmpty(uploadedLogUri));
    }

    /**
     * Also called from LogFileThread with the packed file or null.
     */
    public void setUploadFile(File file) {
        this.uploadFile = file;
        // log path
        if (uploadFile != null) {
            activity.showFileUpload(uploadFile.getName());
        } else {
            activity.hideFileUpload();
            activity.showUploadImage();
        }
    }

    public void deleteLogFile() {
        // Skipped at status 4, because a log whose upload failed stays on disk and
        // handleSubmitResponse records its path in FeedbackLogDao. Otherwise only a packed file
        // (name ending "LogFile.zip") or a file with a recorded log URI is deleted, and the
        // attachment is cleared only if the delete succeeded.
        if (logStatus != 4) {
            if (uploadFile != null && uploadFile.getName().endsWith("LogFile.zip")) {
                boolean isDeleted = uploadFile.delete();
                if (isDeleted) {
                    setUploadFile(null);
                }
            } else if (uploadFile != null && !TextUtils.isEmpty(uploadedLogUri)) {
                boolean isDeleted = uploadFile.delete();
                if (isDeleted) {
                    setUploadFile(null);
                }
            }
        }
    }

    public void cancelLogUpload() {
        if (uploadFile != null) {
            // Status 6 makes appendLogStatusToDescription add the deleted-by-user note to the
            // posted description; the file itself stays on disk.
            logStatus = 6;
            uploadFile = null;
            setUploadFile(null);
        }
    }

    public boolean hasAttachments() {
        return (uploadFile != null) || !images.isEmpty();
    }

    /**
     * Copies into the presenter's own list, recreating it if release set it to null, whereas
     * setImageList adopts the caller's list as is.
     */
    public void setImages(List<ImageItem> items) {
        if (images == null) images = new ArrayList<>();
        images.clear();
        images.addAll(items);
        activity.setPhotoList(images);
    }

    public ArrayList<ImageItem> getImages() {
        if (images == null) {
            images = new ArrayList<>();
        }
        return images;
    }

    public void setImageList(ArrayList<ImageItem> images) {
        this.images = images;
        activity.setPhotoList(this.images);
    }

    public TaskInfo getTask() {
        return currentTask;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setModule(String module) {
        this.module = module;
        if (!TextUtils.isEmpty(module)) {
            activity.showModule(module);
        } else {
            activity.hideModule();
        }
    }

    public List<String> getBugTags() {
        return bugTags;
    }

    public List<BugTagInfo.TwoLevelBugTag> getTwoLevelBugTags() {
        return twoLevelBugTags;
    }

    public List<List<String>> getTwoLevelBugTagGroups() {
        return twoLevelBugTagGroups;
    }

    public void submit() {
        // Checks run in a fixed order and the first failing one shows its hint and stops: network,
        // task app state, title, description, sensitive words, log packing, an upload in progress,
        // login, then the 30-second interval.
        if (!NetworkUtils.isNetworkAvailable()) {
            Toast.makeText(activity, activity.getResources().getString(R.string.networkerror),
                    Toast.LENGTH_SHORT).show();
            return;
        }
        // In the download state submission is blocked; in the install state an installed package
        // shows the version-difference tip and also blocks it.
        if ((currentTask != null) && (currentTask.getAppState() != null)) {
            if (currentTask.getAppState().equals("download")) {
                activity.showDownloadFirstTip();
                return;
            } else if (currentTask.getAppState().equals("install")) {
                if (AppUtils.isPackageInstalled(activity, currentTask.getPackageName())) {
                    activity.showVersionDiffTip();
                    return;
                }
            }
        }
        if (TextUtils.isEmpty(title)) {
            activity.focusTitleInput();
            return;
        }
        if (TextUtils.isEmpty(description)) {
            activity.focusDescInput();
            return;
        }
        String filter = SensitiveWordFilter.filter(title);
        String descFilter = SensitiveWordFilter.filter(description);
        // A non-empty filter result for either field refuses the submission.
        if (!TextUtils.isEmpty(filter) || !TextUtils.isEmpty(descFilter)) {
            ToastUtil.show(activity.getString(R.string.not_allow_string));
            return;
        }

        // If the log is being packaged, do not submit
        if (logThread != null && logThread.isAlive()) {
            activity.showPacking();
            return;
        }
        // feedback uploading
        if (submitting) {
            activity.showRequesting();
            return;
        }
        // check login
        if (!UserAccountManager.getInstance().isLoggedIn()) {
            activity.showNoLoginTip();
            return;
        }
        // check feedback interval
        long time = PrefsUtils.getLong(BetaTestApplication.getInstance(),
                "betatestfile", "submit_feedback_time", 0L);
        if (time != 0) {
            long sub = System.currentTimeMillis() - time;
            if (sub < 30 * 1000) {
                long secondsLeft = 30 - sub / 1000 + 1;
                ToastUtil.show(String.format(Locale.ROOT, activity.getString(R.string.submit_time_tips), secondsLeft + ""));
                return;
            }
        }

        // no media
        if (images.isEmpty()) {
            activity.showNotMediaDialog();
        } else {
            activity.checkAndUpload();
        }
    }

    public void uploadMedia() {
        // Set before the thread starts, so a second tap is refused at once by submit.
        submitting = true;
        // Images upload first, then the log, then reportFeedback gets the colon-joined media URIs
        // and the log URI, each empty when nothing was uploaded.
        new Thread(new Runnable() {
            @Override
            public void run() {
                StringBuilder mediaIds = null;
                String uploadedLogFileUri = "";
                if (!images.isEmpty()) {
                    Logger2.info("size:" + images.size());
                    mediaIds = new StringBuilder();
                    appendMediaUris(images, mediaIds);
                    activity.showUploadPictureSuccess();
                }
                if (uploadFile != null) {
                    uploadedLogFileUri = HttpUtils.uploadFile(uploadFile, ApiUrls.uploadUrl);
                    Logger2.info("日志上传, uploadLogFileUri = " + uploadedLogFileUri);
                    // A failed hand-attached file is reported to the user; a failed packed task
                    // log instead sets status 4, so the feedback still posts and the file is kept
                    // and recorded after success.
                    if (TextUtils.isEmpty(uploadedLogFileUri)) {
                        if ((currentTask == null || TextUtils.isEmpty(currentTask.getLogFilePath()))
                                && TextUtils.isEmpty(uploadedLogUri)) {
                            activity.showUploadFileFail();
                        } else {
                            logStatus = 4;
                        }
                    } else {
                        activity.showUploadFileSuccess();
                    }
                }
                // The feedback is posted even when some or all uploads failed.
                reportFeedback(mediaIds == null ? "" : mediaIds.toString(), uploadedLogFileUri);
            }
        }).start();
    }

    /**
     * 上传媒体列表并将返回的媒体路径用[:]拼接成一个字符串，用于提交给服务端
     */
    private void appendMediaUris(List<ImageItem> imageItemList, StringBuilder mediaIds) {
        if (!imageItemList.isEmpty()) {
            Logger2.debug(" imageItems.size() = " + imageItemList.size());
            // Videos are sent from their source file; images are decoded at a sampled size,
            // rotated per EXIF, recompressed into uploadTempFile and sent from there. An image is
            // skipped when decoding fails or total storage does not exceed the bitmap's byte
            // count.
            for (int i = 0; i < imageItemList.size(); i++) {
                Logger2.info(" imageItems.get( = " + i + ")=" + imageItemList.get(i));
                String uploadMediaPath = null;
                if (imageItemList.get(i).isVideo) {
                    uploadMediaPath = imageItemList.get(i).sourcePath;
                } else {
                    Bitmap bm = BitmapSampler.decodeSampledBitmap(imageItemList.get(i).sourcePath);
                    if (bm != null && StorageUtil.getTotalStorageSize() > bm.getByteCount()) {
                        saveBitmap(BitmapUtils.rotateBitmapByExif(bm, imageItemList.get(i).sourcePath), uploadTempFile);
                        uploadMediaPath = uploadTempFile.getAbsolutePath();
                    }
                }
                if (uploadMediaPath != null) {
                    String uploadingMediaUri = HttpUtils.uploadFileByPath(uploadMediaPath, ApiUrls.uploadUrl);
                    Logger2.info("uploadingMediaUri = " + uploadingMediaUri);
                    // A failed item is reported by its 1-based position and left out; for three
                    // items where the second fails, mediaIds ends as "uriA:uriC", the colon going
                    // only before non-first entries.
                    if (uploadingMediaUri.equals("")) {
                        activity.showUploadFailure(i + 1);
                    } else {
                        if (mediaIds.length() > 0) {
                            mediaIds.append(":");
                        }
                        mediaIds.append(uploadingMediaUri);
                    }
                    // Only the temporary JPEG is deleted; a video's source file is left alone.
                    if (!imageItemList.get(i).isVideo) {
                        BitmapUtils.deleteFile(uploadMediaPath);
                    }
                }
            }
        }
    }

    public void reportFeedback(final String picPath, final String logPath) {
        // The feedback is posted only after device info upload succeeds. On failure the submit
        // error is shown, on the UI thread because the failure can come from a worker thread.
        UserAccountManager.getInstance().uploadDeviceInfo(new UserAccountManager.AccountCallback() {
            @Override
            public void onSuccess() {
                postFeedback(picPath, logPath);
            }

            @Override
            public void onFailure(AccountException e) {
                submitting = false;
                activity.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        activity.onSubmitError();
                    }
                });
            }
        });
    }

    /**
     * Builds the form and posts it with empty headers; the response goes to handleSubmitResponse,
     * and a network error clears submitting and shows the submit error.
     */
    private void postFeedback(String picPath, String logPath) {
        Context appContext = BetaTestApplication.getInstance();
        Map<String, String> formParams = new HashMap<>();
        String appVersion = PackageUtils.getCurrentVersionName();
        String userId = UserAccountManager.getInstance().getUserId();
        if (currentTask != null) {
            formParams.put("taskUri", currentTask.getTaskUri());
            if (!AppUtils.isEmpty(currentTask.getSource())) {
                formParams.put("source", currentTask.getSource());
            } else {
                formParams.put("source", "");
            }
            formParams.put("appVersion", currentTask.getVersion() == null ? "" : currentTask.getVersion());
        } else {
            formParams.put("taskUri", "");
            formParams.put("source", "SDK");
            formParams.put("version", appVersion);
        }
        // Must run before "content" is put below, since it appends the log note to description.
        appendLogStatusToDescription();
        formParams.put("crowdTestAppVersion", appVersion);
        formParams.put("userId", userId);
        formParams.put("type", "advice");
        // An unset category is sent as an empty label.
        formParams.put("label", module == null ? "" : module);
        formParams.put("appId", AppUtils.getMetaData("DEVECO_APPKEY", activity));
        formParams.put("title", title);
        formParams.put("userAccount", UserAccountManager.getInstance().getUserAccount());
        formParams.put("nationalCode", UserAccountManager.getInstance().getNationalCode());
        // Description followed by comment, so the default "#normal" ends up as a suffix.
        formParams.put("content", description + comment);
        formParams.put("picPath", picPath);
        formParams.put("logFilePath", logPath);
        formParams.put("deviceId", DeviceUuid.getDeviceUuid(activity).toString());
        // Sent as 0 when the preference was never written.
        formParams.put("hashcode", appContext.getSharedPreferences("deviceHashCode", Context.MODE_PRIVATE)
                .getInt("deviceHashCode", 0) + "");

        formParams.put("localLanguage", LocaleUtil.getLanguage(appContext));
        formParams.put("localCountry", LocaleUtil.getCountry(appContext));
        LinkedHashMap<String, String> headers = new LinkedHashMap<>();
        Response.Listener<String> listener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Logger2.info("reportFeedbackContent response: " + response);
                handleSubmitResponse(response);
            }
        };
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Logger2.error("reportFeedbackContent onError: " + error.getMessage());
                submitting = false;
                activity.onSubmitError();
            }
        };
        ApiClient.doPost(ApiUrls.feedbackUrl, headers, formParams, listener, errorListener);
    }

    /**
     * 在报告具体内容里追加日志收集异常信息
     */
    private void appendLogStatusToDescription() {
        // Only tasks that pack a log get a note. Each status adds one string resource in
        // parentheses: 1 too big, 2 storage permission denied, 3 no log file, 4 upload failed, 5
        // packing failed, 6 deleted by user; 0 adds nothing.
        if ((currentTask != null) && !TextUtils.isEmpty(currentTask.getLogFilePath())) {
            if (logStatus == 1) {
                description = description + "("
                        + activity.getResources().getString(R.string.log_file_toobig) + ")";
                Logger2.info("feedback= " + description);
            }
            if (logStatus == 2) {
                description = description + "("
                        + activity.getResources().getString(R.string.storage_permisson_denial) + ")";
            }
            if (logStatus == 3) {
                description = description + "("
                        + activity.getResources().getString(R.string.no_logfile) + ")";
            }
            if (logStatus == 4) {
                description = description + "("
                        + activity.getResources().getString(R.string.upload_log_fail) + ")";
            }
            if (logStatus == 5) {
                description = description + "("
                        + activity.getResources().getString(R.string.log_packup_fail) + ")";
            }
            if (logStatus == 6) {
                description = description + "("
                        + activity.getResources().getString(R.string.log_deleted_by_user) + ")";
            }
        }
    }

    /**
     * 处理提交反馈为的响应
     */
    private void handleSubmitResponse(String response) {
        // Cleared first, so every outcome, a parse error included, allows another attempt.
        submitting = false;
        try {
            JSONObject jsonObject = new JSONObject(response);
            // Only status "ok" counts as success; any other status, or a body that is not JSON,
            // shows the submit error and keeps the draft.
            if (jsonObject.optString("status").equals("ok")) {
                deleteDraft();
                PrefsUtils.putBoolean(BetaTestApplication.getInstance(), "betatestfile", "comment_success", true);
                activity.onSubmitSuccess(currentTask);
                String feedbackUriArg = jsonObject.optString("feedbackUri");

                // 日志上传失败时，将 feedbackUri + filePath 写入数据库
                if (logStatus == 4 && !TextUtils.isEmpty(feedbackUriArg) && uploadFile != null) {
                    FeedbackLogDao logDao = new FeedbackLogDao();
                    logDao.insert(feedbackUriArg, uploadFile.getAbsolutePath());
                }
                // 清理日志文件
                deleteLogFile();
                activity.sendAppLog(currentTask, feedbackUriArg);
                // This timestamp drives the 30-second check in submit, so only successful posts
                // start the wait.
                PrefsUtils.putLong(BetaTestApplication.getInstance(), "betatestfile",
                        "submit_feedback_time", System.currentTimeMillis());
            } else {
                activity.onSubmitError();
                Logger2.error("reportFeedbackContent failure, " + response);
            }
        } catch (JSONException e) {
            Logger2.error("reportFeedbackContent Exception, " + e.getMessage());
            activity.onSubmitError();
        }
    }

    /**
     * Replaces the target file with the bitmap as JPEG at quality 40 and recycles the bitmap in
     * every case, so the caller must not use it afterwards; IO errors are logged, not thrown.
     */
    private void saveBitmap(Bitmap bitmap, File targetFile) {
        if (targetFile.exists()) {
            targetFile.delete();
        }
        try {
            targetFile.createNewFile();
        } catch (IOException e) {
            Logger2.error(e.getMessage());
        }
        FileOutputStream outputStream = null;
        try {
            // open stream
            outputStream = FileUtils.openOutputStream(targetFile);
            // save the pic to file path
            bitmap.compress(Bitmap.CompressFormat.JPEG, 40, outputStream);
            outputStream.flush();
        } catch (IOException e) {
            Logger2.error(e.getMessage());
        } finally {
            bitmap.recycle();
            // release stream
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    Logger2.warn("fail to release output stream!\n" + e);
                }
            }
        }
    }

    /**
     * 请求库中问题分类列表，自动设置一项为默认的问题分类
     */
    private void fetchBugTags(TaskInfo taskInfo) {
        String taskUri = taskInfo.getTaskUri();
        Response.Listener<String> listener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                activity.dismissProgress();
                try {
                    Gson gson = new Gson();
                    BugTagInfo tagInfo = gson.fromJson(response, BugTagInfo.class);
                    // A non-ok status and any parse error both just hide the category row.
                    if ((tagInfo != null) && tagInfo.status.equals("ok")) {
                        applyBugTags(tagInfo);
                    } else {
                        activity.hideModule();
                    }
                } catch (Exception e) {
                    activity.hideModule();
                    Logger2.error(e.getMessage());
                }
            }
        };
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                activity.dismissProgress();
                activity.hideModule();
                Toast.makeText(activity,
                        activity.getResources().getString(R.string.get_question_category_error),
                        Toast.LENGTH_LONG).show();
            }
        };
        // The task URI goes in doPost's second argument, the slot postFeedback uses for headers,
        // and no form parameters are sent.
        LinkedHashMap<String, String> query = new LinkedHashMap<>();
        query.put("taskUri", taskUri);
        ApiClient.doPost(ApiUrls.bugTagUrl, query, null, listener, errorListener);
    }


    /**
     * Flat tags come as one colon-separated string and take priority over two-level tags. Example:
     * "UI:Crash" gives [UI, Crash] and a default of "UI"; a single tag hides the chooser and
     * leaves the default empty. For two-level tags the default joins the first group's name and
     * its first entry with an underscore, such as "Display_Blank".
     */
    private void applyBugTags(BugTagInfo info) {
        bugTags.clear();
        twoLevelBugTagGroups.clear();
        String result = info.result;
        twoLevelBugTags = info.result2;
        String firstTag = "";
        if (!TextUtils.isEmpty(result)) {
            for (String value : result.split(":")) {
                bugTags.add(value);
            }
            if (bugTags.size() > 1) {
                firstTag = bugTags.get(0);
            } else {
                activity.hideModule(); // do not show option
            }
        } else if (twoLevelBugTags.size() > 0) {
            for (BugTagInfo.TwoLevelBugTag tag : twoLevelBugTags) {
                twoLevelBugTagGroups.add(tag.second_level);
            }
            firstTag = twoLevelBugTags.get(0).first_level + "_" + twoLevelBugTagGroups.get(0).get(0);
        } else {
            activity.hideModule();
        }
        // A module restored from the task's draft is kept.
        if (TextUtils.isEmpty(module)) {
            setModule(firstTag);
        }
    }

    /**
     * Drops the lists; getImages and setImages recreate images, but the tag getters return null
     * afterwards.
     */
    public void release() {
        if (images != null) {
            images.clear();
            images = null;
        }
        if (taskList != null) {
            taskList.clear();
            taskList = null;
        }
        if (bugTags != null) {
            bugTags.clear();
            bugTags = null;
        }
        if (twoLevelBugTags != null) {
            twoLevelBugTags.clear();
            twoLevelBugTags = null;
        }
        if (twoLevelBugTagGroups != null) {
            twoLevelBugTagGroups.clear();
            twoLevelBugTagGroups = null;
        }
    }

    /**
     * Zips the current task's logs once and passes the result to setUploadFile; currentTask is
     * read when it runs, not when it is created.
     */
    class LogFileThread extends Thread {
        private volatile boolean running = true;

        @Override
        public void run() {
            while (running) {
                // The loop body runs once, because running is cleared at the end. The flag lets a
                // stop request skip packing or drop a result packed after the request.
                File file = FileUtils.zipLogFiles(activity, currentTask, FeedbackPresenter.this);
                if (!running) {
                    break;
                }
                // The limit is 100 MB, 104857600 bytes: a larger file sets status 1, shows the tip
                // and clears the attachment; an empty or missing result also clears it.
                if (file != null && file.exists() && file.length() > 1024 * 1024 * 100) {
                    setLogStatus(1);
                    activity.runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            activity.showFileTooLarge100M();
                        }
                    });
                    setUploadFile(null);
                } else if (file != null && file.exists() && file.length() <= 1024 * 1024 * 100 && file.length() > 0) {
                    setUploadFile(file);
                } else {
                    setUploadFile(null);
                }
                running = false;
            }
        }

        private void setRunning(boolean running) {
            this.running = running;
        }
    }
}
