/*
 * Closes the dialog first, then forwards the click to the button's own listener if one was given.
 */
package cn.zenrevik.tingshudxb.ui.tool;

import android.view.View;

class DialogClickListener implements View.OnClickListener{
	final KwDialog dialog;
	private final ButtonInfo listener;

	DialogClickListener(KwDialog dialog, ButtonInfo buttonInfo) {
		this.dialog=dialog;
		listener = buttonInfo;
	}

	@Override
	public void onClick(View vw) {
		dialog.dismissDialog();
		if (listener.listener != null)
			listener.listener.onClick(vw);
	}
}
