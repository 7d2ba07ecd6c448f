package cn.zenrevik.tingshuls.cache2;

import cn.zenrevik.tingshuls.db.BookDatabase;

import java.util.List;

/**
 * Eager singleton over the database's local search keywords.
 */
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

    public final boolean contains(String str) {
        // Despite the name, this saves the keyword.
        return this.store.saveLocalSearch(str);
    }

    public final boolean isLoaded() {
        // Despite the name, this clears all saved keywords.
        return this.store.clearLocalSearch();
    }
}
