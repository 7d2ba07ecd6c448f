package cn.zenrevik.tingshuls.main;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import cn.zenrevik.phone.PhoneLauncher;
import cn.zenrevik.tingshuls.AppTestRunner;
import cn.zenrevik.tingshuls.R;
import cn.zenrevik.tingshuls.db.BookDatabase;
import cn.zenrevik.tingshuls.media.PlaybackRig;
import cn.zenrevik.tingshuls.q.PlayerController;
import cn.zenrevik.tingshuls.view.MainActivity;

/** The mini player's previous button plays the chapter before (it called the facade's next once). */
@RunWith(AppTestRunner.class)
public class MiniPlayerButtonsTest {
    private PlaybackRig rig;

    @After
    public void stop() {
        // rig stays null if the test fails before playback starts.
        if (rig != null) rig.stop();
        // the database is one per JVM: leave no recent play behind
        BookDatabase.getInstance().deleteRecent(101);
    }

    /**
     * The waitFor result is ignored; on timeout the returned id shows the mismatch in the
     * assertion.
     */
    private static int tap(MainActivity main, int id, int expect) {
        // past the buttons' shared throttle
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        main.findViewById(id).performClick();
        PlaybackRig.waitFor(() -> PlayerController.getInstance().getCurrentItemId() == expect, 20000);
        return PlayerController.getInstance().getCurrentItemId();
    }

    @Test
    public void previousPlaysTheChapterBefore() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ConnectivityManager cm = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(PhoneLauncher.wifi());
        rig = PlaybackRig.start();
        // Starts at the second chapter so that previous has one to play.
        rig.playBook101(10102);
        assertEquals(10101, tap(main, R.id.home_btn_prev_song, 10101));
    }
}
