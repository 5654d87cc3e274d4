/*
 * Stores and reads cached bitmaps as files in a VideoImage folder under the app's external cache
 * directory, which is resolved once at construction. saveImage writes a JPEG and loadImage decodes
 * it back. hasImage and getImageSize look the file up through FileUtils.buildFilePath, which
 * rejects paths with parent-directory segments.
 */
package com.huawei.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 类说明<br>
 * 文件缓存
 */
public class VideoImageCache
{
    
    /**
     * 类说明:cache directory. <br>
     */
    private String cacheDir;
    
    /**
     * 类说明:constructor. <br>
     * 
     * @param mContext
     */
    public VideoImageCache (Context mContext)
    {
        // The external cache path is read once here, and every later method reuses this string.
        cacheDir = mContext.getExternalCacheDir ().getPath ();
    }
    
    private String getCacheDirectory ()
    {
        return cacheDir + "/VideoImage";
    }
    
    /**
     * 方法说明:save bitmap to file. <br>
     * 
     * @param fileName file name
     */
    public void saveImage (String fileName, Bitmap bitmap)
    {
        if (null == bitmap)
        {
            return;
        }
        
        String fileDir = getCacheDirectory ();
        File fileDirFile = new File (fileDir);
        if (!fileDirFile.exists ())
        {
            // mkdir creates only the last level, so the external cache directory must already
            // exist. A failure is only logged, and the write is still attempted.
            if (!fileDirFile.mkdir ())
            {
                Logger2.warn ("fail to make directory!");
            }
        }
        
        File cacheFile = new File (fileDir + File.separator + fileName);
        FileOutputStream mOutStream = null;
        
        try
        {
            // createNewFile returns false when the file exists; openOutputStream then truncates
            // it, so saving under an existing name overwrites the earlier image.
            cacheFile.createNewFile ();
            mOutStream = FileUtils.openOutputStream (cacheFile);
            // Written as JPEG at quality 100, whatever extension fileName carries.
            bitmap.compress (Bitmap.CompressFormat.JPEG, 100, mOutStream);
            mOutStream.flush ();
        }
        catch (IOException e)
        {
            Logger2.error ("fail to save bitmap!\n" + e);
        }
        finally
        {
            if (null != mOutStream)
            {
                try
                {
                    mOutStream.close ();
                }
                catch (IOException e)
                {
                    Logger2.error ("fail to release out stream!\n" + e);
                }
            }
        }
    }
    
    /**
     * 加载图片
     * 
     * @param fileName 图片名称
     * @return Bitmap 位图
     */
    public Bitmap loadImage (String fileName)
    {
        String filePath = getCacheDirectory () + File.separator + fileName;
        // decodeFile returns null when the file is missing or cannot be decoded.
        return BitmapFactory.decodeFile (filePath);
    }
    
    /**
     * 方法说明:check bitmap if exist. <br>
     * 
     * @param fileName file name
     * @return if exist return true ,else return false.
     */
    public boolean hasImage (String fileName)
    {
        String filePath = getCacheDirectory () + File.separator + fileName;
        // A path containing /../ makes buildFilePath return null, which is logged and reported as
        // absent.
        File file = FileUtils.buildFilePath (new String[] {filePath});
        boolean ex = false;
        if (file != null)
        {
            ex = file.exists ();
        }
        else
        {
            Logger2.error ("file is null");
        }
        return ex;
    }
    
    /**
     * 方法说明:get the length of bitmap. <br>
     * 
     * @param fileName file name
     * @return the length
     */
    public long getImageSize (String fileName)
    {
        String filePath = getCacheDirectory () + File.separator + fileName;
        File file = FileUtils.buildFilePath (new String[] {filePath});
        // -1 marks a rejected path; a missing file still yields 0 from File.length.
        long length = -1L;
        if (file != null)
        {
            length = file.length ();
        }
        else
        {
            Logger2.error ("file is null");
        }
        return length;
    }
}
