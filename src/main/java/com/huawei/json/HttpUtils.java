/*
 * Uploads one file as a multipart POST with Apache HttpClient and returns the response body as
 * text. uploadFile and uploadFileByPath check that the file exists and pass it to the shared
 * instance's postMultipart. postMultipart needs a logged-in user, adds token and userId headers
 * and the fileDescription, fileName and attachment parts. executeRequest sends the request on the
 * calling thread with a fresh client and decodes a 200 body as UTF-8. A logged-out user, a non-200
 * code, an oversized body or a caught exception each yield an empty string.
 */
package com.huawei.json;

import com.huawei.account.UserAccountManager;
import com.huawei.util.Logger2;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;

/**
 * 调用底层提供的上传附件的接口
 * 
 */
public class HttpUtils {
    /**
     * postMultipart is an instance method, so the static upload helpers reach it through this
     * single instance, which holds no fields of its own.
     */
    private final static HttpUtils instance = new HttpUtils();

    String postMultipart(final String url, final File attachment,
            final String attachmentName, final String attachmentDescription) {
        // A logged-out user gets an empty string without any network request, the same value
        // callers see for a failed upload.
        if (!UserAccountManager.getInstance().isLoggedIn()) {
            return "";
        }
        HttpPost post = new HttpPost(url);
        post.setHeader("token",
                UserAccountManager.getInstance().getAccessToken());
        post.setHeader("userId",
                UserAccountManager.getInstance().getUserId()); // 添加必须的header
        try {
            MultipartEntity multipartContent = new MultipartEntity();
            // A null description is sent as an empty part, and a null name falls back to the
            // file's own name, e.g. report.zip. Both static helpers pass null for both, so their
            // uploads use these defaults.
            String description = (attachmentDescription!= null)? attachmentDescription:"";
            multipartContent.addPart("fileDescription", new StringBody(description)); // 必须

            String name = (attachmentName!= null)? attachmentName:attachment.getName();
            multipartContent.addPart("fileName", new StringBody(name));// 必须

            multipartContent.addPart("attachment", new FileBody(attachment,
                    "application/octet-stream")); // 必须
            post.setEntity(multipartContent);
        } catch (UnsupportedEncodingException e) {
            Logger2.error("UnsupportedEncodingException = "+e.getMessage());
        }
        String responseContent = executeRequest(post);
        return responseContent;
    }

    private static String executeRequest(HttpRequestBase request) {

        // Reads are 512 bytes at a time, so total can pass maxSize by at most 511 bytes before the
        // loop ends.
        byte[] buffer = new byte[512];
        int read = 0;
        StringBuilder builder = new StringBuilder();
        // A new client is created per call, and only its connect timeout of 30 seconds is
        // configured here.
        HttpClient httpClient = new DefaultHttpClient();
        // 设置连接超时时间
        httpClient.getParams().setParameter(
                CoreConnectionPNames.CONNECTION_TIMEOUT, 30000);
        // maxSize is 104,857,600 bytes. The loop tests total before calling read, so no further
        // read happens once the limit is reached.
        int maxSize = 100 * 1024 * 1024;
        InputStream in = null;
        try {
            HttpResponse response = httpClient.execute(request);
            if (response != null) {
                int code = response.getStatusLine().getStatusCode();
                Logger2.debug(" code ="+code);
                // Any other status, including other 2xx codes, leaves builder empty and only logs
                // the code.
                if (200 == code) {
                    HttpEntity entity = response.getEntity();
                    if (entity != null) {
                        in = entity.getContent();
                        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                        int total = 0;
                        while (total < maxSize && (-1 != (read = in.read(buffer)))) {
                            bytes.write(buffer, 0, read);
                            total += read;
                        }
                        // This runs before the body is appended to builder, so a body that
                        // reaches the limit is dropped and "" is returned.
                        if (total >= maxSize) {
                            throw new IllegalStateException("File is too big.");
                        }
                        // 整体解码，避免多字节字符在缓冲区边界被截断
                        builder.append(bytes.toString("UTF-8"));
                    }
                } else {
                    Logger2.error("executeRequest code is : " + code);
                }
            }
        } catch (UnsupportedEncodingException e) {
            Logger2.error("UnsupportedEncodingException " + e.getMessage());
        } catch (ClientProtocolException e) {
            Logger2.error("ClientProtocolException " + e.getMessage());
        } catch (IllegalStateException e) {
            // Catches the size-limit exception thrown above. It also catches the
            // IllegalStateException that HttpEntity.getContent may throw for an entity whose
            // stream was already consumed.
            Logger2.error("IllegalStateException " + e.getMessage());
        } catch (IOException e) {
            Logger2.error("IOException " + e.getMessage());
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
            } catch (IOException e) {
                Logger2.error("IOException_ " + e.getMessage());
            }
        }
        // 关闭连接
        httpClient.getConnectionManager().shutdown();
        Logger2.debug(" builder ="+builder.toString());
        return builder.toString();
    }

    public static String uploadFileByPath(String filePath, String url) {
        // A null filePath makes the File constructor throw NullPointerException, which the catch
        // turns into an empty string. A path to a missing file also returns an empty string.
        try {
            File file = new File(filePath);
            if (file.exists()) {
                return instance.postMultipart(url, file,null,null);
            }
        } catch (Exception e) {
            Logger2.error("Exception  " + e.getMessage());
        }
        return "";
    }

    public static String uploadFile(File file, String url) {
        // A null or missing file returns an empty string without sending a request. Exceptions
        // from postMultipart are logged and also give an empty string.
        if (file != null && file.exists()) {
            try {
                return instance.postMultipart(url, file,null,null);
            } catch (Exception e) {
                Logger2.error(e.getMessage());
            }
        }
        return "";
    }
}
