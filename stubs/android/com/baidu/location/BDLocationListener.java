/*
 * Stand-in for com.baidu.location.BDLocationListener of the Baidu location SDK (not served by any
 * registry): receives each location fix of a LocationClient.
 */
package com.baidu.location;

public interface BDLocationListener {
    void onReceiveLocation(BDLocation location);
}
