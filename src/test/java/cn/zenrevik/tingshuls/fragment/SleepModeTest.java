package cn.zenrevik.tingshuls.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import cn.zenrevik.phone.PhoneLauncher;
import cn.zenrevik.stub.StubServers;
import cn.zenrevik.tingshuls.AppTestRunner;
import cn.zenrevik.tingshuls.R;
import cn.zenrevik.tingshuls.media.PlaybackRig;
import cn.zenrevik.tingshuls.service.KwService;
import cn.zenrevik.tingshuls.util.AppState;
import cn.zenrevik.tingshuls.view.MainActivity;

/** The sleep timer, set from the home page's menu, ends the app. */
@RunWith(AppTestRunner.class)
public class SleepModeTest {
    private MainActivity activity;

    @Before
    public void servers() throws Exception {
        // Wifi is the active network before any page opens.
        StubServers.start();
        Context app = RuntimeEnvironment.getApplication();
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(PhoneLauncher.wifi());
        // Clears sleep state that an earlier test in the same JVM may have left.
        off();
    }

    private void openMainScreen() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        // The service must be bound. Stops queued before this point are then drained, so exited()
        // sees only stops caused by the test.
        assertTrue(KwService.isConnected());
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService() != null) ;
    }

    @After
    public void off() {
        // -1 means no mode is chosen, as the cancel test asserts.
        AppState.SLEEP_TIME_MODE = -1;
        AppState.SLEEP_CHP_MODE = -1;
        AppState.SLEEP_CHP_LEFT = 0;
    }

    @Test
    public void tenMinutesEndTheApp() {
        openMainScreen();
        choose(R.id.time_mode_ten);
        // Choosing closes the sleep page and leaves no back stack entry.
        assertEquals(0, activity.getSupportFragmentManager().getBackStackEntryCount());
        // Nothing happens at 9:59; one more second ends the app, so the timer fires at exactly ten
        // minutes.
        idleFor(Duration.ofMinutes(10).minusSeconds(1));
        assertFalse(exited());
        idleFor(Duration.ofSeconds(1));
        assertTrue(exited());
    }

    @Test
    public void cancelClearsMinutesAndChapters() {
        openMainScreen();
        choose(R.id.chp_mode_two);
        choose(R.id.time_mode_ten);
        // Choosing a time mode clears the chapter mode: only one mode is active at a time.
        assertEquals(-1, AppState.SLEEP_CHP_MODE);
        choose(R.id.sleep_mode_cancel);
        assertEquals(-1, AppState.SLEEP_TIME_MODE);
        assertEquals(-1, AppState.SLEEP_CHP_MODE);
        // One minute past the cancelled deadline and still running.
        idleFor(Duration.ofMinutes(11));
        assertFalse(exited());

        // the page's right button leads to search, shown over it
        openSleepPage();
        activity.findViewById(R.id.btn_right).performClick();
        idle();
        assertTrue(activity.findViewById(R.id.search_input).isShown());
        // Search replaces the sleep page, so its views are gone from the activity.
        assertNull(activity.findViewById(R.id.time_mode_ten));
    }

    @Test
    public void oneChapterEndsTheAppAtTheEndOfTheChapter() throws Exception {
        PlaybackRig rig = PlaybackRig.start();
        openMainScreen();
        choose(R.id.chp_mode_one);
        rig.playBook101(10101);
        assertFalse(exited());
        idleFor(Duration.ofSeconds(9)); // the stand-in's chapter lasts 8 s
        assertTrue(exited());
        rig.stop();
    }

    private void openSleepPage() {
        activity.findViewById(R.id.iv_right_btn).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.menu_sleep_time_set).performClick();
        idle();
    }

    /**
     * Choosing closes the page, so each choice opens it again through the menu.
     */
    private void choose(int id) {
        openSleepPage();
        activity.findViewById(id).performClick();
        idle();
    }

    /** The app releases its service, as its exit does. */
    private static boolean exited() {
        // Consumes one stopped-service entry, so each call looks at the next stop only.
        Intent stopped = shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService();
        return stopped != null && KwService.class.getName().equals(stopped.getComponent().getClassName());
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Moves the main looper's clock forward by d and runs the messages that fall due.
     */
    private static void idleFor(Duration d) {
        shadowOf(Looper.getMainLooper()).idleFor(d);
    }
}
