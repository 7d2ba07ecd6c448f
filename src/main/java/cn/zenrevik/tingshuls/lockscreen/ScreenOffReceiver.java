/*
 * Starts the lock screen when the system screen-off broadcast arrives while PlayerController
 * reports playback; any other action does nothing.
 */
package cn.zenrevik.tingshuls.lockscreen;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.zenrevik.tingshuls.q.PlayerController;

class ScreenOffReceiver extends BroadcastReceiver
{
    @Override
    public void onReceive(Context context, Intent intent)
    {
        String action = intent.getAction();
        // Holds isPlaying, read for every action; the custom screen-off action fails the equality
        // check, and exceptions are swallowed.
        boolean released = PlayerController.getInstance().isPlaying();
        try
        {
            if ("android.intent.action.SCREEN_OFF".equals(action))
            {
                if (released)
                    LockScreenReceiverManager.launchLockScreen(context);
            }
            else
                "android.intent.action.SCREEN_ON".equals(action);
        }
        catch (Exception e)
        {
        }
    }
}
