/*
 * Registers one shared ScreenOffReceiver for the system SCREEN_OFF action plus a custom screen-off
 * action, and starts LockScreenActivity on request. A static flag makes registration happen at
 * most once and unregistration only while registered. Devices that MiuiVersionChecker judges to be
 * old MIUI never register the receiver.
 */
package cn.zenrevik.tingshuls.lockscreen;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import cn.zenrevik.tingshudxb.ui.lockscreen.LockScreenActivity;

public class LockScreenReceiverManager
{
    private static boolean receiverRegistered = false;
    private static BroadcastReceiver screenOffReceiver = new ScreenOffReceiver();

    public static boolean registerScreenOffReceiver(Context context)
    {
        boolean registered = false;
        // Returns true only for the call that actually registered; a repeat call or an old MIUI
        // device gets false.
        if ((!MiuiVersionChecker.isOldMiui(context)) && (!receiverRegistered))
        {
            IntentFilter filter = new IntentFilter();
            filter.addAction("android.intent.action.SCREEN_OFF");
            filter.setPriority(Integer.MAX_VALUE);
            filter.addAction("com.kuwo.player.intent.action.SCREEN_OFF");
            context.registerReceiver(screenOffReceiver, filter);
            receiverRegistered = true;
            registered = true;
        }
        return registered;
    }

    public static void unregisterScreenOffReceiver(Context context)
    {
        if (receiverRegistered)
        {
            context.unregisterReceiver(screenOffReceiver);
            receiverRegistered = false;
        }
    }

    /**
     * Package-private; ScreenOffReceiver calls it when the screen turns off during playback.
     */
    static void launchLockScreen(Context context)
    {
        Intent intent = new Intent(context, LockScreenActivity.class);
        intent.setFlags(272891904);
        context.startActivity(intent);
    }
}
