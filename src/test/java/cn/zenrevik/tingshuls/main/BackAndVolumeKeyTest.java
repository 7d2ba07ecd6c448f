package cn.zenrevik.tingshuls.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.media.audiofx.Equalizer;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

import cn.zenrevik.tingshudxb.ui.common.DialogManager;
import cn.zenrevik.tingshudxb.ui.common.FragmentUtils;
import cn.zenrevik.tingshuls.AppTestRunner;
import cn.zenrevik.tingshuls.R;
import cn.zenrevik.tingshuls.db.BookDatabase;
import cn.zenrevik.tingshuls.fragment.BookListFragment2;
import cn.zenrevik.tingshuls.media.PlaybackRig;
import cn.zenrevik.tingshuls.model.CategoryBean;
import cn.zenrevik.tingshuls.view.MainActivity;

/** The main screen's keys: Back pops a page, then asks to exit; a volume key shows the overlay for 3 s. */
@RunWith(AppTestRunner.class)
public class BackAndVolumeKeyTest {

    /**
     * Sends down and up, then runs posted work, so handlers on either event have finished before
     * the test checks anything.
     */
    private static void key(MainActivity main, int code) {
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void backPopsThenAsksToExit() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // A dialog shown on startup is dismissed so the exit-dialog checks start from none.
        DialogManager.getInstance().dismissIfShowing();
        FragmentUtils.replaceFragment(R.id.fragmentContainer, new BookListFragment2(new CategoryBean(), "test"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, main.getSupportFragmentManager().getBackStackEntryCount());

        key(main, KeyEvent.KEYCODE_BACK);
        assertEquals(0, main.getSupportFragmentManager().getBackStackEntryCount());
        assertFalse(DialogManager.getInstance().isShowing());

        // At the root page Back asks to exit instead of closing.
        key(main, KeyEvent.KEYCODE_BACK);
        assertTrue(DialogManager.getInstance().isShowing());
        assertEquals("您确定要退出么？", ((TextView) main.findViewById(R.id.dialog_content)).getText().toString());

        // Back while the dialog shows dismisses it without finishing the activity.
        key(main, KeyEvent.KEYCODE_BACK);
        assertFalse(DialogManager.getInstance().isShowing());
        assertFalse(main.isFinishing());
    }

    @Test
    public void volumeKeyShowsOverlayThatHidesAfterThreeSeconds() {
        // the main thread's TimerHandler outlives the previous test's message queue (one JVM, many tests)
        ReflectionHelpers.setStaticField(ReflectionHelpers.loadClass(MainActivity.class.getClassLoader(),
                "cn.zenrevik.tingshuls.util.TimerHandler"), "instances", null);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View overlay = main.findViewById(R.id.controlsFrame);
        assertEquals(View.INVISIBLE, overlay.getVisibility());

        key(main, KeyEvent.KEYCODE_VOLUME_UP);
        assertEquals(View.VISIBLE, overlay.getVisibility());
        android.media.AudioManager am = (android.media.AudioManager) main.getSystemService(MainActivity.AUDIO_SERVICE);
        // The seek bar mirrors the music stream volume.
        assertEquals(am.getStreamVolume(android.media.AudioManager.STREAM_MUSIC),
                ((SeekBar) main.findViewById(R.id.seekBar)).getProgress());

        // Still visible at 2.9 s and hidden by 3.1 s: the hide delay is 3 s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertEquals(View.VISIBLE, overlay.getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(View.INVISIBLE, overlay.getVisibility());
    }

    @Test
    public void boostOnOffOnReleasesTheEqualizerBefore() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        PlaybackRig rig = PlaybackRig.start();
        try {
            rig.playBook101(10101);
            android.media.AudioManager am = (android.media.AudioManager) main.getSystemService(MainActivity.AUDIO_SERVICE);
            am.setStreamVolume(android.media.AudioManager.STREAM_MUSIC, 7, 0); // as the phone starts
            // From 7 to max inclusive; with max 15 that is 9 presses, 8 to reach 15 and a ninth
            // while at max.
            int max = am.getStreamMaxVolume(android.media.AudioManager.STREAM_MUSIC);
            for (int i = 7; i <= max; i++) key(main, KeyEvent.KEYCODE_VOLUME_UP); // the boost step
            VolumeController volume = MainPlayController.getInstance(main).getVolumeController();
            // The equalizer created by the first boost.
            Equalizer first = ReflectionHelpers.getField(volume, "equalizer");
            // Down leaves boost, up returns to max, and a second up turns boost on again.
            key(main, KeyEvent.KEYCODE_VOLUME_DOWN);
            key(main, KeyEvent.KEYCODE_VOLUME_UP);
            key(main, KeyEvent.KEYCODE_VOLUME_UP);
            assertEquals("增音模式启动", ((TextView) main.findViewById(R.id.hintText)).getText().toString());
            assertNotSame(first, ReflectionHelpers.getField(volume, "equalizer"));
            try {
                // A released audio effect throws IllegalStateException when used.
                first.getEnabled();
                fail("the first equalizer is still held");
            } catch (IllegalStateException released) {
            }
        } finally {
            rig.stop();
            // The database is one per JVM.
            BookDatabase.getInstance().deleteRecent(101);
        }
    }
}
