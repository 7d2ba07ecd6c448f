/*
 * Marks a track as downloaded in BookPlaylistFragment's list when its download finishes. For a
 * completed task that is not Cache mode, it finds the adapter row with the same rid through
 * TaskMatcher, sets that row's loadStatus to 2 and redraws only that row. Other states are not
 * handled here.
 */
package cn.zenrevik.tingshuls.fragment;

class DownloadStateObserver extends cn.zenrevik.tingshuls.listener.DefaultListener {

    final BookPlaylistFragment fragment;

    DownloadStateObserver(BookPlaylistFragment frag) {
        super();
        fragment = frag;
    }

    @Override
    public void onItemInfo(final cn.zenrevik.tingshuls.model.DownloadTask task, final cn.zenrevik.tingshuls.download.TaskState status) {
        if (task == null || fragment.adapter == null) {
            return;
        }
        if (status == cn.zenrevik.tingshuls.download.TaskState.COMPELETED && task.dType != cn.zenrevik.tingshuls.download.DownloadMode.Cache) {
            int taskIndex = cn.zenrevik.tingshuls.util.ListUtils.indexOf(fragment.adapter.getItems(), new TaskMatcher(this, task));
            if (taskIndex != -1) {
                ((cn.zenrevik.tingshuls.model.TrackInfo) fragment.adapter.getItem(taskIndex)).loadStatus = 2;
                cn.zenrevik.tingshudxb.ui.common.ViewUtils.refreshItem(fragment.listView, fragment.adapter, taskIndex);
            }
        }
    }
}
