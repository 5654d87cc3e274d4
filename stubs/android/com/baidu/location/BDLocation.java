/*
 * Stand-in for com.baidu.location.BDLocation of the Baidu location SDK (not served by any
 * registry): one location fix with its result type and address.
 */
package com.baidu.location;

public class BDLocation {
    /**
     * Result type of a successful network fix.
     */
    static final int TypeNetWorkLocation = 161;

    private final int locType;
    private final String province;
    private final String city;

    BDLocation(int locType, String province, String city) {
        this.locType = locType;
        this.province = province;
        this.city = city;
    }

    public int getLocType() {
        return locType;
    }

    /**
     * The province, null when the option did not ask for the address.
     */
    public String getProvince() {
        return province;
    }

    /**
     * The city, null when the option did not ask for the address.
     */
    public String getCity() {
        return city;
    }
}
