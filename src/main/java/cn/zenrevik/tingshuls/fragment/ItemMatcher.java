/*
 * Predicate that ListTaskObserver passes to ListUtils.indexOf. It accepts the BookInfoRecord whose
 * tableId equals the task's bookId, which locates the book row that a finished task belongs to.
 */
package cn.zenrevik.tingshuls.fragment;

class ItemMatcher implements cn.zenrevik.tingshuls.callback.Predicate {

    final ListTaskObserver owner;
    private final cn.zenrevik.tingshuls.model.DownloadTask task;

    ItemMatcher(ListTaskObserver owner, cn.zenrevik.tingshuls.model.DownloadTask task) {
        super();
        this.owner = owner;
        this.task = task;
    }

    public boolean matches(cn.zenrevik.tingshuls.model.BookInfoRecord element) {
        return task.bookId == element.tableId;
    }

    @Override
    public boolean test(Object element) {
        return matches((cn.zenrevik.tingshuls.model.BookInfoRecord) element);
    }

}
