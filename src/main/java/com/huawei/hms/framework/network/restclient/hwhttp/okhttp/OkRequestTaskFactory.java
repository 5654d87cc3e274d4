/*
 * Creates OkHttp-backed request tasks. The constructor derives one OkHttpClient from the shared
 * client held by OkHttpClientGlobal and configures it from an HttpClient. newTask wraps that same
 * client in a fresh OkRequestTask on every call. The inner OkDns adapts the library's RCDns
 * resolver to okhttp3.Dns.
 */
package com.huawei.hms.framework.network.restclient.hwhttp.okhttp;

import okhttp3.internal.Util;
import okhttp3.Protocol;
import okhttp3.Dns;
import okhttp3.OkHttpClient;

import com.huawei.hms.framework.network.restclient.hwhttp.HttpClient;
import com.huawei.hms.framework.network.restclient.hwhttp.RequestTask;
import com.huawei.hms.framework.network.restclient.hwhttp.dns.RCDns;
import com.huawei.hms.framework.network.restclient.hwhttp.route.IPRoute;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class OkRequestTaskFactory implements RequestTask.Factory {

    private OkHttpClient okHttpClient;

    public OkRequestTaskFactory(HttpClient httpClient) {
        // Timeouts from HttpClient and the IPRoute interval are passed with TimeUnit.MILLISECONDS,
        // so they are read as millisecond counts, and HTTP_2 is listed ahead of HTTP_1_1 in the
        // protocol array.
        okHttpClient = OkHttpClientGlobal.getInstance()
                .getClient()
                .A()
                .a(Util.a(new Protocol[]{Protocol.HTTP_2, Protocol.HTTP_1_1}))
                .a(httpClient.getSslSocketFactory(), httpClient.getTrustManager())
                .a(httpClient.getHostnameVerifier())
                .a(httpClient.getConnectTimeout(), TimeUnit.MILLISECONDS)
                .b(httpClient.getReadTimeout(), TimeUnit.MILLISECONDS)
                .d(IPRoute.getInstance().getChainInterval(), TimeUnit.MILLISECONDS)
                .a(HttpEventListener.getFactory())
                .a(new OkDns(httpClient.getDns()))
                .a();
    }

    @Override
    public RequestTask newTask() {
        return new OkRequestTask(okHttpClient);
    }

    private class OkDns implements Dns {

        private RCDns rcDns;

        OkDns(RCDns rcDns) {
            this.rcDns = rcDns;
        }

        @Override
        public List<InetAddress> lookup(String host) throws UnknownHostException {
            return rcDns.lookup(host);
        }

        /**
         * okhttp3.Address compares its Dns with equals, so separate OkDns wrappers around equal
         * resolvers count as equal addresses for connection reuse; hashCode follows the same rule
         * so the two stay consistent.
         */
        @Override
        public boolean equals(Object o) {
            return o instanceof OkDns && rcDns.equals(((OkDns) o).rcDns);
        }

        @Override
        public int hashCode() {
            return rcDns.hashCode();
        }
    }
}
