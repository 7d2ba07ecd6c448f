/*
 * Visits Downloaders one at a time through apply and keeps at most one to start. An eligible
 * downloader is one that is not COMPELETED and whose mode supports DOWNLOAD. The first eligible
 * one is chosen only if the manager had no active task when the selector was built; every later
 * eligible one is paused, and other downloaders are left as they are.
 */
package cn.zenrevik.tingshuls.download;

import cn.zenrevik.tingshuls.callback.BinaryFunction;

/**
 * 任务选择器
 * 选择第一个非已下载的任务最为下载任务，其他的任务，不管暂停与否，一律暂停
 *
 */
class TaskSelector implements BinaryFunction {

    final DownloadManager manager;

    /**
     * Stays null when no downloader is chosen, for example when the manager already had an active
     * task.
     */
    public Downloader task;

    private boolean hasTask;

    TaskSelector(DownloadManager manager) {
        this.manager = manager;
        // The check runs once, at construction; if a task was already active, no downloader is
        // chosen and every eligible one is paused.
        hasTask = manager.hasActiveTask();
        task = null;
    }

    public Downloader selectTask(Downloader task, Object params) {
        if (task.getState() != TaskState.COMPELETED && task.getBean().dType.supports(CacheKind.DOWNLOAD)) {
            if (!hasTask) {
                this.task = task;
                hasTask = true;
            } else {
                // Paused with pauseTask(false).
                task.pauseTask(false);
            }
        }
        // Always returns null; the choice is left in the task field.
        return null;
    }

    @Override
    public Object apply(Object t, Object u) {
        return selectTask((Downloader) t, u);
    }

}
