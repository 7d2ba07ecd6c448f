package cn.zenrevik.tingshudxb.ui.lockscreen;

class StatusImageUpdater implements Runnable {
	final LockScreenActivity activity;
	private final boolean visible;

	StatusImageUpdater(LockScreenActivity activity, boolean visible) {
		this.activity = activity;
		this.visible = visible;
	}

	/**
	 * True selects the pause image, used while playing; any failure is only logged.
	 */
	public void run() {
		try {
			if (this.visible) {
				this.activity.playButton.setStatusImage("playctr_pause",
						this.activity);
			} else {
				this.activity.playButton.setStatusImage("playctr_play",
						this.activity);
			}
		} catch (Throwable err) {
			err.printStackTrace();
		}
	}
}
