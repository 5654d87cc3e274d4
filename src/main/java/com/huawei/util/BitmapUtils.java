package com.huawei.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.media.Image;
import android.media.MediaScannerConnection;
import android.util.DisplayMetrics;

import com.huawei.view.image.addtext.TextImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Decoding, scaling, rotating and saving of the bitmaps used by the picture editor, the screenshot
 * of the float menu and the feedback upload.
 */
public class BitmapUtils {

    /**
     * Decodes the file turned upright by its EXIF orientation and scaled to fit the screen, keeping
     * its aspect ratio. The editors size their views to the pixel size of the result. Null when the
     * file cannot be decoded.
     */
    public static Bitmap decodeBitmapForScreen(Context context, String path) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        int screenWidth = metrics.widthPixels;
        int screenHeight = metrics.heightPixels;

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        // Halve while the result still covers the screen, so the final scale only shrinks a
        // little and memory stays bounded for camera pictures.
        int sampleSize = 1;
        while (options.outWidth / (sampleSize * 2) >= screenWidth
                && options.outHeight / (sampleSize * 2) >= screenHeight) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        Bitmap decoded = BitmapFactory.decodeFile(path, options);
        if (decoded == null) {
            return null;
        }
        Bitmap upright = rotateBitmapByExif(decoded, path);
        float ratio = Math.min((float) screenWidth / upright.getWidth(),
                (float) screenHeight / upright.getHeight());
        int width = Math.max(1, Math.round(upright.getWidth() * ratio));
        int height = Math.max(1, Math.round(upright.getHeight() * ratio));
        return scaleBitmap(upright, width, height);
    }

    /**
     * Draws the lines of the text view into a copy of its picture, at the place the view shows
     * them: the first baseline at (textX, textY), each further line one text size lower. Null when
     * the view shows no bitmap.
     */
    public static Bitmap renderTextImage(TextImageView view, Paint paint) {
        Drawable drawable = view.getDrawable();
        if (!(drawable instanceof BitmapDrawable) || ((BitmapDrawable) drawable).getBitmap() == null) {
            return null;
        }
        Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap().copy(Bitmap.Config.ARGB_8888, true);
        if (bitmap == null) {
            return null;
        }
        Canvas canvas = new Canvas(bitmap);
        List<String> lines = view.getDatas();
        for (int i = 0; i < lines.size(); i++) {
            canvas.drawText(lines.get(i), view.textX, view.textY + i * paint.getTextSize(), paint);
        }
        return bitmap;
    }

    /**
     * Writes the bitmap as a JPEG named by the current time into dir (created when missing) and
     * has the media scanner index that very file, so callers can find it in MediaStore by its
     * path. Returns the absolute path, or "" when the file could not be written.
     */
    public static String saveBitmap(Activity activity, Bitmap bitmap, String dir) {
        if (bitmap == null) {
            return "";
        }
        File folder = new File(dir);
        if (!folder.exists() && !folder.mkdirs()) {
            Logger2.error("saveBitmap, cannot create " + dir);
            return "";
        }
        String name = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss_SSS", Locale.ROOT).format(new Date()) + ".jpg";
        File file = new File(folder, name);
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out)) {
                return "";
            }
            out.flush();
        } catch (IOException e) {
            Logger2.error("saveBitmap " + e);
            return "";
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    Logger2.warn("saveBitmap close " + e);
                }
            }
        }
        String path = file.getAbsolutePath();
        MediaScannerConnection.scanFile(activity.getApplicationContext(), new String[] {path},
                new String[] {"image/jpeg"}, null);
        return path;
    }

    public static Bitmap scaleBitmap(Bitmap bitmap, int width, int height) {
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    /**
     * Copies the first plane of an RGBA_8888 image into a bitmap of width x height. The rows of the
     * plane may be longer than the image (row stride); that padding is cut off.
     */
    public static Bitmap imageToBitmap(Image image, int width, int height) {
        Image.Plane plane = image.getPlanes()[0];
        ByteBuffer buffer = plane.getBuffer();
        int pixelStride = plane.getPixelStride();
        int rowStride = plane.getRowStride();
        int strideWidth = rowStride / pixelStride;
        Bitmap padded = Bitmap.createBitmap(strideWidth, image.getHeight(), Bitmap.Config.ARGB_8888);
        buffer.rewind();
        padded.copyPixelsFromBuffer(buffer);
        int cropWidth = Math.min(width, strideWidth);
        int cropHeight = Math.min(height, image.getHeight());
        return Bitmap.createBitmap(padded, 0, 0, cropWidth, cropHeight);
    }

    /**
     * Turns the bitmap as the EXIF orientation of the file asks (90, 180 or 270 degrees). The same
     * bitmap comes back when the file has no orientation or cannot be read.
     */
    public static Bitmap rotateBitmapByExif(Bitmap bitmap, String path) {
        if (bitmap == null || path == null) {
            return bitmap;
        }
        int degrees;
        try {
            int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    degrees = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    degrees = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    degrees = 270;
                    break;
                default:
                    degrees = 0;
                    break;
            }
        } catch (IOException e) {
            return bitmap;
        }
        if (degrees == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    public static boolean deleteFile(String path) {
        return path != null && new File(path).delete();
    }
}
