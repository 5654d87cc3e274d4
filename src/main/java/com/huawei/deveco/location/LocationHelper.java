/*
 * Wraps a Baidu LocationClient. The constructor creates the client with a battery-saving default
 * option, listeners are registered on it, and start and stop run it. setOption swaps in another
 * option and leaves the client stopped if it was running, so start must be called again
 * afterwards. A static lock shared by all instances guards client creation, start and stop.
 */
package com.huawei.deveco.location;

import android.content.Context;

import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

public class LocationHelper {
    private static final Object sLock = new Object();
    private LocationClient client = null;
    private LocationClientOption defaultOption;
    private LocationClientOption customOption;

    public LocationHelper(Context context) {
        synchronized (sLock) {
            if (null == client) {
                client = new LocationClient(context);
                // getDefaultOption builds the option on its first call and caches it, so the
                // client and later callers share the same object.
                client.setLocOption(getDefaultOption());
            }
        }
    }

    /**
     * 注册定位结果监听器
     *
     * @see BDLocationListener 返回时的回调
     * @return listener不为null并已注册时返回true
     */
    public boolean registerListener(BDLocationListener listener) {
        // A null listener is ignored and yields false rather than reaching the client.
        boolean isSuccess = false;
        if (null != listener) {
            client.registerLocationListener(listener);
            isSuccess = true;
        }
        return isSuccess;
    }

    /**
     * 注销定位结果监听器
     *
     * @see BDLocationListener 返回时的回调
     */
    public void unregisterListener(BDLocationListener listener) {
        if (null != listener) {
            client.unRegisterLocationListener(listener);
        }
    }

    /**
     * 设置相关配置参数，定位已启动时会先停止定位
     *
     * @see LocationClient#stop()
     */
    public boolean setOption(LocationClientOption option) {

        boolean isSuccess = false;

        if (null != option) {
            // Stopping first means the new option takes effect from the next start; the client is
            // not restarted here.
            if (client.isStarted())
                client.stop();
            customOption = option;
            client.setLocOption(customOption);
            isSuccess = true;
        }

        return isSuccess;
    }

    public LocationClientOption getDefaultOption() {
        if (null == defaultOption) {
            defaultOption = new LocationClientOption();
            defaultOption.setLocationMode(LocationClientOption.LocationMode.Battery_Saving);
            defaultOption.setCoorType("bd09ll");// 设置返回值的坐标类型
            // 10 * 60 * 1000 gives 600000 milliseconds between fixes.
            defaultOption.setScanSpan(10 * 60 * 1000);// 连续定位的间隔：10分钟
            defaultOption.setIsNeedAddress(true);
            defaultOption.setIsNeedLocationDescribe(true);
            defaultOption.setNeedDeviceDirect(false);
            defaultOption.setLocationNotify(false);  // 卫星定位有效时不按1S/1次频率输出GPS结果
            defaultOption.setIgnoreKillProcess(true);// stop的时候不杀死定位进程
            defaultOption.setIsNeedLocationDescribe(true);// 设置是否得到地址描述，即POI
            defaultOption.setIsNeedLocationPoiList(true); // 设置是否需要POI的电话和地址等详细信息
            defaultOption.SetIgnoreCacheException(false); // 设置是否收集Crash信息
        }

        return defaultOption;
    }

    /**
     * 开启定位
     */
    public void start() {
        synchronized (sLock) {
            // The isStarted checks in start and stop make repeated calls do nothing.
            if (null != client && !client.isStarted()) {
                client.start();
            }
        }
    }

    /**
     * 关闭定位
     */
    public void stop() {
        synchronized (sLock) {
            if (null != client && client.isStarted()) {
                client.stop();
            }
        }
    }
}
