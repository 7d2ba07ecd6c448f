/*
 * Predicate DownloadStateObserver uses to find, among the playlist adapter's items, the TrackInfo
 * whose rid equals the finished task's rid. test casts each element to TrackInfo.
 */
package cn.zenrevik.tingshuls.fragment;

class TaskMatcher implements cn.zenrevik.tingshuls.callback.Predicate {

    private final DownloadStateObserver owner;
    private final cn.zenrevik.tingshuls.model.DownloadTask task;

    TaskMatcher(DownloadStateObserver owner, cn.zenrevik.tingshuls.model.DownloadTask task) {
        super();
        this.owner = owner;
        this.task = task;
    }

    public boolean matches(cn.zenrevik.tingshuls.model.TrackInfo element) {
        return element.rid == task.rid;
    }

    @Override
    public boolean test(Object element) {
        return matches((cn.zenrevik.tingshuls.model.TrackInfo) element);
    }

}
