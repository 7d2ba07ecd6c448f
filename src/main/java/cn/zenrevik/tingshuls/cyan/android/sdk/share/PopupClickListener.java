/*
 * Shows the prepared SharePopup; PopupHandler installs this on the share button after the image
 * load.
 */
package cn.zenrevik.tingshuls.cyan.android.sdk.share;

import android.view.View;

class PopupClickListener implements View.OnClickListener {
	final PopupHandler owner;
	private final SharePopup popup;

	PopupClickListener(PopupHandler owner, SharePopup popup) {
		this.owner = owner;
		this.popup = popup;
	}

	@Override
	public void onClick(View v) {
		popup.show();

	}

}
