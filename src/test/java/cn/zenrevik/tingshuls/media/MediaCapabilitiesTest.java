package cn.zenrevik.tingshuls.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Environment;
import android.support.v4.app.FragmentActivity;

import cn.zenrevik.tingshuls.AppTestRunner;
import cn.zenrevik.tingshuls.util.PreferenceUtil;
import cn.zenrevik.tingshuls.util.StorageDirs;

import java.io.File;
import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** The format probe plays the shipped test assets and stores what the device plays. */
@RunWith(AppTestRunner.class)
public class MediaCapabilitiesTest {

    private static void probe(ShadowMediaPlayer.MediaInfoProvider provider) throws Exception {
        // the probe player is shared and released after each run; each case gets a fresh one
        Field f = MediaCapabilities.class.getDeclaredField("testPlayer");
        f.setAccessible(true);
        f.set(null, new MediaPlayerWrapper());
        // Reset to -1, the default the test reads with, so each run writes its own result.
        PreferenceUtil.putInt("sp_support_media", -1);
        // The provider decides per data source whether the player can play it; null means it
        // cannot.
        ShadowMediaPlayer.setMediaInfoProvider(provider);
        assertTrue(MediaCapabilities.checkSupport(Robolectric.setupActivity(FragmentActivity.class)));
    }

    @Test
    public void probeStoresThePlayableFormat() throws Exception {
        // External storage must be mounted for the probe to write its test files.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Every source plays, so aac is chosen.
        probe(ds -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        // Each outcome stores its own int alongside the format name.
        assertEquals(134217729, PreferenceUtil.getInt("sp_support_media", -1));
        assertEquals("aac", PreferenceUtil.getString("sp_support_format"));
        assertTrue(new File(StorageDirs.getDirPath(7), "test.aac").length() > 0);

        // Nothing plays, yet checkSupport still returns true and mp3 is stored.
        probe(ds -> null);
        assertEquals(134217732, PreferenceUtil.getInt("sp_support_media", -1));
        assertEquals("mp3", PreferenceUtil.getString("sp_support_format"));

        // a device without aac: the mp3 probe still runs and wins
        DataSource mp3 = DataSource.toDataSource(new File(StorageDirs.getDirPath(7), "test.mp3").getAbsolutePath());
        // Only the mp3 file plays.
        probe(ds -> ds.equals(mp3) ? new ShadowMediaPlayer.MediaInfo(1000, 0) : null);
        assertEquals(134217730, PreferenceUtil.getInt("sp_support_media", -1));
        assertEquals("mp3", PreferenceUtil.getString("sp_support_format"));
    }
}
