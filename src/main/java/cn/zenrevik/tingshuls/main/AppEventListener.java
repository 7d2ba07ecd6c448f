/*
 * Relays app-wide events to MainPlayController: a network change rechecks whether playback is
 * possible, and a service connection replays a book request that onIntent held back.
 */
package cn.zenrevik.tingshuls.main;

import cn.zenrevik.tingshuls.listener.DefaultAppObserver;

class AppEventListener extends DefaultAppObserver {
    final MainPlayController owner;

    AppEventListener(MainPlayController controller) {
        owner = controller;
    }

    @Override
    public void onNetworkChanged(boolean netAvailable, boolean wifiAvailable) {
        owner.playUI.checkPlayable();
    }

    @Override
    public void onServiceConnected() {
        try {
            // Any exception from the pending load is swallowed inside this callback.
            if (owner.pendingPlay) {
                owner.pendingPlay = false;
                owner.loadPlayList();
            }
        } catch (Exception e) {
        }
    }
}
