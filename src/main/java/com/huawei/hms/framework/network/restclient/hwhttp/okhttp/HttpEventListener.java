/*
 * Records the timing of each phase of one OkHttp call into a ReqInfo, together with the protocol,
 * the connected IP, the byte counts and a ConnectionInfo for the acquired connection. OkHttp asks
 * the shared factory for one listener per Call. The factory keeps a weak map from the Call to its
 * listener, so a caller can later get the listener with getListener and read getReqInfo or
 * getConnectionInfo. Every timestamp is wall-clock milliseconds. Each event is also logged with
 * the time elapsed since callStart.
 */
package com.huawei.hms.framework.network.restclient.hwhttp.okhttp;

import okhttp3.Call;
import okhttp3.Connection;
import okhttp3.EventListener;
import okhttp3.Handshake;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.Route;

import okhttp3.internal.connection.RealConnection;

import com.huawei.hms.framework.common.Logger;
import com.huawei.hms.framework.network.restclient.hwhttp.model.ConnectionInfo;
import com.huawei.hms.framework.network.restclient.hwhttp.model.ReqInfo;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.util.List;
import java.util.WeakHashMap;
import java.util.concurrent.atomic.AtomicLong;

import javax.annotation.Nullable;

public class HttpEventListener extends EventListener {
    private static final String TAG = "HttpEventListener";

    /**
     * Shared by all listeners; getAndIncrement gives each new instance a distinct id starting at
     * 1, and the id is used only in log lines.
     */
    private static AtomicLong nextCallId = new AtomicLong(1L);

    /**
     * One factory instance is returned to every caller of getFactory, so all calls built with it
     * share one lookup map.
     */
    private static HttpEventListenerFactory factory = new HttpEventListenerFactory();

    /**
     * Assigned when the listener is constructed, which happens in the factory's create, not in
     * callStart.
     */
    private long callId = nextCallId.getAndIncrement();

    private ReqInfo reqInfo = new ReqInfo();

    private ConnectionInfo connectionInfo;

    /**
     * Stays 0 until callStart runs. recordEventLog subtracts it from each event time: callStart at
     * 1000 and dnsEnd at 1045 logs ElapsedTime = 45.
     */
    private long callStartTime;

    /**
     * Set only on the first connectStart. A retry increments the attempt count but keeps this
     * first time, so the connect phase covers every attempt.
     */
    private long connectStartTime;

    public HttpEventListener() {
        reqInfo.setProtocolImpl("type_okhttp");
    }

    public static HttpEventListenerFactory getFactory() {
        return factory;
    }

    private void recordEventLog(String eventName, long eventTime) {
        Logger.v(TAG, "callId = %d / %s : ElapsedTime = %d", callId, eventName, (eventTime - callStartTime));
    }

    @Override
    public void callStart(Call call) {
        super.callStart(call);
        // The domain is stored first because connectionAcquired later uses reqInfo.getDomain() to
        // build the ConnectionInfo.
        reqInfo.setDomain(call.request().a().f());
        callStartTime = System.currentTimeMillis();
        reqInfo.setCallStartTime(callStartTime);
        recordEventLog("callStart", reqInfo.getCallStartTime());
    }

    @Override
    public void dnsStart(Call call, String domainName) {
        super.dnsStart(call, domainName);
        reqInfo.setDnsStartTime(System.currentTimeMillis());
        recordEventLog("dnsStart", reqInfo.getDnsStartTime());
    }

    @Override
    public void dnsEnd(Call call, String domainName, List<InetAddress> inetAddressList) {
        super.dnsEnd(call, domainName, inetAddressList);
        reqInfo.setDnsEndTime(System.currentTimeMillis());
        recordEventLog("dnsEnd", reqInfo.getDnsEndTime());
    }

    @Override
    public void connectStart(Call call, InetSocketAddress inetSocketAddress, Proxy proxy) {
        super.connectStart(call, inetSocketAddress, proxy);
        // Counts once per connect attempt, including the first one.
        reqInfo.increaseRetryTime();
        if (connectStartTime == 0L) {
            connectStartTime = System.currentTimeMillis();
        }
        reqInfo.setConnectStartTime(connectStartTime);

        recordEventLog("connectStart", reqInfo.getConnectStartTime());
    }

    @Override
    public void secureConnectStart(Call call) {
        super.secureConnectStart(call);
        reqInfo.setSecureConnectStartTime(System.currentTimeMillis());

        recordEventLog("secureConnectStart", reqInfo.getSecureConnectStartTime());
    }

    @Override
    public void secureConnectEnd(Call call, @Nullable Handshake handshake) {
        super.secureConnectEnd(call, handshake);
        reqInfo.setSecureConnectEndTime(System.currentTimeMillis());

        recordEventLog("secureConnectEnd", reqInfo.getSecureConnectEndTime());
    }

    @Override
    public void connectEnd(Call call, InetSocketAddress inetSocketAddress, Proxy proxy, @Nullable Protocol protocol) {
        super.connectEnd(call, inetSocketAddress, proxy, protocol);
        // A null protocol leaves any protocol recorded earlier in place.
        if (protocol != null) {
            reqInfo.setProtocol(protocol.toString());
        }
        // Each attempt overwrites the IP, so after several attempts the last address tried is
        // kept.
        getIpFromInetSocketAddress(inetSocketAddress);
        reqInfo.setConnectEndTime(System.currentTimeMillis());

        recordEventLog("connectEnd", reqInfo.getConnectEndTime());
    }

    @Override
    public void connectFailed(Call call, InetSocketAddress inetSocketAddress, Proxy proxy, @Nullable Protocol protocol,
        IOException ioe) {
        super.connectFailed(call, inetSocketAddress, proxy, protocol, ioe);
        if (protocol != null) {
            reqInfo.setProtocol(protocol.toString());
        }
        // A failed attempt writes the same connect-end field as a successful one, so that field
        // alone does not show whether the connect succeeded.
        getIpFromInetSocketAddress(inetSocketAddress);
        reqInfo.setConnectEndTime(System.currentTimeMillis());

        recordEventLog("connectFailed", reqInfo.getConnectEndTime());
    }

    @Override
    public void connectionAcquired(Call call, Connection connection) {
        super.connectionAcquired(call, connection);
        // Casting null succeeds, which is why the null check can come after the cast. Any other
        // Connection implementation would throw ClassCastException here.
        RealConnection realConnection = (RealConnection) connection;
        reqInfo.setConnectionAcquiredTime(System.currentTimeMillis());

        recordEventLog("connectionAcquired", reqInfo.getConnectionAcquiredTime());

        if (realConnection == null) {
            return;
        }
        // A connection reused from the pool fires no connectStart or connectEnd. Its protocol and
        // route address are therefore also read here.
        connectionInfo = new ConnectionInfo(reqInfo.getDomain(), realConnection);
        Route route = realConnection.route();
        Protocol protocol = realConnection.protocol();
        if (protocol != null) {
            reqInfo.setProtocol(protocol.toString());
        }
        // Without a route, the IP recorded by connectEnd, if any, is kept.
        if (route == null) {
            return;
        }
        getIpFromInetSocketAddress(route.c());
    }

    @Override
    public void connectionReleased(Call call, Connection connection) {
        super.connectionReleased(call, connection);
        reqInfo.setConnectionReleasedTime(System.currentTimeMillis());

        recordEventLog("connectionReleased", reqInfo.getConnectionReleasedTime());
    }

    @Override
    public void requestHeadersStart(Call call) {
        super.requestHeadersStart(call);
        reqInfo.setRequestHeadersStartTime(System.currentTimeMillis());

        recordEventLog("requestHeadersStart", reqInfo.getRequestHeadersStartTime());
    }

    @Override
    public void requestHeadersEnd(Call call, Request request) {
        super.requestHeadersEnd(call, request);
        reqInfo.setRequestHeadersEndTime(System.currentTimeMillis());

        recordEventLog("requestHeadersEnd", reqInfo.getRequestHeadersEndTime());
    }

    @Override
    public void requestBodyStart(Call call) {
        super.requestBodyStart(call);
        reqInfo.setRequestBodyStartTime(System.currentTimeMillis());

        recordEventLog("requestBodyStart", reqInfo.getRequestBodyStartTime());
    }

    @Override
    public void requestBodyEnd(Call call, long byteCount) {
        super.requestBodyEnd(call, byteCount);
        // The request byte count is reported by OkHttp once the body has been written.
        reqInfo.setRequestByteCount(byteCount);
        reqInfo.setRequestBodyEndTime(System.currentTimeMillis());

        recordEventLog("requestBodyEnd", reqInfo.getRequestBodyEndTime());
    }

    @Override
    public void responseHeadersStart(Call call) {
        super.responseHeadersStart(call);
        reqInfo.setResponseHeadersStartTime(System.currentTimeMillis());

        recordEventLog("responseHeadersStart", reqInfo.getResponseHeadersStartTime());
    }

    @Override
    public void responseHeadersEnd(Call call, Response response) {
        super.responseHeadersEnd(call, response);
        reqInfo.setResponseHeadersEndTime(System.currentTimeMillis());

        recordEventLog("responseHeadersEnd", reqInfo.getResponseHeadersEndTime());
    }

    @Override
    public void responseBodyStart(Call call) {
        super.responseBodyStart(call);
        reqInfo.setResponseBodyStartTime(System.currentTimeMillis());

        recordEventLog("responseBodyStart", reqInfo.getResponseBodyStartTime());
    }

    @Override
    public void responseBodyEnd(Call call, long byteCount) {
        super.responseBodyEnd(call, byteCount);
        // The response byte count reflects how much of the body was actually consumed.
        reqInfo.setResponseByteCount(byteCount);
        reqInfo.setResponseBodyEndTime(System.currentTimeMillis());

        recordEventLog("responseBodyEnd", reqInfo.getResponseBodyEndTime());
    }

    @Override
    public void callEnd(Call call) {
        super.callEnd(call);
        // callEnd and callFailed write the same end-time field, so the end time does not show
        // whether the call succeeded.
        reqInfo.setCallEndTime(System.currentTimeMillis());

        recordEventLog("callEnd", reqInfo.getCallEndTime());
    }

    @Override
    public void callFailed(Call call, IOException ioe) {
        super.callFailed(call, ioe);
        reqInfo.setCallEndTime(System.currentTimeMillis());

        recordEventLog("callFailed", reqInfo.getCallEndTime());
    }

    /**
     * Despite its name, returns nothing and stores the IP into reqInfo. A null socket address, or
     * one with no resolved InetAddress, leaves the previous IP unchanged.
     */
    private void getIpFromInetSocketAddress(InetSocketAddress inetSocketAddress) {
        InetAddress inetAddress;
        if (inetSocketAddress != null) {
            inetAddress = inetSocketAddress.getAddress();
            if (inetAddress != null) {
                reqInfo.setIp(inetAddress.getHostAddress());
            }
        }
    }

    public ReqInfo getReqInfo() {
        return reqInfo;
    }

    public ConnectionInfo getConnectionInfo() {
        return connectionInfo;
    }

    public static class HttpEventListenerFactory implements Factory {
        /**
         * Keys are weak, so an entry disappears once its Call is unreachable. The value is a
         * WeakReference, so the listener can be collected once OkHttp no longer holds it.
         */
        private WeakHashMap<Call, WeakReference<HttpEventListener>> events = new WeakHashMap<>();

        @Override
        public synchronized HttpEventListener create(Call call) {
            HttpEventListener httpEventListener = new HttpEventListener();
            events.put(call, new WeakReference<>(httpEventListener));
            return httpEventListener;
        }

        /**
         * Returns null for a Call this factory never saw, for one whose entry was cleared, or when
         * its listener has already been collected.
         */
        public synchronized HttpEventListener getListener(Call call) {
            WeakReference<HttpEventListener> weakReference = events.get(call);
            if (weakReference != null) {
                return weakReference.get();
            }
            return null;
        }
    }
}
