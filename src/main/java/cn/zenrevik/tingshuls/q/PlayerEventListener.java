/*
 * Reacts to engine events for its PlayerController. Once the reported values show completion, it
 * pre-caches the next track. It also keeps PlayerController.errorIds in step with which tracks
 * failed and which have since played.
 */
package cn.zenrevik.tingshuls.q;

import cn.zenrevik.tingshuls.download.DownloadError;
import cn.zenrevik.tingshuls.download.DownloadDataManager;
import cn.zenrevik.tingshuls.listener.DefaultMediaListener;
import cn.zenrevik.tingshuls.media.PlayerError;
import cn.zenrevik.tingshuls.media.PlayerState;
import cn.zenrevik.tingshuls.model.BookInfo;
import cn.zenrevik.tingshuls.model.DownloadTask;
import cn.zenrevik.tingshuls.util.NetworkStateUtil;

class PlayerEventListener extends DefaultMediaListener {
    final PlayerController owner;

    PlayerEventListener(PlayerController controller) {
        this.owner = controller;
    }

    @Override
    public void onProgress(long n, long n2) {
        // Acts only when both values are equal and non-zero. (5000, 5000) passes, while (4000,
        // 5000) and (0, 0) return early.
        if (owner.player == null) {
            return;
        }
        if (n != n2) {
            return;
        }
        if (n == 0) {
            return;
        }
        PlayQueue queue = owner.player.getTrack();
        if (queue == null) {
            return;
        }
        BookInfo book = owner.getCurrentBook();
        if (book == null) {
            return;
        }
        // Books of type 3 are never pre-cached, and nothing is cached while the network is
        // unavailable.
        if (book.type == 3) {
            return;
        }
        if (!NetworkStateUtil.isNetworkAvailable()) {
            return;
        }
        DownloadTask next = queue.getNextInfo();
        if (next == null) {
            return;
        }
        // pendingIds stops the same next track from being queued again on later progress events.
        if (owner.pendingIds.contains(next.rid)) {
            return;
        }
        DownloadDataManager.getInstance().startCaching(next, book.rank);
        owner.pendingIds.add(next.rid);
    }

    @Override
    public void onPlayerChanged(PlayerError playerError, DownloadError downloadError) {
        // Records whichever track is current when the error arrives. If there is no queue, -1 is
        // added.
        owner.errorIds.add(owner.getCurrentItemId());
    }

    @Override
    public void onTrackChanged(PlayerState playerState, PlayerState playerState2) {
        // Only the transition into PLAYING clears the current track's error mark; any other state
        // leaves errorIds unchanged.
        switch (playerState2) {
            case PLAYING: {
                PlayQueue queue = owner.player.getTrack();
                if (queue == null) {
                    return;
                }
                owner.errorIds.remove(queue.getCurrentId());
            }
        }
    }
}
