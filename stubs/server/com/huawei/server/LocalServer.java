/*
 * Test-only replacement for the app's servers, which cannot be had: the API server, the file
 * server and the protocol server of src/main/assets/pack.properties (http://127.0.0.1:18080/api,
 * /file and /protocol). It answers the endpoints of com.huawei.betasdk.util.ApiUrls in the shapes
 * that com.huawei.json.BetaJsonParser and the callers read. Its state is kept in memory and starts
 * from seed.json beside this file; the placeholder images and packages named there are made at
 * startup (APKs with aapt, as the build makes the app's resources). Users are keyed by the userId
 * the app sends, the account id; a token header, when sent, must be "token-" + that account id.
 * Every endpoint takes GET and POST alike and reads its parameters from the query, the path
 * segments ApiClient.doPost appends, and a form body.
 */
package com.huawei.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

public class LocalServer {
    private static final String SEED_FILE = "stubs/server/com/huawei/server/seed.json";
    private static final List<String> ENDED = Arrays.asList("finish", "termination", "delete");
    /** Endpoints that answer status "true" (or "false" with an "object" text) instead of "ok". */
    private static final List<String> TRUE_STYLE = Arrays.asList("user/info", "user/updateUserInfo",
            "user/updateAddress", "user/sendPhoneNumberVerificationCode", "user/checkPhoneNumberVerificationCode",
            "user/bindPhone");

    private final Gson gson = new Gson();
    private final ExecutorService pool = Executors.newCachedThreadPool();
    private final HttpServer http;
    private final JsonObject seed;
    /** Everything the file server serves, by path under /file. */
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();
    private final Map<String, JsonObject> tasks = new LinkedHashMap<>();
    private final Map<String, JsonObject> users = new LinkedHashMap<>();
    private final List<JsonObject> feedbacks = new ArrayList<>();
    /** Signed agreements, by access token. */
    private final Map<String, JsonArray> agreements = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    private int counter;

    private LocalServer(int port) throws IOException {
        seed = loadSeed();
        makeFiles();
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::serve);
        http.setExecutor(pool);
    }

    public static LocalServer start(int port) throws IOException {
        LocalServer server = new LocalServer(port);
        server.http.start();
        return server;
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    /** The code the last SEND_CODE call made for this user, null when none is pending. */
    public synchronized String verificationCode(String userId) {
        JsonObject user = users.get(userId);
        JsonObject pending = user == null ? null : user.getAsJsonObject("phoneCode");
        return pending == null ? null : str(pending, "code");
    }

    /** The push token the app has sent for this user, "" when none. */
    public synchronized String pushToken(String userId) {
        return str(users.get(userId), "pushToken");
    }

    /** How often the account of this access token has signed the agreements. */
    public synchronized int signatures(String accessToken) {
        JsonArray signed = agreements.get(accessToken);
        return signed == null ? 0 : signed.size();
    }

    /** Starts on the port of SERVER_URL_RELEASE in src/main/assets/pack.properties (default 18080). */
    public static LocalServer startOnPackPort() throws IOException {
        int port = 18080;
        try (InputStream in = new FileInputStream("src/main/assets/pack.properties")) {
            Properties pack = new Properties();
            pack.load(in);
            int given = new URL(pack.getProperty("SERVER_URL_RELEASE", "")).getPort();
            port = given > 0 ? given : port;
        } catch (IOException e) {
            System.out.println("pack.properties not read (" + e + "), using port " + port);
        }
        LocalServer server = start(port);
        System.out.println("LocalServer listening on http://127.0.0.1:" + port + " (/api, /file, /protocol)");
        return server;
    }

    public static void main(String[] args) throws Exception {
        startOnPackPort();
        Thread.currentThread().join();
    }

    // ---- startup ----

    private static JsonObject loadSeed() throws IOException {
        InputStream in = LocalServer.class.getResourceAsStream("seed.json");
        try (Reader reader = new InputStreamReader(in != null ? in : new FileInputStream(SEED_FILE),
                StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(reader).getAsJsonObject();
        }
    }

    private void makeFiles() throws IOException {
        for (JsonElement e : seed.getAsJsonArray("images")) {
            JsonObject image = e.getAsJsonObject();
            String[] size = str(image, "size").split("x");
            int width = Integer.parseInt(size[0]);
            int height = Integer.parseInt(size[1]);
            int[] pixels = new int[width * height];
            Arrays.fill(pixels, Integer.decode(str(image, "color")));
            BufferedImage img = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
            img.setRGB(0, 0, width, height, pixels, 0, width);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, "png", out);
            files.put(str(image, "path"), out.toByteArray());
        }
        for (JsonElement e : seed.getAsJsonArray("tasks")) {
            JsonObject task = e.getAsJsonObject();
            addPackage(task, "sha256App");
            if (task.has("extraAppInfos")) {
                for (JsonElement extra : task.getAsJsonArray("extraAppInfos")) {
                    addPackage(extra.getAsJsonObject(), "sha256");
                }
            }
            tasks.put(str(task, "taskUri"), task);
        }
        JsonObject update = seed.getAsJsonObject("update");
        byte[] app = zip("placeholder.txt", "update package " + str(update, "version"));
        files.put("/app/download", app);
        update.addProperty("size", String.valueOf(app.length));
        update.addProperty("md5", hex("MD5", app));
        update.addProperty("sha256App", hex("SHA-256", app));
    }

    /**
     * Makes the package named by apkFile and lists its path, size and SHA-256: an .apk is a minimal
     * APK of the seed's package name and version, made by aapt; any other file a placeholder zip.
     */
    private void addPackage(JsonObject app, String shaKey) throws IOException {
        if (!app.has("apkFile")) {
            return;
        }
        String path = "/apk/" + str(app, "apkFile");
        byte[] bytes = path.endsWith(".apk")
                ? apk(str(app, "packageName"), str(app, app.has("appVersion") ? "appVersion" : "version"),
                        str(app, "versionCode"))
                : zip("placeholder.txt", str(app, "packageName") + " " + path);
        files.put(path, bytes);
        app.remove("apkFile");
        app.addProperty("apkPath", path);
        app.addProperty("apkSize", String.valueOf(bytes.length));
        app.addProperty(shaKey, hex("SHA-256", bytes));
    }

    /** An APK holding only a manifest, packed by the aapt that builds the app's resources. */
    private static byte[] apk(String packageName, String versionName, String versionCode) throws IOException {
        Path dir = Files.createTempDirectory("apk");
        Path manifest = dir.resolve("AndroidManifest.xml");
        Path apk = dir.resolve("package.apk");
        Files.write(manifest, ("<manifest xmlns:android=\"http://schemas.android.com/apk/res/android\" package=\""
                + packageName + "\" android:versionCode=\"" + versionCode + "\" android:versionName=\""
                + versionName + "\" />").getBytes(StandardCharsets.UTF_8));
        try {
            Process aapt = new ProcessBuilder("aapt", "package", "-f", "-M", manifest.toString(), "-I",
                    "/usr/share/android-framework-res/framework-res.apk", "-F", apk.toString())
                    .inheritIO().start();
            if (aapt.waitFor() != 0) {
                throw new IOException("aapt failed for " + packageName);
            }
            return Files.readAllBytes(apk);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new IOException(e);
        } finally {
            Files.deleteIfExists(apk);
            Files.deleteIfExists(manifest);
            Files.delete(dir);
        }
    }

    private static byte[] zip(String entry, String text) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            zip.putNextEntry(new ZipEntry(entry));
            zip.write(text.getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        }
        return out.toByteArray();
    }

    private static String hex(String algorithm, byte[] bytes) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance(algorithm).digest(bytes)) {
                sb.append(String.format(Locale.ROOT, "%02x", b));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- HTTP ----

    private void serve(HttpExchange ex) throws IOException {
        Reply reply;
        try {
            Req req = new Req(ex);
            synchronized (this) {
                reply = route(req);
            }
        } catch (RuntimeException | IOException e) {
            e.printStackTrace();
            reply = new Reply(500, "text/plain", String.valueOf(e));
        }
        if (reply == null) {
            reply = new Reply(404, "text/plain", "Not found");
        }
        ex.getResponseHeaders().set("Content-Type", reply.type);
        ex.sendResponseHeaders(reply.code, reply.body.length == 0 ? -1 : reply.body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(reply.body);
        }
    }

    private Reply route(Req r) throws IOException {
        String root = r.seg(0);
        boolean fileGet = "file".equals(root) && !"POST".equals(r.method);
        // The sign-in stand-in gives the token "token-" + account id.
        String uid = r.userId();
        if (!fileGet && !r.header("token").isEmpty() && !uid.isEmpty()
                && !r.header("token").equals("token-" + uid)) {
            return "file".equals(root) ? new Reply(401, "text/plain", "Invalid token")
                    : json(obj("tokenStatus", "false", "result", obj("reason", "Invalid token")));
        }
        if (fileGet) {
            byte[] bytes = files.get(r.path.substring("/file".length()));
            return bytes == null ? null : new Reply(200, contentType(r.path), bytes);
        }
        if ("file".equals(root)) {
            return "upload".equals(r.seg(1)) ? upload(r) : null;
        }
        if ("protocol".equals(root) && "agreement".equals(r.seg(1))) {
            return sign(r);
        }
        return "api".equals(root) ? api(r, r.seg(1) + "/" + r.seg(2), users.get(uid)) : null;
    }

    private Reply api(Req r, String endpoint, JsonObject u) throws IOException {
        switch (endpoint) {
            case "user/login":
                return login(r);
            case "agreement/versions":
                return ok("result", versions());
            case "app/checkUpdate":
                return checkUpdate(r);
            case "task/list":
            case "task/search":
                return taskSquare(r, u, endpoint.equals("task/list"));
            case "task/detail":
                if ("POST".equals(r.method) && r.has("taskUri")) {
                    return u == null ? noUser() : join(u, r.p("taskUri"), r);
                }
                return taskDetail(r.seg(3));
            case "task/award":
            case "task/share":
                return taskPage(tasks.get(r.seg(3)), endpoint.equals("task/award"), r.seg(4));
            case "feedback/bugTags":
                JsonObject task = tasks.get(r.p("taskUri"));
                if (task == null) {
                    return failed("Task does not exist");
                }
                return ok("result", str(task, "bugTags"),
                        "result2", task.has("bugTagGroups") ? task.get("bugTagGroups") : new JsonArray());
            case "guide/zh":
            case "guide/default":
                JsonObject guide = seed.getAsJsonObject("guide");
                return html(str(guide, "title"), str(guide, r.seg(2)));
            default:
                break;
        }
        // Every other endpoint belongs to a user that USER_LOGIN has registered.
        if (u == null) {
            return TRUE_STYLE.contains(endpoint) ? json(obj("status", "false", "object", "User does not exist"))
                    : noUser();
        }
        JsonObject profile = u.getAsJsonObject("profile");
        switch (endpoint) {
            case "user/info":
                return json(obj("status", "true", "object", profile));
            case "user/getUserInfo":
                return exportUser(u);
            case "user/clearUserInfo":
                users.remove(str(u, "userId"));
                feedbacks.removeIf(f -> str(f, "userId").equals(str(u, "userId")));
                return ok();
            case "user/updateUserInfo":
                for (String key : Arrays.asList("phoneNumber", "realName", "province", "city", "county",
                        "address", "nickname", "logoUrl", "userAccount", "nationalCode")) {
                    if (r.has(key)) {
                        profile.addProperty(key, r.p(key));
                    }
                }
                return json(obj("status", "true"));
            case "user/updateAddress":
                // Clearing the address sends no province, city or county.
                for (String key : Arrays.asList("realName", "province", "city", "county", "address")) {
                    profile.addProperty(key, r.p(key));
                }
                return json(obj("status", "true"));
            case "user/uploadDeviceInfo":
            case "user/uploadDeviceInfoAndLocation":
                u.getAsJsonArray("devices").add(obj("date", now(), "endpoint", endpoint,
                        "deviceInfo", r.p("deviceInfo"), "phoneAccount", r.p("phoneAccount"),
                        "emailAccount", r.p("emailAccount")));
                return ok();
            case "user/pushToken":
                u.addProperty("pushToken", r.p("device_token"));
                return ok();
            case "user/updateInviteState":
                u.addProperty("subscribeNotify", r.p("isSubscribeNotify"));
                return ok();
            case "user/queryInviteState":
                return ok("result", obj("subscribeStatus", str(u, "subscribeNotify")));
            case "user/sendPhoneNumberVerificationCode":
                return sendCode(r, u);
            case "user/checkPhoneNumberVerificationCode":
                JsonObject pending = u.getAsJsonObject("phoneCode");
                if (pending == null || !str(pending, "code").equals(r.p("verificationCode"))) {
                    return json(obj("status", "false", "object", "Wrong verification code"));
                }
                pending.addProperty("verified", true);
                return json(obj("status", "true"));
            case "user/bindPhone":
                return bindPhone(r, u, profile);
            case "center/personInfo":
                return ok("result", obj("score", String.valueOf(score(u))));
            case "center/scoreDetail":
                return scoreDetail(r, u);
            case "center/talentList":
                return talents(u);
            case "center/awardList":
                List<JsonElement> awards = reversed(u.getAsJsonArray("awards"));
                return ok("result", obj("total", awards.size(), "data", page(awards, r, 10)));
            case "task/event":
                return taskEvent(r, u);
            case "task/myTasks":
            case "task/history":
                return myTasks(r, u, endpoint.equals("task/history"));
            case "feedback/submit":
                return submitFeedback(r, u);
            case "feedback/taskList":
                return feedbackTasks(r, u);
            case "feedback/detail":
                return feedbackDetail(r, u);
            case "feedback/reply":
                return reply(r, u);
            case "feedback/logFile":
                JsonObject feedback = findFeedback(r.p("feedbackUri"), u);
                if (feedback == null || !files.containsKey(r.p("filePath"))) {
                    return failed(feedback == null ? "Feedback does not exist" : "File does not exist");
                }
                feedback.addProperty("logFilePath", r.p("filePath"));
                return ok();
            case "message/list":
                return messages(r, u);
            case "message/read":
                return readMessages(r, u);
            case "message/clear":
                u.add("messages", new JsonArray());
                return ok();
            default:
                return null;
        }
    }

    // ---- account ----

    private Reply login(Req r) {
        String uid = r.userId();
        if (uid.isEmpty()) {
            return failed("userId is required");
        }
        JsonObject u = users.get(uid);
        if (u == null) {
            u = newUser(uid);
            users.put(uid, u);
        }
        JsonObject profile = u.getAsJsonObject("profile");
        for (String key : Arrays.asList("userAccount", "nickname", "nationalCode", "isChild", "acceptTime",
                "deviceId", "platform")) {
            if (r.has(key)) {
                profile.addProperty(key, r.p(key));
            }
        }
        return ok("result", versions());
    }

    private JsonObject newUser(String uid) {
        JsonObject profile = new JsonObject();
        for (String key : Arrays.asList("logoUrl", "nickname", "phoneNumber", "realName", "gender", "address",
                "province", "city", "county", "userAccount")) {
            profile.addProperty(key, "");
        }
        JsonObject u = obj("userId", uid, "profile", profile, "tasks", new JsonObject(),
                "messages", new JsonArray(), "scores", new JsonArray(), "awards", new JsonArray(),
                "devices", new JsonArray(), "subscribeNotify", "true");
        // A new tester starts with the joined tasks, feedback, scores, awards and messages the seed
        // gives every newcomer.
        JsonObject start = seed.getAsJsonObject("newUser");
        for (JsonElement e : start.getAsJsonArray("joined")) {
            u.getAsJsonObject("tasks").add(e.getAsString(),
                    obj("testerAddDate", now(), "deviceId", "", "downloads", new JsonArray()));
        }
        for (JsonElement e : start.getAsJsonArray("feedbacks")) {
            JsonObject seeded = e.getAsJsonObject();
            JsonObject task = tasks.get(str(seeded, "taskUri"));
            String uri = "fb-" + (++counter);
            JsonObject feedback = obj("feedbackUri", uri, "userId", uid, "taskUri", str(task, "taskUri"),
                    "source", str(task, "source"), "appVersion", str(task, "appVersion"),
                    "summary", str(seeded, "summary"), "label", str(seeded, "label"), "type", str(seeded, "type"),
                    "description", str(seeded, "description"), "pictures", new JsonArray(), "logFilePath", "",
                    "deviceId", "", "status", "handle", "createDate", now(), "replies", new JsonArray());
            for (JsonElement reply : seeded.getAsJsonArray("replies")) {
                feedback.getAsJsonArray("replies").add(obj("uri", "re-" + (++counter), "feedbackUri", uri,
                        "desc", str(reply.getAsJsonObject(), "desc"), "createDate", now(), "updateDate", now(),
                        "picturePath", "", "user", str(reply.getAsJsonObject(), "user")));
            }
            feedbacks.add(feedback);
        }
        for (JsonElement e : start.getAsJsonArray("scores")) {
            JsonObject score = e.getAsJsonObject().deepCopy();
            score.addProperty("createDate", now());
            u.getAsJsonArray("scores").add(score);
        }
        for (JsonElement e : start.getAsJsonArray("awards")) {
            JsonObject award = e.getAsJsonObject().deepCopy();
            JsonObject task = tasks.get(str(award, "taskUri"));
            award.addProperty("taskName", str(task, "taskName"));
            award.addProperty("taskType", str(task, "source"));
            award.addProperty("iconPath", str(task, "iconPath"));
            award.addProperty("awardTime", now());
            u.getAsJsonArray("awards").add(award);
        }
        for (JsonElement e : start.getAsJsonArray("messages")) {
            JsonObject message = e.getAsJsonObject().deepCopy();
            message.addProperty("uri", "msg-" + (++counter));
            message.addProperty("status", "unread");
            message.addProperty("platform", "android");
            message.addProperty("createDate", now());
            message.addProperty("updateDate", now());
            u.getAsJsonArray("messages").add(message);
        }
        return u;
    }

    private JsonObject versions() {
        return obj("agreementVersionRemote", str(seed, "agreementVersion"),
                "privacyVersionRemote", str(seed, "privacyVersion"));
    }

    /** GET_USER_INFO: packs the user's data into a zip on the file server; the path has no leading "/". */
    private Reply exportUser(JsonObject u) throws IOException {
        JsonObject data = u.deepCopy();
        data.remove("phoneCode");
        JsonArray own = new JsonArray();
        for (JsonObject f : feedbacks) {
            if (str(f, "userId").equals(str(u, "userId"))) {
                own.add(f);
            }
        }
        data.add("feedbacks", own);
        String path = "export/userdata-" + (++counter) + ".zip";
        files.put("/" + path, zip("userdata.json", gson.toJson(data)));
        return ok("result", obj("url", path));
    }

    private Reply sendCode(Req r, JsonObject u) {
        String phone = r.p("phoneNumber");
        if (!phone.matches("([0-9]{1,6}-)?[0-9]{4,15}")) {
            return json(obj("status", "false", "object", "Invalid phone number"));
        }
        String code = String.format(Locale.ROOT, "%06d", random.nextInt(1000000));
        u.add("phoneCode", obj("phoneNumber", phone, "code", code, "verified", false));
        System.out.println("LocalServer: verification code for " + str(u, "userId") + " (" + phone + "): " + code);
        return json(obj("status", "true"));
    }

    private Reply bindPhone(Req r, JsonObject u, JsonObject profile) {
        JsonObject pending = u.getAsJsonObject("phoneCode");
        String phone = r.p("phoneNumber");
        if (pending == null || !pending.get("verified").getAsBoolean()
                || !str(pending, "phoneNumber").equals(phone)) {
            return json(obj("status", "false", "object", "Verify the phone number first"));
        }
        // Stored as the app shows it: a plain (Chinese) number gets the 0086 prefix.
        profile.addProperty("phoneNumber", phone.contains("-") ? phone : "0086" + phone);
        u.remove("phoneCode");
        return json(obj("status", "true"));
    }

    /** AGREEMENT_URL: records the signed agreements of the form's JSON request; errorCode 0 on success. */
    /** The protocol server knows the account by its access token, not the app server's users. */
    private Reply sign(Req r) {
        String token = r.p("accessToken");
        JsonObject request = null;
        for (String value : r.params.values()) {
            try {
                JsonElement e = JsonParser.parseString(value);
                request = e.isJsonObject() ? e.getAsJsonObject() : request;
            } catch (RuntimeException e) {
                // not the JSON field
            }
        }
        if (token.isEmpty() || request == null) {
            return json(obj("errorCode", 1, "errorMessage", token.isEmpty() ? "No access token" : "No sign request"));
        }
        JsonArray signed = agreements.get(token);
        if (signed == null) {
            signed = new JsonArray();
            agreements.put(token, signed);
        }
        signed.add(obj("date", now(), "request", request));
        return json(obj("errorCode", 0));
    }

    // ---- tasks ----

    private Reply taskSquare(Req r, JsonObject u, boolean withBanners) {
        String keyword = r.p("keyword").toLowerCase(Locale.ROOT);
        List<JsonElement> found = new ArrayList<>();
        for (JsonObject task : tasks.values()) {
            if (!ENDED.contains(str(task, "taskStatus")) && (str(task, "appName") + " " + str(task, "taskName"))
                    .toLowerCase(Locale.ROOT).contains(keyword)) {
                found.add(taskItem(task, u));
            }
        }
        JsonObject result = obj("tasks", obj("data", page(found, r, 10)));
        if (withBanners) {
            result.add("conduct", seed.getAsJsonArray("banners"));
        }
        return ok("total", found.size(), "result", result);
    }

    /** A task as the lists show it, with this user's join state. */
    private JsonObject taskItem(JsonObject task, JsonObject u) {
        JsonObject item = task.deepCopy();
        JsonObject joined = u == null ? null : u.getAsJsonObject("tasks").getAsJsonObject(str(task, "taskUri"));
        String state = ENDED.contains(str(task, "taskStatus")) ? "expire" : joined != null ? "accepted"
                : "true".equals(str(task, "invited")) ? "accept_invite" : "accept_task";
        item.addProperty("appState", state);
        item.addProperty("accepted", String.valueOf(joined != null));
        item.addProperty("testerAddDate", joined == null ? "" : str(joined, "testerAddDate"));
        return item;
    }

    private Reply taskDetail(String uri) {
        JsonObject t = tasks.get(uri);
        if (t == null) {
            return failed("Task does not exist");
        }
        JsonObject detail = obj("creator", str(t, "creator"), "picPath", str(t, "picPath"),
                "appDesc", str(t, "description"), "rewardDesc", str(t, "rewardDesc"), "taskName", str(t, "taskName"),
                "introduction", str(t, "introduction"), "rewardSummary", str(t, "rewardSummary"),
                "version", str(t, "appVersion"), "appName", str(t, "appName"), "iconPath", str(t, "iconPath"),
                "taskStatus", str(t, "taskStatus"), "apkSize", str(t, "apkSize"), "source", str(t, "source"),
                "sceneDescription", str(t, "sceneDescription"), "appUserAgreement", str(t, "appUserAgreement"),
                "appPrivacyPolicyUri", str(t, "appPrivacyPolicyUri"));
        JsonArray pictures = new JsonArray();
        for (JsonElement p : t.getAsJsonArray("pictures")) {
            pictures.add(obj("picture", p.getAsString()));
        }
        JsonArray infos = new JsonArray();
        infos.add(obj("pictures", pictures));
        detail.add("pictureInfos", infos);
        return ok("result", detail);
    }

    private Reply join(JsonObject u, String uri, Req r) {
        JsonObject task = tasks.get(uri);
        if (task == null || ENDED.contains(str(task, "taskStatus"))) {
            return failed(task == null ? "Task does not exist" : "Task has ended");
        }
        JsonObject mine = u.getAsJsonObject("tasks");
        if (!mine.has(uri)) {
            mine.add(uri, obj("testerAddDate", now(), "deviceId", r.p("deviceId"), "downloads", new JsonArray()));
        }
        return ok();
    }

    private Reply taskEvent(Req r, JsonObject u) {
        String uri = r.seg(3);
        if ("join".equals(r.p("description"))) {
            return join(u, uri, r);
        }
        JsonObject joined = u.getAsJsonObject("tasks").getAsJsonObject(uri);
        if (!"download".equals(r.p("description")) || joined == null) {
            return failed(joined == null ? "Task not joined" : "Unknown event");
        }
        joined.getAsJsonArray("downloads").add(obj("date", now(), "deviceId", r.p("deviceId")));
        return ok();
    }

    /** MY_TASK_LIST (joined tasks, latest first) and HISTORY_TASKS (the same, by name keyword and source). */
    private Reply myTasks(Req r, JsonObject u, boolean filter) {
        String keyword = filter ? r.p("keyword").toLowerCase(Locale.ROOT) : "";
        String type = filter ? r.p("type") : "";
        List<JsonElement> found = new ArrayList<>();
        for (Map.Entry<String, JsonElement> e : u.getAsJsonObject("tasks").entrySet()) {
            JsonObject task = tasks.get(e.getKey());
            if (str(task, "appName").toLowerCase(Locale.ROOT).contains(keyword)
                    && (type.isEmpty() || type.equals(str(task, "source")))) {
                found.add(0, taskItem(task, u));
            }
        }
        return ok("total", found.size(), "result", page(found, r, 10));
    }

    private Reply taskPage(JsonObject task, boolean award, String language) {
        if (task == null) {
            return null;
        }
        return award ? html(str(task, "appName") + " (" + language + ")", str(task, "rewardDesc"))
                : html(str(task, "taskName"), str(task, "description"));
    }

    // ---- feedback ----

    private Reply submitFeedback(Req r, JsonObject u) {
        String taskUri = r.p("taskUri");
        if (!taskUri.isEmpty() && !tasks.containsKey(taskUri)) {
            return failed("Task does not exist");
        }
        JsonArray pictures = new JsonArray();
        for (String path : r.p("picPath").split(":")) {
            if (!path.isEmpty()) {
                pictures.add(path);
            }
        }
        String uri = "fb-" + (++counter);
        feedbacks.add(obj("feedbackUri", uri, "userId", str(u, "userId"), "taskUri", taskUri,
                "source", r.p("source"), "appVersion", r.has("appVersion") ? r.p("appVersion") : r.p("version"),
                "summary", r.p("title"), "label", r.p("label"), "type", r.p("type"), "description", r.p("content"),
                "pictures", pictures, "logFilePath", r.p("logFilePath"), "deviceId", r.p("deviceId"),
                "status", "pending", "createDate", now(), "replies", new JsonArray()));
        return ok("feedbackUri", uri);
    }

    private List<JsonObject> feedbacksOf(JsonObject u, String taskUri) {
        List<JsonObject> own = new ArrayList<>();
        for (JsonObject f : feedbacks) {
            if (str(f, "userId").equals(str(u, "userId")) && (taskUri == null || taskUri.equals(str(f, "taskUri")))) {
                own.add(0, f);
            }
        }
        return own;
    }

    private JsonObject findFeedback(String uri, JsonObject u) {
        for (JsonObject f : feedbacksOf(u, null)) {
            if (str(f, "feedbackUri").equals(uri)) {
                return f;
            }
        }
        return null;
    }

    /** FEEDBACK_TASK_LIST: the user's feedback grouped by task, latest activity first. */
    private Reply feedbackTasks(Req r, JsonObject u) {
        Map<String, List<JsonObject>> groups = new LinkedHashMap<>();
        for (JsonObject f : feedbacksOf(u, null)) {
            groups.computeIfAbsent(str(f, "taskUri"), k -> new ArrayList<>()).add(f);
        }
        List<JsonElement> apps = new ArrayList<>();
        for (Map.Entry<String, List<JsonObject>> group : groups.entrySet()) {
            List<JsonObject> entries = new ArrayList<>();
            for (JsonObject f : group.getValue()) {
                entries.add(obj("date", str(f, "createDate"), "user", str(f, "userId"),
                        "desc", str(f, "description").replaceFirst("#(normal|good)$", "")));
                for (JsonElement reply : f.getAsJsonArray("replies")) {
                    JsonObject re = reply.getAsJsonObject();
                    entries.add(obj("date", str(re, "createDate"), "desc", str(re, "desc"), "user", str(re, "user")));
                }
            }
            entries.sort((a, b) -> str(b, "date").compareTo(str(a, "date")));
            JsonArray data = new JsonArray();
            entries.forEach(data::add);
            JsonArray unread = new JsonArray();
            for (JsonElement m : u.getAsJsonArray("messages")) {
                JsonObject msg = m.getAsJsonObject();
                if ("reply_message".equals(str(msg, "type")) && "unread".equals(str(msg, "status"))
                        && group.getKey().equals(str(msg.getAsJsonObject("extend"), "taskUri"))) {
                    unread.add(obj("uri", str(msg, "uri"), "type", str(msg, "type"),
                            "extend", str(msg, "extend"), "message", str(msg, "message")));
                }
            }
            JsonObject task = tasks.get(group.getKey());
            JsonObject first = group.getValue().get(0);
            apps.add(obj("taskUri", group.getKey(), "lastDate", str(entries.get(0), "date"),
                    "iconPath", str(task, "iconPath"), "taskStatus", task == null ? "" : str(task, "taskStatus"),
                    "taskName", task == null ? str(first, "source") : str(task, "taskName"),
                    "taskType", task == null ? str(first, "source") : str(task, "source"),
                    "newMessages", obj("messages", unread), "data", data));
        }
        apps.sort((a, b) -> str((JsonObject) b, "lastDate").compareTo(str((JsonObject) a, "lastDate")));
        return ok("result", obj("total", apps.size(), "apps", page(apps, r, 10)));
    }

    private Reply feedbackDetail(Req r, JsonObject u) {
        List<JsonElement> items = new ArrayList<>();
        for (JsonObject f : feedbacksOf(u, r.p("taskUri"))) {
            JsonObject item = f.deepCopy();
            JsonObject task = tasks.get(str(f, "taskUri"));
            JsonArray replies = f.getAsJsonArray("replies");
            item.addProperty("userHead", str(u.getAsJsonObject("profile"), "logoUrl"));
            item.addProperty("appName", task == null ? str(f, "source") : str(task, "appName"));
            item.addProperty("expired", String.valueOf(task != null && ENDED.contains(str(task, "taskStatus"))));
            item.addProperty("replyContent", replies.size() == 0 ? ""
                    : str(replies.get(replies.size() - 1).getAsJsonObject(), "desc"));
            items.add(item);
        }
        return ok("result", obj("total", items.size(), "feedbacks", page(items, r, 10)));
    }

    private Reply reply(Req r, JsonObject u) {
        String uri = r.has("feedbackUri") ? r.p("feedbackUri") : r.seg(3);
        JsonObject feedback = findFeedback(uri, u);
        if (feedback == null || r.p("context").isEmpty()) {
            return failed(feedback == null ? "Feedback does not exist" : "Reply is empty");
        }
        JsonObject reply = obj("uri", "re-" + (++counter), "feedbackUri", uri, "desc", r.p("context"),
                "createDate", now(), "updateDate", now(), "picturePath", "", "user", str(u, "userId"));
        feedback.getAsJsonArray("replies").add(reply);
        return ok("result", reply);
    }

    // ---- messages, centre, update ----

    /** MESSAGE_LIST: callers read total/messages at the top level (MessagePresenter) or in result. */
    private Reply messages(Req r, JsonObject u) {
        List<JsonElement> found = new ArrayList<>();
        for (JsonElement m : reversed(u.getAsJsonArray("messages"))) {
            if (r.p("messageType").isEmpty() || r.p("messageType").equals(str(m.getAsJsonObject(), "type"))) {
                found.add(m);
            }
        }
        JsonArray shown = page(found, r, 20);
        return ok("total", found.size(), "messages", shown,
                "result", obj("total", found.size(), "messages", shown));
    }

    private Reply readMessages(Req r, JsonObject u) {
        List<String> uris = Arrays.asList(r.p("messageUris").split(":"));
        String type = r.p("type");
        if (!type.equals("read") && !type.equals("deleted")) {
            return failed("Unknown type");
        }
        int changed = 0;
        for (Iterator<JsonElement> it = u.getAsJsonArray("messages").iterator(); it.hasNext(); ) {
            JsonObject msg = it.next().getAsJsonObject();
            if (uris.contains(str(msg, "uri"))) {
                changed++;
                if (type.equals("deleted")) {
                    it.remove();
                } else {
                    msg.addProperty("status", "read");
                    msg.addProperty("updateDate", now());
                }
            }
        }
        return changed > 0 ? ok() : failed("Message does not exist");
    }

    private static int score(JsonObject u) {
        int total = 0;
        for (JsonElement s : u.getAsJsonArray("scores")) {
            total += Integer.parseInt(str(s.getAsJsonObject(), "score"));
        }
        return total;
    }

    private Reply scoreDetail(Req r, JsonObject u) {
        int score = score(u);
        String level = "";
        int gap = 0;
        for (JsonElement e : seed.getAsJsonArray("levels")) {
            int min = e.getAsJsonObject().get("minScore").getAsInt();
            if (score < min) {
                gap = min - score;
                break;
            }
            level = str(e.getAsJsonObject(), "name");
        }
        List<JsonElement> scores = reversed(u.getAsJsonArray("scores"));
        return ok("result", obj("currentLevelName", level, "levelGap", gap, "total", scores.size(),
                "scores", page(scores, r, 15)));
    }

    /** TALENT_LIST: the seed's testers and every registered user, ranked by score. */
    private Reply talents(JsonObject current) {
        List<JsonObject> ranking = new ArrayList<>();
        for (JsonElement e : seed.getAsJsonArray("talents")) {
            JsonObject talent = e.getAsJsonObject().deepCopy();
            talent.addProperty("isCurrent", "false");
            ranking.add(talent);
        }
        for (JsonObject u : users.values()) {
            JsonObject profile = u.getAsJsonObject("profile");
            ranking.add(obj("nickname", str(profile, "nickname"), "score", String.valueOf(score(u)),
                    "logoUrl", str(profile, "logoUrl"), "isCurrent", String.valueOf(u == current)));
        }
        ranking.sort((a, b) -> Integer.parseInt(str(b, "score")) - Integer.parseInt(str(a, "score")));
        JsonArray data = new JsonArray();
        for (JsonObject talent : ranking) {
            talent.addProperty("position", data.size() + 1);
            data.add(talent);
        }
        return ok("result", obj("data", data));
    }

    private Reply checkUpdate(Req r) {
        JsonObject update = seed.getAsJsonObject("update");
        JsonObject descriptions = update.getAsJsonObject("description");
        String language = descriptions.has(r.p("language")) ? r.p("language") : "en";
        return ok("result", obj("apkVersionInfo", obj("mustUpgrade", update.get("mustUpgrade").getAsBoolean(),
                "version", str(update, "version"), "description", str(descriptions, language),
                "size", str(update, "size"), "md5", str(update, "md5"), "sha256App", str(update, "sha256App"),
                "createDate", str(update, "createDate"))));
    }

    /** HttpUtils multipart upload: keeps the attachment and answers its path on the file server. */
    private Reply upload(Req r) {
        if (r.file == null || !users.containsKey(r.userId())) {
            return new Reply(r.file == null ? 400 : 403, "text/plain", "Upload refused");
        }
        String name = r.has("fileName") ? r.p("fileName") : r.fileName;
        String path = "/upload/" + (++counter) + "-" + name.replaceAll("[^A-Za-z0-9._-]", "_");
        files.put(path, r.file);
        return new Reply(200, "text/plain; charset=utf-8", path);
    }

    // ---- helpers ----

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(new Date());
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    private static List<JsonElement> reversed(JsonArray array) {
        List<JsonElement> list = new ArrayList<>();
        array.forEach(list::add);
        Collections.reverse(list);
        return list;
    }

    private static JsonArray page(List<JsonElement> all, Req r, int defaultSize) {
        int size = Math.max(1, r.num("pageSize", defaultSize));
        int from = (Math.max(1, r.num("pageNo", 1)) - 1) * size;
        JsonArray page = new JsonArray();
        for (int i = from; i < Math.min(all.size(), from + size); i++) {
            page.add(all.get(i));
        }
        return page;
    }

    private static JsonObject obj(Object... keyValues) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < keyValues.length; i += 2) {
            Object v = keyValues[i + 1];
            String key = (String) keyValues[i];
            if (v instanceof JsonElement) {
                o.add(key, (JsonElement) v);
            } else if (v instanceof Number) {
                o.addProperty(key, (Number) v);
            } else if (v instanceof Boolean) {
                o.addProperty(key, (Boolean) v);
            } else {
                o.addProperty(key, v == null ? "" : v.toString());
            }
        }
        return o;
    }

    private Reply json(JsonElement body) {
        return new Reply(200, "application/json; charset=utf-8", gson.toJson(body));
    }

    private Reply ok(Object... keyValues) {
        JsonObject o = obj("status", "ok");
        obj(keyValues).entrySet().forEach(e -> o.add(e.getKey(), e.getValue()));
        return json(o);
    }

    private Reply failed(String reason) {
        return json(obj("status", "failed", "result", obj("reason", reason)));
    }

    private Reply noUser() {
        return failed("User does not exist");
    }

    private static Reply html(String title, String text) {
        String t = title.replace("&", "&amp;").replace("<", "&lt;");
        return new Reply(200, "text/html; charset=utf-8", "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>"
                + t + "</title></head><body><h3>" + t + "</h3><p>" + text.replace("&", "&amp;").replace("<", "&lt;")
                + "</p></body></html>");
    }

    private static String contentType(String path) {
        if (path.endsWith(".apk") || path.endsWith("/app/download")) {
            return "application/vnd.android.package-archive";
        }
        switch (path.substring(path.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT)) {
            case "png":
                return "image/png";
            case "jpg":
            case "jpeg":
                return "image/jpeg";
            case "mp4":
                return "video/mp4";
            case "zip":
                return "application/zip";
            default:
                return "application/octet-stream";
        }
    }

    private static final class Reply {
        final int code;
        final String type;
        final byte[] body;

        Reply(int code, String type, byte[] body) {
            this.code = code;
            this.type = type;
            this.body = body;
        }

        Reply(int code, String type, String body) {
            this(code, type, body.getBytes(StandardCharsets.UTF_8));
        }
    }

    /** One request: decoded path segments, the query and form (or multipart) parameters, headers. */
    private static final class Req {
        final String method;
        final String path;
        final List<String> segments = new ArrayList<>();
        final Map<String, String> params = new HashMap<>();
        final com.sun.net.httpserver.Headers headers;
        byte[] file;
        String fileName = "";

        Req(HttpExchange ex) throws IOException {
            method = ex.getRequestMethod();
            headers = ex.getRequestHeaders();
            path = decode(ex.getRequestURI().getRawPath().replace("+", "%2B"));
            for (String s : ex.getRequestURI().getRawPath().split("/")) {
                if (!s.isEmpty()) {
                    segments.add(decode(s.replace("+", "%2B")));
                }
            }
            parseForm(ex.getRequestURI().getRawQuery());
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            InputStream in = ex.getRequestBody();
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            String type = header("Content-Type");
            if (type.startsWith("multipart/")) {
                parseMultipart(out.toByteArray(), type.replaceFirst(".*boundary=\"?([^\";]+).*", "$1"));
            } else {
                parseForm(new String(out.toByteArray(), StandardCharsets.UTF_8));
            }
        }

        private static String decode(String s) {
            try {
                return URLDecoder.decode(s, "UTF-8");
            } catch (IllegalArgumentException | UnsupportedEncodingException e) {
                return s;
            }
        }

        private void parseForm(String text) {
            if (text == null || text.isEmpty()) {
                return;
            }
            for (String pair : text.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    params.put(decode(pair.substring(0, eq)), decode(pair.substring(eq + 1)));
                }
            }
        }

        private void parseMultipart(byte[] body, String boundary) {
            byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
            int pos = indexOf(body, delimiter, 0);
            while (pos >= 0) {
                int start = pos + delimiter.length;
                int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
                int next = headEnd < 0 ? -1 : indexOf(body, delimiter, headEnd);
                if (next < 0) {
                    return;
                }
                String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
                byte[] content = Arrays.copyOfRange(body, headEnd + 4, Math.max(headEnd + 4, next - 2));
                Matcher name = Pattern.compile("[; ]name=\"([^\"]*)\"").matcher(head);
                Matcher file = Pattern.compile("[; ]filename=\"([^\"]*)\"").matcher(head);
                if (file.find()) {
                    this.file = content;
                    fileName = file.group(1);
                } else if (name.find()) {
                    params.put(name.group(1), new String(content, StandardCharsets.UTF_8));
                }
                pos = next;
            }
        }

        private static int indexOf(byte[] data, byte[] pattern, int from) {
            outer:
            for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
                for (int j = 0; j < pattern.length; j++) {
                    if (data[i + j] != pattern[j]) {
                        continue outer;
                    }
                }
                return i;
            }
            return -1;
        }

        String seg(int i) {
            return i < segments.size() ? segments.get(i) : "";
        }

        boolean has(String key) {
            return params.containsKey(key);
        }

        String p(String key) {
            String value = params.get(key);
            return value == null ? "" : value;
        }

        int num(String key, int fallback) {
            try {
                return Integer.parseInt(p(key));
            } catch (NumberFormatException e) {
                return fallback;
            }
        }

        String header(String name) {
            String value = headers.getFirst(name);
            return value == null ? "" : value;
        }

        /** The userId parameter, else the userId header that TokenRequest, FormRequest and HttpUtils send. */
        String userId() {
            return p("userId").isEmpty() ? header("userId") : p("userId");
        }
    }
}
