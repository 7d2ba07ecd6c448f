/*
 * A no-op MediaListener whose five callbacks all do nothing, so a subclass can override only the
 * progress, buffering, track or error notifications it needs.
 */
package cn.zenrevik.tingshuls.listener;

import cn.zenrevik.tingshuls.download.DownloadError;
import cn.zenrevik.tingshuls.media.PlayerError;
import cn.zenrevik.tingshuls.media.PlayerState;
import cn.zenrevik.tingshuls.model.BookInfo;

/**
 * 默认空监听器
 * 
 * 
 */
public class DefaultMediaListener implements MediaListener {

	@Override
	public void onProgress(long pro, long total) {
	}

	@Override
	public void onNotify(BookInfo book) {
	}

	@Override
	public void onPlayerChanged(PlayerError playerError, DownloadError downloadError) {
	}

	@Override
	public void onTrackChanged(PlayerState playerState, PlayerState downloadState) {
	}

	@Override
	public void onBufferProgress(long pro, long total) {
	}
	
}
