/*
 * Closes the prompt dialog it was built with when its button is clicked, and does nothing else.
 */
package cn.zenrevik.tingshudxb.ui.tool;

import android.view.View;

class CancelClickListener implements View.OnClickListener {
	final  PromptDialog dialog;

	CancelClickListener(PromptDialog dialog) {
		this.dialog=dialog;
	}

	@Override
	public void onClick(View vw) {
		dialog.dialog.dismiss();
	}
}
