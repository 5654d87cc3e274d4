/*
 * Static helpers that turn server JSON text into the app's model objects: test tasks and their
 * extra APKs, feedback with pictures and replies, feedback tasks with new messages and dated
 * entries, task details, messages, user profile, banners, the home notice, the ranking list,
 * scores, awards and update info. Each public method parses the text with org.json and copies
 * fields into a fresh model object, mostly through optString, so a missing key becomes an empty
 * string. The private fill and list helpers hold mappings that the public methods share. A
 * JSONException is caught and logged through Logger2 inside the method, so the caller gets
 * whatever was built before the failure: an empty or partial list, null, or a partly filled
 * object. No state is kept between calls, so the methods can run in any order.
 */
package com.huawei.json;

import android.text.TextUtils;

import com.huawei.application.BetaTestApplication;
import com.huawei.util.AppUtils;
import com.huawei.util.Logger2;
import com.huawei.util.StringUtil;
import com.huawei.modle.AwardInfo;
import com.huawei.modle.DateItem;
import com.huawei.modle.ExtraApk;
import com.huawei.modle.FeedbackInfo;
import com.huawei.modle.FeedbackTaskInfo;
import com.huawei.modle.MessageInfo;
import com.huawei.modle.ReplyInfo;
import com.huawei.modle.ScoreInfo;
import com.huawei.modle.Talent;
import com.huawei.modle.TaskDetailInfo;
import com.huawei.modle.TaskInfo;
import com.huawei.modle.UpdateInfo;
import com.huawei.modle.UserInfo;
import com.huawei.modle.ViewpagerImgItem;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds only static methods and no fields, so there is nothing to set up or share between calls.
 */
public class BetaJsonParser {

    /**
     * 获取未结束的任务列表
     *
     * @param json json串
     * @return List<TaskInfo> 任务信息
     */
    public static List<TaskInfo> parseTaskInfoList(String json) {
        // The list is returned even when nothing could be parsed, so callers get an empty list
        // rather than null. Tasks added before a JSONException stay in the result.
        List<TaskInfo> taskList = new ArrayList<>();
        // Only the exact empty string skips parsing; any other text must be a JSON array or the
        // exception is logged and the empty list returned.
        if (!"".equals(json)) {
            try {
                JSONArray arr = new JSONArray(json);
                int len = arr.length();
                for (int i = 0; i < len; i++) {
                    // getJSONObject throws if an element is not an object, which ends the whole
                    // loop, not just this item.
                    JSONObject itemJo = arr.getJSONObject(i);
                    TaskInfo taskInfo = new TaskInfo();
                    fillTaskInfo(taskInfo, itemJo);

                    // 还要加上第三方应用信息
                    if (!TextUtils.isEmpty(itemJo.optString("extraAppInfos"))) {
                        JSONArray thirdTestApksArr = new JSONArray(itemJo.optString("extraAppInfos"));
                        for (int j = 0; j < thirdTestApksArr.length(); j++) {
                            JSONObject itemJsonObject = thirdTestApksArr.getJSONObject(j);
                            ExtraApk extraApkInfo = new ExtraApk();
                            extraApkInfo.setApkPath(itemJsonObject.optString("apkPath"));
                            extraApkInfo.setIconPath(itemJsonObject.optString("iconPath"));
                            extraApkInfo.setAppName(itemJsonObject.optString("name"));
                            extraApkInfo.setTaskUri(itemJo.optString("taskUri"));
                            extraApkInfo.setApkSize(itemJsonObject.optString("apkSize"));
                            extraApkInfo.setVersion(itemJsonObject.optString("version"));
                            extraApkInfo.setSHA256(itemJsonObject.optString("sha256"));
                            extraApkInfo.setPackageName(itemJsonObject.optString("packageName"));
                            extraApkInfo.setVersionCode(itemJsonObject.optString("versionCode"));
                            extraApkInfo.setSource(itemJsonObject.optString("source"));
                            extraApkInfo.setStartDate(itemJo.optString("startDate"));
                            taskInfo.addApk(extraApkInfo);
                        }
                    }

                    // The task is fully built, including extra APKs, before this check. Only a
                    // taskStatus equal to "Finish" with exactly this case is dropped, so "finish"
                    // or "FINISH" would stay in the list.
                    if (!taskInfo.getTaskStatus().equals("Finish")) {
                        taskList.add(taskInfo);
                    }
                }
            } catch (JSONException e) {
                // The method returns normally after logging, with whatever tasks were added before
                // the error.
                Logger2.logMessage("getTaksinfoList exception : " + e.getMessage());
            }
        }
        return taskList;
    }

    /**
     * Copies the flat task fields; a missing key gives an empty string because optString defaults
     * to "". Some JSON keys differ from the setter names: "appVersion" feeds setVersion,
     * "sha256App" feeds setSHA256 and "score" feeds setSore.
     */
    private static void fillTaskInfo(TaskInfo taskInfo, JSONObject itemJo) {
        // 应用访问地址
        taskInfo.setApkPath(itemJo.optString("apkPath"));
        // 应用图标访问地址
        taskInfo.setIconPath(itemJo.optString("iconPath"));
        // 应用名称
        taskInfo.setAppName(itemJo.optString("appName"));
        // 发布者
        taskInfo.setCreator(itemJo.optString("creator"));
        // 任务创建时间
        taskInfo.setCreateDate(itemJo.optString("createDate"));
        // 任务结束时间
        taskInfo.setEndDate(itemJo.optString("endDate"));
        // 评分
        taskInfo.setSore(itemJo.optString("score"));
        // 任务开始时间
        taskInfo.setStartDate(itemJo.optString("startDate"));
        // 任务状态
        taskInfo.setTaskStatus(itemJo.optString("taskStatus"));
        // 任务uri
        taskInfo.setTaskUri(itemJo.optString("taskUri"));
        // 任务类型
        taskInfo.setType(itemJo.optString("type"));
        // 应用版本号
        taskInfo.setVersion(itemJo.optString("appVersion"));
        // 应用介绍，描述
        taskInfo.setDescription(itemJo.optString("description"));
        // 应用大小
        taskInfo.setApkSize(itemJo.optString("apkSize"));
        // 应用包名
        taskInfo.setPackageName(itemJo.optString("packageName"));
        // 日志路径
        taskInfo.setLogFilePath(itemJo.optString("logFilePath"));
        // 测试者加入时间
        taskInfo.setTesterAddDate(itemJo.optString("testerAddDate"));
        // 积分和荣誉
        taskInfo.setRewardSummary(itemJo.optString("rewardSummary"));
        // 是否受邀
        taskInfo.setInvited(itemJo.optString("invited"));
        // SHA-256参数
        taskInfo.setSHA256(itemJo.optString("sha256App"));
        // 任务升级的uri
        taskInfo.setUpdateTaskUri(itemJo.optString("updateTaskUri"));
        // 任务是否可以升级
        taskInfo.setHasUpdate(itemJo.optString("hasUpdate"));
        // 任务的app版本号
        taskInfo.setVersionCode(itemJo.optString("versionCode"));
        // 应用来源
        taskInfo.setSource(itemJo.optString("source"));
        // 场景描述字段
        taskInfo.setSceneDescription(itemJo.optString("sceneDescription"));

    }

    /**
     * 获取data节点中未结束的任务列表
     *
     * @param json json串
     * @return List<TaskInfo> 任务信息
     */
    public static List<TaskInfo> parseUnfinishedTaskList(String json) {
        // Same result contract as parseTaskInfoList: never null, possibly empty or partial.
        List<TaskInfo> taskInfoList = new ArrayList<>();
        // Stays empty when the outer text is not a JSON object or has no "data" key, and that
        // makes the check below skip parsing.
        String data = "";
        try {
            // The tasks sit under a "data" key of a wrapper object, unlike parseTaskInfoList,
            // which expects the array itself.
            JSONObject unFinishedJsonObj = new JSONObject(json);
            data = unFinishedJsonObj.optString("data");
        } catch (JSONException e) {
            Logger2.printException(e);
        }
        // Both the raw text and the extracted "data" value must be non-empty before the array is
        // parsed.
        if (!"".equals(json) && !"".equals(data)) {
            JSONArray jsonArray = null;
            try {
                jsonArray = new JSONArray(data);
                int len = jsonArray.length();
                for (int i = 0; i < len; i++) {
                    JSONObject jsonObjItem = jsonArray.getJSONObject(i);
                    TaskInfo taskInfo = new TaskInfo();

                    // 任务名称
                    taskInfo.setTaskName(jsonObjItem.optString("taskName"));
                    // 应用访问地址
                    taskInfo.setApkPath(jsonObjItem.optString("apkPath"));
                    // 应用图标访问地址
                    taskInfo.setIconPath(jsonObjItem.optString("iconPath"));
                    // 应用安装状态
                    taskInfo.setAppState(jsonObjItem.optString("appState"));
                    // 应用名称
                    taskInfo.setAppName(jsonObjItem.optString("appName"));
                    // 发布者
                    taskInfo.setCreator(jsonObjItem.optString("creator"));
                    // 任务创建时间
                    taskInfo.setCreateDate(jsonObjItem.optString("createDate"));
                    // 任务结束时间
                    taskInfo.setEndDate(jsonObjItem.optString("endDate"));
                    // 评分
                    taskInfo.setSore(jsonObjItem.optString("score"));
                    // 任务开始时间
                    taskInfo.setStartDate(jsonObjItem.optString("startDate"));
                    // 任务状态
                    taskInfo.setTaskStatus(jsonObjItem.optString("taskStatus"));
                    // 任务uri
                    taskInfo.setTaskUri(jsonObjItem.optString("taskUri"));
                    // 任务类型
                    taskInfo.setType(jsonObjItem.optString("type"));
                    // 应用版本号
                    taskInfo.setVersion(jsonObjItem.optString("appVersion"));
                    // 应用介绍，描述
                    taskInfo.setDescription(jsonObjItem.optString("description"));
                    // 应用大小
                    taskInfo.setApkSize(jsonObjItem.optString("apkSize"));
                    // 应用包名
                    taskInfo.setPackageName(jsonObjItem.optString("packageName"));
                    // 日志路径
                    taskInfo.setLogFilePath(jsonObjItem.optString("logFilePath"));
                    // 测试者加入时间
                    taskInfo.setTesterAddDate(jsonObjItem.optString("testerAddDate"));
                    // 积分和荣誉
                    taskInfo.setRewardSummary(jsonObjItem.optString("rewardSummary"));
                    // 是否受邀
                    taskInfo.setInvited(jsonObjItem.optString("invited"));
                    // 用户是否接受测试
                    taskInfo.setIsAccepted(jsonObjItem.optString("accepted"));
                    // SHA-256参数
                    taskInfo.setSHA256(jsonObjItem.optString("sha256App"));
                    // 应用来源
                    taskInfo.setSource(jsonObjItem.optString("source"));

                    // Only the exact lower-case status "finish" is dropped here; any other
                    // spelling is kept as unfinished.
                    if (!taskInfo.getTaskStatus().equals("finish")) {
                        taskInfoList.add(taskInfo);
                    }
                }
            } catch (JSONException e) {
                Logger2.printException(e);
            }
        }
        return taskInfoList;
    }

    /**
     * 解析反馈意见列表（处理回复，表情）
     *
     * @param json json数据
     * @return List<FeedBackInfo> 应用用户反馈的信息
     */
    public static List<FeedbackInfo> parseFeedbackList(String json) {
        // Never null; an item is added only after its pictures and replies have been parsed
        // without error.
        List<FeedbackInfo> infoList = new ArrayList<FeedbackInfo>();
        if (!"".equals(json)) {
            try {
                JSONArray arr = new JSONArray(json);
                int len = arr.length();
                for (int i = 0; i < len; i++) {
                    JSONObject obj = arr.getJSONObject(i);
                    FeedbackInfo feedbackInfo = new FeedbackInfo();
                    // Flat fields first, including the emoji-suffix trimming in fillFeedbackInfo;
                    // the nested arrays follow.
                    fillFeedbackInfo(feedbackInfo, obj);
                    List<String> imgList = new ArrayList<String>();

                    // 解析应用pictures节点,保存图片的相对路径
                    String picture = obj.optString("pictures");
                    // "pictures" must be a JSON array of strings. Empty entries are skipped, so
                    // ["a.png",""] yields one image.
                    if (!AppUtils.isEmpty(picture)) {
                        JSONArray array = new JSONArray(picture);
                        for (int j = 0; j < array.length(); j++) {
                            String imgStr = array.getString(j);
                            if (!AppUtils.isEmpty(imgStr)) {
                                imgList.add(imgStr);
                            }
                        }
                    }
                    // Set on every feedback item, even when the list is empty, so the image list
                    // is never left unset by this method.
                    feedbackInfo.setImgList(imgList);

                    // 解析用户反馈信息，对回复进行处理
                    List<ReplyInfo> replyList = new ArrayList<ReplyInfo>();
                    // Each reply object maps "desc" to the content and "user" to the display name
                    // resolved below.
                    String replyRet = obj.optString("replies");
                    if (!AppUtils.isEmpty(replyRet)) {
                        JSONArray replyArr = new JSONArray(replyRet);
                        for (int k = 0; k < replyArr.length(); k++) {
                            ReplyInfo replyInfo = new ReplyInfo();
                            JSONObject itemReplyJsonObject = replyArr.getJSONObject(k);
                            // 所属反馈uri
                            replyInfo.setFeedbackUri(itemReplyJsonObject.optString("feedbackUri"));
                            // 内容
                            replyInfo.setContent(itemReplyJsonObject.optString("desc"));
                            // 回复创建时间
                            replyInfo.setCreateDate(itemReplyJsonObject.optString("createDate"));
                            // 图片路径
                            replyInfo.setPicturePath(itemReplyJsonObject.optString("picturePath"));
                            // 回复更新时间
                            replyInfo.setUpdateDate(itemReplyJsonObject.optString("updateDate"));
                            // 回复uri
                            replyInfo.setUri(itemReplyJsonObject.optString("uri"));
                            // 回复人
                            String sender = itemReplyJsonObject.optString("user");
                            // The raw "user" value is mapped to a display name through StringUtil
                            // with the application context. The raw value is not stored.
                            String senderName = StringUtil.getSenderName(
                                    BetaTestApplication.getInstance().getApplicationContext(), sender);
                            replyInfo.setUserName(senderName);
                            replyList.add(replyInfo);
                        }
                    }
                    feedbackInfo.setReplyInfoList(replyList);
                    // A JSONException in the pictures or replies array skips this feedback and
                    // every later one, because the catch sits outside the loop.
                    infoList.add(feedbackInfo);
                }
            } catch (JSONException e) {
                // Returns the feedback items completed before the error.
                Logger2.logMessage(e.getMessage());
            }
        }
        return infoList;
    }

    /**
     * 填充单条反馈信息（去除表情后缀）
     *
     * @param feedbackInfo 反馈信息
     * @param obj obj数据
     */
    private static void fillFeedbackInfo(FeedbackInfo feedbackInfo, JSONObject obj) {
        // 头像图片路径
        feedbackInfo.setStrAppIconPath(obj.optString("userHead"));
        // 应用名称
        feedbackInfo.setStrAppName(obj.optString("appName"));
        // 内容描述
        String description = obj.optString("description");
        // end starts at the full length and is cut by the tag length. "Nice#good" has length 9, so
        // end becomes 4 and "Nice" is stored.
        int end = description.length();
        // 去除结尾的表情标记
        if (description.endsWith("#normal")) {
            end -= 7;
        } else if (description.endsWith("#good")) {
            // "#good" is 5 characters. A description without either tag keeps end at its length
            // and is stored unchanged; an empty description gives "".
            end -= 5;
        }
        // 内容描述
        feedbackInfo.setStrFeedbackInfo(description.substring(0, end));
        // 回复内容
        feedbackInfo.setReplyContent(obj.optString("replyContent"));
        // 意见反馈uri
        feedbackInfo.setFeedbackUri(obj.optString("feedbackUri"));
        // 版本号
        feedbackInfo.setApkVersion(obj.optString("appVersion"));
        // 标题概要
        feedbackInfo.setStrSummary(obj.optString("summary"));
        // 反馈状态
        feedbackInfo.setStatus(obj.optString("status"));
        // 创建时间
        feedbackInfo.setStrFeedbackTime(obj.optString("createDate"));
        // 反馈过期状态
        feedbackInfo.setExpired(obj.optString("expired"));

    }

    /**
     * 获取反馈任务列表
     *
     * @param result json串
     * @return List<FeedbackTaskInfo> 用户反馈意见的任务列表信息
     */
    public static List<FeedbackTaskInfo> parseFeedbackTaskList(String result) {
        // Returns null when the text is empty, when the array has no elements or when parsing
        // fails before the list is created. If it fails later, the tasks added so far are
        // returned. Callers must check for null.
        List<FeedbackTaskInfo> taskInfoList = null;
        if (!"".equals(result)) {
            try {
                JSONArray jsonArray = new JSONArray(result);
                if (jsonArray.length() > 0) {
                    taskInfoList = new ArrayList<FeedbackTaskInfo>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        FeedbackTaskInfo feedbackTaskInfo = new FeedbackTaskInfo();
                        JSONObject itemJsonObj = jsonArray.getJSONObject(i);

                        // Basic task fields come from fillFeedbackTaskInfo, which maps "lastDate"
                        // to the create date.
                        fillFeedbackTaskInfo(feedbackTaskInfo, itemJsonObj);

                        // 解析反馈任务信息中的newMessages节点
                        JSONObject newMessagesObj = new JSONObject(itemJsonObj.optString("newMessages"));
                        JSONArray newMsgArray = newMessagesObj.getJSONArray("messages");

                        // 解析任务有关的消息信息
                        List<MessageInfo> msgList = parseMessageInfoList(newMsgArray);

                        // The zero branch covers a null list, which the helper returns only for a
                        // null array.
                        if (msgList != null) {
                            feedbackTaskInfo.setNewMsgCount(msgList.size());
                        } else {
                            feedbackTaskInfo.setNewMsgCount(0);
                        }

                        // The same list object is stored, and its size was recorded as the
                        // new-message count just above.
                        feedbackTaskInfo.setNewMessageList(msgList);

                        // 解析反馈任务信息中的data节点
                        String ret = itemJsonObj.optString("data");
                        List<DateItem> dateItemList = new ArrayList<DateItem>();
                        if (!"".equals(ret)) {
                            JSONArray dateArr = new JSONArray(ret);
                            for (int j = 0; j < dateArr.length(); j++) {
                                DateItem dateItem = new DateItem();
                                JSONObject dateJsonObj = dateArr.getJSONObject(j);
                                dateItem.setDate(dateJsonObj.optString("date"));
                                dateItem.setDesc(dateJsonObj.optString("desc"));
                                dateItem.setUserName(dateJsonObj.optString("user"));
                                dateItemList.add(dateItem);
                            }
                        }
                        // The message list is set only when at least one dated entry was parsed;
                        // otherwise this method leaves it unset on the FeedbackTaskInfo.
                        if (dateItemList != null && dateItemList.size() > 0) {
                            feedbackTaskInfo.setMessageList(dateItemList);
                        }
                        // A JSONException in the dated entries skips this task and all later ones.
                        taskInfoList.add(feedbackTaskInfo);
                    }
                }
            } catch (JSONException e) {
                Logger2.logException(e);
            }
        }
        return taskInfoList;
    }

    /**
     * 解析反馈任务列表信息
     *
     * @param feedbackTaskInfo 反馈任务信息
     * @param itemJsonObj json串数据
     */
    private static void fillFeedbackTaskInfo(FeedbackTaskInfo feedbackTaskInfo, JSONObject itemJsonObj) {
        // 任务uri
        feedbackTaskInfo.setTaskUri(itemJsonObj.optString("taskUri"));
        // 创建时间
        feedbackTaskInfo.setCreateDate(itemJsonObj.optString("lastDate"));
        // 图标路径
        feedbackTaskInfo.setInconPath(itemJsonObj.optString("iconPath"));
        // 任务状态
        feedbackTaskInfo.setTaskStatus(itemJsonObj.optString("taskStatus"));
        // 任务名称
        feedbackTaskInfo.setTaskName(itemJsonObj.optString("taskName"));
        // 任务类型
        feedbackTaskInfo.setTaskType(itemJsonObj.optString("taskType"));

    }

    /**
     * 解析消息列表
     *
     * @param msgArray json串数据
     * @return List<MessageInfo> 消息信息
     */
    private static List<MessageInfo> parseMessageInfoList(JSONArray msgArray) {
        // Returns null only for a null array. Otherwise it returns a list, possibly empty, and
        // keeps the messages read before a JSONException.
        List<MessageInfo> msgList = null;
        if (msgArray != null) {
            try {
                msgList = new ArrayList<MessageInfo>();
                for (int i = 0; i < msgArray.length(); i++) {
                    MessageInfo msgInfo = new MessageInfo();
                    // A non-object element throws here; the catch ends the loop, and earlier
                    // messages are kept.
                    JSONObject itemObject = msgArray.getJSONObject(i);
                    // 消息uri
                    msgInfo.setUri(itemObject.optString("uri"));
                    // 消息类型
                    msgInfo.setType(itemObject.optString("type"));
                    // 扩展字段
                    msgInfo.setExtend(itemObject.optString("extend"));
                    // 消息内容
                    msgInfo.setMessage(itemObject.optString("message"));
                    // Only uri, type, extend and message are copied here; the other message fields
                    // are filled by parseMessageList.
                    msgList.add(msgInfo);
                }
            } catch (JSONException e) {
                Logger2.logException(e);
            }
        }
        return msgList;
    }

    /**
     * 解析应用内测活动详情信息
     *
     * @param json json串数据
     * @return TaskDetailInfo 任务详情信息
     */
    public static TaskDetailInfo parseTaskDetail(String json) {
        // Always returns a non-null object. Fields set before a JSONException stay set and later
        // ones stay at their defaults.
        TaskDetailInfo taskDetailInfo = new TaskDetailInfo();
        if (!"".equals(json)) {
            try {
                JSONObject rootObject = new JSONObject(json);
                // The details sit under "result", read back as text. A missing key gives "" and
                // the parse throws, so no field gets set.
                JSONObject resultObject = new JSONObject(rootObject.optString("result"));
                // 发布者
                taskDetailInfo.setCreator(resultObject.optString("creator"));
                // 活动图片路径
                taskDetailInfo.setPicPath(resultObject.optString("picPath"));
                // 应用的描述
                taskDetailInfo.setAppDescrip(resultObject.optString("appDesc"));
                // 奖励描述
                taskDetailInfo.setRewardDescrip(resultObject.optString("rewardDesc"));
                // 任务名称
                taskDetailInfo.setTaskName(resultObject.optString("taskName"));
                // 任务的引言
                taskDetailInfo.setTaskIntro(resultObject.optString("introduction"));
                // 激励摘要
                taskDetailInfo.setRewardSummary(resultObject.optString("rewardSummary"));
                // 应用的版本号
                taskDetailInfo.setAppVersion(resultObject.optString("version"));
                // 应用的名称
                taskDetailInfo.setAppName(resultObject.optString("appName"));
                // 应用的图标路径
                taskDetailInfo.setAppIconPath(resultObject.optString("iconPath"));
                // 活动的状态
                taskDetailInfo.setTaskStatus(resultObject.optString("taskStatus"));
                // 应用的大小描述
                taskDetailInfo.setAppSize(resultObject.optString("apkSize"));
                // 应用的用户ID
                taskDetailInfo.setAppUserId(resultObject.optString("appUserId"));
                // 应用来源
                taskDetailInfo.setSource(resultObject.optString("source"));
                // 场景描述
                taskDetailInfo.setSceneDescription(resultObject.optString("sceneDescription"));
                // 应用用户协议的内容
                taskDetailInfo.setAppUserAgreement(resultObject.optString("appUserAgreement"));
                // 应用隐私策略内容
                taskDetailInfo.setAppPrivacyPolicyUri(resultObject.optString("appPrivacyPolicyUri"));

                //获取图片路径列表
                JSONArray picListArray = new JSONArray(resultObject.optString("pictureInfos"));
                // A missing or malformed "pictureInfos" makes the parse above throw, so the
                // picture list stays unset while the earlier fields keep their values.
                ArrayList<String> picList = new ArrayList<>();
                // Only the first element's "pictures" string is kept.
                // [{"pictures":"a"},{"pictures":"b"}] yields ["a"]. The list is set only when the
                // array is non-empty.
                if (picListArray.length() > 0) {
                    picList.add(picListArray.getJSONObject(0).optString("pictures"));
                    taskDetailInfo.setPicList(picList);
                }

            } catch (JSONException e) {
                Logger2.logMessage(e.getMessage());
            }
        }
        return taskDetailInfo;
    }

    /**
     * 获取消息列表
     *
     * @param json json串数据
     * @return List<MessageInfo> 消息信息
     */
    public static List<MessageInfo> parseMessageList(String json) {
        // Never null; messages added before a JSONException are kept.
        List<MessageInfo> msgList = new ArrayList<MessageInfo>();
        if (!"".equals(json)) {
            try {
                JSONArray arr = new JSONArray(json);
                int len = arr.length();

                for (int i = 0; i < len; i++) {
                    JSONObject itemJo = arr.getJSONObject(i);
                    // 构造消息信息对象
                    MessageInfo msgInfo = new MessageInfo();
                    // 消息状态
                    msgInfo.setStatus(itemJo.optString("status"));
                    // 消息uri
                    msgInfo.setUri(itemJo.optString("uri"));
                    // 内容
                    msgInfo.setMessage(itemJo.optString("message"));
                    // 更新时间
                    msgInfo.setUpdateDate(itemJo.optString("updateDate"));
                    // 创建时间
                    msgInfo.setCreateDate(itemJo.optString("createDate"));
                    // 扩展
                    msgInfo.setExtend(itemJo.optString("extend"));
                    // 平台
                    msgInfo.setPlatform(itemJo.optString("platform"));
                    // 消息标题
                    msgInfo.setTitle(itemJo.optString("title"));
                    // 消息类型
                    msgInfo.setType(itemJo.optString("type"));

                    // 解析扩展字段属性中的各个值
                    String ext = itemJo.optString("extend");
                    // "extend" must hold object text. If it is missing or not an object, the
                    // exception ends the loop and this message is not added, though its raw text
                    // was already stored with setExtend above.
                    JSONObject extJo = new JSONObject(ext);

                    // 解析消息列表
                    String msgType = msgInfo.getType();
                    // Exact, case-sensitive match on the type. "task_push" and "task_enroll" take
                    // picturePath and taskUri; every other type, an empty one included, takes the
                    // task, app, feedback and reply URIs.
                    if ("task_push".equals(msgType) || "task_enroll".equals(msgType)) {
                        // 应用图片路径
                        msgInfo.setImgUrl(extJo.optString("picturePath"));
                        // 任务uri
                        msgInfo.setTaskUri(extJo.optString("taskUri"));
                    } else {
                        // 任务uri
                        msgInfo.setTaskUri(extJo.optString("taskUri"));
                        // 应用uri
                        msgInfo.setAppUri(extJo.optString("appUri"));
                        // 反馈uri
                        msgInfo.setFeedbackUri(extJo.optString("feedbackUri"));
                        // 回复uri
                        msgInfo.setReplyUri(extJo.optString("replyUri"));
                    }
                    // Each message reaches the list only after its extend object parsed
                    // successfully.
                    msgList.add(msgInfo);
                }
            } catch (JSONException e) {
                Logger2.logMessage(e.getMessage());
            }
        }
        return msgList;
    }

    /**
     * 获取用户信息
     *
     * @param json json串数据
     * @return UserInfo 用户信息
     */
    public static UserInfo parseUserInfo(String json) {
        // Always returns a UserInfo; on a JSONException the fields not yet set stay at their
        // defaults.
        UserInfo userInfo = new UserInfo();
        if (!"".equals(json)) {
            try {
                JSONObject rootObject = new JSONObject(json);
                // The profile sits under the "object" key, read as text and parsed again. A
                // missing key gives "" and the parse throws before any field is set.
                String resultObj = rootObject.optString("object");
                JSONObject obj = new JSONObject(resultObj);

                // 用户头像的地址
                userInfo.setLogoUrl(obj.optString("logoUrl"));
                // 用户昵称
                userInfo.setNickName(obj.optString("nickname"));
                // 用户的号码
                userInfo.setPhoneNumber(obj.optString("phoneNumber"));
                // 用户的真实名字
                userInfo.setRealName(obj.optString("realName"));
                // 用户的性别
                userInfo.setGender(obj.optString("gender"));
                // 用户的地址
                userInfo.setAddress(obj.optString("address"));
                // 用户所在的省份
                userInfo.setProvince(obj.optString("province"));
                // 用户所在市区
                userInfo.setCity(obj.optString("city"));
                // 用户所在的郡县
                userInfo.setCounty(obj.optString("county"));
                // 用户账号
                userInfo.setUserName(obj.optString("userAccount"));
            } catch (JSONException e) {
                Logger2.logMessage(e.getMessage());
            }
        }
        return userInfo;
    }

    /**
     * 获取轮播图数据队列
     *
     * @param json json串数据
     * @return List<ViewpagerImgItem> banner图条目
     */
    public static List<ViewpagerImgItem> parseBannerList(String json) {
        // Returns null for empty text, an empty array or a parse error before creation. If the
        // error comes later, the partial list is returned.
        List<ViewpagerImgItem> bannerItemList = null;
        if (!"".equals(json)) {
            try {
                JSONArray arr = new JSONArray(json);
                // The list is created only for a non-empty array; the loop below does not run for
                // an empty one, so add never sees a null list.
                if (arr.length() > 0) {
                    bannerItemList = new ArrayList<ViewpagerImgItem>();
                }
                for (int i = 0; i < arr.length(); i++) {
                    JSONObject obj = arr.getJSONObject(i);
                    ViewpagerImgItem item = new ViewpagerImgItem();
                    // banner图片路径
                    item.setBannerPicPath(obj.optString("bannerPicPath"));
                    // banner图类型
                    item.setBannerType(obj.optString("bannerType"));
                    // bannner描述
                    item.setDescription(obj.optString("description"));
                    // banner扩展
                    item.setExtendStr(obj.optString("extend"));
                    // A non-object element throws at getJSONObject above and ends the loop,
                    // keeping the earlier banners.
                    bannerItemList.add(item);
                }
            } catch (JSONException e) {
                Logger2.logException(e);
            }
        }
        return bannerItemList;
    }

    /**
     * 解析首页公告
     *
     * @param json json串数据
     * @return MessageInfo 消息信息
     */
    public static MessageInfo parseFirstMessage(String json) {
        // Returns null when AppUtils.isEmpty reports the text empty or when parsing fails before
        // the object is created.
        MessageInfo messageInfo = null;
        if (!AppUtils.isEmpty(json)) {
            try {
                JSONArray arr = new JSONArray(json);
                // Only the first notice is read. An empty array makes getJSONObject(0) throw, and
                // the result stays null.
                JSONObject obj = arr.getJSONObject(0);
                messageInfo = new MessageInfo();
                messageInfo.setUri(obj.optString("messageUri"));
                messageInfo.setType(obj.optString("type"));
                // taskUri is stored twice, as the extend value and as the task URI; this method
                // never reads an "extend" key.
                messageInfo.setExtend(obj.optString("taskUri"));
                messageInfo.setTaskUri(obj.optString("taskUri"));
                // Keys differ from the other message parsers: "messageUri", "messageContent" and
                // "messageTitle" feed uri, message and title.
                messageInfo.setMessage(obj.optString("messageContent"));
                messageInfo.setImgUrl(obj.optString("picturePath"));
                messageInfo.setTitle(obj.optString("messageTitle"));
            } catch (JSONException e) {
                Logger2.logException(e);
            }
        }
        return messageInfo;
    }

    /**
     * 解析排行榜人才列表
     *
     * @param json json串数据
     * @return List<Talent> 人才信息列表
     */
    public static List<Talent> parseTalentList(String json) {
        // Never null; the ranking entries stay in server order.
        List<Talent> talentList = new ArrayList<Talent>();
        if (!AppUtils.isEmpty(json)) {
            try {
                JSONArray arr = new JSONArray(json);
                int arrLen = arr.length();
                for (int i = 0; i < arrLen; i++) {
                    Talent talentItem = new Talent();
                    JSONObject tobj = arr.getJSONObject(i);
                    // 用户昵称
                    talentItem.setUserNickname(tobj.optString("nickname"));
                    // 积分
                    talentItem.setScore(tobj.optString("score"));
                    // 积分排名位置
                    talentItem.setRankNumber(tobj.optInt("position"));
                    // 排行头像图片
                    talentItem.setIconPath(tobj.optString("logoUrl"));
                    // 是否是当前登录用户
                    talentItem.setIsCurrent(tobj.optString("isCurrent"));
                    // isCurrent is kept as the raw string, with no boolean conversion.
                    talentList.add(talentItem);
                }
            } catch (JSONException e) {
                Logger2.logException(e);
            }
        }
        return talentList;
    }

    /**
     * 解析测试的积分列表
     *
     * @param jsonObj json串数据
     * @return List<ScoreInfo>
     */
    public static List<ScoreInfo> parseScoreList(JSONObject jsonObj) {
        // Takes an already parsed object. Returns null when "scores" is missing, is not an array
        // (optJSONArray then gives null) or is empty.
        List<ScoreInfo> scoreList = null;
        try {
            JSONArray scoreArr = jsonObj.optJSONArray("scores");
            if (scoreArr != null && scoreArr.length() > 0) {
                scoreList = new ArrayList<ScoreInfo>();
                for (int i = 0; i < scoreArr.length(); i++) {
                    ScoreInfo scoreInfo = new ScoreInfo();
                    // A non-object element throws, and the catch returns the scores added before
                    // it.
                    JSONObject scoreJsonObj = scoreArr.getJSONObject(i);
                    // 获取积分时间
                    scoreInfo.setCreateDate(scoreJsonObj.optString("createDate"));
                    // 积分的描述
                    scoreInfo.setStrScoreDesc(scoreJsonObj.optString("description"));
                    // 获取分数
                    scoreInfo.setStrScore(scoreJsonObj.optString("score"));
                    scoreList.add(scoreInfo);
                }
            }
        } catch (JSONException e) {
            Logger2.logException(e);
        }
        return scoreList;
    }

    /**
     * 获取荣誉列表
     *
     * @param json json串结果数据
     * @return List<AwardInfo> 任务奖励数据队列
     */
    public static List<AwardInfo> parseAwardList(String json) {
        // Never null; awards added before a JSONException are kept.
        List<AwardInfo> awardList = new ArrayList<AwardInfo>();
        if (!AppUtils.isEmpty(json)) {
            try {
                JSONArray arr = new JSONArray(json);
                int arrLen = arr.length();
                for (int i = 0; i < arrLen; i++) {
                    AwardInfo awardInfo = new AwardInfo();
                    JSONObject obj = arr.getJSONObject(i);
                    // 图标地址
                    awardInfo.setIconPath(obj.optString("iconPath"));
                    // 任务uri
                    awardInfo.setTaskUri(obj.optString("taskUri"));
                    // 任务名
                    awardInfo.setTaskName(obj.optString("taskName"));
                    // 任务类型
                    awardInfo.setTaskType(obj.optString("taskType"));
                    // 奖励描述
                    awardInfo.setAwardDescription(obj.optString("awardDescription"));
                    // 奖励的时间
                    awardInfo.setAwardTime(obj.optString("awardTime"));
                    awardList.add(awardInfo);
                }
            } catch (JSONException e) {
                Logger2.logException(e);
            }
        }
        return awardList;
    }

    /**
     * 解析版本更新信息
     *
     * @param json json数据串
     * @return UpdateInfo 应用更新信息
     */
    public static UpdateInfo parseUpdateInfo(String json) {
        // Stays null if "result" or "apkVersionInfo" is missing or the text is not an object,
        // because getJSONObject throws instead of returning null.
        UpdateInfo updateInfo = null;
        try {
            JSONObject jsonObject = new JSONObject(json).getJSONObject("result").getJSONObject("apkVersionInfo");
            if (jsonObject != null) {
                updateInfo = new UpdateInfo();
                // mustUpgrade, version, description, md5 and sha256App are read with throwing
                // getters. A missing one jumps to the outer catch, and the partly filled
                // UpdateInfo is still returned.
                updateInfo.setMustUpdate(jsonObject.getBoolean("mustUpgrade"));
                updateInfo.setVersion(jsonObject.getString("version"));
                updateInfo.setDescription(jsonObject.getString("description"));
                try {
                    // The size text must fit in an int. "2048" becomes 2048, while text such as
                    // "12.5" or "10MB" hits the inner catch and the size becomes 0. A missing
                    // "size" key throws JSONException, which the outer catch handles instead.
                    updateInfo.setSize(
                            Integer
                                    .parseInt(
                                            jsonObject.getString("size") == null ? "0" : jsonObject.getString("size")));
                } catch (NumberFormatException e) {
                    updateInfo.setSize(0L);
                    Logger2.logMessage("NumberFormatException: " + e.getMessage());
                }
                updateInfo.setCrowdTestApkMd5(jsonObject.getString("md5"));
                updateInfo.setCrowdTestApkSHA256(jsonObject.getString("sha256App"));
                // createDate is the only optional field here: optString yields "" when it is
                // missing instead of throwing.
                updateInfo.setCreateDate(jsonObject.optString("createDate"));
            }
        } catch (JSONException e) {
            // Logs only the message; the caller gets null or the partial object built so far.
            Logger2.logMessage(e.getMessage());
        }
        return updateInfo;
    }

}
