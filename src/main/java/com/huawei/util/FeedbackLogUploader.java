/*
 * Uploads pending feedback log files and lists tasks that still await work. uploadFeedbackLogs
 * runs only on Wi-Fi: it reads every stored entry mapping a feedback URI to a local file path and
 * hands the map to a background thread. For each entry that thread uploads the file, then posts a
 * record linking the feedback URI to the returned resource URI. Only an "ok" reply removes the
 * stored entry and the local file, so any entry left behind is read again on the next call.
 * getPendingTasks separately filters the current account's tasks by their app state.
 */
package com.huawei.util;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.huawei.account.UserAccountManager;
import com.huawei.application.BetaTestApplication;
import com.huawei.betasdk.util.ApiUrls;
import com.huawei.database.FeedbackLogDao;
import com.huawei.database.TaskInfoDbDao;
import com.huawei.json.ApiClient;
import com.huawei.json.HttpUtils;
import com.huawei.modle.TaskInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FeedbackLogUploader
{
    private final static String TAG = "i";
    
    /**
     * Synchronized on the class lock, so two callers cannot read the stored entries and start
     * threads at the same moment; the upload itself runs on the new thread, outside the lock.
     */
    public synchronized static void uploadFeedbackLogs (Context ctx)
    {
        if (!StringUtil.isWifiConnected (ctx))
        {
            return;
        }
        
        FeedbackLogDao feedbackInfoDao = new FeedbackLogDao ();
        Map<String, String> logInfos = feedbackInfoDao.findAll ();
        // With nothing stored, no thread is created.
        if (logInfos.isEmpty ())
        {
            return;
        }
        
        Thread uploadThread = new Thread (new LogUploadTask (logInfos, feedbackInfoDao), "threadForLogUpload");
        // Any exception escaping the upload loop is logged by this handler with the thread name.
        uploadThread.setUncaughtExceptionHandler (new Thread.UncaughtExceptionHandler ()
        {
            
            @Override
            public void uncaughtException (Thread thread, Throwable ex)
            {
                Logger2.error ("thread uncaughtException: " + thread.getName () + ", " + ex.getMessage ());
            }
        });
        if (uploadThread.getState () == Thread.State.NEW)
        {
            uploadThread.start ();
        }
    }
    
    public static List<TaskInfo> getPendingTasks ()
    {
        List<TaskInfo> result = new ArrayList<TaskInfo> ();
        String userAccount = UserAccountManager.getInstance ().getUserAccount ();
        
        // The task DAO is opened per account, so without an account an empty list is returned.
        if (TextUtils.isEmpty (userAccount))
        {
            return result;
        }
        
        TaskInfoDbDao taskDao =
            new TaskInfoDbDao (BetaTestApplication.getInstance (), userAccount);
        List<TaskInfo> allTasks = taskDao.findAllTasks ();
        int taskCount = allTasks.size ();
        for (int i = 0; i < taskCount; i++ )
        {
            TaskInfo task = allTasks.get (i);
            String appState = task.getAppState ();
            // Selection rule: "testing" is always kept, "install" is kept only while the package
            // is not installed on the device, and null or any other state is dropped.
            if (appState == null)
            {
                continue;
            }
            if (appState.equals ("testing"))
            {
                result.add (task);
            }
            else if (appState.equals ("install"))
            {
                if (!StringUtil.isPackageInstalled (BetaTestApplication.getInstance (), task.getPackageName ()))
                {
                    result.add (task);
                }
            }
        }
        
        return result;
    }
    
    /**
     * Runs on the dedicated upload thread, working on the snapshot map read before the thread
     * started and on the DAO that removes finished entries.
     */
    static private class LogUploadTask implements Runnable
    {
        FeedbackLogDao dao;
        
        Map<String, String> logEntries;
        
        public LogUploadTask (Map<String, String> logEntries, FeedbackLogDao dao)
        {
            this.logEntries = logEntries;
            this.dao = dao;
        }
        
        public void run ()
        {
            String logMesage = "\u6570\u91cf= " + logEntries.size ();
            Logger2.debug (logMesage);
            for (Map.Entry<String, String> entry : logEntries.entrySet ())
            {
                final String feedbackUri = entry.getKey ();
                String filePath = entry.getValue ();
                final File file = new File (filePath);
                // A vanished local file has its entry removed, and the loop then stops, leaving
                // the later entries stored for the next call.
                if (null == file || !file.exists ())
                {
                    dao.deleteLogInfoUri (feedbackUri);
                    break;
                }
                String resourceUri = HttpUtils.uploadFile (file, ApiUrls.UPLOAD_URL);
                // An empty resource URI means the file upload did not succeed; the loop stops with
                // this entry and all later ones still stored.
                if (TextUtils.isEmpty (resourceUri))
                {
                    break;
                }
                Map<String, String> params = new HashMap<String, String> ();
                params.put ("feedbackUri", feedbackUri);
                params.put ("filePath", resourceUri);
                // The record sends the server-side resource URI, not the local path, under the
                // filePath key.
                params.put ("type", "log");
                // 正常回调
                Response.Listener<String> responseListener = new Response.Listener<String> ()
                {
                    @Override
                    public void onResponse (String response)
                    {
                        try
                        {
                            JSONObject rsObject = new JSONObject (response);
                            String status = rsObject.optString ("status");
                            // optString yields an empty string when status is absent, so that case
                            // and any other status keep the entry and the file; an unparsable body
                            // is only logged.
                            if (status.equals ("ok"))
                            {
                                dao.deleteLogInfoUri (feedbackUri);
                                file.delete ();
                            }
                        }
                        catch (JSONException e)
                        {
                            Logger2.error ("JSONException " + e.getMessage ());
                        }
                    }
                };
                // 错误回调
                Response.ErrorListener errorListener = new Response.ErrorListener ()
                {
                    @Override
                    public void onErrorResponse (VolleyError error)
                    {
                        Logger2.error ("volley error " + error.getMessage ());
                    }
                };
                LinkedHashMap<String, String> headers = new LinkedHashMap<String, String> ();
                // The outcome of this post is handled only through the two listeners above.
                ApiClient.doPost (ApiUrls.FEEDBACK_FILE_URL, headers, params, responseListener, errorListener);
            }
        }
        
    }
    
}
