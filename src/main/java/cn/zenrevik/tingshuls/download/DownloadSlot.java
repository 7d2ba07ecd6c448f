/*
 * Holds at most one Downloader together with the state it was stored with, PAUSE by default. reset
 * first pauses the held downloader, choosing the pause call by that state, and then empties the
 * slot.
 */
package cn.zenrevik.tingshuls.download;

/**
 * 下载信号槽
 *
 */
class DownloadSlot {

    private Downloader task;

    private TaskState state = TaskState.PAUSE;

    public DownloadSlot() {

    }

    public DownloadSlot(Downloader task, TaskState state) {
        this.state = state;
        this.task = task;
    }

    private void release() {
        if (task != null) {
            // A WAITING downloader is stopped with forcePause; any other state gets
            // pauseTask(true).
            if (state == TaskState.WAITING) {
                task.forcePause();
            } else {
                task.pauseTask(true);
            }
        }
    }

    /**
     * Returns the task's bean id (its rid), and returns 0 when the slot is empty.
     */
    public int getTaskId() {
        return task != null ? task.getBeanId() : 0;
    }

    public Downloader getTask() {
        return task;
    }

    public void reset() {
        // release runs before the field is cleared, because it needs the downloader and its state
        // to pause it.
        release();
        state = TaskState.PAUSE;
        task = null;
    }

    public boolean hasTask() {
        return task != null;
    }
}
