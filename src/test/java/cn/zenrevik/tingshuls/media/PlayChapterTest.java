package cn.zenrevik.tingshuls.media;

import static cn.zenrevik.tingshuls.media.PlaybackRig.idle;
import static cn.zenrevik.tingshuls.media.PlaybackRig.position;
import static cn.zenrevik.tingshuls.media.PlaybackRig.state;
import static cn.zenrevik.tingshuls.media.PlaybackRig.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.AudioManager;
import android.os.Looper;

import cn.zenrevik.tingshuls.AppTestRunner;
import cn.zenrevik.tingshuls.model.TrackInfo;
import cn.zenrevik.tingshuls.q.PlayerController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

/** A chapter of a catalog book plays through q.PlayerController and MediaPlayerController. */
@RunWith(AppTestRunner.class)
public class PlayChapterTest {
    private PlaybackRig rig;

    @Before
    public void setUp() throws Exception {
        rig = PlaybackRig.start();
    }

    @After
    public void tearDown() {
        // The rig is stopped after each test so the next one starts clean.
        rig.stop();
    }

    @Test
    public void chapterPlaysPausesSeeksSkipsAndMovesOnAtTheEnd() {
        rig.playBook101(10101);
        PlayerController player = PlayerController.getInstance();
        assertEquals(PlayerState.PLAYING, state());
        assertEquals(10101, player.getCurrentItemId());
        assertTrue(player.isPlaying());
        // Progress events have already arrived when playBook101 returns.
        assertTrue(rig.progressEvents > 0);
        // Two seconds of looper time let the position advance; waitFor gives the player thread
        // time to report it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(waitFor(() -> rig.playPosition > 0, 5000));

        player.togglePlay();
        idle();
        assertEquals(PlayerState.PAUSED, state());
        assertFalse(player.isPlaying());
        player.togglePlay();
        assertTrue(waitFor(() -> state() == PlayerState.PLAYING, 5000));

        // seekTo returns at once; the position catches up asynchronously.
        assertTrue(player.seekTo(3000));
        assertTrue(waitFor(() -> position() >= 3000, 5000));

        assertTrue(player.playNextItem());
        assertTrue(waitFor(() -> state() == PlayerState.PLAYING && player.getCurrentItemId() == 10102, 20000));
        assertTrue(player.playPreviousItem());
        assertTrue(waitFor(() -> state() == PlayerState.PLAYING && player.getCurrentItemId() == 10101, 20000));
        // At the first chapter playPreviousItem returns false.
        assertFalse("no chapter before the first", player.playPreviousItem());

        // Cleared so that COMPLETED can only come from the chapter ending by itself.
        rig.states.clear();
        // Nine seconds outruns the 8 s chapter, so playback moves on to 10102.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(9));
        assertTrue(waitFor(() -> state() == PlayerState.PLAYING && player.getCurrentItemId() == 10102, 20000));
        assertTrue(rig.states.contains(PlayerState.COMPLETED));
    }

    @Test
    public void permanentAudioFocusLossPauses() {
        rig.playBook101(10101);
        // A permanent loss pauses playback instead of stopping it.
        new AudioFocusListener(MediaPlayerController.getInstance()).onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS);
        idle();
        assertEquals(PlayerState.PAUSED, state());
    }

    @Test
    public void unreachableChapterReportsItsError() {
        // No server answers chapter 10199, so it ends in a network error and is marked as an error
        // item.
        TrackInfo missing = new TrackInfo();
        missing.rid = 10199;
        missing.name = "第99集";
        missing.duration = 8;
        List<TrackInfo> list = new ArrayList<TrackInfo>();
        list.add(missing);
        PlayerController.getInstance().playListAt(PlaybackRig.book101(), list, 0);
        assertTrue(waitFor(() -> rig.error != null, 20000));
        assertEquals(PlayerError.Network_Error, rig.error);
        assertTrue(PlayerController.getInstance().isErrorItem(10199));
    }
}
