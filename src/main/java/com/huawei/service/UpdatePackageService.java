package com.huawei.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.widget.RemoteViews;

import com.huawei.activity.TabActivity;
import com.huawei.deveco.crowdtest.R;
import com.huawei.log.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * apk更新包下载服务
 */

public class UpdatePackageService extends Service
{
    /** Constant for log tag.*/
    static String TAG = "UpdatePackageService";
    
    ProgressDialog progressDialog;
    
    File downloadDir = null;
    File apkFile = null;
    
    NotificationManager notificationManager = null;
    Notification notification = null;
    PendingIntent pendingIntent = null;
    String md5;
    private int expectedSize;
    private long lastProgressTime;
    
    final Handler handler = new DownloadHandler(this);
    
    @Override
    public IBinder onBind(Intent intent)
    {
        return null;
    }
    
    @Override
    public int onStartCommand(final Intent intent, int flags, int startId)
    {
        if (intent != null)
        {
            String apkName = intent.getStringExtra("apkName");
            expectedSize = intent.getIntExtra("size", 0);
            md5 = intent.getStringExtra("md5");
            progressDialog = new ProgressDialog(UpdatePackageService.this);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progressDialog.setMessage(getResources()
            

.getString(R.string.downloading_progress));
            progressDialog.setMax(100);
            downloadDir = new File(Environment.getExternalStorageDirectory(), "");
            apkFile = new File(downloadDir.getPath(), apkName + ".apk");
            if (!isInsideDir(downloadDir, apkFile))
            {
                Logger.warn(TAG, "invalid apk name");
                return 1;
            }
            
            notificationManager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
            notification = new Notification();
            Intent messageIntent = new Intent(UpdatePackageService.this, TabActivity.class);
            messageIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
                | Intent.FLAG_ACTIVITY_NEW_TASK);
            notification.contentView = new RemoteViews(getPackageName(), R.layout.noti_progress_layout);
            pendingIntent =
                PendingIntent.getActivity(UpdatePackageService.this, 0, messageIntent, 0);
            
            notification.icon = R.drawable.icon_betatest;
            notification.tickerText = getResources().getString(R.string.start_download);
            notification.contentIntent = pendingIntent;
            notificationManager.notify(0, notification);
            
            Thread thread = new Thread(new DownloadRunnable(this));
            thread.start();
            return super.onStartCommand(intent, flags, startId);
        }
        return 1;
    }
    
    private static boolean isInsideDir(File dir, File file)
    {
        try
        {
            String base = dir.getCanonicalPath();
            if (!base.endsWith(File.separator))
            {
                base = base + File.separator;
            }
            return file.getCanonicalPath().startsWith(base);
        }
        catch (IOException e)
        {
            return false;
        }
    }
    
    final long downloadApk(String url, File dest)
    {
        HttpURLConnection conn = null;
        InputStream is = null;
        FileOutputStream fos = null;
        long size = 0;
        try
        {
            conn = (HttpURLConnection)new URL(url).openConnection();
            conn.setRequestProperty("User-Agent", "PacificHttpClient");
            conn.setConnectTimeout(10 * 1000);
            conn.setReadTimeout(20 * 1000);
            int expected = conn.getContentLength();
            if (expected <= 0 && expectedSize != 0)
            {
                expected = expectedSize;
            }
            if (conn.getResponseCode() == HttpURLConnection.HTTP_NOT_FOUND)
            {
                throw new Exception("fail!");
            }
            is = conn.getInputStream();
            fos = new FileOutputStream(dest, false);
            byte[] buf = new byte[4096];
            int ch = -1;
            while (size < (100 * 1024 * 1024) && (expected <= 0 || size < expected) && (ch = is.read(buf)) != -1)
            {
                fos.write(buf, 0, ch);
                size += ch;
                // report progress at most every 500 ms
                if (expected > 0 && System.currentTimeMillis() - lastProgressTime > 500)
                {
                    lastProgressTime = java.lang.System.currentTimeMillis();
                    Message msg = handler.obtainMessage();
                    msg.what = 2;
                    msg.arg1 = (int)(size * 100 / expected);
                    handler.sendMessage(msg);
                }
            }
            if (size > (100 * 1024 * 1024))
            {
                throw new IllegalStateException("File is too big.");
            }
            return size;
        }
        catch (Exception e)
        {
            Logger.warn(TAG, e.getMessage());
        }
        finally
        {
            if (conn != null)
            {
                conn.disconnect();
            }
            if (is != null)
            {
                try
                {
                    is.close();
                }
                catch (IOException e)
                {
                    Logger.warn(TAG, e.getMessage());
                }
            }
            if (fos != null)
            {
                try
                {
                    fos.close();
                }
                catch (IOException e)
                {
                    Logger.warn(TAG, e.getMessage());
                }
            }
        }
        return size;
    }
    
}
