package com.huawei.receiver;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.baidu.android.pushservice.PushMessageReceiver;
import com.huawei.activity.MessageDetailActivity;
import com.huawei.activity.TabActivity;
import com.huawei.activity.TaskDetailActivity;
import com.huawei.application.BetaTestApplication;
import com.huawei.data.DatabaseNameUtil;
import com.huawei.database.TaskDatabase;
import com.huawei.log.Logger;
import com.huawei.model.PushMessage;
import com.huawei.model.TaskInfo;
import com.huawei.parser.MessageParser;
import com.huawei.util.PushUtils;
import com.huawei.util.StringUtils;
import com.huawei.view.fragment.MessageFragment;
import com.huawei.view.fragment.TaskFragment;

import java.util.List;

public class BDPushReceiver extends PushMessageReceiver
{
    /** TAG to Log */
    public static final String TAG = BDPushReceiver.class.getSimpleName();
    
    public static String getChannelId()
    {
        Context context = BetaTestApplication.getInstance();
        if (context != null)
        {
            SharedPreferences prefs =
                context.getSharedPreferences("user_account_info", Context.MODE_PRIVATE);
            return prefs.getString("channel_id", "");
        }
        return "";
    }
    
    private void saveChannelId(String channelId)
    {
        Context context = BetaTestApplication.getInstance();
        if (context != null)
        {
            SharedPreferences prefs =
                context.getSharedPreferences("user_account_info", Context.MODE_PRIVATE);
            prefs.edit().putString("channel_id", channelId).commit();
        }
    }

    
    /** 
     * @see com.baidu.android.pushservice.PushMessageReceiver
     * #onBind(android.content.Context, int, java.lang.String,
     * java.lang.String, java.lang.String, java.lang.String)
     */
    @Override
    public void onBind(Context context, int errorCode, String appid, String userId, String channelId,
        String requestId)
    {
        if (!StringUtils.isEmpty(channelId))
        {
            if (StringUtils.isEmpty(getChannelId()))
            {
                saveChannelId(channelId);
                PushUtils.bindChannelId(context, channelId);
            }
        }
    }
    
    /** 
     * @see com.baidu.android.pushservice.PushMessageReceiver
     * #onDelTags(android.content.Context, int, java.util.List, java.util.List,
     * java.lang.String)
     */
    @Override
    public void onDelTags(Context context, int errorCode, List<String> sucessTags,
        List<String> failTags, String requestId)
    {
        String responseString = "onDelTags errorCode=" + errorCode + " successTags=" + sucessTags
            + " failTags=" + failTags + " requestId=" + requestId;
        Log.d(TAG, responseString);
    }
    
    /** 
     * @see com.baidu.android.pushservice.PushMessageReceiver
     * #onListTags(android.content.Context, int, java.util.List,
     * java.lang.String)
     */
    @Override
    public void onListTags(Context context, int errorCode, List<String> tags, String requestId)
    {
        String responseString = "onListTags errorCode=" + errorCode + " tags=" + tags;
        Log.d(TAG, responseString);
    }
    
    /** 
     * @see com.baidu.android.pushservice.PushMessageReceiver
     * #onMessage(android.content.Context, java.lang.String, java.lang.String)
     */
    @Override
    public void onMessage(Context context, String message, String customContentString)
    {
        if (!TextUtils.isEmpty(customContentString))
        {
            showPushMessage(customContentString);
        }
        else if (!TextUtils.isEmpty(message))
        {
            showPushMessage(MessageParser.parseCustomContent(message));
        }
    }
    
    /** 
     * @see com.baidu.android.pushservice.PushMessageReceiver
     * #onNotificationArrived(android.content.Context, java.lang.String,
     * java.lang.String, java.lang.String)
     */
    @Override
    public void onNotificationArrived(Context context, String title, String description,
        String customContentString)
    {
        if (!TextUtils.isEmpty(customContentString))
        {
            showPushMessage(customContentString);
        }
    }
    
    /** 
     * @see com.baidu.android.pushservice.PushMessageReceiver
     * #onNotificationClicked(android.content.Context, java.lang.String,
     * java.lang.String, java.lang.String)
     */
    @Override
    public void onNotificationClicked(Context context, String title, String description,
        String customContentString)
    {
        if (!TextUtils.isEmpty(customContentString))
        {
            try
            {
                startTargetActivity(context, customContentString);
            }
            catch (Exception err)
            {
                Logger.error(TAG, err.getMessage());
            }
        }
    }
    
    private void startTargetActivity(Context context, String customContentString)
    {
        PushMessage pushMsg = MessageParser.parsePushMessage(customContentString);
        
        if (pushMsg != null)
        {
            if (!StringUtils.isEmpty(pushMsg.getType()))
            {
                if (pushMsg.getType().equals("task_push")
                    || pushMsg.getType().equals("task_enroll"))
                {
                    Intent intent = new Intent();
                    intent.setClass(context.getApplicationContext(), MessageDetailActivity.class);
                    intent.putExtra("messageInfo", pushMsg);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.getApplicationContext().startActivity(intent);
                    
                }
                else if (pushMsg.getType().equals("task_invited"))
                {
                    Intent intent = new Intent();
                    intent.setClass(context.getApplicationContext(), TaskDetailActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("type", "from_message");
                    intent.putExtra("messageType", "task_invited");
                    TaskInfo task = new TaskInfo();
                    task.setTaskId(pushMsg.getTaskId());
                    task.setStatus("accept_invite");
                    intent.putExtra("taskInfo", task);
                    context.getApplicationContext().startActivity(intent);
                }
                else if (pushMsg.getType().equals("reply_message"))
                {
                    Intent intent = new Intent();
                    intent.setClass(context.getApplicationContext(), TabActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("type", "from_message");
                    context.getApplicationContext().startActivity(intent);
                }
                
            }
            
        }
    }
    
    public void showPushMessage(String customContentString)
    {
        Log.d("tag", "  show Push Message" + customContentString);
        PushMessage pushMsg = MessageParser.parsePushMessage(customContentString);
        if (pushMsg != null)
        {
            TabActivity activity = BetaTestApplication.getInstance().getTabActivity();
            String type = pushMsg.getType();
            if (null != activity && !StringUtils.isEmpty(type))
            {
                Handler tabHandler = activity.getHandler();
                
                // handle reply message
                if (type.equals("reply_message"))
                {
                    MessageFragment fragment =
                        (MessageFragment)activity.getFragment(2);
                    if (null != fragment)
                    {
                        Handler msgFragmentHandler = fragment.getHandler();
                        if (null != msgFragmentHandler)
                        {
                            Message msg = msgFragmentHandler.obtainMessage();
                            msg.arg1 = 2;
                            msg.what = 4097;
                            msg.obj = pushMsg;
                            msgFragmentHandler.sendMessageDelayed(msg, 1L);
                        }
                    }
                	if(tabHandler != null)
                	{
                        Message msg = tabHandler.obtainMessage();
                        msg.arg1 = 2;
                        msg.what = 4097;
                        tabHandler.sendMessageDelayed(msg, 1L);
                	}
                }
                else {
                    
                    if (tabHandler != null)
                    {
                        Message msg = tabHandler.obtainMessage();
                        msg.arg1 = 3;
                        msg.what = 4097;
                        tabHandler.sendMessageDelayed(msg, 1L);
                    }
                    
                    TaskFragment fragment =
                        (TaskFragment)activity.getFragment(3);
                    if (null != fragment)
                    {
                        Handler taskFragmentHandler = fragment.getHandler();
                        if (null != taskFragmentHandler)
                        {
                            Message msg = taskFragmentHandler.obtainMessage();
                            msg.what = 103;
                            taskFragmentHandler.sendMessageDelayed(msg, 1L);
                        }
                    }
                    
                    // handle task_finish message
                    if (pushMsg.getType().equals("task_finish"))
                    {
                        if (DatabaseNameUtil.hasDatabaseName(BetaTestApplication.getInstance()))
                        {
                            TaskDatabase db =
                                new TaskDatabase(BetaTestApplication.getInstance(),
                                    DatabaseNameUtil.getDatabaseName(BetaTestApplication.getInstance()));
                            TaskInfo task = new TaskInfo();
                            task.setTaskId(pushMsg.getTaskId());
                            task.setStatus("expire");
                            db.updateTaskStatus(task);
                            db.close();
                        }
                    }
                    
                }
            }
            
        }
    }
    
    /** 
     * @see com.baidu.android.pushservice.PushMessageReceiver
     * #onSetTags(android.content.Context, int, java.util.List, java.util.List,
     * java.lang.String)
     */
    @Override
    public void onSetTags(Context context, int errorCode, List<String> sucessTags,
        List<String> failTags, String requestId)
    {
        String responseString = "onSetTags errorCode=" + errorCode + " successTags=" + sucessTags
            + " failTags=" + failTags + " requestId=" + requestId;
        Log.d(TAG, responseString);
    }

    
    /** 
     * @see com.baidu.android.pushservice.PushMessageReceiver
     * #onUnbind(android.content.Context, int, java.lang.String)
     */
    @Override
    public void onUnbind(Context context, int errorCode, String requestId)
    {
        String responseString = "onUnbind errorCode=" + errorCode + " requestId = " + requestId;
        Log.d(TAG, responseString);
        
        if (errorCode == 0)
        {
            Log.d(TAG, "解绑成功");
        }
    }
    
}
