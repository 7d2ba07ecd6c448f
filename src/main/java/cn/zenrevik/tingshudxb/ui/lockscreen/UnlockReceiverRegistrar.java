package cn.zenrevik.tingshudxb.ui.lockscreen;

import android.content.IntentFilter;

class UnlockReceiverRegistrar extends ReceiverRegistrar {

	final LockScreenActivity activity2;

	UnlockReceiverRegistrar(LockScreenActivity activity) {
		super(activity);
		this.activity2 = activity;
	}

	/**
	 * The registered flag makes both calls idempotent, which avoids the exception
	 * unregisterReceiver throws for a receiver that is not registered.
	 */
	public void registerReceiver2() {
		if (this.registered)
			return;
		IntentFilter filter = new IntentFilter();
		filter.addAction(LockScreenActivity.UNLOCK_RECEIVER_ACTION);
		// Registered on the application context, so it must be unregistered through the same
		// context, as unregisterReceiver2 does.
		activity2.getApplicationContext().registerReceiver(
				activity2.unlockReceiver, filter);
		this.registered = true;
	}

	public void unregisterReceiver2() {
		if (!this.registered)
			return;
		activity2.getApplicationContext().unregisterReceiver(
				activity2.unlockReceiver);
		this.registered = false;
	}
}
