/*
 * Event-bus message that calls onLowMemory on the observer held in the dispatch's current field,
 * cast to an app observer. The activity sends it from its own onLowMemory.
 */
package cn.zenrevik.tingshudxb.ui.lockscreen;

import cn.zenrevik.tingshuls.message.MessageDispatch;
import cn.zenrevik.tingshuls.listener.AppObserver;

class LowMemoryDispatch extends MessageDispatch {

	final LockScreenActivity activity;

	LowMemoryDispatch(LockScreenActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handle() {
		((AppObserver) this.current).onLowMemory();
	}
}
