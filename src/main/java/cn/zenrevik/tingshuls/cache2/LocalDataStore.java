/*
 * Eagerly created singleton that forwards reads, saves and clearing of local search keywords to
 * the shared BookDatabase; the keyword list and the boolean results come straight from those
 * database calls.
 */
package cn.zenrevik.tingshuls.cache2;

import cn.zenrevik.tingshuls.db.BookDatabase;

import java.util.List;

public class LocalDataStore {
    private static LocalDataStore instance = new LocalDataStore();
    private BookDatabase store = BookDatabase.getInstance();

    private LocalDataStore() {
    }

    public static LocalDataStore getInstance() {
        return instance;
    }

    public final List getAll() {
        return this.store.getLocalSearchKeywords();
    }

    public final boolean save(String str) {
        return this.store.saveLocalSearch(str);
    }

    public final boolean clear() {
        return this.store.clearLocalSearch();
    }
}
