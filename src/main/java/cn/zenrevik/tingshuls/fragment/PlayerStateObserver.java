/*
 * Reflects player events in BookPlaylistFragment's playlist, but only while the fragment has a
 * book and a playlist and the player's current book matches that book's tableId. A player error
 * flags the track at the player's current index, and a track change sets or clears its playing
 * flag. Progress updates are ignored.
 */
package cn.zenrevik.tingshuls.fragment;

class PlayerStateObserver extends cn.zenrevik.tingshuls.listener.DefaultMediaListener {

    final BookPlaylistFragment fragment;

    PlayerStateObserver(BookPlaylistFragment frag) {
        super();
        fragment = frag;
    }

    private boolean isCurrentBook() {
        return (fragment.book != null && fragment.playlist != null) && cn.zenrevik.tingshuls.q.PlayerController.getInstance().isCurrentBook(fragment.book.tableId);
    }

    @Override
    public void onProgress(long progress, long total) {
    }

    @Override
    public void onPlayerChanged(cn.zenrevik.tingshuls.media.PlayerError errorType, cn.zenrevik.tingshuls.download.DownloadError downloadError) {
        if (isCurrentBook()) {
            int currentPos = cn.zenrevik.tingshuls.q.PlayerController.getInstance().getCurrentItemIndex();
            // The range check drops a player index that falls outside this list, for example index
            // 12 on a 10-entry playlist.
            if (currentPos >= 0 && currentPos < fragment.playlist.size()) {
                ((cn.zenrevik.tingshuls.model.TrackInfo) fragment.playlist.get(currentPos)).hasError = true;
                fragment.adapterManager.refreshChapters();
            }
        }
    }

    @Override
    public void onTrackChanged(cn.zenrevik.tingshuls.media.PlayerState currentState, cn.zenrevik.tingshuls.media.PlayerState newState) {
        if (isCurrentBook()) {
            int currentPos = cn.zenrevik.tingshuls.q.PlayerController.getInstance().getCurrentItemIndex();
            if (currentPos >= 0 && currentPos < fragment.playlist.size()) {
                cn.zenrevik.tingshuls.model.TrackInfo track = (cn.zenrevik.tingshuls.model.TrackInfo) fragment.playlist.get(currentPos);
                // PREPAREING marks the track playing and STOPPED clears it.
                switch (newState) {
                    // Only PREPAREING redraws the chapters. STOPPED clears the flag without a
                    // redraw, so that row updates on the next refreshChapters call.
                    case PREPAREING: {
                        track.playing = true;
                        fragment.adapterManager.refreshChapters();
                        break;
                    }
                    case STOPPED: {
                        track.playing = false;
                        break;
                    }
                    default:
                        break;
                }
            }
        }
    }
}
