/*
 * Opens a connection through OkHttp's StreamAllocation, using the client's settings and an Address
 * built from the request URL, then returns a locally built response instead of one read from the
 * server. execute checks the volatile canceled flag between steps and throws
 * IOException("Canceled") when it is set. cancel only sets that flag, so a step that is already
 * blocking is not interrupted.
 */
package com.huawei.hms.framework.network.restclient.hwhttp.okhttp;

import okhttp3.internal.connection.StreamAllocation;
import okhttp3.internal.http.HttpCodec;
import com.huawei.hms.framework.network.restclient.hwhttp.RealInterceptorChain;
import okhttp3.internal.http2.Http2Codec;
import okhttp3.Protocol;
import com.huawei.hms.framework.network.restclient.hwhttp.Request;
import com.huawei.hms.framework.network.restclient.hwhttp.Response;
import com.huawei.hms.framework.network.restclient.hwhttp.ResponseBody;
import okhttp3.Address;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.CertificatePinner;
import okhttp3.EventListener;
import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.internal.connection.RouteException;

import com.huawei.hms.framework.common.Logger;

import java.io.IOException;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSocketFactory;

public class OnlyConnectCall implements Call {
    private static final String TAG = "OnlyConnectCall";

    private OkHttpClient client;

    private Request request;

    private volatile boolean canceled;

    public OnlyConnectCall(OkHttpClient client, Request request) {
        this.client = client;
        this.request = request;
    }

    /**
     * The SSL socket factory, hostname verifier and certificate pinner passed to Address stay null
     * unless url.c() holds; every other Address argument comes straight from the client.
     */
    private Address createAddress(HttpUrl url) {
        SSLSocketFactory sslSocketFactory = null;
        HostnameVerifier hostnameVerifier = null;
        CertificatePinner certificatePinner = null;
        if(url.c()){
            sslSocketFactory = client.k();
            hostnameVerifier = client.l();
            certificatePinner = client.m();
        }

        return new Address(url.f(), url.g(), client.i(),
                client.j(), sslSocketFactory, hostnameVerifier, certificatePinner,
                client.o(), client.e(), client.u(),
                client.v(), client.f());
    }

    @Override
    public Request request() {
        return request;
    }

    @Override
    public Response execute() throws IOException {
        StreamAllocation streamAllocation;
        // The created listener may be null, so each callback on it below is guarded.
        EventListener eventListenerImpl = client.z().create(this);
        if (eventListenerImpl != null) {
            eventListenerImpl.callStart(this);
        }

        try {
            // This chain is never proceeded. It is only handed to StreamAllocation and
            // streamAllocation.a and read through chain.i() and chain.a(), so its first four
            // arguments can be null and its index 0.
            RealInterceptorChain chain = new RealInterceptorChain(null, null,
                    null, null, 0,
                    request(), this, eventListenerImpl, client.a(),
                    client.b(), client.c());
            streamAllocation = new StreamAllocation(client.p(),
                    createAddress(request().a()), this, chain.i(), null,
                    client.w());
            // True for anything other than the exact, case-sensitive string "GET", for example
            // "POST" or "get".
            boolean doExtensiveHealthChecks = !chain.a().b().equals("GET");
            if (canceled) {
                throw new IOException("Canceled");
            }
            HttpCodec codec = streamAllocation.a(client, chain, doExtensiveHealthChecks);
            // Once a codec has been obtained, a cancel calls streamAllocation.f() before throwing;
            // the check above throws without that call because no codec exists yet.
            if (canceled) {
                streamAllocation.f();
                throw new IOException("Canceled");
            }
            // Only an Http2Codec gets codec.b(); if that throws, f() is called on the allocation
            // and the same IOException is rethrown.
            if (codec instanceof Http2Codec) {
                try {
                    codec.b();
                } catch (IOException e) {
                    streamAllocation.f();
                    throw e;
                }
            }

            streamAllocation.d();

            if (eventListenerImpl != null) {
                eventListenerImpl.responseBodyStart(this);
            }

            // Any exception here is logged as a warning and swallowed, so execution continues to
            // the final cancel check and the fixed response.
            try {
                streamAllocation.a(false, codec, 0L, null);
            }catch (Exception e){
                Logger.w(TAG,"for okhttp 3.12, throw Exception, this may not bug",e);
            }

            if (canceled) {
                streamAllocation.f();
                throw new IOException("Canceled");
            }
        } catch (RouteException e) {
            // Route failures reach the caller as whatever e.a() returns, not as the RouteException
            // itself.
            throw e.a();
        }

        // Every successful call yields the same response: code 200, protocol HTTP_2 whatever was
        // negotiated, empty headers, and message and text/plain body "connect success".
        return new Response.Builder()
                .a(request)
                .a(Protocol.HTTP_2)
                .a(200)
                .a(new Headers.Builder().a())
                .a("connect success")
                .a(ResponseBody.a(MediaType.a("text/plain; charset=UTF-8"), "connect success"))
                .a();
    }

    @Override
    public void cancel() {
        canceled = true;
    }

    public synchronized boolean isExecuted() {
        return false;
    }

    @Override
    public boolean isCanceled() {
        return canceled;
    }

    @Override
    public Call clone() {
        return null;
    }

    @Override
    public void enqueue(Callback responseCallback) {

    }
}
