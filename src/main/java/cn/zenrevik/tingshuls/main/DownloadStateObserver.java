/*
 * Turns download task states into user tips: a task entering PREPARING shows a start tip and one
 * reaching COMPELETED shows a completion tip. Both tips are skipped for cache-mode tasks. The tip
 * uses the activity last stored in DownloadObserverHolder, and the other listener callbacks do
 * nothing.
 */
package cn.zenrevik.tingshuls.main;

import cn.zenrevik.tingshuls.download.DownloadMode;
import cn.zenrevik.tingshuls.download.TaskState;
import cn.zenrevik.tingshuls.model.DownloadTask;
import cn.zenrevik.tingshuls.listener.StateListener;
import cn.zenrevik.tingshuls.util.NotificationHelper;

class DownloadStateObserver implements StateListener {

	@Override
	public void onStateChanged(int event) {
	}

	@Override
	public void onItemInfo(DownloadTask task, TaskState state) {
		switch (state) {
		case PREPARING:
			if (task.dType != DownloadMode.Cache) {
				NotificationHelper.showTip(DownloadObserverHolder.activity,
						task.title + "开始下载~", true);
			}
			break;
		case COMPELETED:
			if (task.dType != DownloadMode.Cache) {
				NotificationHelper.showTip(DownloadObserverHolder.activity,
						task.title + "下载完成~", false);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemChanged(DownloadTask task, int event) {
	}

	@Override
	public void onItemProgress(DownloadTask task, int errCode) {
	}
}
