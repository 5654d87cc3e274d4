/*
 * Stand-in for com.baidu.location.LocationClient of the Baidu location SDK (not served by any
 * registry). It does no positioning: once started it reports, on the main thread, a network fix
 * (type 161) whose province and city come from system properties
 *   crowdtest.location.province (default "Guangdong")
 *   crowdtest.location.city     (default "Shenzhen"),
 * at once and then every scan span of the option (one fix when the span is below 1000 ms), until
 * it is stopped.
 */
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class LocationClient {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners = new CopyOnWriteArrayList<>();
    private LocationClientOption option = new LocationClientOption();
    private volatile boolean started;

    private final Runnable report = new Runnable() {
        @Override
        public void run() {
            if (!started) {
                return;
            }
            BDLocation location;
            if (option.isNeedAddress) {
                location = new BDLocation(BDLocation.TypeNetWorkLocation,
                        System.getProperty("crowdtest.location.province", "Guangdong"),
                        System.getProperty("crowdtest.location.city", "Shenzhen"));
            } else {
                location = new BDLocation(BDLocation.TypeNetWorkLocation, null, null);
            }
            for (BDLocationListener listener : listeners) {
                listener.onReceiveLocation(location);
            }
            if (started && option.scanSpan >= 1000) {
                handler.postDelayed(this, option.scanSpan);
            }
        }
    };

    public LocationClient(Context context) {
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        listeners.remove(listener);
    }

    public boolean isStarted() {
        return started;
    }

    public void start() {
        if (!started) {
            started = true;
            handler.post(report);
        }
    }

    public void stop() {
        started = false;
        handler.removeCallbacks(report);
    }
}
