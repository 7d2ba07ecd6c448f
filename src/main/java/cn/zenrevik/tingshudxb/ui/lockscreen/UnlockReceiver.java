package cn.zenrevik.tingshudxb.ui.lockscreen;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Finishes the lock screen when the unlock action is broadcast (see UnlockReceiverRegistrar).
 */
class UnlockReceiver extends BroadcastReceiver {
	final LockScreenActivity activity;

	UnlockReceiver(LockScreenActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		activity.finish();
	}
}
