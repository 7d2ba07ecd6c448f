/*
 * Adapts wrapper events to MediaPlayerController. State changes other than PAUSED go to the
 * controller, and ERROR is also reported as MediaPlayer_Error. Exceptions first try retryDownload,
 * and only a refused retry is reported. canContinue checks the SD card, free space and the network
 * in that order and reports the first problem it finds.
 */
package cn.zenrevik.tingshuls.media;

import cn.zenrevik.tingshuls.download.DownloadError;
import cn.zenrevik.tingshuls.util.NetworkStateUtil;
import cn.zenrevik.tingshuls.util.CommonUtils;
import cn.zenrevik.tingshuls.util.LogUtil;

/**
 * 媒体回调
 */
class PlayerCallback implements PlayerEventListener {

    final MediaPlayerController player;
    PlayerCallback(MediaPlayerController player) {
        this.player = player;
    }

    @Override
    public void onStateChanged(PlayerState state) {
        // PAUSED never reaches the controller from here, but PLAYING still updates the retry
        // fields below.
        if (state != PlayerState.PAUSED) {
            player.onStateChanged(state);
           if (state == PlayerState.ERROR) {
                player.reportError(PlayerError.MediaPlayer_Error);
           }
        }

        if (state == PlayerState.PLAYING) {
            LogUtil.logDebug(MediaPlayerController.TAG, "PLAYING");
            // A playing player resets retryCount, so the retry allowance starts fresh after each
            // successful start.
            player.isSeekPending = true;
            player.retryCount = 0;
        }
    }

    @Override
    public void onError(Exception e) {
        String err = null == e ? "" : e.getMessage();
        LogUtil.logDebug(MediaPlayerController.TAG, "onError1" + err);

        // An error is reported only when retryDownload returns false.
        if (!player.retryDownload()) {
            LogUtil.logDebug(MediaPlayerController.TAG, "onError(Exception e)");
            player.reportError(PlayerError.MediaPlayer_Error);
        }
    }

    @Override
    public boolean canContinue(int what, int extra) {
        //如果sd卡没有挂载上，那么停止播放
        if (!CommonUtils.isSdCardMounted()) {
            player.reportError(PlayerError.SD_Error);
        } else if (CommonUtils.getAvailableSdCardMb() <= 15) {
            player.reportError(PlayerError.Not_Enough_Space);
        } else if (!NetworkStateUtil.isNetworkConnected()) { // 如果网络未连接，则停止播放
            player.reportErrorDetail(PlayerError.Network_Error, DownloadError.NETWORK_DISCONNECTED);
        } else {
            // Returns false only when every check passes, which PlayerErrorListener returns to
            // MediaPlayer for the error.
            return false;
        }

        return true;
    }
}
