/*
 * Keeps three "new message" flags (my center, feedback, chat) in a private SharedPreferences file
 * and turns changes to them into EventBus events. A single instance is built lazily from the
 * application context and shared app-wide. Setters and the server refresh write the flags, and the
 * preference listener posts the matching event, but only between registerListener and
 * unregisterListener. refreshNewMessageStatus reads the first page of the user's message list to
 * raise the flags. markMessagesRead reports its server result through a MessageCallback.
 */
package com.huawei.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.huawei.account.UserAccountManager;
import com.huawei.application.BetaTestApplication;
import com.huawei.betasdk.util.ApiUrls;
import com.huawei.betasdk.util.BetaLog;
import com.huawei.json.ApiClient;
import com.huawei.json.BetaJsonParser;
import com.huawei.modle.MessageInfo;

import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageNotifier {
    /**
     * The holder class is initialised only on the first getInstance call, so the singleton is
     * created lazily, and JVM class initialisation makes that creation happen once even across
     * threads.
     */
    private static class InstanceHolder {
        private static final MessageNotifier instance = new MessageNotifier(BetaTestApplication.getInstance());
    }

    /**
     * Posted by the preference listener after the "my-center-new-message" key changes, carrying
     * the flag's value read back from the store at that moment.
     */
    public static class MyCenterMessageEvent {
        public final boolean hasNew;

        public MyCenterMessageEvent(boolean hasNew) {
            this.hasNew = hasNew;
        }
    }

    /**
     * Posted after the "feedback-new-message" key changes. hasNew is the stored flag as read back
     * from the store.
     */
    public static class FeedbackMessageEvent {
        public final boolean hasNew;

        public FeedbackMessageEvent(boolean hasNew) {
            this.hasNew = hasNew;
        }
    }

    /**
     * Posted after the "message-new-message" key changes. The key name differs from the class
     * name, so match on the key when adding flags.
     */
    public static class ChatMessageEvent {
        public final boolean hasNew;

        public ChatMessageEvent(boolean hasNew) {
            this.hasNew = hasNew;
        }
    }

    /**
     * Wraps the "message-receiver" preferences file. Each flag has its own key and defaults to
     * false when never written.
     */
    private static class MessagePreferences {
        final SharedPreferences preferences;

        MessagePreferences(Context context) {
            preferences = context.getSharedPreferences("message-receiver", Context.MODE_PRIVATE);
        }

        void putMyCenterNewMessage(boolean value) {
            // commit writes synchronously and its boolean result is ignored, so a failed write is
            // silent. The same pattern applies to the other two putters.
            preferences.edit().putBoolean("my-center-new-message", value).commit();
        }

        void putFeedbackNewMessage(boolean value) {
            preferences.edit().putBoolean("feedback-new-message", value).commit();
        }

        void putChatNewMessage(boolean value) {
            preferences.edit().putBoolean("message-new-message", value).commit();
        }

        boolean getMyCenterNewMessage() {
            return preferences.getBoolean("my-center-new-message", false);
        }

        boolean getFeedbackNewMessage() {
            return preferences.getBoolean("feedback-new-message", false);
        }

        boolean getChatNewMessage() {
            return preferences.getBoolean("message-new-message", false);
        }
    }

    private MessagePreferences preferenceStore;
    /**
     * Kept in a field so one instance is both registered and unregistered. SharedPreferences holds
     * listeners only weakly, so this field is what keeps it alive.
     */
    private SharedPreferences.OnSharedPreferenceChangeListener preferenceListener =

            new SharedPreferences.OnSharedPreferenceChangeListener() {
                @Override
                public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
                    // Each known key maps to one event type. Changes to any other key in the file
                    // post nothing.
                    if (key.equals("feedback-new-message")) {
                        org.greenrobot.eventbus.EventBus.getDefault().post(new FeedbackMessageEvent(preferenceStore.getFeedbackNewMessage()));
                    } else if (key.equals("my-center-new-message")) {
                        org.greenrobot.eventbus.EventBus.getDefault().post(new MyCenterMessageEvent(preferenceStore.getMyCenterNewMessage()));
                    } else if (key.equals("message-new-message")) {
                        org.greenrobot.eventbus.EventBus.getDefault().post(new ChatMessageEvent(preferenceStore.getChatNewMessage()));
                    }
                }
            };

    public static MessageNotifier getInstance() {
        return InstanceHolder.instance;
    }

    private MessageNotifier(Context appContext) {
        preferenceStore = new MessagePreferences(appContext);
    }

    public void setMyCenterNewMessage(boolean hasNew) {
        preferenceStore.putMyCenterNewMessage(hasNew);
    }

    public boolean hasMyCenterNewMessage() {
        return preferenceStore.getMyCenterNewMessage();
    }

    public void setFeedbackNewMessage(boolean hasNew) {
        preferenceStore.putFeedbackNewMessage(hasNew);
    }

    public boolean hasFeedbackNewMessage() {
        return preferenceStore.getFeedbackNewMessage();
    }

    public void setChatNewMessage(boolean hasNew) {
        preferenceStore.putChatNewMessage(hasNew);

    }

    public boolean hasChatNewMessage() {
        return preferenceStore.getChatNewMessage();
    }

    public void registerListener() {
        preferenceStore.preferences.registerOnSharedPreferenceChangeListener(preferenceListener);
    }

    public void unregisterListener() {
        preferenceStore.preferences.unregisterOnSharedPreferenceChangeListener(preferenceListener);
    }

    /**
     * Does nothing when no user is signed in. Flags are only ever set to true here, never cleared,
     * so clearing is left to the setters.
     */
    public void refreshNewMessageStatus() {
        // 获取当前用户ID
        String userID = UserAccountManager.getInstance().getUserId();
        // 是否登录
        if (StringUtil.isEmpty(userID)) {
            return;
        }
        // 请求参数
        LinkedHashMap<String,String> params = new LinkedHashMap<String,String>();
        params.put("userId", userID);
        params.put("platform", "android");
        // An empty messageType is sent. With pageSize 20 and pageNo 1, only the newest page of up
        // to 20 messages is scanned for reply messages.
        params.put("messageType","");
        // 每页显示20条
        params.put("pageSize", "20");
        // 第一页开始
        params.put("pageNo", "1");
        // 请求获取消息接口数据
        ApiClient.request(ApiUrls.MESSAGE_LIST, params, null, new Response.Listener<String>() {
                @Override
                public void onResponse(String response)
                {
                    handleResponse(response);
                }

                private void handleResponse(String response) {
                    // 从响应中取出响应码
                    String status;
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        status = jsonObject.optString("status");
                        // Any status other than "ok" leaves all flags unchanged.
                        if (status.equals("ok")) {
                            // 从响应中取出数据
                            JSONObject resultObj = jsonObject.optJSONObject("result");
                            if (resultObj == null) {
                                return;
                            }
                            // 如果返回消息条数=0，则直接返回
                            int total = resultObj.optInt("total");
                            // A missing or zero "total" (optInt returns 0) returns early, so no
                            // flag is raised.
                            if (total <= 0) {
                                return;
                            }
                            String messageList = resultObj.optString("messages");

                            // 解析出MessageInfo数据列表
                            List<MessageInfo> infoList = BetaJsonParser.parseMessageList(messageList);
                            // Stops at the first "reply_message". For example, a page of types
                            // [system, reply_message, system] sets the feedback flag once and ends
                            // the loop.
                            for (int i = 0; i < infoList.size(); i++) {
                                MessageInfo info = infoList.get(i);
                                // 类型为reply_message
                                if ("reply_message".equals(info.getType())) {
                                    preferenceStore.putFeedbackNewMessage(true);
                                    break;
                                }
                            }
                            // These two flags are raised whenever total is above zero, whatever
                            // the message types.
                            preferenceStore.putMyCenterNewMessage(true);
                            preferenceStore.putChatNewMessage(true);
                        }
                    }catch (JSONException exception){
                        BetaLog.logWarn("MessageUtil", exception.getMessage());
                    }
                }
            },
            // 请求获取消息接口失败的回调
            new Response.ErrorListener() {
                // A network failure is ignored, so the flags keep their previous values.
                @Override
                public void onErrorResponse(VolleyError volleyError) {

                }
            });
    }
    /**
     * When the user id is empty it returns without calling the callback at all, so callers must
     * not wait on a callback in that case.
     */
    public void markMessagesRead(String messageUris, String type, final MessageCallback callback) {
        // 检查用户是否登录
        String userId = UserAccountManager.getInstance().getUserId();
        if (userId.equals("")) {
            return;
        }

        // 设置请求数据参数
        LinkedHashMap<String,String> params = new LinkedHashMap<String,String>();
        params.put("userId", userId);
        params.put("messageUris", messageUris);
        params.put("type", type);
        ApiClient.request(ApiUrls.MARK_READ,
                null, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                handleMarkReadResponse(response);
            }

            private void handleMarkReadResponse(String response) {
                // 从响应中取出响应码
                String status;
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    status = jsonObject.optString("status");
                    // onSuccess fires only for status "ok". Any other status, a JSON parse error or
                    // a network error calls onFailure.
                    if (status.equals("ok")) {
                        callback.onSuccess();
                    } else {
                        callback.onFailure();
                    }
                } catch (JSONException exception) {
                    BetaLog.logWarn("MessageUtil", exception.getMessage());
                    callback.onFailure();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                callback.onFailure();
            }
        });
    }
    /**
     * Exactly one of the two methods is called per request that is actually sent.
     */
    public interface MessageCallback {
        void onSuccess();

        void onFailure();
    }
}
