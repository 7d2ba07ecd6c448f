/*
 * Handler that only queues the slider's step runnable; messages sent to it are ignored.
 */
package cn.zenrevik.tingshudxb.ui.lockscreen;

import android.os.Handler;
import android.os.Message;

class SliderHandler extends Handler {
	final SliderRelativeLayout sliderLayout;

	SliderHandler(SliderRelativeLayout slider) {
		sliderLayout = slider;
	}

	@Override
	public void handleMessage(Message msg) {
	}
}
