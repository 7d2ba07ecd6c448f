/*
 * Pauses the player when a call rings or is answered and resumes it when the phone goes idle,
 * using togglePlay in both directions. The pausedByCall flag makes sure that only playback this
 * listener paused is resumed.
 */
package cn.zenrevik.tingshuls.service;

import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import cn.zenrevik.tingshuls.util.LogUtil;

class PhoneCallListener extends PhoneStateListener {
    final KwService service;
    /**
     * Set only when this listener actually toggled playing audio off; it is cleared once playback
     * has been toggled back on.
     */
    private boolean pausedByCall = false;

    PhoneCallListener(KwService service) {
        this.service = service;
    }

    @Override
    public void onCallStateChanged(int state, String incomingNumber) {
        LogUtil.logVerbose("AudioPlayerService", "onCallStateChanged: " + state);
        super.onCallStateChanged(state, incomingNumber);
        switch (state) {
            case TelephonyManager.CALL_STATE_IDLE:
                // If the player is null at idle, the flag stays set, so a later idle event can
                // still resume playback.
                if (pausedByCall) {
                    if (KwService.player != null) {
                        KwService.player.togglePlay();
                        pausedByCall = false;
                    }
                }
                break;

            case TelephonyManager.CALL_STATE_OFFHOOK:
            // Ringing and off-hook are treated the same way. The player is only acted on when it
            // exists and isPlaying() returns true.
            case TelephonyManager.CALL_STATE_RINGING:
                if (KwService.player != null && KwService.player.isPlaying()) {
                    // Set before toggling, so the next idle state knows to resume.
                    pausedByCall = true;
                    KwService.player.togglePlay();
                }
                break;
            default:
                break;

        }
    }
}
