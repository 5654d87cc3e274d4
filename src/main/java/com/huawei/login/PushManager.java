/*
 * Handles incoming push messages and the device push token. Payloads are parsed with
 * BetaJsonParser.parseFirstMessage. handlePushMessage turns the message type into unread flags on
 * MessageNotifier and into EventBus events, and startTargetActivity opens the screen that matches
 * the type. requestToken fetches the token on a background thread and hands it to uploadToken,
 * which posts it with the logged-in user's details to the push token URL. enablePush and
 * disablePush only toggle receiving through HmsMessaging, and the lazily created singleton holds
 * no state of its own.
 */
package com.huawei.login;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.huawei.account.UserAccountManager;
import com.huawei.activity.MessageDetailActivity;
import com.huawei.activity.TabActivity;
import com.huawei.activity.TaskDetailActivity;
import com.huawei.agconnect.config.AGConnectServicesConfig;
import com.huawei.application.BetaTestApplication;
import com.huawei.betasdk.util.ApiUrls;
import com.huawei.betasdk.util.DeviceUuid;
import com.huawei.event.JoinStatusEvent;
import com.huawei.event.RefreshEvent;
import com.huawei.hms.aaid.HmsInstanceId;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.push.HmsMessaging;
import com.huawei.json.ApiClient;
import com.huawei.json.BetaJsonParser;
import com.huawei.modle.MessageInfo;
import com.huawei.modle.TaskInfo;
import com.huawei.util.Logger2;
import com.huawei.util.MessageNotifier;
import com.huawei.util.PrefsUtils;
import com.huawei.util.StringUtil;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class PushManager {

    private PushManager() {
    }

    // 静态内部类实现单例模式
    private static final class PushManagerHolder {
        private static final PushManager instance = new PushManager();
    }

    static public PushManager getInstance() {
        return PushManagerHolder.instance;
    }

    /**
     * EventBus payload for a reply message; subscribers read the parsed message from the public
     * final field.
     */
    public static class MessageEvent {
        public final MessageInfo message;

        public MessageEvent(MessageInfo message) {
            this.message = message;
        }
    }

    // 收到HMS推送消息时，进行解析，EventBus发送event
    public void handlePushMessage(Context context, String result) {
        // Only the first message in the payload is used; when parsing yields no message, no flag
        // is set and no event is posted.
        MessageInfo message = BetaJsonParser.parseFirstMessage(result);
        if (message == null) {
            return;
        }

        // A reply sets only the feedback flag and posts MessageEvent. Every other type, known or
        // not, sets the my-center and chat flags instead; for "task_finish", the join status
        // event, the stored isJoinSuccessed flag and a refresh event come first.
        if ("reply_message".equals(message.getType())) { // 【消息推送】回复消息
            MessageNotifier.getInstance().setFeedbackNewMessage(true);
            EventBus.getDefault().post(new MessageEvent(message));
        } else {
            if ("task_finish".equals(message.getType())) { // 【任务完成】更新我加入的进度
                EventBus.getDefault().post(new JoinStatusEvent(true));
                PrefsUtils.putBoolean(context, "betatestfile", "isJoinSuccessed", true);
                // 重新拉取开放任务列表
                EventBus.getDefault().post(new RefreshEvent(true));
            }

            MessageNotifier.getInstance().setMyCenterNewMessage(true);
            MessageNotifier.getInstance().setChatNewMessage(true);
        }
    }

    /**
     * Opens a screen by message type, always from the application context; because that context is
     * not an Activity, FLAG_ACTIVITY_NEW_TASK is added to every intent. A missing message or an
     * empty type returns before getType().equals could run on null, and types other than the four
     * handled open nothing.
     */
    public void startTargetActivity(Context context, String result) {
        MessageInfo message = BetaJsonParser.parseFirstMessage(result);
        if (message == null || StringUtil.isEmpty(message.getType())) {
            return;
        }

        if (message.getType().equals("task_push") || message.getType().equals("task_enroll")) { // message detail push
            Intent intent = new Intent();
            intent.setClass(context.getApplicationContext(), MessageDetailActivity.class);
            intent.putExtra("messageInfo", message);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.getApplicationContext().startActivity(intent);
        } else if (message.getType().equals("task_invited")) {// accept invite push
            Intent intent = new Intent();
            intent.setClass(context.getApplicationContext(), TaskDetailActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("type", "from_message");
            intent.putExtra("messageType", "task_invited");
            // The detail screen gets a fresh TaskInfo carrying only the task URI and app state
            // "accept_invite", a state that TaskAcceptChecker.isTaskAccepted treats as accepted.
            TaskInfo taskInfo = new TaskInfo();
            taskInfo.setTaskUri(message.getTaskUri());
            taskInfo.setAppState("accept_invite");
            intent.putExtra("taskInfo", taskInfo);
            context.getApplicationContext().startActivity(intent);
        } else if (message.getType().equals("reply_message")) {// feedback push
            Intent intent = new Intent();
            intent.setClass(context.getApplicationContext(), TabActivity.class);
            // SINGLE_TOP with CLEAR_TOP brings an existing TabActivity forward and removes the
            // activities above it, instead of stacking a new copy.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("type", "from_message");
            context.getApplicationContext().startActivity(intent);
        }
    }

    public void requestToken() {
        final Context appContext = BetaTestApplication.getInstance();
        // The lookup runs on a new thread so the synchronous getToken call does not hold the
        // caller's thread; the app ID passed to it is read from the AGConnect services config.
        new Thread() {
            @Override
            public void run() {
                try {
                    String appId = AGConnectServicesConfig
                            .fromContext(appContext)
                            .getString("client/app_id");
                    String token = HmsInstanceId.getInstance(appContext)
                            .getToken(appId, "HCM");
                    Logger2.info("HwPush, getToken, isEmpty = " + TextUtils.isEmpty(token));
                    // An empty token is not uploaded, and an ApiException is only logged, so a
                    // failed lookup sends nothing and is not retried here.
                    if (!TextUtils.isEmpty(token)) {
                        uploadToken(token);
                    }
                } catch (ApiException e) {
                    Logger2.error("getToken failed, " + e);
                }
            }
        }.start();
    }

    public void enablePush() {
        HmsMessaging.getInstance(BetaTestApplication.getInstance()).turnOnPush();
    }

    public void disablePush() {
        HmsMessaging.getInstance(BetaTestApplication.getInstance()).turnOffPush();
    }

    /**
     * Sends nothing unless a user is logged in. The map of user and device details, including the
     * token and the stored accept_time, is passed as doPost's third argument after an empty
     * LinkedHashMap. Both listeners only log: a status other than "ok" produces no log line, while
     * unparsable JSON or a network error is logged as a failure.
     */
    public void uploadToken(String token) {
        if (!UserAccountManager.getInstance().isLoggedIn()) {
            return;
        }
        Map<String, String> headParams = new HashMap<String, String>();
        headParams.put("platform", "android");
        headParams.put("userId", UserAccountManager.getInstance().getUserId());
        headParams.put("deviceId", DeviceUuid.getDeviceUuid(BetaTestApplication.getInstance()).toString());
        headParams.put("userAccount", UserAccountManager.getInstance().getUserAccount());
        headParams.put("nationalCode", UserAccountManager.getInstance().getNationalCode());
        headParams.put("device_token", token);
        headParams.put("isChild", UserAccountManager.getInstance().getIsChild());
        headParams.put("acceptTime", PrefsUtils.getString(BetaTestApplication.getInstance(), "betatestfile", "accept_time"));
        headParams.put("nickname", UserAccountManager.getInstance().getLoginUsername());

        ApiClient.doPost(
                ApiUrls.pushTokenUrl,
                new LinkedHashMap<String, String>(),
                headParams,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject object = new JSONObject(response);
                            String status = object.optString("status");
                            if(status.equals("ok")){
                                Logger2.debug("upload huawei push token suceess");
                            }
                        } catch (JSONException e) {
                            Logger2.error("upload huawei push token failed");
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        Logger2.error("volleyError " + volleyError.toString());
                    }
                });
    }
}
