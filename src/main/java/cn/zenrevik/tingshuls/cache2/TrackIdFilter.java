/*
 * Predicate that keeps TrackInfo entries whose rid equals the id given at construction; test casts
 * its argument, so anything other than a TrackInfo throws ClassCastException.
 */
package cn.zenrevik.tingshuls.cache2;

import cn.zenrevik.tingshuls.callback.Predicate;
import cn.zenrevik.tingshuls.model.TrackInfo;

class TrackIdFilter implements Predicate {
    private final int targetId;
    final LocalDataManager owner;

    TrackIdFilter(LocalDataManager localDataManager, int i) {
        this.owner = localDataManager;
        this.targetId = i;
    }

    public boolean matches(TrackInfo track) {
        return track.rid == this.targetId;
    }

    @Override
    public boolean test(Object obj) {
        return matches((TrackInfo) obj);
    }
}
