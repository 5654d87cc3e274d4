/*
 * Lets HostRoute adjust each request before it is sent, then feeds per-host connection timing from
 * the task's ReqInfo back into HostRoute.
 */
package com.huawei.hms.framework.network.restclient.hwhttp.route;

import com.huawei.hms.framework.network.restclient.hwhttp.Interceptor;
import com.huawei.hms.framework.network.restclient.hwhttp.RealInterceptorChain;
import com.huawei.hms.framework.network.restclient.hwhttp.Request;
import com.huawei.hms.framework.network.restclient.hwhttp.Response;
import com.huawei.hms.framework.network.restclient.hwhttp.model.ReqInfo;

import java.io.IOException;

public class RouteInterceptor implements Interceptor {
    private static final String TAG = "RouteInterceptor";

    @Override
    public Response intercept(Chain chain) throws IOException {
        // The request returned by HostRoute is both the one sent and the one whose host is
        // recorded below.
        Request request = HostRoute.getInstance().setConnectionDynamicDelay(chain.request());
        try {
            return chain.proceed(request);
        }catch (IOException e){
            throw e;
        }finally {
            ReqInfo reqInfo = ((RealInterceptorChain) chain).getRequestTask().getReqInfo();
            if(reqInfo !=null){
                // Runs on success and failure alike, and the chain must be a RealInterceptorChain
                // or the cast throws. Example: a call start of 1000 and a secure connect start of
                // 1150 give 150. With a secure connect start of 0, 0 - 1000 is not positive, so a
                // connect end of 1080 gives 80 instead.
                long intervalSecureConnect = reqInfo.getSecureConnectStartTime() - reqInfo.getCallStartTime();
                intervalSecureConnect = intervalSecureConnect <= 0 ? reqInfo.getConnectEndTime() - reqInfo.getCallStartTime() : intervalSecureConnect;

                String host = request.getUrl().getHost();
                HostRoute.getInstance().updateIntervalMap(intervalSecureConnect,host);
            }
        }
    }
}
