/*
 * Stand-in for com.huawei.hms.api.Api of the HMS Core SDK (not served by any registry): names an
 * HMS API and the type of its options.
 */
package com.huawei.hms.api;

public class Api<O extends Api.ApiOptions> {
    public interface ApiOptions {
        interface HasOptions extends ApiOptions {
        }
    }

    /**
     * The name tells HMS Core which API is meant; the in-process stand-in of HMS Core tells the
     * requests apart by their URI alone, so the name is not kept.
     */
    public Api(String apiName) {
    }
}
