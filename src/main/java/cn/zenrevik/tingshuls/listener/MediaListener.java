package cn.zenrevik.tingshuls.listener;

import cn.zenrevik.tingshuls.download.DownloadError;
import cn.zenrevik.tingshuls.media.PlayerError;
import cn.zenrevik.tingshuls.media.PlayerState;
import cn.zenrevik.tingshuls.message.MessageTag;
import cn.zenrevik.tingshuls.model.BookInfo;

/**
 * 播放信息反馈监听器
 *
 */
public interface MediaListener extends MessageTag {
	
	/**
	 * 进度通知
	 */
	void onProgress(long pro, long total);

	/**
	 * 通知书籍信息
	 */
	void onNotify(BookInfo book);

	/**
	 * 播放器状态改变
	 * 
	 */
	void onPlayerChanged(PlayerError playerError, DownloadError downloadError);

	/**
	 * 播放曲目改变
	 */
	void onTrackChanged(PlayerState playerState, PlayerState downloadState);

	/**
	 * 资源缓冲进度
	 */
	void onBufferProgress(long pro, long total);
	
}
