/*
 * Builds an identifier by concatenating, in this order, a fixed prefix, a number part, a fixed
 * label and the device UUID string. The number part is the least common multiple of 2 and 5, so it
 * is always 10.
 */
package com.huawei.util;

import com.huawei.application.BetaTestApplication;
import com.huawei.betasdk.util.DeviceUuid;

public class TestIdentifier
{
    public static String buildIdentifier ()
    {
        StringBuffer buffer = new StringBuffer ();
        buffer.append (getPrefix ()).append (buildNumberPart ()).append (getLabel ()).append (getAccountSuffix ());
        return buffer.toString ();
    }
    
    private static StringBuffer buildNumberPart ()
    {
        StringBuffer buffer = new StringBuffer ();
        buffer.append (lcm (2, 5));
        return buffer;
    }
    
    private static String getAccountSuffix ()
    {
        return DeviceUuid.getDeviceUuid (BetaTestApplication.getInstance ()).toString ();
    }
    
    private static int lcm (int a, int b)
    {
        // Counts up from 1 to the first value divisible by both inputs; for 2 and 5 it stops at
        // 10. For positive inputs the product is itself a common multiple, so the search ends by
        // then.
        int product = a * b;
        int value = 1;
        while (value <= product)
        {
            if (value % a != 0 || value % b != 0)
            {
                value++ ;
                continue;
            }
            break;
        }
        return value;
    }
    
    private static String getPrefix ()
    {
        return "crowdtestXYZ";
    }
    
    private static String getLabel ()
    {
        return "CrowdTest";
    }
}
