/*
 * Decodes an image file at reduced resolution in two passes: a bounds-only decode fills in the
 * image dimensions, those dimensions feed the sample-size calculation, and a second, full decode
 * then returns the bitmap. The calculation first derives a raw factor from a pixel-count limit and
 * a side-length limit. It then rounds that factor up to a power of two when it is 8 or less, or to
 * a multiple of 8 above that.
 */
package com.huawei.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class BitmapSampler
{
    // 文件对应的bitmap。
    public static Bitmap decodeSampledBitmap (String filePath)
    {
        BitmapFactory.Options options = new BitmapFactory.Options ();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile (filePath, options);
        options.inSampleSize = calculateInSampleSize (options, -1, 128 * 128);
        
        /* 固定采样率为3 */
        options.inSampleSize = 3;
        // The flag must be cleared before the real decode, because with it set decodeFile fills
        // only the dimensions and returns no bitmap.
        options.inJustDecodeBounds = false;
        
        return BitmapFactory.decodeFile (filePath, options);
    }
    
    public static int calculateInSampleSize (BitmapFactory.Options options, int minSideLength, int maxNumOfPixels)
    {
        int initialSize = computeInitialSampleSize (options, minSideLength, maxNumOfPixels);
        
        int roundedSize;
        // Example: 7 is not above 8, so doubling goes 1, 2, 4, 8 and returns 8. 13 is above 8 and
        // becomes (13 + 7) / 8 * 8 = 16.
        if (initialSize <= 8)
        {
            roundedSize = 1;
            while (roundedSize < initialSize)
            {
                roundedSize <<= 1;
            }
        }
        else
        {
            roundedSize = (initialSize + 7) / 8 * 8;
        }
        
        return roundedSize;
    }
    
    private static int computeInitialSampleSize (BitmapFactory.Options options, int minSideLength, int maxNumOfPixels)
    {
        double w = options.outWidth;
        double h = options.outHeight;
        // -1 disables either limit. Example: 1024x768 with a 16384-pixel cap gives 786432 / 16384
        // = 48, and ceil(sqrt(48)) = 7.
        int lowerBound = (maxNumOfPixels == -1) ? 1 : (int) Math.ceil (Math.sqrt (w * h / maxNumOfPixels));
        
        int upperBound =
            (minSideLength == -1) ? 128 : (int) Math.min (Math.floor (w / minSideLength),
                    Math.floor (h / minSideLength));
        
        // With no side limit the upper bound is 128, so the pixel-based lower bound wins unless it
        // exceeds 128.
        if (upperBound < lowerBound)
        {
            // return the larger one when there is no overlapping zone.
            return lowerBound;
        }
        
        if ((maxNumOfPixels == -1) && (minSideLength == -1))
        {
            return 1;
        }
        else if (minSideLength == -1)
        {
            return lowerBound;
        }
        else
        {
            return upperBound;
        }
    }
    
}
