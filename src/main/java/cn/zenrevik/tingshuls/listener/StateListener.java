package cn.zenrevik.tingshuls.listener;

import cn.zenrevik.tingshuls.download.TaskState;
import cn.zenrevik.tingshuls.message.MessageTag;
import cn.zenrevik.tingshuls.model.DownloadTask;

/**
 * 下载反馈监听器
 *
 */
public interface StateListener extends MessageTag {
	
	/** 下载综合信息改变 */
	void onStateChanged(int bookId);
	
	/** 下载项目信息改变 */
	void onItemChanged(DownloadTask meta, int state);
	
	/** 下载项目信息更新 */
	void onItemInfo(DownloadTask task, TaskState info);
	
	/** 下载项目进度 */
	void onItemProgress(DownloadTask meta, int progress);
	
}
