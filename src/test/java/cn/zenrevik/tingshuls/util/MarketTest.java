package cn.zenrevik.tingshuls.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.zenrevik.tingshuls.AppTestRunner;
import cn.zenrevik.tingshuls.R;
import cn.zenrevik.tingshuls.view.MainActivity;

/** The market prompt opens the market; without a market the browser gets the download link. */
@RunWith(AppTestRunner.class)
public class MarketTest {
    private static final String APK = "http://apk.download.example/app/tingshu.apk";
    private Application app;
    private MainActivity activity;

    @Before
    public void mainScreen() {
        app = RuntimeEnvironment.getApplication();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs pending start-up work; the loop below then drains activities started during launch,
        // so each test sees only its own starts.
        idle();
        while (shadowOf(activity).getNextStartedActivity() != null) ;
        // a device with no app for a link
        shadowOf(app).checkActivities(true);
    }

    @Test
    public void promptOpensTheMarketAndCancelCloses() {
        // Only the market link resolves here.
        handles("market://details?id=cn.zenrevik.tingshuls");
        MarketUtils.showDialogWithAction("想收听更多作品？", "SearchList");
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertEquals("下载《悦声》完整版，想收听更多作品？",
                ((TextView) prompt.findViewById(R.id.dlg_message)).getText().toString());
        prompt.findViewById(R.id.dlg_btn).performClick();
        // The confirm button opens the market page for the package named in app_tingsu_package.
        assertEquals(Uri.parse("market://details?id=" + MarketUtils.getStringById(R.string.app_tingsu_package)),
                shadowOf(activity).getNextStartedActivity().getData());
        // The cancel button dismisses the prompt.
        prompt.findViewById(R.id.dlg_btn1).performClick();
        assertFalse(prompt.isShowing());
    }

    @Test
    public void withoutMarketTheBrowserDownloads() {
        handles(APK);
        // No market link resolves, so the browser gets the APK link, along with a toast.
        MarketUtils.openMarket("cn.zenrevik.tingshuls", "Test");
        assertEquals(Uri.parse(APK), shadowOf(activity).getNextStartedActivity().getData());
        assertEquals("未找到合适的应用商店，使用浏览器下载", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void withNeitherItSaysSo() {
        MarketUtils.openMarket("cn.zenrevik.tingshuls", "Test");
        // Neither link resolves: nothing starts and only the failure toast shows.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals("使用浏览器下载失败", ShadowToast.getTextOfLatestToast());
    }

    private void handles(String uri) {
        // Registers a made-up viewer for exactly this URI, so only it resolves under
        // checkActivities.
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "com.example.viewer";
        info.activityInfo.name = "com.example.viewer.View";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW, Uri.parse(uri)), info);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
