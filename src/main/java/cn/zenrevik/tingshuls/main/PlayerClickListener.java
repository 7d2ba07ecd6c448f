/*
 * Handles the three player-bar buttons for MainPlayController. Each click first passes a throttle
 * keyed by one shared name, so rapid taps across any of the buttons are dropped together. Previous
 * and next step through the player's items and show a tip when there are none or the edge of the
 * list is hit. Play/pause toggles the current item and may schedule a delayed interstitial.
 */
package cn.zenrevik.tingshuls.main;

import android.os.Handler;
import android.view.View;

import cn.zenrevik.tingshuls.R;
import cn.zenrevik.tingshuls.q.PlayerController;
import cn.zenrevik.tingshuls.util.AppConstants;
import cn.zenrevik.tingshuls.util.CommonUtils;
import cn.zenrevik.tingshuls.util.Throttle;
import cn.zenrevik.tingshuls.view.MainActivity;

class PlayerClickListener implements View.OnClickListener {
    final MainPlayController owner;

    PlayerClickListener(MainPlayController controller) {
        owner = controller;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.home_btn_prev_song:
                if (!Throttle.tryAcquire("MainPlayController")) {
                    return;
                }
                // playPreviousItem() plays the previous chapter and playNextItem() the next;
                // false means there is none, which is tipped.
                if (!PlayerController.getInstance().hasItems()) {
                    CommonUtils.showToast(AppConstants.TIP_PLAYING_NONE);
                    return;
                } else if (!PlayerController.getInstance().playPreviousItem()) {
                    CommonUtils.showToast(AppConstants.TIP_PLAYING_FIRST);
                    return;
                }
                break;
            case R.id.home_btn_play_next:
                if (!Throttle.tryAcquire("MainPlayController")) {
                    return;
                }
                // The empty-list check comes first, so an empty player gets the nothing-playing
                // tip rather than the end tip.
                if (!PlayerController.getInstance().hasItems()) {
                    CommonUtils.showToast(AppConstants.TIP_PLAYING_NONE);
                    return;
                } else if (!PlayerController.getInstance().playNextItem()) {
                    CommonUtils.showToast(AppConstants.TIP_PLAYING_END);
                    return;
                }
                break;
            case R.id.home_btn_play_start_pause:
                if (!Throttle.tryAcquire("MainPlayController")) {
                    return;
                }
                // With no current item the icon is reset to start, so it cannot keep showing pause
                // while nothing plays.
                if (PlayerController.getInstance().getCurrentItem() == null) {
                    CommonUtils.showToast(AppConstants.TIP_PLAYING_NONE);
                    owner.setPlaying(false);
                    return;
                }
                PlayerController.getInstance().togglePlay();

                if (MainActivity.isOpenBaiduAd) {
                    // adShown guards against stacking delayed ads; it is cleared here and set back
                    // by InterstitialTask.
                    if (owner.adShown) {
                        // new Handler() uses the looper of the click thread, so the ad task runs
                        // on that thread about five seconds later.
                        new Handler().postDelayed(new InterstitialTask(this), 5000);
                        owner.adShown = false;
                    }
                }

                break;
        }
    }
}
