/*
 * Delayed job posted by the play/pause click: it shows an interstitial ad and sets adShown back to
 * true, so a later click may schedule another.
 */
package cn.zenrevik.tingshuls.main;

import cn.zenrevik.tingshudxb.ui.common.AdManager;

class InterstitialTask implements Runnable {
    final PlayerClickListener owner;

    InterstitialTask(PlayerClickListener listener) {
        owner = listener;
    }

    @Override
    public void run() {
        AdManager.showInterstitial();
        owner.owner.adShown = true;
    }
}
