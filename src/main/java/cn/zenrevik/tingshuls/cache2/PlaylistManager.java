package cn.zenrevik.tingshuls.cache2;

import cn.zenrevik.tingshuls.db.BookDatabase;
import cn.zenrevik.tingshuls.message.EventBus;
import cn.zenrevik.tingshuls.message.EventType;
import cn.zenrevik.tingshuls.model.BookInfoExtended;

import java.util.List;

/**
 * Wraps the recent-play table of the book database and notifies playlist observers after changes
 * that succeed.
 */
public class PlaylistManager {
    private static BookDatabase playlistDb;
    private static PlaylistManager instance;

    public static PlaylistManager getInstance() {
        // Also recreates the instance if the database reference is null.
        if (instance == null || playlistDb == null) {
            instance = new PlaylistManager();
            playlistDb = BookDatabase.getInstance();
        }
        return instance;
    }

    /**
     * Notification is asynchronous, so observers may run after this method returns.
     */
    private void registerObserver() {
        EventBus.getInstance().asyncNotify(EventType.OBSERVER_PLAYLIST, new PlaylistObserver(this));
    }

    public final boolean deleteById(int i) {
        boolean z = false;
        if (playlistDb.deleteRecent(i)) {
            registerObserver();
            z = true;
        }
        return z;
    }

    /**
     * Observers are notified only when the update succeeds and z is true.
     */
    public final boolean addSong(BookInfoExtended kwRecentPlay, boolean z) {
        boolean updateRecent = playlistDb.updateRecent(kwRecentPlay, z);
        if (updateRecent && z) {
            registerObserver();
        }
        return updateRecent;
    }

    public final boolean addAll(List list) {
        boolean z = false;
        // Despite the name, this deletes the listed recent entries.
        if (playlistDb.deleteRecents(list)) {
            registerObserver();
            z = true;
        }
        return z;
    }

    public final BookInfoExtended getSong(int i) {
        return playlistDb.getRecentByTid(i);
    }

    public final boolean clear() {
        boolean z = false;
        if (playlistDb.clearRecent()) {
            registerObserver();
            z = true;
        }
        return z;
    }

    public final List getAll() {
        return playlistDb.getAllRecents();
    }
}
