package com.huawei.start;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;

import org.robolectric.shadows.ShadowMediaScannerConnection;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * Stand-in, in the start's host, for the device's media store (authority "media"), which
 * Robolectric lacks. It lists the image and video files on the emulated external storage and those
 * the app hands to the media scanner, with the columns the app and the picker stand-in read
 * (_id, _data, _size, mime_type, date_modified; duration 0), and serves their bytes. It has no
 * video thumbnails. AppDriver registers it.
 */
public class DeviceMediaStore extends ContentProvider {
    /** Every media file seen; its _id is its index + 1. */
    private final List<File> files = new ArrayList<>();

    @Override
    public boolean onCreate() {
        return true;
    }

    /** Uris: external/{images|video}/{media|thumbnails}[/id] and external/file[/id]. */
    @Override
    public synchronized Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        List<File> found = new ArrayList<>();
        collect(Environment.getExternalStorageDirectory(), found);
        for (String path : ShadowMediaScannerConnection.getSavedPaths()) {
            found.add(new File(path));
        }
        for (File file : found) {
            if (file.isFile() && type(file) != null && !files.contains(file)) {
                files.add(file);
            }
        }
        String kind = uri.getPathSegments().get(1).equals("images") ? "image/"
            : uri.getPathSegments().get(1).equals("video") ? "video/" : "";
        String id = uri.getLastPathSegment().matches("\\d+") ? uri.getLastPathSegment() : null;
        List<File> rows = new ArrayList<>();
        for (File file : files) {
            String type = type(file);
            // The only selection callers pass with arguments is the picker's: mime_type IN (args) AND _size>0.
            if (file.isFile() && type.startsWith(kind) && !uri.getPath().contains("/thumbnails")
                    && (id == null || id.equals(String.valueOf(files.indexOf(file) + 1)))
                    && (args == null || Arrays.asList(args).contains(type) && file.length() > 0)) {
                rows.add(file);
            }
        }
        if (sortOrder != null) {
            rows.sort(Comparator.comparingLong(File::lastModified).reversed());
        }
        MatrixCursor cursor = new MatrixCursor(projection);
        for (File file : rows) {
            Object[] row = new Object[projection.length];
            for (int i = 0; i < projection.length; i++) {
                switch (projection[i]) {
                    case "_id": row[i] = files.indexOf(file) + 1; break;
                    case "_data": row[i] = file.getAbsolutePath(); break;
                    case "_size": row[i] = file.length(); break;
                    case "mime_type": row[i] = type(file); break;
                    case "date_modified": row[i] = file.lastModified() / 1000; break;
                    default: row[i] = 0;
                }
            }
            cursor.addRow(row);
        }
        return cursor;
    }

    private static void collect(File dir, List<File> out) {
        File[] children = dir.listFiles();
        for (File child : children == null ? new File[0] : children) {
            if (child.isDirectory()) {
                collect(child, out);
            } else {
                out.add(child);
            }
        }
    }

    private static String type(File file) {
        String name = file.getName().toLowerCase(Locale.ROOT);
        return name.endsWith(".jpg") || name.endsWith(".jpeg") ? "image/jpeg" : name.endsWith(".png") ? "image/png"
            : name.endsWith(".mp4") ? "video/mp4" : null;
    }

    private synchronized File file(Uri uri) throws FileNotFoundException {
        int id = Integer.parseInt(uri.getLastPathSegment());
        if (id < 1 || id > files.size()) {
            throw new FileNotFoundException(uri.toString());
        }
        return files.get(id - 1);
    }

    @Override
    public String getType(Uri uri) {
        try {
            return type(file(uri));
        } catch (FileNotFoundException | NumberFormatException e) {
            return null;
        }
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        return ParcelFileDescriptor.open(file(uri), ParcelFileDescriptor.MODE_READ_ONLY);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
