/*
 * Closes the update dialog it was built with when its button is clicked, and does nothing else.
 */
package cn.zenrevik.tingshudxb.ui.tool;

import android.view.View;

class DismissClickListener implements View.OnClickListener {
	final UpdateDialog dialog;

	DismissClickListener(UpdateDialog dialog) {
		this.dialog=dialog;
	}

	@Override
	public void onClick(View vw) {
		dialog.dialog.dismiss();
	}
}
