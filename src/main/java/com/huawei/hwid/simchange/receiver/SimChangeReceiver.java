/*
 * Reacts to SIM state broadcasts by asking SimChangeHelper to cancel its delayed check and then
 * schedule a new one sDelayMillis ahead.
 */
package com.huawei.hwid.simchange.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.huawei.hwid.core.util.log.HwidLogger;
import com.huawei.hwid.simchange.helper.SimChangeHelper;

public class SimChangeReceiver extends BroadcastReceiver
{
    /**
     * 45000 ms, that is 45 seconds, passed to scheduleDelayedCheck on every matching broadcast.
     */
    private static long sDelayMillis = 45000;

    private String simAction = null;

    @Override
    public void onReceive(Context context, Intent intent)
    {
        HwidLogger.info("SimChangeReceiver", "enter SimChangeReceiver::onReceive(" + intent + ")");
        try
        {
            // A failure here is only logged, and simAction keeps whatever this instance stored
            // before (null at first).
            simAction = intent.getAction();
        }
        catch (Exception e)
        {
            HwidLogger.warn("SimChangeReceiver", e.getMessage());
        }
        if (!TextUtils.isEmpty(simAction) && "android.intent.action.SIM_STATE_CHANGED".equals(simAction))
        {
            SimChangeHelper.cancelDelayedCheck(context);
            SimChangeHelper.scheduleDelayedCheck(context, sDelayMillis);
        }
    }
}
