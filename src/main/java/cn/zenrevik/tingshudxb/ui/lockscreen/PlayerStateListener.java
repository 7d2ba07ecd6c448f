/*
 * Player observer that maps player events onto the lock screen. It switches the play/pause image,
 * shows the buffering spinner, and refreshes the titles.
 */
package cn.zenrevik.tingshudxb.ui.lockscreen;

import cn.zenrevik.tingshuls.media.PlayerError;
import cn.zenrevik.tingshuls.media.PlayerState;
import cn.zenrevik.tingshuls.download.DownloadError;
import cn.zenrevik.tingshuls.listener.DefaultMediaListener;

class PlayerStateListener extends DefaultMediaListener {
	final LockScreenActivity activity;

	PlayerStateListener(LockScreenActivity activity) {
		this.activity = activity;
	}

	public void onPlayerChanged(PlayerError playerError,
			DownloadError downloadError) {
		activity.setAnimating(false);
	}

	public void onTrackChanged(PlayerState lastState, PlayerState nowState) {
		// The image shows pause only in the PLAYING state. Every other state, including buffering,
		// shows play.
		activity.updateStatusImage(nowState == PlayerState.PLAYING);
		// PLAYING hides the spinner, and BUFFERING and SEEKING show it. Only PREPAREING falls
		// through to the title refresh, and every other state returns with no further change.
		switch (nowState) {
		default:
			return;
		case PLAYING:
			activity.setAnimating(false);
			return;
		case BUFFERING:
		case SEEKING:
			activity.setAnimating(true);
			return;
		case PREPAREING:
		}
		activity.updateTitles();
	}
}
