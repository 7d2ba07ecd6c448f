/*
 * A no-op StateListener whose callbacks all have empty bodies, so a subclass can override only the
 * download notifications it needs.
 */
package cn.zenrevik.tingshuls.listener;

import cn.zenrevik.tingshuls.download.TaskState;
import cn.zenrevik.tingshuls.model.DownloadTask;

/**
 * 默认空监听器
 * 
 * 
 */
public class DefaultListener implements StateListener {
	
	@Override
	public void onStateChanged(int bookId) {
		
	}
	
	@Override
	public void onItemChanged(DownloadTask meta, int state) {
		
	}
	
	@Override
	public void onItemInfo(DownloadTask task, TaskState info) {
		
	}

	@Override
	public void onItemProgress(DownloadTask meta, int progress) {
		
	}
	
}
