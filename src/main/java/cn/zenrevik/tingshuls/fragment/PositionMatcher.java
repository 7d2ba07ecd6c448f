package cn.zenrevik.tingshuls.fragment;

/**
 * Despite its field name, this matches tasks by rid, not by list position.
 */
class PositionMatcher implements cn.zenrevik.tingshuls.callback.Predicate {

    final DownloadDetailFragment owner;
    private final int position;

    PositionMatcher(DownloadDetailFragment p1, int p2) {
        super();
        owner = p1;
        position = p2;
    }

    public boolean matches(cn.zenrevik.tingshuls.model.DownloadTask element) {
        return element.rid == position;
    }

    @Override
    public boolean test(Object element) {
        // Every element must be a DownloadTask, or the cast throws.
        return matches((cn.zenrevik.tingshuls.model.DownloadTask) element);
    }

}
