/*
 * UI-thread task that sets the play button to its pause or play image. Any error while setting the
 * image is printed and swallowed, so the button keeps its previous image.
 */
package cn.zenrevik.tingshudxb.ui.lockscreen;

class StatusImageUpdater implements Runnable {
	final LockScreenActivity activity;
	private final boolean playing;

	StatusImageUpdater(LockScreenActivity activity, boolean playing) {
		this.activity = activity;
		this.playing = playing;
	}

	public void run() {
		// The image names are passed to setStatusImage together with the activity as its context.
		try {
			if (this.playing) {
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
