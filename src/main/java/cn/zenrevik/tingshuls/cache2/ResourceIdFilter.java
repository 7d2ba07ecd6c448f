/*
 * Predicate that keeps BookInfo entries whose tableId equals the id given at construction; test
 * casts its argument, so anything other than a BookInfo throws ClassCastException.
 */
package cn.zenrevik.tingshuls.cache2;

import cn.zenrevik.tingshuls.callback.Predicate;
import cn.zenrevik.tingshuls.model.BookInfo;

class ResourceIdFilter implements Predicate {
    private final int targetId;
    final LocalDataManager owner;

    ResourceIdFilter(LocalDataManager localDataManager, int i) {
        this.owner = localDataManager;
        this.targetId = i;
    }

    public boolean matches(BookInfo book) {
        return book.tableId == this.targetId;
    }

    @Override
    public boolean test(Object obj) {
        return matches((BookInfo) obj);
    }
}
