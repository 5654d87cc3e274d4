/*
 * Records timing and byte counts for one HttpURLConnection request into a ReqInfo tagged
 * "type_urlconnection". URLConnectionRequestTask calls these methods at each stage, and the
 * methods with empty bodies record nothing.
 */
package com.huawei.hms.framework.network.restclient.hwhttp.urlconnection;

import com.huawei.hms.framework.network.restclient.Headers;
import com.huawei.hms.framework.network.restclient.hwhttp.RequestTask;
import com.huawei.hms.framework.network.restclient.hwhttp.Response;
import com.huawei.hms.framework.network.restclient.hwhttp.model.ReqInfo;

public class URLConnEventListenerImpl {

    /**
     * getReqInfo hands out this same object, so values set after a caller obtains it remain
     * visible through it.
     */
    private ReqInfo reqInfo = new ReqInfo();

    public URLConnEventListenerImpl() {
        reqInfo.setProtocolImpl("type_urlconnection");
    }

    public void callStart() {
        // Wall-clock milliseconds. callEnd and callFailed set the end time the same way, so a
        // failed call still gets an end time.
        reqInfo.setCallStartTime(System.currentTimeMillis());
    }

    public void openConnectionStart(String host) {
        reqInfo.setDomain(host);
    }

    public void openConnectionEnd(String host, String domain, String protocol, RequestTask requestTask) {
        //not support
    }

    public void requestHeaderStart() {
        //not support
    }

    public void requestHeaderEnd() {
        //not support
    }

    public void requestBodyStart() {
        //not support
    }

    public void requestBodyEnd(long byteCount) {
        // Stores whatever count the caller passes; the request task passes the request body's
        // array length.
        reqInfo.setRequestByteCount(byteCount);
    }

    public void responseHeaderStart() {
        //not support
    }

    public void responseHeaderEnd(Headers headers) {
        //not support
    }

    public void responseBodyStart() {
        //not support
    }

    public void responseBodyEnd(long byteCount) {
        reqInfo.setResponseByteCount(byteCount);
    }

    public void callEnd(Response response) {
        reqInfo.setCallEndTime(System.currentTimeMillis());
    }

    public void callFailed(Exception ioe) {
        reqInfo.setCallEndTime(System.currentTimeMillis());
    }

    public ReqInfo getReqInfo() {
        return reqInfo;
    }
}
