/*
 * Task that the time receiver posts to the clock's handler so that the date and time text is
 * redrawn there.
 */
package cn.zenrevik.tingshudxb.ui.lockscreen;

class ClockRefreshTask implements Runnable {
	final TimeTickReceiver receiver;

	ClockRefreshTask(TimeTickReceiver receiver) {
		this.receiver = receiver;
	}

	public void run() {
		this.receiver.clock.updateTime();
	}
}
