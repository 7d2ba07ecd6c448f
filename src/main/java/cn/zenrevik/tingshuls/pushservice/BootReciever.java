/*
 * Starts MessageService once the device finishes booting, so the polling loop runs without the app
 * being opened; a shutdown broadcast is only logged.
 */
package cn.zenrevik.tingshuls.pushservice;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.zenrevik.tingshuls.util.LogUtil;

public class BootReciever extends BroadcastReceiver {
    private final String bootAction = "android.intent.action.BOOT_COMPLETED";
    private final String shutdownAction = "android.intent.action.ACTION_SHUTDOWN";
    private final String tag = "BootReciever";

    @Override
    public final void onReceive(Context context, Intent intent) {
        // Only these two actions are acted on; any other intent is ignored.
        if (bootAction.equals(intent.getAction())) {
            LogUtil.logError(tag, "state open");
            context.startService(new Intent(context, MessageService.class));
        } else if (shutdownAction.equals(intent.getAction())) {
            LogUtil.logError(tag, "state close");
        }
    }
}
