/*
 * Stand-in for com.huawei.hms.common.internal.ClientSettings of the HMS Core SDK (not served by
 * any registry). The real one carries the caller's package and scopes for the connection to HMS
 * Core; the in-process stand-in of HMS Core needs none of them, so it carries nothing.
 */
package com.huawei.hms.common.internal;

public class ClientSettings {
}
