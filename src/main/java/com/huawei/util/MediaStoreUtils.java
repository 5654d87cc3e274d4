/*
 * Looks up a file path in the MediaStore and turns the matching row into an ImageItem.
 * queryMediaItem routes by kind to queryImageItem or queryVideoItem. Both fetch every row of the
 * external images or videos table, compare the _data column against the path in code, keep the
 * first exact match and close the cursor afterwards. The video lookup also runs a second query on
 * the video thumbnails table to fill thumbnailPath. Null comes back when nothing matches or the
 * resolver returns no cursor.
 */
package com.huawei.util;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.huawei.modle.ImageItem;

public class MediaStoreUtils {
    /**
     * "shot" queries images and "record" queries videos; any other kind, or an empty path, returns
     * null. kind must be non-null.
     */
    public static ImageItem queryMediaItem(Context context, String path, String kind) {
        if (!TextUtils.isEmpty(path) && kind.equals("shot")) {
            return queryImageItem(context, path);
        }
        if (TextUtils.isEmpty(path) || !kind.equals("record")) {
            return null;
        }
        return queryVideoItem(context, path);
    }

    public static ImageItem queryImageItem(Context context, String path) {
        // No selection is passed, so the scan grows with the number of images on the device;
        // matching is done string for string below.
        Cursor query = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{"_id", "_data", "_data", "_size", "mime_type"}, null, null, null);
        ImageItem item = null;
        if (query != null && query.moveToFirst()) {
            do {
                String string = query.getString(query.getColumnIndex("_data"));
                // Comparison is exact and case-sensitive; a path differing only in case or
                // separators finds nothing.
                if (string != null && string.equals(path)) {
                    long imageId = query.getLong(query.getColumnIndex("_id"));
                    long size = query.getLong(query.getColumnIndex("_size"));
                    String mimeType = query.getString(query.getColumnIndex("mime_type"));
                    // The content Uri is the table Uri with the row id appended as its last
                    // segment.
                    Uri withAppendedId = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, imageId);
                    // Read from the same _data column as sourcePath, so for images the two values
                    // are equal.
                    String thumbnailPath = query.getString(query.getColumnIndex("_data"));
                    item = new ImageItem();
                    item.imageId = imageId;
                    item.sourcePath = string;
                    item.uri = withAppendedId;
                    item.size = size;
                    item.mimeType = mimeType;
                    if (!TextUtils.isEmpty(thumbnailPath)) {
                        item.thumbnailPath = thumbnailPath;
                    }
                    // Stops at the first match; later rows with the same path are never seen.
                    break;
                }
            } while (query.moveToNext());
        }
        if (query != null) {
            query.close();
        }
        return item;
    }

    public static ImageItem queryVideoItem(Context context, String path) {
        Cursor query = context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, new String[]{"_id", "_data", "_size", "duration", "mime_type"}, null, null, null);
        ImageItem item = null;
        if (query != null && query.moveToFirst()) {
            do {
                // Unlike the image scan, a missing _data column throws here instead of giving
                // index -1.
                String string = query.getString(query.getColumnIndexOrThrow("_data"));
                if (string != null && string.equals(path)) {
                    long videoId = query.getLong(query.getColumnIndex("_id"));
                    String mimeType = query.getString(query.getColumnIndex("mime_type"));
                    Uri withAppendedId = ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, videoId);
                    long size = query.getLong(query.getColumnIndex("_size"));
                    long duration = query.getLong(query.getColumnIndex("duration"));
                    item = new ImageItem();
                    item.isVideo = true;
                    item.sourcePath = string;
                    item.duration = duration;
                    item.size = size;
                    item.imageId = videoId;
                    item.uri = withAppendedId;
                    item.mimeType = mimeType;
                    // The selection is built by concatenating the numeric id. Only the first
                    // thumbnail row is used, and thumbnailPath stays unset when none exists.
                    Cursor thumbnailCursor = context.getContentResolver().query(MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI, new String[]{"_data", "video_id"}, "video_id=" + videoId, null, null);
                    if (thumbnailCursor != null) {
                        if (thumbnailCursor.moveToFirst()) {
                            item.thumbnailPath = thumbnailCursor.getString(thumbnailCursor.getColumnIndex("_data"));
                        }
                        // The inner cursor is closed before the break so it does not outlive the
                        // loop.
                        thumbnailCursor.close();
                    }
                    break;
                }
            } while (query.moveToNext());
        }
        if (query != null) {
            query.close();
        }
        return item;
    }
}
