package cn.zenrevik.tingshuls.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import cn.zenrevik.stub.StubServers;
import cn.zenrevik.stub.catalog.CatalogStub;
import cn.zenrevik.tingshuls.AppTestRunner;
import cn.zenrevik.tingshuls.R;
import cn.zenrevik.tingshuls.view.MainActivity;

@RunWith(AppTestRunner.class)
public class UmengHelperTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private void onlineConfig(String text) throws Exception {
        File file = tmp.newFile();
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
        System.setProperty("umeng.online.config", file.getPath());
    }

    @After
    public void noConfig() {
        System.clearProperty("umeng.online.config");
    }

    @Test
    public void eventsAreRecordedAndOnlineParametersFallBackToDefaults() throws Exception {
        onlineConfig("LatestVersionCode=7\n");
        Application app = RuntimeEnvironment.getApplication();
        UmengHelper.initialize(app);
        UmengHelper.countEvent("PushNotification", "open_msg");
        String events = new String(Files.readAllBytes(new File(app.getFilesDir(), "umeng_events.log").toPath()),
                StandardCharsets.UTF_8);
        assertTrue(events, events.contains("PushNotification\topen_msg\n"));
        assertEquals("7", UmengHelper.getConfigStringOrDefault("LatestVersionCode", "1001"));
        assertEquals("1001", UmengHelper.getConfigStringOrDefault("GlobalButton", "1001"));
    }

    @Test
    public void theMainScreenTakesThePushAddressAndReportsThePhoneNumberAsOnlineConfigSays() throws Exception {
        onlineConfig("IsSendPhoneNum=true\nPUSH_SERVER_PORT=32579\n");
        StubServers.start();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setLine1Number("13800138000");
        PreferenceUtil.putBoolean(AppConstants.SP_HAS_POST_PHONENUM, false);
        int from = CatalogStub.posts().size();
        Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals(32579, PreferenceUtil.getInt(AppConstants.PUSH_PORT_KEY, 0));
        Map<String, String> post = CatalogStub.awaitPost("pn", from, 60000);
        assertNotNull("no phone-number report", post);
        assertTrue(post.get("data"), post.get("data").contains("13800138000"));
    }

    /** The update check of MainActivity.onCreate, answered by the update stand-in. */
    private Dialog offeredUpdate(String config) throws Exception {
        onlineConfig(config);
        StubServers.start();
        Robolectric.buildActivity(MainActivity.class).setup();
        for (int i = 0; i < 1200 && ShadowDialog.getLatestDialog() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull("no update offered", dialog);
        assertTrue(((TextView) dialog.findViewById(R.id.dlg_title_tv)).getText().toString().contains("1.1"));
        return dialog;
    }

    @Test
    public void aNewerVersionIsOfferedAndCanBePutOff() throws Exception {
        Dialog dialog = offeredUpdate("ForceUdpateVersionCode=-1\n");
        dialog.findViewById(R.id.dlg_btn1).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void aForcedUpdateCannotBeDismissedAndBackLeavesTheApp() throws Exception {
        Dialog dialog = offeredUpdate("ForceUdpateVersionCode=1\n");
        assertFalse(shadowOf(dialog).isCancelable());
        assertEquals(View.GONE, dialog.findViewById(R.id.dlg_btn1).getVisibility());
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(dialog.isShowing());
        assertTrue(MainActivity.Instance.isFinishing());
    }
}
