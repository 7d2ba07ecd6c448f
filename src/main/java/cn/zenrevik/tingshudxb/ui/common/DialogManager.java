package cn.zenrevik.tingshudxb.ui.common;

import cn.zenrevik.tingshudxb.ui.tool.ButtonInfo;
import cn.zenrevik.tingshudxb.ui.tool.KwDialog;
import cn.zenrevik.tingshuls.view.MainActivity;

/**
 * Holds the one in-layout dialog of the main activity. A new dialog replaces a showing one; the
 * back key dismisses it before anything else (ActivityHelper.onBackPressed).
 */
public class DialogManager {

	private static DialogManager instance;
	private KwDialog dialog;

	public static DialogManager getInstance() {
		if (instance == null)
			instance = new DialogManager();
		return instance;
	}

	/**
	 * Each button dismisses the dialog and then runs its listener; a null listener only dismisses.
	 */
	public void show(String title, String msg, ButtonInfo... buttons) {
		dismissIfShowing();
		if (MainActivity.Instance == null)
			return;
		dialog = new KwDialog(MainActivity.Instance, title, msg, buttons);
		dialog.show();
	}

	public boolean isShowing() {
		return dialog != null && dialog.isShowing();
	}

	public boolean dismissIfShowing() {
		if (isShowing()) {
			dialog.dismissDialog();
			dialog = null;
			return true;
		}
		dialog = null;
		return false;
	}
}
