/*
 * Close-icon handler. It clears the static showGlobalButton flag so later showFloatingButton calls
 * keep the button hidden, then hides the button now.
 */
package cn.zenrevik.tingshuls.view;

import android.view.View;

class HideButtonListener implements View.OnClickListener{
	final MainActivity activity;
	HideButtonListener(MainActivity receiver){
		activity = receiver;
	}
	@Override
	public void onClick(View v) {
		MainActivity.showGlobalButton = false;
		activity.hideFloatingButton();
	}
}
