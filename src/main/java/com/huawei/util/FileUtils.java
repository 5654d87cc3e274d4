package com.huawei.util;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.huawei.application.BetaTestApplication;
import com.huawei.betasdk.util.StoragePaths;

import java.io.File;
import java.lang.ref.WeakReference;

/**
 * 文件操作工具类
 * 
 */
public class FileUtils
{
    
    /**
     * Callbacks arrive on the main thread because ProgressHandler uses the main looper.
     */
    public interface ProgressListener
    {
        public void onProgress (int progress);
        
        public void onComplete ();
    }
    
    /**
     * Message codes: 3 sets total, 1 counts one deletion, 2 signals the end. The handler keeps the
     * listener reachable, since often nothing else holds it.
     */
    public static class ProgressHandler extends Handler
    {
        
        final WeakReference<ProgressListener> listener;
        
        private final ProgressListener heldListener;
        
        int total = 0;
        
        int completed = 0;
        
        public ProgressHandler (ProgressListener listener)
        {
            super (Looper.getMainLooper ());
            this.heldListener = listener;
            this.listener = new WeakReference<ProgressListener> (listener);
        }
        
        @Override
        public void handleMessage (Message msg)
        {
            ProgressListener listener = this.listener.get ();
            if (listener == null)
                return;
            
            switch (msg.what)
            {
                // Needs a nonzero total from message 3 first. For example, 3 of 12 done reports
                // 25.
                case 1: // one file is deleted
                    completed ++ ;
                    listener.onProgress ((completed * 100 / total));
                    break;
                
                case 2: // completed
                    listener.onComplete ();
                    break;
                
                case 3: // want to delete
                    total = (Integer) msg.obj;
                    
                default:
                    break;
            }
        }
    }
    
    // 清除应用自动创建的数据库文件
    public static void clearDatabases (Context context)
    {
        // Deletes only direct children of the databases folder. It does not recurse.
        File dbDir = new File ("/data/data/" + context.getPackageName () + "/databases");
        deleteFilesIn (dbDir);
    }
    
    /**
     * Running total for countFiles. It is static, so countFiles calls on different threads share
     * it.
     */
    private static int fileCount;
    
    /**
     * Counts every path that is not a directory, including a path that does not exist. An empty
     * path counts nothing.
     */
    public static void countFilesRecursive (String path)
    {
        if (!TextUtils.isEmpty (path))
        {
            File target = new File (path);
            if (target.isDirectory ())
            {
                File[]
                    fileArray =
                        target.listFiles ();
                if (fileArray == null)
                    return;
                for (int i = 0; i < fileArray.length; i++ )
                {
                    countFilesRecursive (fileArray[i].getAbsolutePath ());
                }
            }
            else
            {
                fileCount ++ ;
            }
        }
    }
    
    public static int countFiles (String path)
    {
        fileCount = 0;
        countFilesRecursive (path);
        return fileCount;
    }
    
    /**
     * A directory that fails to list is left untouched.
     */
    private static void deleteFilesIn (File parentDir)
    {
        if (parentDir != null && parentDir.exists () && parentDir.isDirectory ())
        {
            File[] files = parentDir.listFiles ();
            if (files == null)
                return;
            for (File file : files)
            {
                file.delete ();
            }
        }
    }
    
    /**
     * 获取制定文件夹的总大小.
     * 
     * @param dir 文件夹路径
     * @return 文件夹大小
     */
    public static long getDirectorySize (File dir)
    {
        long size = 0;
        try
        {
            File[] files = dir.listFiles ();
            if (files == null)
            {
                return 0;
            }
            for (int i = 0; i < files.length; i++ )
            {
                if (files[i].isDirectory ())
                {
                    size += getDirectorySize (files[i]);
                }
                else
                {
                    size += files[i].length ();
                }
            }
        }
        catch (Exception e)
        {
            Logger2.warn (e);
        }
        return size;
    }
    
    /**
     * 删除指定文件夹及其下所有文件.带有进度条
     * 
     * @param path 文件路径
     * @param handler 进度条
     */
    @SuppressWarnings ("deprecation")
    public static void deleteFilesWithProgress (String path, ProgressHandler handler)
    {
        File file = new File (path);
        if (file != null && file.exists ())
        {
            if (file.isFile () || (file.list () != null && file.list ().length == 0))
            {
                boolean isFile = file.isFile ();
                if (file.delete () && isFile)
                {
                    handler.sendMessage (handler.obtainMessage (1));
                }
            }
            else
            {
                File[] files = file.listFiles ();
                if (files == null)
                {
                    return;
                }
                for (File subFile : files)
                {
                    deleteFilesWithProgress (subFile.getAbsolutePath (), handler);
                    subFile.delete ();
                }
            }
        }
        else
        {
            handler.sendMessage (handler.obtainMessage (1));
        }
    }
    
    /**
     * 删除指定文件夹及其下所有文件.
     * 
     * @param path 文件路径
     */
    public static void deleteRecursively (String path)
    {
        File file = new File (path);
        if (file != null && file.exists ())
        {
            if (file.isFile () || (file.list () != null && file.list ().length == 0))
            {
                deleteFromMediaStore (path);
            }
            else
            {
                File[] files = file.listFiles ();
                if (files == null)
                {
                    return;
                }
                for (File subFile : files)
                {
                    deleteRecursively (subFile.getAbsolutePath ());
                    subFile.delete ();
                }
            }
        }
    }
    
    /**
     * 从媒体库中删除
     * 
     * @param path
     */
    private static void deleteFromMediaStore (String path)
    {
        File f = new File (path);
        Uri uri;
        String selection;
        if (FileUtils2.isVideoFile (path))
        {
            uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        }
        else if (FileUtils2.isImageFile (path))
        {
            uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        }
        else
        {
            f.delete ();
            return;
        }
        selection = MediaStore.MediaColumns.DATA + "=?";
        int count = BetaTestApplication.getInstance ().getContentResolver ().delete (uri, selection, new String[] {path});
        if (count == 0 && f.exists ())
        {
            f.delete ();
        }
    }
    
    /**
     * 异步清除外部缓存
     * 
     * @param handler 进度更新对象
     */
    public static void clearExternalCacheAsync (final ProgressHandler handler)
    {
        // Runs on a new thread. Message 3 with the count goes out before any deletion, so the
        // handler has its denominator.
        Runnable task = new Runnable ()
        {
            
            @Override
            public void run ()
            {
                int count = countFiles (StoragePaths.cachePath);
                // Skipping a zero count keeps a total of 0 away from the progress division.
                if (count != 0)
                {
                    handler.sendMessage (handler.obtainMessage (3, count));
                    FileUtils.deleteFilesWithProgress (StoragePaths.cachePath, handler);
                }
                
                // 删除内存卡根目录betasdk文件及其下所有文件
                String pathBetasdk = Environment.getExternalStorageDirectory () + "/betasdk";
                FileUtils.deleteRecursively (pathBetasdk);
                
                // Sent whether or not anything was counted.
                handler.sendEmptyMessage (2);
            }
        };
        new Thread (task).start ();
    }
}
