/*
 * UI-thread task that reads the current item name, artist and book title from the player
 * controller when it runs, and puts them into the title, artist and album views.
 */
package cn.zenrevik.tingshudxb.ui.lockscreen;

import cn.zenrevik.tingshuls.q.PlayerController;

class TitleUpdater implements Runnable {
	final LockScreenActivity activity;

	TitleUpdater(LockScreenActivity activity) {
		this.activity = activity;
	}

	public void run() {
		// The values are read when the task runs, not when it is posted, so the views show the
		// player's state at drawing time.
		String tilte = PlayerController.getInstance().getCurrentItemName();
		String artist = PlayerController.getInstance().getCurrentArtist();
		String subTitle = PlayerController.getInstance().getCurrentBookTitle();
		activity.albumView.setText(subTitle);
		activity.titleView.setText(tilte);
		activity.artistView.setText(artist);
	}
}
