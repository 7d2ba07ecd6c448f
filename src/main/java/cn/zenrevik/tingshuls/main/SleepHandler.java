/*
 * Delivers the sleep message on the main thread: when a SLEEP_SET arrives and either sleep mode is
 * not -1, the activity stored in SleepTimer is released.
 */
package cn.zenrevik.tingshuls.main;

import android.os.Handler;
import android.os.Message;

import cn.zenrevik.tingshuls.util.AppState;
import cn.zenrevik.tingshuls.util.AppConstants;
import cn.zenrevik.tingshuls.util.LogUtil;

class SleepHandler extends Handler {
	final SleepTimer owner;

	SleepHandler(SleepTimer owner) {
		this.owner = owner;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case AppConstants.SLEEP_SET:
			if (AppState.SLEEP_TIME_MODE != -1
					|| AppState.SLEEP_CHP_MODE != -1) {
				LogUtil.logError("appexit", "mainsleep");
				ActivityHelper.release(SleepTimer.activity);
			}
			break;
		}
	}
}
