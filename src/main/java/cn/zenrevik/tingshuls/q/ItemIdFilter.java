/*
 * Predicate that accepts a TrackInfo whose rid equals the id given at construction.
 * PlayerController passes it to ListUtils.indexOf to find a track's position from its id.
 */
package cn.zenrevik.tingshuls.q;

import cn.zenrevik.tingshuls.callback.Predicate;
import cn.zenrevik.tingshuls.model.TrackInfo;

class ItemIdFilter implements Predicate {
    private final int id;
    final PlayerController owner;

    ItemIdFilter(PlayerController controller, int id) {
        this.owner = controller;
        this.id = id;
    }

    public boolean matches(TrackInfo holderInfo) {
        return holderInfo.rid == this.id;
    }

    @Override
    public boolean test(Object o) {
        // The cast is unchecked, so an element that is not a TrackInfo throws ClassCastException.
        return this.matches((TrackInfo) o);
    }
}
