package com.huawei.betasdk.util;

import com.huawei.login.EnvironmentConfig;

/**
 * Server addresses, built once at class load from the environment chosen in EnvironmentConfig
 * (the hosts come from assets/pack.properties). They are static and not final: an environment
 * switch takes effect once the process has restarted and the class is loaded again.
 * Relative paths sent by the server start with "/" and are appended to the file server prefixes.
 */
public class ApiUrls {

    // Hosts of the current environment.
    public static String server = EnvironmentConfig.getInstance().getServerUrl();
    public static String fileServer = EnvironmentConfig.getInstance().getFileServerUrl();
    private static String protocolServer = EnvironmentConfig.getInstance().getProtocolServerUrl();

    // Account: sign-in, profile and device reports. The user-info names are the fragments
    // ApiClient.isUserInfoApi looks for. Profile and reward-contact changes post to
    // updateUserInfo; an address save replaces the whole address.
    public static String USER_LOGIN = server + "/user/login";
    public static String USER_INFO = server + "/user/info";
    public static String GET_USER_INFO = server + "/user/getUserInfo";
    public static String CLEAR_USER_INFO = server + "/user/clearUserInfo";
    public static String UPDATE_USER_INFO = server + "/user/updateUserInfo";
    public static String UPDATE_USER_INFO_URL = UPDATE_USER_INFO;
    public static String UPDATE_ADDRESS_URL = server + "/user/updateAddress";
    public static String UPLOAD_DEVICE_INFO = server + "/user/uploadDeviceInfo";
    public static String UPLOAD_DEVICE_LOCATION = server + "/user/uploadDeviceInfoAndLocation";
    public static String UPDATE_INVITE_STATE = server + "/user/updateInviteState";
    public static String QUERY_INVITE_STATE = server + "/user/queryInviteState";
    public static String SEND_CODE = server + "/user/sendPhoneNumberVerificationCode";
    public static String VERIFY_CODE = server + "/user/checkPhoneNumberVerificationCode";
    public static String BIND_PHONE = server + "/user/bindPhone";
    public static String pushTokenUrl = server + "/user/pushToken";

    // Personal centre: score, ranking and awards.
    public static String PERSON_INFO = server + "/center/personInfo";
    public static String SCORE_DETAIL_URL = server + "/center/scoreDetail";
    public static String TALENT_LIST_URL = server + "/center/talentList";
    public static String AWARD_LIST = server + "/center/awardList";

    // Tasks; %s is the task uri. TASK_DETAIL and TASK_DETAIL_URL are one address: GET reads the
    // detail, POST confirms the task from a message.
    public static String taskListUrl = server + "/task/list";
    public static String SEARCH_TASK_URL = server + "/task/search";
    public static String MY_TASK_LIST = server + "/task/myTasks";
    public static String HISTORY_TASKS = server + "/task/history";
    public static String TASK_DETAIL_URL = server + "/task/detail/%s";
    public static String TASK_DETAIL = TASK_DETAIL_URL;
    public static String TASK_EVENT_URL = server + "/task/event/%s";

    // Pages shown or shared for a task; the task uri (and for awards "/" + language) follows.
    public static String SHARE_URL = server + "/task/share/";
    public static String AWARD_URL = server + "/task/award/";
    public static String GUIDE_LINK_ZH = server + "/guide/zh";
    public static String GUIDE_LINK_DEFAULT = server + "/guide/default";

    // Feedback. UPLOAD_ATTACHMENT_URL only tells ApiClient.doPost not to append path segments.
    public static String FEEDBACK_TASK_LIST = server + "/feedback/taskList";
    public static String FEEDBACK_DETAIL = server + "/feedback/detail";
    public static String REPLY_FEEDBACK = server + "/feedback/reply";
    public static String feedbackUrl = server + "/feedback/submit";
    public static String bugTagUrl = server + "/feedback/bugTags";
    public static String FEEDBACK_FILE_URL = server + "/feedback/logFile";
    public static String UPLOAD_ATTACHMENT_URL = server + "/feedback/attachment";

    // Messages. MARK_READ and MESSAGE_READ are one address.
    public static String MESSAGE_LIST = server + "/message/list";
    public static String MESSAGE_READ = server + "/message/read";
    public static String MARK_READ = MESSAGE_READ;
    public static String MESSAGE_CLEAR = server + "/message/clear";

    // App update check.
    public static String CHECK_UPDATE_URL = server + "/app/checkUpdate";

    // Protocol server: agreement signing and the account portal.
    public static String AGREEMENT_URL = protocolServer + "/agreement/sign";
    public static String csAccountUrl = protocolServer + "/account";

    // File server: multipart upload (returns the stored file's relative path) and the app package.
    public static String UPLOAD_URL = fileServer + "/upload";
    public static String uploadUrl = UPLOAD_URL;
    public static String DOWNLOAD_URL = fileServer + "/app/download";
    public static String downloadUrl = DOWNLOAD_URL;

    // File server prefixes: prefix + relative path (which starts with "/") is the file's URL.
    public static String BASE_URL = fileServer;
    public static String baseUrl = BASE_URL;
    public static String IMAGE_BASE_URL = BASE_URL;
    public static String ICON_BASE_URL = BASE_URL;
    public static String BASE_IP_HTTP = BASE_URL;
    public static String DOWNLOAD_BASE_URL = BASE_URL;
}
