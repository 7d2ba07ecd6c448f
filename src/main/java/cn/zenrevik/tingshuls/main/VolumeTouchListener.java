/*
 * Hides the volume controls on any touch on the controls frame and consumes the event by returning
 * true.
 */
package cn.zenrevik.tingshuls.main;

import android.view.MotionEvent;
import android.view.View;

class VolumeTouchListener implements View.OnTouchListener {
	final VolumeController owner;

	VolumeTouchListener(VolumeController volumecontroller) {
		owner = volumecontroller;
	}

	public boolean onTouch(View view, MotionEvent motionevent) {
		owner.hideControls();
		return true;
	}
}
