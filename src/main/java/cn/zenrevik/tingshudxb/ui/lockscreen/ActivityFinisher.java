package cn.zenrevik.tingshudxb.ui.lockscreen;

import cn.zenrevik.tingshuls.listener.TaskCallback;

/**
 * Closes the lock screen when the app reports that it is exiting.
 */
class ActivityFinisher extends TaskCallback {
	final LockScreenActivity activity;

	ActivityFinisher(LockScreenActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onAppExit() {
		activity.finish();
	}
}
