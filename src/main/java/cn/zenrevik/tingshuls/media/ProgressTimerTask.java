/*
 * Runs once a second on the controller's timer: while playing it copies the position into the
 * queue, sends it to the handler and turns it into a byte offset; then, while buffering or seeking
 * with a seek pending, it resumes once enough data lies past that offset.
 */
package cn.zenrevik.tingshuls.media;

import cn.zenrevik.tingshuls.util.LogUtil;

import java.util.TimerTask;

class ProgressTimerTask extends TimerTask {

    final MediaPlayerController player;

    ProgressTimerTask(MediaPlayerController player) {
        this.player = player;
    }

    @Override
    public void run() {
        if (player.state == PlayerState.PLAYING) {
            int len = player.innerPlayer.getCurrentPosition();
            // A 0 reading is skipped, leaving the queue position and offset unchanged.
            if (len == 0) return;
            player.currentTrack.position = len;
            player.handler.sendEmptyMessage(player.currentTrack.position);
            double mul = player.getDuration() == 0 ? player.getBufferLength(player.currentTrack.position) :
                player.currentTrack.position * 1.0 * 100 / player.getDuration();
            player.bufferedOffset = (long) (mul * player.totalLength / 100);
        }

        // 已下载的数据比播放位置多出起播长度，且正等待缓冲或跳转，就加载下一个片段
        if (player.downloadedLength - player.bufferedOffset > MediaPlayerController.BUFFER_START_LEN
                && player.isSeekPending
                && (player.state == PlayerState.BUFFERING || player.state == PlayerState.SEEKING)) {
            // PREPAREING comes first so later ticks no longer match this branch, then the next
            // piece loads at the seek time.
            player.onStateChanged(PlayerState.PREPAREING);
            player.innerPlayer.addNextPiece((int)player.seekPosition);
            player.seekPosition = 0;
            player.segmentEnd = player.downloadedLength;
            LogUtil.logDebug("播放", "seek 完成，加载下一个文件片段!!!!!!!!!!!!!!!!");
        }
    }

}
