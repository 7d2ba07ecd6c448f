/*
 * Finishes the lock screen activity once the app-exit event reaches this observer, which the
 * activity attaches to the app observer channel.
 */
package cn.zenrevik.tingshudxb.ui.lockscreen;

import cn.zenrevik.tingshuls.listener.DefaultAppObserver;

class ActivityFinisher extends DefaultAppObserver {
	final LockScreenActivity activity;

	ActivityFinisher(LockScreenActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onAppExit() {
		activity.finish();
	}
}
