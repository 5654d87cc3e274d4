/*
 * Runs one Request over HttpURLConnection. execute opens the connection, applies headers,
 * timeouts, method and body, then reads status, headers and body into a Response, reporting each
 * stage to its URLConnEventListenerImpl. The factory supplies default timeouts, the SSL socket
 * factory and the hostname verifier. The executed flag lets each task run once. cancel only sets a
 * volatile flag that is checked between stages; when a cancel is seen after the connection exists,
 * the connection is disconnected before IOException("Canceled") is thrown.
 */
package com.huawei.hms.framework.network.restclient.hwhttp.urlconnection;

import android.text.TextUtils;

import com.huawei.hms.framework.common.IoUtils;
import com.huawei.hms.framework.network.restclient.Headers;
import com.huawei.hms.framework.network.restclient.Version;
import com.huawei.hms.framework.network.restclient.hwhttp.Request;
import com.huawei.hms.framework.network.restclient.hwhttp.RequestTask;
import com.huawei.hms.framework.network.restclient.hwhttp.Response;
import com.huawei.hms.framework.network.restclient.hwhttp.ResponseBody;
import com.huawei.hms.framework.network.restclient.hwhttp.model.ConnectionInfo;
import com.huawei.hms.framework.network.restclient.hwhttp.model.ReqInfo;
import com.huawei.hms.framework.network.util.ContextUtil;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

public class URLConnectionRequestTask implements RequestTask {

    private URLConnectionRequestTaskFactory factory;

    private Request request;

    private HttpURLConnection connection;

    /**
     * Set under the task's monitor; isExecuted reads it under the same lock.
     */
    private boolean executed;

    private volatile boolean canceled;

    private URLConnEventListenerImpl listener;

    protected URLConnectionRequestTask(URLConnectionRequestTaskFactory factory) {
        this.factory = factory;
        listener = new URLConnEventListenerImpl();
    }

    @Override
    public Request request() {
        return request;
    }

    @Override
    public Response execute(Request request) throws IOException {
        // Runs before the executed check, so a second call also updates the start time, and its
        // IllegalStateException reaches callFailed below.
        listener.callStart();

        try {
            synchronized (this) {
                if (executed) {
                    throw new IllegalStateException("Already executed.");
                }
                executed = true;
            }

            this.request = request;

            //execute
            if (canceled) {
                throw new IOException("Canceled");
            }
            connection = openConnection(listener, request);

            if (canceled) {
                connection.disconnect();
                throw new IOException("Canceled");
            }
            Response response;
            try {
                // On success the connection is left open because the response body streams from
                // it; it is disconnected only when parsing fails.
                response = parseResponse(listener, connection);
            } catch (IOException e) {
                connection.disconnect();
                throw e;
            }

            listener.callEnd(response);

            return response;
        } catch (Exception e) {
            // Any exception, checked or not, is reported as a failure and rethrown unchanged.
            listener.callFailed(e);
            throw e;
        }
    }

    @Override
    public void cancel() {
        canceled = true;
    }

    @Override
    public synchronized boolean isExecuted() {
        return executed;
    }

    @Override
    public boolean isCanceled() {
        return canceled;
    }

    @Override
    public ReqInfo getReqInfo() {
        return listener.getReqInfo();
    }

    @Override
    public RequestTask clone() {
        return null;
    }

    @Override
    public ConnectionInfo getConnectionInfo() {
        return null;
    }

    private HttpURLConnection openConnection(URLConnEventListenerImpl listener, Request request) throws IOException {

        URL url = request.getUrl().getURL();

        listener.openConnectionStart(url.getHost());

        HttpURLConnection connection = createConnection(url);

        listener.openConnectionEnd(url.getHost(), "", "", this);

        listener.requestHeaderStart();
        // Headers, timeouts and method are all set before the body is written, because
        // HttpURLConnection rejects such settings once getOutputStream has connected it.
        addPropertiesHeaders(connection, request.getHeaders());

        // Request.DEFAULT_NUM means the value was not set. For example, a request read timeout
        // equal to DEFAULT_NUM and a factory read timeout of 10000 give 10000; any other request
        // value is used as given.
        int connectTimeout = request.getConnectTimeout() == Request.DEFAULT_NUM ? factory.getConnectTimeout() : request.getConnectTimeout();
        int readTimeout = request.getReadTimeout() == Request.DEFAULT_NUM ? factory.getReadTimeout() : request.getReadTimeout();
        connection.setConnectTimeout(connectTimeout);
        connection.setReadTimeout(readTimeout);
        connection.setDoInput(true);
        connection.setRequestMethod(request.getMethod());
        listener.requestHeaderEnd();

        if (request.getBody() != null) {
            listener.requestBodyStart();
            connection.setDoOutput(true);
            // addRequestProperty appends, so a Content-Type already present among the request
            // headers is kept alongside this one.
            connection.addRequestProperty("Content-Type", request.getBody().contentType());
            OutputStream outputStream = null;
            try {
                outputStream = connection.getOutputStream();
                outputStream.write(request.getBody().body());
                outputStream.flush();
            } catch (IOException e) {
                connection.disconnect();
                throw e;
            } finally {
                // Also runs after a write failure; outputStream is still null here if
                // getOutputStream itself threw.
                IoUtils.closeSecure(outputStream);
            }
            listener.requestBodyEnd(request.getBody().body().length);
        }

        return connection;
    }

    private HttpURLConnection createConnection(URL url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        // Only HTTPS connections get the factory's TLS settings; plain HTTP URLs keep the
        // connection's defaults.
        if (connection instanceof HttpsURLConnection) {
            HttpsURLConnection httpsConnection = (HttpsURLConnection) connection;
            httpsConnection.setSSLSocketFactory(factory.getSslSocketFactory());
            httpsConnection.setHostnameVerifier(factory.getHostnameVerifier());
        }

        return connection;
    }

    private void addPropertiesHeaders(HttpURLConnection connection, Headers headers) {
        // With no connection or no headers it returns before the User-Agent fallback, so no
        // User-Agent is added either.
        if (connection == null || headers == null) {
            return;
        }
        boolean hasUA = false;
        for (int i = 0; i < headers.size(); i++) {
            String key = headers.name(i);
            connection.addRequestProperty(key, headers.value(i));
            // Matched case-insensitively, so "USER-AGENT" counts; every header, duplicates
            // included, is still added as its own property.
            if (hasUA == false && key.toLowerCase().equals("user-agent")) {
                hasUA = true;
            }
        }

        if (hasUA == false) {
            String userAgent = Version.getUserAgent(ContextUtil.getContext());
            connection.addRequestProperty("User-Agent", userAgent);
        }
    }

    private Response parseResponse(URLConnEventListenerImpl listener, HttpURLConnection connection) throws IOException {
        //1.code
        final int code = connection.getResponseCode();
        // getResponseCode above is where the request is sent and the status read, so a cancel made
        // during that wait is caught here.
        if (canceled) {
            connection.disconnect();
            throw new IOException("Canceled");
        }

        //2.headers
        listener.responseHeaderStart();
        Response.Builder builder = new Response.Builder();
        Headers rcHeaders = parseRespHeaders(connection.getHeaderFields());
        listener.responseHeaderEnd(rcHeaders);

        //3.body
        listener.responseBodyStart();
        ResponseBody.Builder bodyBuilder = new ResponseBody.Builder();
        // Codes of 400 and up read from getErrorStream and all others from getInputStream: a 404
        // uses the error stream, a 302 the input stream.
        bodyBuilder.inputStream(code >= 400 ? connection.getErrorStream() : connection.getInputStream())
                .contentLength(connection.getContentLength())
                .contentType(connection.getContentType())
                .charSet(connection.getContentEncoding());

        ResponseBody body = bodyBuilder.build();
        // Reports the declared length, not bytes read, because nothing has consumed the stream
        // yet; getContentLength gives -1 when the length is unknown.
        listener.responseBodyEnd(body.getContentLength());

        builder.code(code)
                .message(connection.getResponseMessage())
                .headers(rcHeaders)
                .body(body);

        if (canceled) {
            connection.disconnect();
            throw new IOException("Canceled");
        }

        return builder.build();
    }

    private Headers parseRespHeaders(Map<String, List<String>> headersMap) {
        Headers.Builder builder = new Headers.Builder();

        for (Map.Entry<String, List<String>> item : headersMap.entrySet()) {
            List<String> strings = item.getValue();
            for (String string : strings) {
                // HttpURLConnection lists the status line under a null key, and isEmpty treats
                // null as empty, so it is added under the name "null", for example "null: HTTP/1.1
                // 200 OK". Each value of a multi-valued header becomes its own entry.
                builder.add(TextUtils.isEmpty(item.getKey()) ? "null" : item.getKey(), string);
            }
        }

        return builder.build();
    }
}
