/*
 * Handles the media notification's play/pause, next and previous broadcasts by forwarding each one
 * to the shared PlayerController.
 */
package cn.zenrevik.tingshuls.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.zenrevik.tingshuls.q.PlayerController;

class MediaActionReceiver extends BroadcastReceiver
{
    @Override
    public void onReceive(Context context, Intent intent) {
        if(intent.getAction().equals(NotificationHelper.PLAY_PAUSE_ACTION)){

            // Play/pause with no current item shows a toast instead of calling the player.
            if(PlayerController.getInstance().getCurrentItem()==null){
                CommonUtils.showToast(AppConstants.TIP_PLAYING_NONE);
            }else{
                PlayerController.getInstance().playOrPause();
            }

        }else if(intent.getAction().equals(NotificationHelper.NEXT_ACTION)){
            // Next and previous are forwarded without the empty-item check that play/pause uses.
            PlayerController.getInstance().playNext();

        }else if(intent.getAction().equals(NotificationHelper.PREV_ACTION)){
            PlayerController.getInstance().playPre();

        }

    }

}
