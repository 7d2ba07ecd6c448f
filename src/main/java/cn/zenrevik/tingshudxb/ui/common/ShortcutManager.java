package cn.zenrevik.tingshudxb.ui.common;

import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;

import cn.zenrevik.tingshuls.App;
import cn.zenrevik.tingshuls.util.AppConstants;
import cn.zenrevik.tingshuls.welcome.WelcomeActivity;

/**
 * Puts a desktop shortcut that opens the app on the launcher (INSTALL_SHORTCUT broadcast).
 */
public class ShortcutManager {
	public static ShortcutManager Instance = new ShortcutManager();

	public void addShortcut(String name, int iconResId) {
		Context context = App.getInstance();
		Intent launch = new Intent(Intent.ACTION_MAIN);
		launch.addCategory(Intent.CATEGORY_LAUNCHER);
		launch.setClass(context, WelcomeActivity.class);
		Parcelable icon = Intent.ShortcutIconResource.fromContext(context, iconResId);
		Intent shortcut = new Intent(AppConstants.ACTION_INSTALL_SHORTCUT);
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, name);
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, icon);
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, launch);
		shortcut.putExtra(AppConstants.EXTRA_SHORTCUT_DUPLICATE, false);
		context.sendBroadcast(shortcut);
	}
}
