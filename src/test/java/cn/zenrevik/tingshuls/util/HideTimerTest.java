package cn.zenrevik.tingshuls.util;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.lang.reflect.Field;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import cn.zenrevik.tingshuls.AppTestRunner;

@RunWith(AppTestRunner.class)
public class HideTimerTest {
    private int ticks;
    private final TimerListener listener = new TimerListener() {
        @Override
        public void onTick(HideTimer timer) {
            ticks++;
        }
    };

    @Before
    public void freshTimerHandler() throws Exception {
        // The per-thread TimerHandler outlives a test, but the main looper's queue does not.
        Field instances = TimerHandler.class.getDeclaredField("instances");
        instances.setAccessible(true);
        // Cleared so the next timer builds its handler on this test's main looper.
        instances.set(null, null);
    }

    private static void pass(long ms) {
        // Advances the looper's clock and runs whatever falls due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void firesOnceAfterItsIntervalThenStops() {
        HideTimer timer = new HideTimer(listener);
        timer.start(3000, 1); // as VolumeController hides its overlay
        // 2900 ms is short of 3000, so no tick; 200 more reaches 3100.
        pass(2900);
        assertEquals(0, ticks);
        pass(200);
        assertEquals(1, ticks);
        // Another 10 s shows the timer does not repeat.
        pass(10000);
        assertEquals(1, ticks);
    }

    @Test
    public void cancelledTimerNeverFiresAndCanStartAgain() {
        HideTimer timer = new HideTimer(listener);
        timer.start(3000, 1);
        pass(1000);
        timer.cancel();
        // 6000 ms in total, past the first deadline, with no tick.
        pass(5000);
        assertEquals(0, ticks);
        timer.start(3000, 1);
        pass(3100);
        assertEquals(1, ticks);
    }
}
