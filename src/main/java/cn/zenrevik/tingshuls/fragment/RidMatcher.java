/*
 * DownloadDetailFragment.findTaskIndex uses this with ListUtils.indexOf over the fragment's task
 * list. test casts each element to DownloadTask before the rids are compared.
 */
package cn.zenrevik.tingshuls.fragment;

/**
 * Matches a DownloadTask whose rid equals the given rid.
 */
class RidMatcher implements cn.zenrevik.tingshuls.callback.Predicate {

    final DownloadDetailFragment owner;
    private final int rid;

    RidMatcher(DownloadDetailFragment owner, int rid) {
        super();
        this.owner = owner;
        this.rid = rid;
    }

    public boolean matches(cn.zenrevik.tingshuls.model.DownloadTask element) {
        return element.rid == rid;
    }

    @Override
    public boolean test(Object element) {
        return matches((cn.zenrevik.tingshuls.model.DownloadTask) element);
    }

}
