/*
 * Market helpers read strings from the app's resources and ask the PackageManager whether a
 * package is installed. They open the market page for a package and fall back to a fixed download
 * link in the browser. A prompt dialog built here sends its click through MarketClickListener to
 * openMarket. Both launches go through MainActivity.Instance and record the outcome with
 * UmengHelper.countEvent.
 */
package cn.zenrevik.tingshuls.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import cn.zenrevik.tingshudxb.ui.tool.PromptDialog;
import cn.zenrevik.tingshuls.App;
import cn.zenrevik.tingshuls.view.MainActivity;

public class MarketUtils {
    public static String getStringById(int resId) {
        return App.getInstance().getResources().getString(resId);
    }

    public  static void showDialogWithAction(String msg, String from) {
        // The listener uses from as the event label; the package that is opened comes from a string
        // resource.
        new PromptDialog(msg, new MarketClickListener(from));
    }

    public static boolean isPackageInstalled(Context mContext, String packageName) {
        // A null or empty name counts as not installed without asking the PackageManager, and a
        // NameNotFoundException also counts as not installed.
        if(packageName == null || "".equals(packageName)) return false;
        try {
            mContext.getPackageManager().getApplicationInfo(packageName, PackageManager.GET_UNINSTALLED_PACKAGES);
        } catch(PackageManager.NameNotFoundException e) {
            return false;
        }
        return true;
    }

    public static void openMarket(String packageName, String from) {
        try {
            MainActivity.Instance.startActivity(new Intent("android.intent.action.VIEW", Uri
                    .parse("market://details?id=" + packageName)));
            UmengHelper.countEvent("OpenMarket", from);
        } catch (Exception e) {
            // Any failure to start the market activity, including a null MainActivity.Instance,
            // falls back to the browser link.
            e.printStackTrace();
            CommonUtils.showToast("未找到合适的应用商店，使用浏览器下载");
            try {
                Intent serviceIntent = new Intent();
                serviceIntent.setAction("android.intent.action.VIEW");
                serviceIntent.setData(Uri.parse("http://apk.download.example/app/tingshu.apk"));
                MainActivity.Instance.startActivity(serviceIntent);
                UmengHelper.countEvent("DownloadLink", "SUCCEED");
            } catch (Exception e1) {
                e1.printStackTrace();
                CommonUtils.showToast("使用浏览器下载失败");
                UmengHelper.countEvent("DownloadLink", "DEFEAT");
            }
        }
    }
}
