/*
 * Receives the minute tick, time-set and time-zone broadcasts for LockScreenClock, and redraws the
 * clock through its handler, not inside onReceive.
 */
package cn.zenrevik.tingshudxb.ui.lockscreen;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class TimeTickReceiver extends BroadcastReceiver {
	final LockScreenClock clock;

	public TimeTickReceiver(LockScreenClock clock, Context paramContext) {
		this.clock = clock;	
	}

	public void onReceive(Context paramContext, Intent paramIntent) {
		// Posting defers the redraw to the clock's handler thread, the thread that constructed the
		// view.
		this.clock.handler.post(new ClockRefreshTask(this));
	}
}
