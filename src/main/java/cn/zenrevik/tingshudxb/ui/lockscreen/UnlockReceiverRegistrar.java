package cn.zenrevik.tingshudxb.ui.lockscreen;

import android.content.IntentFilter;

class UnlockReceiverRegistrar extends ReceiverRegistrar {

	UnlockReceiverRegistrar(LockScreenActivity activity) {
		super(activity);
	}

	/**
	 * The registered flag makes both calls idempotent, which avoids the exception
	 * unregisterReceiver throws for a receiver that is not registered.
	 */
	public void register() {
		if (this.registered)
			return;
		IntentFilter filter = new IntentFilter();
		filter.addAction(LockScreenActivity.UNLOCK_RECEIVER_ACTION);
		// Registered on the application context, so it must be unregistered through the same
		// context, as unregister does.
		activity.getApplicationContext().registerReceiver(
				activity.unlockReceiver, filter);
		this.registered = true;
	}

	public void unregister() {
		if (!this.registered)
			return;
		activity.getApplicationContext().unregisterReceiver(
				activity.unlockReceiver);
		this.registered = false;
	}
}
