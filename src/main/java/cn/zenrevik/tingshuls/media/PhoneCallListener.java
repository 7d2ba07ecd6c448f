/*
 * Follows telephony call state for the controller: ringing and an active off-hook call both call
 * pauseForCall, and a return to idle calls resumeIfPaused. Other states are ignored.
 */
package cn.zenrevik.tingshuls.media;

import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

/**
 * 扑捉电话的监听器
 */
class PhoneCallListener extends PhoneStateListener {

    final MediaPlayerController player;

    PhoneCallListener(MediaPlayerController player) {
        this.player = player;
    }

    @Override
    public void onCallStateChanged(int state, String incomingNumber) {
        super.onCallStateChanged(state, incomingNumber);
        switch (state) {
            case TelephonyManager.CALL_STATE_IDLE:
                player.resumeIfPaused();
                break;
            case TelephonyManager.CALL_STATE_RINGING:
                player.pauseForCall();
                break;
            case TelephonyManager.CALL_STATE_OFFHOOK:
                player.pauseForCall();
                break;
        }
    }
}
