/*
 * Reacts to download events for the controller's current track, ignoring any item whose rid
 * differs from that track's current id. It writes the controller's shared fields directly:
 * totalLength and bufferedOffset when the item's size is known, and downloadedLength, isRetrying
 * and segmentEnd as bytes arrive. onItemProgress starts playback from the cache file once enough
 * data lies past bufferedOffset. onStateChanged reports a network error when the current task has
 * failed.
 */
package cn.zenrevik.tingshuls.media;

import cn.zenrevik.tingshuls.download.DownloadError;
import cn.zenrevik.tingshuls.download.DownloadDataManager;
import cn.zenrevik.tingshuls.download.TaskState;
import cn.zenrevik.tingshuls.listener.StateListener;
import cn.zenrevik.tingshuls.model.DownloadTask;
import cn.zenrevik.tingshuls.util.LogUtil;

/**
 * 边下边播监听器
 */
class DownloadListener implements StateListener {

    final MediaPlayerController player;


    DownloadListener(MediaPlayerController player) {
        this.player = player;
    }

    /**
     * 下载失败
     */
    @Override
    public void onStateChanged(int bookId) {
        // A bookId of -1 matches any track; otherwise only a failure in the current track's book
        // is handled.
        if (player.currentTrack != null && (bookId == -1 || player.currentTrack.getBookId() == bookId)) {
            int id = player.currentTrack.getCurrentId();
            DownloadTask task = DownloadDataManager.getInstance().getTask(id);
            // A failed task clears isRetrying, but the network error is reported only while
            // buffering or preparing, so a failure in any other state leaves playback alone.
            if (task != null && task.status == TaskState.FAILED) {
                player.isRetrying = false;
                if ((player.state == PlayerState.BUFFERING || player.state == PlayerState.PREPAREING)) {
                    player.reportErrorDetail(PlayerError.Network_Error, DownloadError.NETWORK_DISCONNECTED);
                }
            }
        }
    }

    @Override
    public void onItemChanged(DownloadTask item, int fullSize) {
        if (player.currentTrack != null && item.rid == player.currentTrack.getCurrentId()) {
            player.totalLength = fullSize;
            LogUtil.logError(MediaPlayerController.TAG, "FILELENGTH:" + fullSize);
            player.setBufferStartLen(item.bitrate);
            // A seekPosition of 0 means playback starts at the beginning, so bufferedOffset keeps
            // its existing value.
            if (player.seekPosition != 0) {
                player.bufferedOffset = player.calcBufferSize(item.bitrate, player.seekPosition);
            }
        }
    }

    @Override
    public void onItemInfo(DownloadTask item, TaskState state) {
        if (player.currentTrack != null && item.rid == player.currentTrack.getCurrentId()) {
            player.onDownloadStatus(item, state);
        }
    }

    /**
     * 下载进度通知
     */
    @Override
    public void onItemProgress(DownloadTask item, int progress) {
        // Updates the downloaded length and may start playback.
        if (player.currentTrack != null && item.rid == player.currentTrack.getCurrentId()) {
            // Set on every progress event for the current track; a later failure in onStateChanged
            // clears it again.
            player.isRetrying = true;
            player.downloadedLength = item.downloadLen;
            // A totalLength of 0 means onItemChanged has not yet recorded the full size, so
            // progress is not reported until then.
            if (player.totalLength != 0) {
                player.notifyProgress(item.totalLen, player.downloadedLength);
            }
            // For example, with bufferedOffset 100000, playback starts once downloadedLength
            // exceeds 100000 + BUFFER_START_LEN; isInnerPlaying and a PAUSED state both block a
            // start.
            if (!player.isInnerPlaying && player.state != PlayerState.PAUSED &&
                    ((player.downloadedLength - player.bufferedOffset) > MediaPlayerController.BUFFER_START_LEN)) {
                player.innerPlay(item.cachePath, (int) player.seekPosition);
                player.segmentEnd = player.downloadedLength;
            }
        }
    }


}
