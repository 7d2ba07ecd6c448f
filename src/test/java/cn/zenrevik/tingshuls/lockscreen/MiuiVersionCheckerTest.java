package cn.zenrevik.tingshuls.lockscreen;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.PackageInfo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import cn.zenrevik.tingshuls.AppTestRunner;

/**
 * Old MIUI versions get no lock screen.
 */
@RunWith(AppTestRunner.class)
public class MiuiVersionCheckerTest {
    @After
    public void forgetMiui() {
        // the answer is cached in a static: later tests run on a phone without MIUI
        MiuiVersionChecker.miuiPackageInfo = null;
    }

    @Test
    public void miuiBelowFourOneIsOldSoTheLockScreenIsSkipped() {
        Context context = RuntimeEnvironment.getApplication();
        PackageInfo miui = new PackageInfo();
        miui.packageName = "miui";
        // A version name with text after the number still counts as below 4.1.
        miui.versionName = "4.0.1-ICS";
        shadowOf(context.getPackageManager()).installPackage(miui);
        // Cleared after the install so the check reads the installed package rather than a cached
        // answer.
        MiuiVersionChecker.miuiPackageInfo = null;
        assertTrue(MiuiVersionChecker.isOldMiui(context));
        // On old MIUI registration is skipped, so nothing receives screen-off.
        LockScreenReceiverManager.registerScreenOffReceiver(context);
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(
                new android.content.Intent("android.intent.action.SCREEN_OFF")).isEmpty());
    }
}
