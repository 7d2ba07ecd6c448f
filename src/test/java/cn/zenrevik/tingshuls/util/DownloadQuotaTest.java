package cn.zenrevik.tingshuls.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;

import cn.zenrevik.tingshuls.AppTestRunner;

@RunWith(AppTestRunner.class)
public class DownloadQuotaTest {

    /**
     * The prefs are written first and load() then reads them into the singleton, so each call
     * starts from exactly these values.
     */
    private static DownloadQuota quota(int limit, boolean enabled, String day, int count) {
        PreferenceUtil.putInt(DownloadQuota.SP_DOWNLOAD_LIMIT, limit);
        PreferenceUtil.putBoolean(DownloadQuota.SP_DOWNLOAD_LIMIT_ENABLED, enabled);
        PreferenceUtil.putString(DownloadQuota.SP_DOWNLOAD_DAY, day);
        PreferenceUtil.putInt(DownloadQuota.SP_DOWNLOAD_COUNT, count);
        DownloadQuota config = DownloadQuota.getInstance();
        config.load();
        return config;
    }

    private static String today() {
        // Same yyyyMMdd form as the stored day; Locale.US keeps the digits ASCII.
        return new java.text.SimpleDateFormat("yyyyMMdd", java.util.Locale.US).format(new java.util.Date());
    }

    @Test
    public void finishedDownloadsCountUntilTheDailyLimit() {
        // Limit 3 with 1 done: 2 is still under the limit, 3 reaches it.
        DownloadQuota config = quota(3, true, today(), 1);
        assertFalse(config.isDownloadLimited());
        config.addDownloadCount(1);
        assertFalse(config.isDownloadLimited());
        config.addDownloadCount(1);
        assertTrue(config.isDownloadLimited());
        assertEquals(3, config.getDownloadLimit());
        // kept across a restart
        assertTrue(quota(3, true, today(), PreferenceUtil.getInt(DownloadQuota.SP_DOWNLOAD_COUNT, 0)).isDownloadLimited());
    }

    @Test
    public void switchedOffLimitNeverStopsDownloads() {
        DownloadQuota config = quota(3, false, today(), 10);
        assertFalse(config.isDownloadLimitEnabled());
        assertFalse(config.isDownloadLimited());
    }

    @Test
    public void aNewDayStartsTheCountAgain() {
        // A stored day that is not today: load() resets the count of 3 to 0 and saves it.
        DownloadQuota config = quota(3, true, "20000101", 3);
        assertFalse(config.isDownloadLimited());
        assertEquals(0, PreferenceUtil.getInt(DownloadQuota.SP_DOWNLOAD_COUNT, -1));
    }
}
