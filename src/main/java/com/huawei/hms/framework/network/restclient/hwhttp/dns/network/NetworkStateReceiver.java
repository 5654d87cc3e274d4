package com.huawei.hms.framework.network.restclient.hwhttp.dns.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.huawei.hms.framework.common.Logger;
import com.huawei.hms.framework.common.NetworkUtil;
import com.huawei.hms.framework.network.restclient.hwhttp.dns.cache.CacheManager;
import com.huawei.hms.framework.network.util.ContextUtil;

public class NetworkStateReceiver extends BroadcastReceiver {
    private static final String TAG = "NetworkStateReceiver";
    private NetworkInfo lastActivityNetInfo;

    /**
     * The baseline is taken at registration. The sticky connectivity broadcast delivered on
     * registering then matches it, so it does not trigger a cache update for the current network.
     */
    NetworkStateReceiver() {
        lastActivityNetInfo = NetworkUtil.getNetworkInfo(ContextUtil.getContext());
        Logger.v(TAG, "lastActivityNetInfo: %s", lastActivityNetInfo == null ? "null"
                : lastActivityNetInfo.toString());
    }

    /**
     * registerNetworkState: register a listen event for android network state change
     *
     * @param context: application context
     */
    public static void registerNetworkState(Context context) {
        // Each call registers a new receiver with its own baseline. A null context only logs and
        // registers nothing.
        if (context == null) {
            Logger.e(TAG, "invalid parameter");
            return;
        }
        IntentFilter filter = new IntentFilter();
        // add listen action
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // register a receiver listen to network state change
        BroadcastReceiver receiver = new NetworkStateReceiver();
        context.registerReceiver(receiver, filter);
        Logger.v(TAG, "Register Network State Listen Success!");
    }

    /**
     * getNetworkType: maps the network type reported by NetworkUtil to a NetType value
     *
     * @param networkInfo: network to classify
     * @return one of the NetType values
     */
    private int getNetworkType(NetworkInfo networkInfo) {
        int state;
        // Codes 2, 3 and 4 all count as mobile. Any code not listed here, including future ones,
        // becomes unknown, so two unknown networks compare as the same type.
        switch (NetworkUtil.getNetworkType(networkInfo)) {
            case 1:
                state = NetType.TYPE_WIFI;
                break;
            case 2:
            case 3:
            case 4:
                state = NetType.TYPE_MOBILE;
                break;
            default:
                state = NetType.TYPE_UNKNOWN;
                break;
        }
        return state;
    }

    /**
     * isConnectTypeChange: whether both networks are connected but of a different type
     *
     * @param lastActivityNetInfo: previously recorded network, may be null
     * @param networkInfo: current network
     * @return true if the connected network type changed
     */
    private boolean isConnectTypeChange(NetworkInfo lastActivityNetInfo, NetworkInfo networkInfo) {
        // When the baseline is null, this returns false and the case is left to
        // isChangeToConnected. The current network must not be null, which onReceive ensures.
        if (lastActivityNetInfo != null && lastActivityNetInfo.isConnected() && networkInfo.isConnected()
                && getNetworkType(lastActivityNetInfo) != getNetworkType(networkInfo)) {
            Logger.v(TAG, "Find activity network changed");
            return true;
        }
        return false;
    }

    /**
     * isChangeToConnected: whether the network went from not connected to connected
     *
     * @param lastActivityNetInfo: previously recorded network, may be null
     * @param networkInfo: current network
     * @return true if the network became connected
     */
    private boolean isChangeToConnected(NetworkInfo lastActivityNetInfo, NetworkInfo networkInfo) {
        // A missing baseline counts as disconnected. The first connected broadcast after
        // registering without a network therefore updates the cache.
        if ((lastActivityNetInfo == null || !lastActivityNetInfo.isConnected()) && networkInfo.isConnected()) {
            Logger.v(TAG, "Find network state changed to connected");
            return true;
        }
        return false;
    }

    /**
     * isNeedToUpdateDnsMemoryCache: whether the change requires the DNS memory cache to be updated
     *
     * @param lastActivityNetInfo: previously recorded network, may be null
     * @param networkInfo: current network
     * @return true if the cache should be updated
     */
    private boolean isNeedToUpdateDnsMemoryCache(NetworkInfo lastActivityNetInfo, NetworkInfo networkInfo) {
        if (isChangeToConnected(lastActivityNetInfo, networkInfo)
                || isConnectTypeChange(lastActivityNetInfo, networkInfo)) {
            return true;
        }
        return false;
    }

    /**
     * onReceive: override method, call for network state change
     *
     * @param context: receiver context
     * @param intent: received broadcast
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        Logger.v(TAG, "Capture network state change");
        NetworkInfo networkInfo = NetworkUtil.getNetworkInfo(context);
        // A broadcast with no network info leaves the baseline untouched.
        if (networkInfo == null) {
            Logger.v(TAG, "Get NetworkInfo failed");
            return;
        }
        Logger.v(TAG, "networkInfo: %s", networkInfo);
        // The baseline only moves when the cache is updated. A change to disconnected is not
        // recorded, so the next comparison is still against the last network that caused an
        // update.
        if (isNeedToUpdateDnsMemoryCache(lastActivityNetInfo, networkInfo)) {
            CacheManager.onNetworkChange(networkInfo);
            lastActivityNetInfo = networkInfo;
        }
    }

    /**
     * interface NetType: To identify activity network type
     */
    public interface NetType {
        /**
         * TYPE_UNKNOWN
         */
        int TYPE_UNKNOWN = 0;
        /**
         * TYPE_WIFI
         */
        int TYPE_WIFI = 1;
        /**
         * TYPE_MOBILE
         */
        int TYPE_MOBILE = 2;
    }
}
