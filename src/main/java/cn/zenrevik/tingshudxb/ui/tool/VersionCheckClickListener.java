/*
 * Compares the app's version code with the configured LatestVersionCode, opens this app's market
 * page or shows an up-to-date toast, and then closes the dialog.
 */
package cn.zenrevik.tingshudxb.ui.tool;

import android.view.View;

import cn.zenrevik.tingshuls.App;
import cn.zenrevik.tingshuls.util.AppInfoHelper;
import cn.zenrevik.tingshuls.util.CommonUtils;
import cn.zenrevik.tingshuls.util.MarketUtils;
import cn.zenrevik.tingshuls.util.UmengHelper;

class VersionCheckClickListener implements View.OnClickListener{
	final UpdateDialog dialog;

	VersionCheckClickListener(UpdateDialog dialog) {
		this.dialog=dialog;
	}

	@Override
	public void onClick(View vw) {
		// The setting is read as a string that defaults to "1001", so a version code of 1000 opens
		// the market.
		int latestVer = Integer.valueOf(UmengHelper.getConfigStringOrDefault("LatestVersionCode","1001"));
		if (AppInfoHelper.VERSION_NUM_CODE < latestVer) {
			MarketUtils.openMarket(App.getInstance().getPackageName(), "update");
		} else {
			CommonUtils.showToast("当前已经是最新版本啦");
		}
		dialog.dialog.dismiss();
	}
}
