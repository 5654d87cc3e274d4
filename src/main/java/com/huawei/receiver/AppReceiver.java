package com.huawei.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.huawei.database.TaskDatabase;
import com.huawei.util.PackageChecker;
import com.huawei.util.StringUtils;

/**
 * 
 * 应用安装、卸载广播接收者
 */
public class AppReceiver extends BroadcastReceiver
{
    @Override
    public void onReceive(Context context, Intent intent)
    {
        if (null == intent)
        {
            return;
        }
        String str = intent.getDataString();
        if (null == str || str.length() <= 8)
        {
            return;
        }
        // strip the "package:" prefix of the data string
        String packageName = str.substring(8);
        switch (intent.getAction())
        {
            case Intent.ACTION_PACKAGE_ADDED:
                String taskAddUri = TaskDatabase.getTaskUri(context, packageName);
                if (!"".equals(taskAddUri))
                {
                    Intent intentFinish = new Intent();
                    intentFinish.setAction("com.btnstate.install");
                    intentFinish.putExtra("taskUri", taskAddUri);
                    context.sendBroadcast(intentFinish);
                    if (PackageChecker.isInstalling(StringUtils.getTaskId(taskAddUri)))
                    {
                    }
                }
                
                break;
            case Intent.ACTION_PACKAGE_REMOVED:
                if (intent.getBooleanExtra(Intent.EXTRA_REPLACING, false))
                {
                    break;
                }
                String taskRemoveUri = TaskDatabase.getTaskUri(context, packageName);
                Intent intentRemove = new Intent();
                intentRemove.setAction("com.btnstate.uninstall");
                intentRemove.putExtra("taskUri", taskRemoveUri);
                context.sendBroadcast(intentRemove);
                break;
            default:
                break;
        }
    }
}
