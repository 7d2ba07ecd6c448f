package cn.zenrevik.tingshuls.service;

import static cn.zenrevik.tingshuls.media.PlaybackRig.idle;
import static cn.zenrevik.tingshuls.media.PlaybackRig.state;
import static cn.zenrevik.tingshuls.media.PlaybackRig.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;

import cn.zenrevik.tingshuls.AppTestRunner;
import cn.zenrevik.tingshuls.R;
import cn.zenrevik.tingshuls.media.PlaybackRig;
import cn.zenrevik.tingshuls.media.PlayerState;
import cn.zenrevik.tingshuls.q.PlayerController;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Jobs 18-20: the media notification and its buttons, media buttons, headset unplug and calls. */
@RunWith(AppTestRunner.class)
public class PlayerControlTest {
    private PlaybackRig rig;
    private KwService service;
    private Application app;

    @Before
    public void setUp() throws Exception {
        rig = PlaybackRig.start();
        app = RuntimeEnvironment.getApplication();
        // Started, not just created, so the service posts its foreground notification.
        service = Robolectric.buildService(KwService.class).create().startCommand(0, 1).get();
        rig.playBook101(10101);
    }

    @After
    public void tearDown() {
        rig.stop();
    }

    private static int itemId() {
        return PlayerController.getInstance().getCurrentItemId();
    }

    @Test
    public void foregroundNotificationButtonsControlThePlayer() {
        // The same id finds the notification in the manager below.
        assertEquals(67329, shadowOf(service).getLastForegroundNotificationId());
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification shown = shadowOf(nm).getNotification(67329);
        assertEquals(R.layout.notification_item, shown.contentView.getLayoutId());

        app.sendBroadcast(new Intent("PlayPauseBtn_History"));
        idle();
        assertEquals(PlayerState.PAUSED, state());
        app.sendBroadcast(new Intent("NextBtn_History"));
        // Changing chapter prepares off the main thread, so the check waits for 10101 to become
        // 10102 and play again.
        assertTrue(waitFor(() -> state() == PlayerState.PLAYING && itemId() == 10102, 20000));
        app.sendBroadcast(new Intent("PreBtn_History"));
        assertTrue(waitFor(() -> state() == PlayerState.PLAYING && itemId() == 10101, 20000));
    }

    private void mediaKey(int action, long time) {
        // Only the times differ between presses; the gaps between them decide click, double click
        // or long press.
        KeyEvent key = new KeyEvent(time, time, action, KeyEvent.KEYCODE_HEADSETHOOK, 0);
        app.sendOrderedBroadcast(new Intent(Intent.ACTION_MEDIA_BUTTON).putExtra(Intent.EXTRA_KEY_EVENT, key), null);
        idle();
    }

    @Test
    public void mediaButtonsHeadsetUnplugAndRingingCallControlThePlayer() {
        // Single clicks: down to up in 100 ms, then a second click 2 s later; each toggles play.
        long t = 1000000;
        mediaKey(KeyEvent.ACTION_DOWN, t);
        mediaKey(KeyEvent.ACTION_UP, t + 100);
        assertEquals(PlayerState.PAUSED, state());
        mediaKey(KeyEvent.ACTION_DOWN, t + 2000);
        mediaKey(KeyEvent.ACTION_UP, t + 2100);
        assertTrue(waitFor(() -> state() == PlayerState.PLAYING, 5000));

        // A state extra of 0 reports the headset as unplugged.
        app.sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 0));
        idle();
        assertEquals(PlayerState.PAUSED, state());
        // Unplugging does not resume by itself, so play is toggled back.
        PlayerController.getInstance().togglePlay();
        assertTrue(waitFor(() -> state() == PlayerState.PLAYING, 5000));

        TelephonyManager phone = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING);
        idle();
        assertEquals(PlayerState.PAUSED, state());
        // Unlike an unplug, the end of the call resumes playback.
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE);
        assertTrue(waitFor(() -> state() == PlayerState.PLAYING, 5000));

        // a double click plays the next chapter, a long press the previous one
        mediaKey(KeyEvent.ACTION_DOWN, t + 4000);
        // Two 100 ms clicks 100 ms apart count as a double click.
        mediaKey(KeyEvent.ACTION_UP, t + 4100);
        mediaKey(KeyEvent.ACTION_DOWN, t + 4200);
        mediaKey(KeyEvent.ACTION_UP, t + 4300);
        assertTrue(waitFor(() -> state() == PlayerState.PLAYING && itemId() == 10102, 20000));
        mediaKey(KeyEvent.ACTION_DOWN, t + 6000);
        // Held for 1200 ms: a long press.
        mediaKey(KeyEvent.ACTION_UP, t + 7200);
        assertTrue(waitFor(() -> state() == PlayerState.PLAYING && itemId() == 10101, 20000));
    }

    @Test
    public void stopKeyPausesAndDoesNotResume() {
        // Two full presses: the second must not toggle back to playing.
        for (int press = 0; press < 2; press++) {
            for (int action : new int[] {KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP}) {
                KeyEvent key = new KeyEvent(1000, 1000, action, KeyEvent.KEYCODE_MEDIA_STOP, 0);
                app.sendOrderedBroadcast(new Intent(Intent.ACTION_MEDIA_BUTTON).putExtra(Intent.EXTRA_KEY_EVENT, key), null);
                idle();
            }
            assertEquals(PlayerState.PAUSED, state());
        }
    }
}
