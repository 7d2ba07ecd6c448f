package cn.zenrevik.tingshuls.cache2;

import static cn.zenrevik.tingshuls.media.PlaybackRig.state;
import static cn.zenrevik.tingshuls.media.PlaybackRig.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import cn.zenrevik.tingshuls.AppTestRunner;
import cn.zenrevik.tingshuls.db.BookDatabase;
import cn.zenrevik.tingshuls.media.MediaPlayerController;
import cn.zenrevik.tingshuls.media.PlaybackRig;
import cn.zenrevik.tingshuls.media.PlayerState;
import cn.zenrevik.tingshuls.q.PlayerController;
import cn.zenrevik.tingshuls.service.KwService;

import org.junit.Test;
import org.junit.runner.RunWith;

/** A play is saved as a recent play, and the latest book is queued again when the service connects. */
@RunWith(AppTestRunner.class)
public class RecentPlaysTest {

    @Test
    public void recentPlayIsSavedAndQueuedOnServiceConnect() throws Exception {
        PlaybackRig rig = PlaybackRig.start();
        // The sort index of the latest recent play is the chapter id passed here.
        rig.playBook101(10103);
        assertEquals(10103, BookDatabase.getInstance().getLatestRecent().sortIndex);
        // The rig is stopped before connecting, so the track change waited for below comes from
        // the connect.
        rig.stop();

        // This is compared by identity: any new track object counts, even one equal to the old.
        Object before = MediaPlayerController.getInstance().getTrack();
        KwService.connect();
        assertTrue(waitFor(() -> MediaPlayerController.getInstance().getTrack() != before, 20000));
        assertEquals(101, PlayerController.getInstance().getCurrentBookId());
        assertEquals(10103, PlayerController.getInstance().getCurrentItemId());
        // The book is queued again but must not start playing on its own.
        assertNotEquals(PlayerState.PLAYING, state());
        rig.stop();
    }
}
