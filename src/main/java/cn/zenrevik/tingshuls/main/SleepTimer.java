/*
 * Singleton that schedules or cancels the sleep exit by posting SLEEP_SET messages to a
 * SleepHandler, storing the remaining minutes in AppState.
 */
package cn.zenrevik.tingshuls.main;

import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;

import cn.zenrevik.tingshuls.util.AppState;
import cn.zenrevik.tingshuls.util.AppConstants;
import cn.zenrevik.tingshuls.util.CommonUtils;
import cn.zenrevik.tingshuls.util.LogUtil;

public final class SleepTimer {
	private Handler handler;

	private SleepTimer() {
		handler = new SleepHandler(this);
	}

	private static SleepTimer instance;
	static FragmentActivity activity;

	/**
	 * The activity is captured only on the first call; later calls return the same instance and
	 * ignore their argument.
	 */
	public static SleepTimer getInstance(FragmentActivity mainActivity) {
		if (instance == null) {
			instance = new SleepTimer();
			activity = mainActivity;
		}

		return instance;
	}

	public void cancelSleep() {
		AppState.SLEEP_TIME_LEFT = 0;
		handler.removeMessages(AppConstants.SLEEP_SET);
	}

	public void startSleep(int minute) {
		// Any earlier pending timer is dropped, so at most one SLEEP_SET is queued.
		handler.removeMessages(AppConstants.SLEEP_SET);
		AppState.SLEEP_CHP_MODE = -1;
		AppState.SLEEP_TIME_LEFT = minute;
		LogUtil.logError("sleep", "sendSleepMode:" + AppState.SLEEP_TIME_LEFT);
		CommonUtils.showToast(AppConstants.TIP_CANCEL_SLEEP_BEFORE + minute
				+ AppConstants.TIP_CANCEL_SLEEP_END);
		Message msg = handler.obtainMessage(AppConstants.SLEEP_SET);
		// 60000L makes the product a long: 60 minutes gives 3600000 ms.
		handler.sendMessageDelayed(msg, minute * 60000L);
	}

	public void sleepNow() {
		handler.removeMessages(AppConstants.SLEEP_SET);
		Message msg = handler.obtainMessage(AppConstants.SLEEP_SET);
		handler.sendMessage(msg);

	}
}
