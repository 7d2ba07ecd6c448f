/*
 * Hides the volume controls when the HideTimer started by VolumeController.scheduleHide fires;
 * hiding also cancels that timer.
 */
package cn.zenrevik.tingshuls.main;

import cn.zenrevik.tingshuls.util.HideTimer;
import cn.zenrevik.tingshuls.util.TimerListener;

class HideTimerListener implements TimerListener {

	final VolumeController owner;

	HideTimerListener(VolumeController volumecontroller) {
		owner = volumecontroller;
	}

	public void onTick(HideTimer hidetimer) {
		owner.hideControls();
	}
}
