/*
 * Opens the market with a string resource and "SttingWnd" as arguments, then closes the update
 * dialog.
 */
package cn.zenrevik.tingshudxb.ui.tool;

import android.view.View;

import cn.zenrevik.tingshuls.util.MarketUtils;

class SettingsClickListener implements View.OnClickListener{
	final UpdateDialog dialog;

	SettingsClickListener(UpdateDialog dialog) {
		this.dialog=dialog;
	}

	@Override
	public void onClick(View vw) {
		MarketUtils. openMarket(MarketUtils.getStringById(2131361801),
				"SttingWnd");
		dialog.dialog.dismiss();
	}
}
