/*
 * Helpers for the DNS path. getIPListByHost serves a host from the memory cache or falls back to a
 * synchronous resolver query, and ipFilter plus convertAddress turn a DnsResult into a
 * de-duplicated InetAddress list. doRespone reacts to the outcome of a request by rotating the
 * host's resolver source and evicting its cached entries. The state they share lives in the
 * DNManager singleton (cache switch, per-host resolver source, DNKeeper) and in CacheManager.
 */
package com.huawei.hms.framework.network.restclient.hwhttp.dns;

import android.text.TextUtils;

import com.huawei.hms.framework.common.Logger;
import com.huawei.hms.framework.network.restclient.hwhttp.dns.cache.CacheManager;
import com.huawei.hms.framework.network.restclient.hwhttp.dns.dnresolver.DNResolverManager;
import com.huawei.hms.framework.network.restclient.hwhttp.dns.dnresolver.dnkeeper.DNKeeper;
import com.huawei.hms.framework.network.util.ErrorCodeUtil;

import java.io.IOException;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

public class DnsUtil {
    private static final String TAG = "DnsUtil";

    /**
     * A null or empty input gives an empty list. Entries that InetAddress cannot resolve are
     * logged and skipped, so the result can be shorter than the input.
     */
    public static List<InetAddress> convertAddress(List<String> list) {
        if (list == null || list.isEmpty()) {
            return new ArrayList();
        }
        List<InetAddress> arrayList = new ArrayList(list.size());
        for (String str : list) {
            try {
                arrayList.add(InetAddress.getByName(str));
            } catch (UnknownHostException e) {
                Logger.e(TAG, "convertAddress failed, ip:" + str);
            }
        }
        return arrayList;
    }

    public static DnsResult convertAddress(InetAddress[] inetAddressArr) {
        DnsResult dnsResult = new DnsResult();
        if (inetAddressArr == null || inetAddressArr.length <= 0) {
            return dnsResult;
        }
        for (InetAddress inetAddress : inetAddressArr) {
            // Each address gets the default cache TTL and is typed "A" for IPv4 and "AAAA" for
            // anything else.
            dnsResult.addAddress(new com.huawei.hms.framework.network.restclient.hwhttp.dns.DnsResult.Address.Builder().ttl(DnsConfig.defaultCacheTtl).value(inetAddress.getHostAddress()).type(isIPv4(inetAddress) ? "A" : "AAAA").build());
        }
        return dnsResult;
    }

    public static DnsResult getIPListByHost(String str) throws UnknownHostException {
        DnsResult lookup = CacheManager.lookup(str);
        // A cached result is used only when it is present and not timed out; an empty but
        // unexpired result still counts as a hit.
        if (!isInvalidDnsResult(lookup)) {
            Logger.v(TAG, "[Memory Cache]hit one, host: %s", new Object[]{str});
            // When the host's resolver source is 4, a lazy update is started, but the cached
            // result is still returned right away.
            if (DNManager.getInstance().getResolverSource(str) == 4) {
                DNResolverManager.dnsLazyUpdate(str, "dns_lazy_update");
            }
            return lookup;
        }
        Logger.v(TAG, "[Memory Cache]miss one, host: %s", new Object[]{str});
        // On a miss, the query blocks and uses the host's current resolver source.
        return DNResolverManager.queryHostSync(str, DNManager.getInstance().getResolverSource(str));
    }

    /**
     * Does nothing when the DNS cache is disabled. An IOException or an Integer in t is mapped to
     * an error code; any other type leaves i at 0, which is treated as success.
     */
    public static <T> void doRespone(String str, DnsResult dnsResult, T t) {
        int i = 0;
        Logger.v(TAG, "enter DnsUtil.doRespone");
        if (DNManager.getInstance().isEnableDnsCache()) {
            if (TextUtils.isEmpty(str)) {
                Logger.e(TAG, "invalid parameter");
                return;
            }
            DNKeeper dNKeeper = DNManager.getInstance().getDNKeeper();
            if (t instanceof IOException) {
                i = ErrorCodeUtil.getErrorCode((IOException) t);
            } else if (t instanceof Integer) {
                i = ErrorCodeUtil.getErrorCode(((Integer) t).intValue());
            }
            // The source is rotated only on an error, only when a DNKeeper exists, and never for
            // DNKeeper's own domain.
            if (!(dNKeeper == null || i == 0 || str.equals(dNKeeper.getDomainName()))) {
                int newSource;
                int resolverSource = DNManager.getInstance().getResolverSource(str);
                // Rotation: 4 goes to 5; 5 goes to 6 when fileCacheStrategy is 1, otherwise back
                // to 4; any other source, 6 included, goes to 4. With fileCacheStrategy 1 a
                // failing host cycles 4, 5, 6, 4.
                switch (resolverSource) {
                    case 4:
                        newSource = 5;
                        break;
                    case 5:
                        newSource = DnsConfig.fileCacheStrategy == 1 ? 6 : 4;
                        break;
                    default:
                        newSource = 4;
                        break;
                }
                DNManager.getInstance().setResolverSource(str, newSource);
                Logger.v(TAG, "Switch resolve source, from: %s, to: %s", new Object[]{Integer.valueOf(resolverSource), Integer.valueOf(newSource)});
            }
            // Any nonzero error code evicts the host from the memory cache and from DNKeeper, even
            // when the source was not switched.
            if (i != 0) {
                CacheManager.removeInvalidIP(str);
                if (dNKeeper != null) {
                    dNKeeper.removeDns(str);
                }
            }
        }
    }

    public static boolean isIpListEmpty(DnsResult dnsResult) {
        return dnsResult == null || dnsResult.isEmpty();
    }

    public static boolean isInvalidDnsResult(DnsResult dnsResult) {
        return dnsResult == null || dnsResult.isTimeOut();
    }

    public static boolean isIPv4(InetAddress inetAddress) {
        return inetAddress instanceof Inet4Address;
    }

    /**
     * A hostname rather than a literal address makes getByName resolve it. A failed resolution is
     * logged and returns false.
     */
    public static boolean isIPv4(String str) {
        try {
            if (InetAddress.getByName(str) instanceof Inet4Address) {
                return true;
            }
            return false;
        } catch (UnknownHostException | SecurityException e) {
            Logger.e(TAG, "Get Address from literal IP failed, Address:" + str);
            return false;
        }
    }

    /**
     * The list from getIpList is de-duplicated in place and returned; for example [a, b, a]
     * becomes [a, b].
     */
    public static List<String> ipFilter(DnsResult dnsResult) {
        List<String> ipList = dnsResult.getIpList();
        removeDuplicate(ipList);
        return ipList;
    }

    private static <T> void removeDuplicate(List<T> list) {
        if (list != null) {
            // LinkedHashSet keeps the order of first occurrence, and the list is refilled from it.
            // A null list is left alone.
            LinkedHashSet linkedHashSet = new LinkedHashSet(list.size());
            linkedHashSet.addAll(list);
            list.clear();
            list.addAll(linkedHashSet);
        }
    }
}
