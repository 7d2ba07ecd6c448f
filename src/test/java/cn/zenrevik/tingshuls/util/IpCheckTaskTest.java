package cn.zenrevik.tingshuls.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import cn.zenrevik.stub.catalog.CatalogStub;
import cn.zenrevik.tingshuls.AppTestRunner;

/** Start-up IP check: the ipdomain answer is stored in AppConstants and the prefs. */
@RunWith(AppTestRunner.class)
public class IpCheckTaskTest {
    @Test
    public void ipCheckIsStored() throws Exception {
        CatalogStub.start();
        // Same mounted storage as PlaybackRig.start.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 50000, 50000);

        AppInfoHelper.DEVICE_ID = "";
        // run() is called on the test thread, so its results are in place when it returns.
        new IpCheckTask().run();
        assertFalse("no user: not authorised", AppConstants.IP_AUTHORIZED);

        AppInfoHelper.DEVICE_ID = "device-1";
        new IpCheckTask().run();
        assertTrue(AppConstants.IP_AUTHORIZED);
        assertEquals("127.0.0.1", AppConstants.IP_CLIENT_IP);
        assertEquals("本机网络", AppConstants.IP_DOMAIN);
        assertEquals("本机网络", PreferenceUtil.getString(AppConstants.SP_IP_DOMAIN, ""));
        assertTrue(PreferenceUtil.getBoolean(AppConstants.SP_IP_AUTHORIZED, false));
    }
}
