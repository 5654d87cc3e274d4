/*
 * Pluggable hostname-to-address lookup. DEFAULT uses the cached DNS path in DnsUtil when the DNS
 * cache is enabled, and otherwise the platform resolver.
 */
package com.huawei.hms.framework.network.restclient.hwhttp.dns;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Arrays;
import java.util.List;

public interface RCDns {
    RCDns DEFAULT = new RCDns() {
        @Override
        public List<InetAddress> lookup(String hostname) throws UnknownHostException {
            if (hostname == null) {
                throw new UnknownHostException("hostname == null");
            } else if (DNManager.getInstance().isEnableDnsCache()) {
                try {
                    // Cache path: the host's result is de-duplicated and converted. Entries that
                    // cannot be parsed are dropped, so this can return an empty list without
                    // throwing.
                    return DnsUtil.convertAddress(DnsUtil.ipFilter(DnsUtil.getIPListByHost(hostname)));
                } catch (UnknownHostException e) {
                    throw e;
                }
            } else {
                try {
                    // A NullPointerException from the platform resolver is rewrapped as an
                    // UnknownHostException with the original as its cause. Callers then only
                    // handle the exception type that lookup declares.
                    return Arrays.asList(InetAddress.getAllByName(hostname));
                } catch (NullPointerException e2) {
                    UnknownHostException unknownHostException = new UnknownHostException("Broken system behaviour for dns lookup of " + hostname);
                    unknownHostException.initCause(e2);
                    throw unknownHostException;
                }
            }
        }
    };

    List<InetAddress> lookup(String str) throws UnknownHostException;
}
