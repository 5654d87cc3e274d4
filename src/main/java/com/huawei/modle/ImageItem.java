/*
 * Describes one local picture or video chosen for feedback and moves it between Android components
 * as a Parcelable. The Parcel constructor reads fields in exactly the order writeToParcel writes
 * them, and a change to one side must be made on the other. Booleans travel as single bytes, and
 * the Uri travels as a nested Parcelable.
 */
package com.huawei.modle;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

public class ImageItem implements Parcelable {
    public static final Creator<ImageItem> CREATOR = new Creator<ImageItem>() {
        @Override
        public ImageItem createFromParcel(Parcel in) {
            return new ImageItem(in);
        }

        @Override
        public ImageItem[] newArray(int size) {
            return new ImageItem[size];
        }
    };
    /**
     * Not part of the Parcel format; writeToParcel and the Parcel constructor never touch it.
     */
    private final static long serialVersionUID = -7188270558443739436L;
    public long imageId;
    public String thumbnailPath;
    public String sourcePath;
    public String mimeType;
    public boolean isSelected = false;
    public boolean isVideo = false;
    public long duration = 0;
    public long size;
    public Uri uri;

    public ImageItem() {
    }

    /**
     * Reading order: id, thumbnail, source, MIME type, selected, video, duration, size, uri.
     */
    protected ImageItem(Parcel in) {
        this.imageId = in.readLong();
        this.thumbnailPath = in.readString();
        this.sourcePath = in.readString();
        this.mimeType = in.readString();
        // Any non-zero byte reads as true; writeToParcel only ever writes 1 or 0.
        this.isSelected = in.readByte() != 0;
        this.isVideo = in.readByte() != 0;
        this.duration = in.readLong();
        this.size = in.readLong();
        // The Uri class loader is passed so that the framework's Uri subclasses can be rebuilt.
        this.uri = in.readParcelable(Uri.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.imageId);
        dest.writeString(this.thumbnailPath);
        dest.writeString(this.sourcePath);
        dest.writeString(this.mimeType);
        dest.writeByte(this.isSelected ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isVideo ? (byte) 1 : (byte) 0);
        dest.writeLong(this.duration);
        dest.writeLong(this.size);
        dest.writeParcelable(this.uri, 0);
    }
}
