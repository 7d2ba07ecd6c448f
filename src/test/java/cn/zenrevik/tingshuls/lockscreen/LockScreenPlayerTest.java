package cn.zenrevik.tingshuls.lockscreen;

import static cn.zenrevik.tingshuls.media.PlaybackRig.idle;
import static cn.zenrevik.tingshuls.media.PlaybackRig.state;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import cn.zenrevik.tingshudxb.ui.lockscreen.LockScreenActivity;
import cn.zenrevik.tingshuls.AppTestRunner;
import cn.zenrevik.tingshuls.R;
import cn.zenrevik.tingshuls.db.BookDatabase;
import cn.zenrevik.tingshuls.media.PlaybackRig;
import cn.zenrevik.tingshuls.media.PlayerState;
import cn.zenrevik.tingshuls.message.EventBus;
import cn.zenrevik.tingshuls.q.PlayerController;
import cn.zenrevik.tingshuls.service.KwService;
import cn.zenrevik.tingshuls.util.AppConstants;
import cn.zenrevik.tingshuls.util.AppExiter;
import cn.zenrevik.tingshuls.util.PreferenceUtil;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

/** Screen off while a chapter plays opens the lock-screen player. */
@RunWith(AppTestRunner.class)
public class LockScreenPlayerTest {
    private PlaybackRig rig;
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // The MIUI answer is cached in a static. Clearing it makes this run as a phone without
        // MIUI, where the screen-off receiver is registered.
        MiuiVersionChecker.miuiPackageInfo = null;
        // The static flag is reset so registration is not skipped because of an earlier test.
        ReflectionHelpers.setStaticField(LockScreenReceiverManager.class, "receiverRegistered", false);
        rig = PlaybackRig.start();
        // The lock screen is off by default; it is turned on before the service is created and
        // playback starts.
        PreferenceUtil.putBoolean(AppConstants.SP_SCREEN_LOCK, true);
        Robolectric.buildService(KwService.class).create();
        rig.playBook101(10101);
    }

    @After
    public void tearDown() {
        PreferenceUtil.remove(AppConstants.SP_SCREEN_LOCK);
        LockScreenReceiverManager.unregisterScreenOffReceiver(app);
        rig.stop();
        // The database is one per JVM, so the recent play of book 101 is removed.
        BookDatabase.getInstance().deleteRecent(101);
    }

    /**
     * Sends screen-off and drains started activities up to the lock screen. Other activities are
     * consumed on the way; returns null if none was started.
     */
    private Intent screenOff() {
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        idle();
        Intent i;
        while ((i = shadowOf(app).getNextStartedActivity()) != null) {
            if (LockScreenActivity.class.getName().equals(i.getComponent().getClassName())) {
                return i;
            }
        }
        return null;
    }

    private static String text(LockScreenActivity lock, int id) {
        return ((TextView) lock.findViewById(id)).getText().toString();
    }

    @Test
    public void screenOffWhilePlayingShowsTitlesControlsAndSlidesOpen() {
        // Built with the very intent screen-off started.
        ActivityController<LockScreenActivity> c = Robolectric.buildActivity(LockScreenActivity.class, screenOff()).setup();
        LockScreenActivity lock = c.get();
        idle();
        PlayerController player = PlayerController.getInstance();
        assertEquals("青锋剑影录", text(lock, R.id.album_title));
        assertEquals(player.getCurrentItemName(), text(lock, R.id.track_title));
        assertFalse(text(lock, R.id.track_title).isEmpty());

        lock.findViewById(R.id.play_pause_button).performClick();
        idle();
        assertEquals(PlayerState.PAUSED, state());
        String first = text(lock, R.id.track_title);
        lock.findViewById(R.id.player_next_button).performClick();
        // The next chapter loads asynchronously; this waits up to 20 s for 10102 to play.
        assertTrue(PlaybackRig.waitFor(() -> state() == PlayerState.PLAYING && player.getCurrentItemId() == 10102, 20000));
        assertEquals(player.getCurrentItemName(), text(lock, R.id.track_title));
        assertFalse(first.equals(text(lock, R.id.track_title)));

        View slider = lock.findViewById(R.id.player_lock_root);
        int y = slider.getTop() + 10; // raw, in the parent's frame
        // Down near the left edge, move to the middle, up near the right edge over 100 ms: a full
        // swipe finishes the activity.
        slider.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, y, 0));
        slider.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_MOVE, slider.getWidth() / 2, y, 0));
        slider.dispatchTouchEvent(MotionEvent.obtain(0, 100, MotionEvent.ACTION_UP, slider.getWidth() - 5, y, 0));
        idle();
        assertTrue(lock.isFinishing());

        // After destroy, neither observer may remain in any of the EventBus lists.
        c.pause().stop().destroy();
        List<List<Object>> lists = ReflectionHelpers.getStaticField(EventBus.class, "listsByMode");
        for (List<Object> observers : lists) {
            assertFalse(observers.contains(ReflectionHelpers.getField(lock, "appObserver")));
            assertFalse(observers.contains(ReflectionHelpers.getField(lock, "playerObserver")));
        }
    }

    @Test
    public void pausedScreenOffOpensNothingBackStaysAndAppExitCloses() {
        // Paused before screen-off, so no lock screen should open.
        PlayerController.getInstance().togglePlay();
        idle();
        assertNull(screenOff());

        ActivityController<LockScreenActivity> c = Robolectric.buildActivity(LockScreenActivity.class).setup();
        LockScreenActivity lock = c.get();
        // Back is swallowed: the lock screen stays.
        lock.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(lock.isFinishing());
        // Exiting the app finishes the lock screen as well.
        AppExiter.getInstance(app).exit();
        idle();
        assertTrue(lock.isFinishing());
        c.pause().stop().destroy();
    }

    @Test
    public void keyguardHelperReenablesTheLockItClears() {
        KeyguardManager km = (KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE);
        // clearKeyguardState undoes disableKeyguard, so the lock reads as enabled again.
        KeyguardHelper.disableKeyguard(app);
        assertFalse(shadowOf(km.newKeyguardLock("test")).isEnabled());
        KeyguardHelper.clearKeyguardState(app);
        assertTrue(shadowOf(km.newKeyguardLock("test")).isEnabled());
    }
}
