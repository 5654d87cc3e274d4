/*
 * Holds a saved feedback draft as plain string fields behind getters and setters, and rebuilds its
 * attached media from one of them. getImageItems reads feedBackPicSrc as one media record per
 * line, where each record holds eight fields joined by MEDIA_SPLIT. It turns each record into an
 * ImageItem, and records with too few fields are logged and left out.
 */
package com.huawei.modle;

import android.net.Uri;
import android.text.TextUtils;

import com.huawei.util.Logger2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DraftInfo {
    /**
     * Separator placed between the fields of one media record inside feedBackPicSrc. It must not
     * occur inside any field value, or the record splits into the wrong fields.
     */
    private static final String MEDIA_SPLIT = "media_split";
    private String TAG = DraftInfo.class.getSimpleName();
    private String taskUri;
    private String feedBackTitle;
    private String feedBackComment;
    private String feedBackDesc;
    private String feedBackBugLv;
    private String feedBackBugOdds;
    /**
     * Newline-separated media records that getImageItems parses; null means the draft has no
     * media.
     */
    private String feedBackPicSrc;
    private String uploadFileStr;
    private String pageType;
    private String feedBackModule;

    public String getTaskUri() {
        return taskUri;
    }

    public void setTaskUri(String taskUri) {
        this.taskUri = taskUri;
    }

    public String getFeedBackTitle() {
        return feedBackTitle;
    }

    public void setFeedBackTitle(String feedBackTitle) {
        this.feedBackTitle = feedBackTitle;
    }

    public String getFeedBackComment() {
        return feedBackComment;
    }

    public void setFeedBackComment(String feedBackComment) {
        this.feedBackComment = feedBackComment;
    }

    public String getFeedBackDesc() {
        return feedBackDesc;
    }

    public void setFeedBackDesc(String feedBackDesc) {
        this.feedBackDesc = feedBackDesc;
    }

    public String getFeedBackBugLv() {
        return feedBackBugLv;
    }

    public void setFeedBackBugLv(String feedBackBugLv) {
        this.feedBackBugLv = feedBackBugLv;
    }

    public String getFeedBackBugOdds() {
        return feedBackBugOdds;
    }

    public void setFeedBackBugOdds(String feedBackBugOdds) {
        this.feedBackBugOdds = feedBackBugOdds;
    }

    public String getFeedBackPicSrc() {
        return feedBackPicSrc;
    }

    public void setFeedBackPicSrc(String feedBackPicSrc) {
        this.feedBackPicSrc = feedBackPicSrc;
    }

    public String getUploadFileStr() {
        return uploadFileStr;
    }

    public void setUploadFileStr(String uploadFileStr) {
        this.uploadFileStr = uploadFileStr;
    }

    public String getPageType() {
        return pageType;
    }

    public void setPageType(String pageType) {
        this.pageType = pageType;
    }

    public String getFeedBackModule() {
        return feedBackModule;
    }

    public void setFeedBackModule(String feedBackModule) {
        this.feedBackModule = feedBackModule;
    }

    /**
     * Builds a new list on each call rather than caching, so changes to feedBackPicSrc are picked
     * up on the next call.
     */
    public List<ImageItem> getImageItems() {
        // A null source gives an immutable empty list, while a non-null source gives a new
        // ArrayList the caller may change.
        if (feedBackPicSrc == null) return Collections.emptyList();
        List<ImageItem> imageList = new ArrayList<>();
        // Blank lines, such as the one after a trailing newline, are skipped by the isEmpty check.
        for (String imgStr : feedBackPicSrc.split("\n")) {
            if (!TextUtils.isEmpty(imgStr)) {
                ImageItem imageItem = new ImageItem();
                try {
                    // Field order is id, size, duration, uri, source path, thumbnail path, MIME
                    // type, video flag. For example, a record with only six fields fills the first
                    // six values and then throws when it reaches index 6.
                    String[] imgInfoArray = imgStr.split(MEDIA_SPLIT);
                    imageItem.imageId = Long.parseLong(imgInfoArray[0]);
                    imageItem.size = Long.parseLong(imgInfoArray[1]);
                    imageItem.duration = Long.parseLong(imgInfoArray[2]);
                    imageItem.uri = Uri.parse(imgInfoArray[3]);
                    imageItem.sourcePath = imgInfoArray[4];
                    imageItem.thumbnailPath = imgInfoArray[5];
                    imageItem.mimeType = imgInfoArray[6];
                    imageItem.isVideo = Boolean.parseBoolean(imgInfoArray[7]);
                } catch (ArrayIndexOutOfBoundsException e) {
                    Logger2.error(TAG + e.toString());
                    continue;
                }
                imageList.add(imageItem);
            }
        }
        return imageList;
    }
}
