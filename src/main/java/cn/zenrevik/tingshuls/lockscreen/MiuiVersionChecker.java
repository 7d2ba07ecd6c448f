/*
 * Decides whether the installed "miui" package is older than 4.1.0 and caches the answer in static
 * fields for LockScreenReceiverManager. The version name must have the form number-suffix; its
 * first three dot-separated numbers are compared in order with 4.1.0, and the first difference
 * decides. A missing package, any other shape or an equal version counts as not old.
 */
package cn.zenrevik.tingshuls.lockscreen;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

public class MiuiVersionChecker
{
    static final String MIN_MIUI_VERSION = "4.1.0";
    static final String LEGACY_MIUI_VERSION = "3.5.3";
    static PackageInfo miuiPackageInfo = null;
    static boolean oldMiui = false;

    // Reads the "miui" package version (e.g. "4.0.1-ICS") once and compares it with MIN_MIUI_VERSION.
    public static boolean isOldMiui(Context context)
    {
        // The cache is keyed on the package info, so when the package is absent the lookup runs
        // again on every call.
        if (miuiPackageInfo != null)
            return oldMiui;
        PackageManager packageManager = context.getPackageManager();
        try
        {
            miuiPackageInfo = packageManager.getPackageInfo("miui", PackageManager.GET_UNINSTALLED_PACKAGES);
        }
        catch (PackageManager.NameNotFoundException e)
        {
        }
        if ((miuiPackageInfo != null) && (!TextUtils.isEmpty(miuiPackageInfo.versionName)))
        {
            String[] versionParts = miuiPackageInfo.versionName.split("-");
            // A name with no dash, such as "4.2", gives one part and counts as not old.
            if (versionParts.length == 2)
            {
                String versionNumber = versionParts[0];
                versionParts[1].startsWith("ICS");
                String[] installedParts = versionNumber.split("\\.");
                String[] requiredParts = "4.1.0".split("\\.");
                // Worked: 4.0.1 against 4.1.0 gives 4=4, then 0<1, so old; 5.0.0 stops at 5>4, not
                // old. A missing or non-numeric part throws, is caught, and that position is
                // skipped.
                for (int i = 0; i < 3; i++)
                {
                    try
                    {
                        int installed = Integer.parseInt(installedParts[i]);
                        int required = Integer.parseInt(requiredParts[i]);
                        if (installed < required)
                        {
                            oldMiui = true;
                            return oldMiui;
                        }
                        if (installed > required)
                            break;
                    }
                    catch (Exception e)
                    {
                    }
                }
            }
        }
        oldMiui = false;
        return oldMiui;
    }
}
