package cn.zenrevik.tingshudxb.ui.common;

import android.view.View;

import cn.zenrevik.tingshuls.App;

/**
 * Stand-in for the ad service (banner and interstitial ads), which is not rebuilt: an empty
 * banner view and no interstitial. Only used when online config OpenBaiduAd is "1".
 */
public class AdManager {

	public static View loadBanner() {
		return new View(App.getInstance());
	}

	public static void loadInterstitial() {
	}

	public static void showInterstitial() {
	}

	public static void destroyBanner() {
	}
}
