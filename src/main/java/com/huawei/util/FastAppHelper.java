/*
 * Wraps the fast-app engine SDK. It checks whether the engine package is installed at a recent
 * enough version, starts an engine download whose result is only logged, and launches a fast app
 * from its package name, digest and download URL.
 */
package com.huawei.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.huawei.fastengine.fastview.FastSDKEngine;
import com.huawei.fastengine.fastview.startfastappengine.bean.RpkInfo;

public class FastAppHelper
{
    private static final String DOWNLOAD_URL = "https://wap1.hispace.hicloud.com/appdl/C100147161";
    
    private static final String FASTAPP_PKGNAME = "com.huawei.fastapp";
    
    /**
     * Minimum versionCode of the engine package; isFastAppSupported requires the installed version
     * to be at least this.
     */
    private static final int SUPPORT_VERSION_CODE = 20001300;
    
    public static boolean isFastAppSupported (Context context)
    {
        try
        {
            PackageInfo packageInfo = context.getPackageManager ().getPackageInfo (FASTAPP_PKGNAME, 0);
            int versionCode = packageInfo.versionCode;
            return (SUPPORT_VERSION_CODE <= versionCode);
        }
        catch (PackageManager.NameNotFoundException ex)
        {
            // An engine package that is not installed counts as unsupported instead of propagating
            // the exception.
            return false;
        }
    }
    
    public static void downloadFastAppEngine (Context context)
    {
        FastSDKEngine.downloadEngine (context, DOWNLOAD_URL, new FastSDKEngine.DownloadCallback ()
        {
            @Override
            public void onResult (int result)
            {
                /*
                 * 引擎下载结果回调
                 */
                Logger2.debug ("downloadFastSDKEngine result = " + result);
            }
        });
    }
    
    public static void launchFastApp (Context context, String packageName, String digest, String downloadUrl)
    {
        RpkInfo rpkInfo = new RpkInfo ();
        rpkInfo.setDigest (digest);
        rpkInfo.setPackageName (packageName);
        // RpkInfo carries the three caller values unchanged into the SDK launch call.
        rpkInfo.setDownloadUrl (downloadUrl);
        
        FastSDKEngine.launchFastAppFromAppGallery (context, rpkInfo);
    }
    
}
