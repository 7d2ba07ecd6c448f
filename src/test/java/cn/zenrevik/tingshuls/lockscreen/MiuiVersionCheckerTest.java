package cn.zenrevik.tingshuls.lockscreen;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.PackageInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import cn.zenrevik.tingshuls.AppTestRunner;

@RunWith(AppTestRunner.class)
@Config(application = android.app.Application.class) // App joins the build with the core issue
public class MiuiVersionCheckerTest {
    @Test
    public void miuiBelowFourOneIsOldSoTheLockScreenIsSkipped() {
        Context context = RuntimeEnvironment.getApplication();
        PackageInfo miui = new PackageInfo();
        miui.packageName = "miui";
        miui.versionName = "4.0.1-ICS";
        shadowOf(context.getPackageManager()).installPackage(miui);
        MiuiVersionChecker.miuiPackageInfo = null;
        assertTrue(MiuiVersionChecker.isOldMiui(context));
    }
}
