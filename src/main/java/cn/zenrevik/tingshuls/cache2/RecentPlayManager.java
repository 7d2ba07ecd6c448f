/*
 * Fronts the recent-play records kept in BookDatabase, shared as one lazily created instance. Each
 * change that the database reports as successful queues a RecentChangeTask on the EventBus under
 * OBSERVER_PLAYLIST, so category listeners hear that history changed; reads and failed writes send
 * nothing.
 */
package cn.zenrevik.tingshuls.cache2;

import cn.zenrevik.tingshuls.db.BookDatabase;
import cn.zenrevik.tingshuls.message.EventBus;
import cn.zenrevik.tingshuls.message.EventType;
import cn.zenrevik.tingshuls.model.BookInfoExtended;

import java.util.List;

public class RecentPlayManager {
    private static BookDatabase playlistDb;
    private static RecentPlayManager instance;

    public static RecentPlayManager getInstance() {
        // The instance and the database handle are made together; if either is missing, both are
        // created again.
        if (instance == null || playlistDb == null) {
            instance = new RecentPlayManager();
            playlistDb = BookDatabase.getInstance();
        }
        return instance;
    }

    private void notifyObservers() {
        EventBus.getInstance().asyncNotify(EventType.OBSERVER_PLAYLIST, new RecentChangeTask(this));
    }

    public final boolean deleteById(int i) {
        boolean z = false;
        if (playlistDb.deleteRecent(i)) {
            notifyObservers();
            z = true;
        }
        return z;
    }

    public final boolean updateRecent(BookInfoExtended kwRecentPlay, boolean z) {
        boolean updateRecent = playlistDb.updateRecent(kwRecentPlay, z);
        // Notifies only when the update succeeded and the flag is true; with a false flag the
        // update happens quietly.
        if (updateRecent && z) {
            notifyObservers();
        }
        return updateRecent;
    }

    public final boolean deleteAll(List list) {
        boolean z = false;
        if (playlistDb.deleteRecents(list)) {
            notifyObservers();
            z = true;
        }
        return z;
    }

    public final BookInfoExtended getRecent(int i) {
        return playlistDb.getRecentByTid(i);
    }

    public final boolean clear() {
        boolean z = false;
        if (playlistDb.clearRecent()) {
            notifyObservers();
            z = true;
        }
        return z;
    }

    public final List getAll() {
        return playlistDb.getAllRecents();
    }
}
