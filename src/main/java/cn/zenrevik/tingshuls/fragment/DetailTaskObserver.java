/*
 * Forwards download events from the event bus to DownloadDetailFragment. List changes go to
 * onListChanged, length and progress events go to onTaskUpdated, and state events go to
 * onTaskStateChanged. Item events are dropped when the task is null or when the fragment's adapter
 * has not been built yet, which is the case before onCreateView.
 */
package cn.zenrevik.tingshuls.fragment;

class DetailTaskObserver implements cn.zenrevik.tingshuls.listener.StateListener {

    final DownloadDetailFragment fragment;

    DetailTaskObserver(DownloadDetailFragment frg) {
        fragment = frg;
    }


    @Override
    public void onStateChanged(int tableId) {
        this.fragment.onListChanged(tableId);
    }

    @Override
    public void onItemChanged(cn.zenrevik.tingshuls.model.DownloadTask task, int value) {
        // value is the file length; the row takes the task's lengths and progress.
        if (task == null || fragment.adapter == null) {
            return;
        }
        this.fragment.onTaskUpdated(task, task.progress);
    }

    @Override
    public void onItemInfo(cn.zenrevik.tingshuls.model.DownloadTask task, cn.zenrevik.tingshuls.download.TaskState state) {
        if (task == null || fragment.adapter == null) {
            return;
        }
        this.fragment.onTaskStateChanged(task, state);
    }

    @Override
    public void onItemProgress(cn.zenrevik.tingshuls.model.DownloadTask task, int value) {
        if (task == null || fragment.adapter == null) {
            return;
        }
        // The int argument is ignored, and the task's own progress is passed on instead.
        this.fragment.onTaskUpdated(task, task.progress);
    }
};
