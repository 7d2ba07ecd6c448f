/*
 * Pairs a button label with its click listener, which may be null.
 */
package cn.zenrevik.tingshudxb.ui.tool;

import android.view.View;

public class ButtonInfo {
	public ButtonInfo(String text, View.OnClickListener listener) {
		this.text = text;
		this.listener = listener;
	}

	public String text;
	public View.OnClickListener listener;
}
