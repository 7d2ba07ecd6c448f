package cn.zenrevik.tingshuls.media;

import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;

import cn.zenrevik.stub.catalog.CatalogStub;
import cn.zenrevik.tingshuls.db.BookDatabase;
import cn.zenrevik.tingshuls.download.DownloadError;
import cn.zenrevik.tingshuls.listener.DefaultMediaListener;
import cn.zenrevik.tingshuls.message.EventBus;
import cn.zenrevik.tingshuls.message.EventType;
import cn.zenrevik.tingshuls.model.BookInfo;
import cn.zenrevik.tingshuls.q.PlayerController;
import cn.zenrevik.tingshuls.service.KwService;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowStatFs;

/** Test helper: the catalog stand-in, MediaPlayer media info, the bound service and a player observer. */
public class PlaybackRig extends DefaultMediaListener {
    /**
     * Filled by observer callbacks while tests read it; a copy-on-write list lets a test iterate
     * it while a callback adds to it.
     */
    public final List<PlayerState> states = new CopyOnWriteArrayList<PlayerState>();
    public volatile int progressEvents;
    public volatile PlayerError error;

    public static PlaybackRig start() throws Exception {
        CatalogStub.start();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 50000, 50000);
        // Every data source reports an 8000 ms duration and prepares with no delay.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(8000, 0));
        // Taken before connecting, so the wait below can detect the track the service queues on
        // connect.
        Object before = MediaPlayerController.getInstance().getTrack();
        KwService.connect();
        BookInfo latest = BookDatabase.getInstance().getLatestRecent();
        // Without a recent book nothing is queued, and the wait would always run out its full 10
        // s.
        if (latest != null && latest.tableId > 0) {
            // the service queues the latest recent book when it connects: let that finish first
            waitFor(() -> MediaPlayerController.getInstance().getTrack() != before, 10000);
        }
        idle();
        PlaybackRig rig = new PlaybackRig();
        // Registered only after start-up settles, so states holds no transitions from the start-up
        // book.
        EventBus.getInstance().register(EventType.OBSERVER_PLAYER, rig);
        idle();
        return rig;
    }

    public void stop() {
        // Unregistered first so the disconnect's state changes do not reach this rig.
        EventBus.getInstance().unregister(EventType.OBSERVER_PLAYER, this);
        KwService.disconnect();
        idle();
    }

    public static BookInfo book101() {
        BookInfo book = new BookInfo();
        book.tableId = 101;
        book.title = "青锋剑影录";
        book.artist = "林远舟";
        book.rank = 1;
        book.count = 4;
        return book;
    }

    /** Plays a chapter of book 101 and waits until it plays. */
    public void playBook101(int rid) {
        // A chapter already playing would satisfy a plain state check, so the wait also needs a
        // new track object and the requested rid, within 20 s.
        Object before = MediaPlayerController.getInstance().getTrack();
        PlayerController.getInstance().playBookAt(book101(), rid, 0, null);
        waitFor(() -> MediaPlayerController.getInstance().getTrack() != before && state() == PlayerState.PLAYING
                && PlayerController.getInstance().getCurrentItemId() == rid, 20000);
    }

    public static PlayerState state() {
        return MediaPlayerController.getInstance().state;
    }

    public static int position() {
        return MediaPlayerController.getInstance().getMediaPlayer().getCurrentPosition();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds (background work gets real time). */
    public static boolean waitFor(BooleanSupplier condition, long ms) {
        // Polls every 20 ms in real time and runs the main looper each round, so work posted from
        // background threads gets handled; it checks once more at the deadline.
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return false;
            }
        }
        return condition.getAsBoolean();
    }

    @Override
    public void onTrackChanged(PlayerState old, PlayerState state) {
        states.add(state);
    }

    @Override
    public void onProgress(long pro, long total) {
        progressEvents++;
    }

    /** The play position the mini player's bar shows (sent as the buffer event's second value). */
    public volatile long playPosition;

    @Override
    public void onBufferProgress(long duration, long position) {
        // Only the second value is kept.
        playPosition = position;
    }

    @Override
    public void onPlayerChanged(PlayerError playerError, DownloadError downloadError) {
        // The download error is ignored, and a later null replaces an earlier error.
        error = playerError;
    }
}
