/*
 * Delayed task that starts the cover-art frame animation, if one was loaded, and then refreshes
 * the track titles.
 */
package cn.zenrevik.tingshudxb.ui.lockscreen;

class AnimationStarter implements Runnable {
	final LockScreenActivity activity;

	AnimationStarter(LockScreenActivity activity) {
		this.activity = activity;
	}

	public void run() {
		if (activity.bigPicAnimation != null)
			activity.bigPicAnimation.start();
		activity.updateTitles();
	}
}
