/*
 * Back-key listener for the forced-update dialog: Back finishes the activity given at
 * construction, so that context must be a MainActivity or the cast fails; returning true consumes
 * the key, while other keys return false.
 */
package cn.zenrevik.tingshuls.util;

import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;

import cn.zenrevik.tingshuls.view.MainActivity;

class ForceUpdateKeyListener implements DialogInterface.OnKeyListener {

	private final Context context;

	ForceUpdateKeyListener(Context context) {
		this.context = context;
	}

	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			MainActivity mainView = (MainActivity) context;
			mainView.finish();
			return true;
		}
		return false;
	}
}
