/*
 * Holds one region entry with its locale, name, pinyin spelling, tag and code. ComparatorByPinYin
 * sorts entries by pinyin, ignoring case.
 */
package com.huawei.modle;

import java.io.Serializable;
import java.util.Comparator;

public class RegionCodeInfo implements Serializable {
    public String locale;
    public String name;
    public String pinYin;
    public String tag;
    public String code;

    public static class ComparatorByPinYin implements Comparator<RegionCodeInfo> {
        @Override
        public int compare(RegionCodeInfo lhs, RegionCodeInfo rhs) {
            // Both entries need a non-null pinYin, or the call throws NullPointerException.
            // "beijing" and "Beijing" compare as equal.
            return lhs.pinYin.compareToIgnoreCase(rhs.pinYin);
        }
    }
}
