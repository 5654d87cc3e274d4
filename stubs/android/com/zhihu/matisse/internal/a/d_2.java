/*
 * Stand-in for Matisse's media item (com.zhihu.matisse.internal.entity.Item), under the obfuscated
 * name the app uses; Matisse is not served by any registry. Fields follow the library's order:
 * a id, b mime type, c content uri, d size in bytes, e duration in ms (videos).
 */
package com.zhihu.matisse.internal.a;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

public class d_2 implements Parcelable {
    public static final Creator<d_2> CREATOR = new Creator<d_2>() {
        @Override
        public d_2 createFromParcel(Parcel source) {
            return new d_2(source);
        }

        @Override
        public d_2[] newArray(int size) {
            return new d_2[size];
        }
    };

    public final long a;
    public final String b;
    public final Uri c;
    public final long d;
    public final long e;

    public d_2(long id, String mimeType, Uri uri, long size, long duration) {
        a = id;
        b = mimeType;
        c = uri;
        d = size;
        e = duration;
    }

    private d_2(Parcel source) {
        a = source.readLong();
        b = source.readString();
        c = source.readParcelable(Uri.class.getClassLoader());
        d = source.readLong();
        e = source.readLong();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(a);
        dest.writeString(b);
        dest.writeParcelable(c, 0);
        dest.writeLong(d);
        dest.writeLong(e);
    }
}
