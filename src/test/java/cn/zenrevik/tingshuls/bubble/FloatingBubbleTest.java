package cn.zenrevik.tingshuls.bubble;

import static cn.zenrevik.tingshuls.media.PlaybackRig.idle;
import static cn.zenrevik.tingshuls.media.PlaybackRig.state;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import cn.zenrevik.tingshuls.AppTestRunner;
import cn.zenrevik.tingshuls.R;
import cn.zenrevik.tingshuls.db.BookDatabase;
import cn.zenrevik.tingshuls.media.PlaybackRig;
import cn.zenrevik.tingshuls.media.PlayerState;
import cn.zenrevik.tingshuls.message.EventBus;
import cn.zenrevik.tingshuls.util.AppConstants;
import cn.zenrevik.tingshuls.util.PreferenceUtil;

import java.time.Duration;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.util.ReflectionHelpers;

/** The floating bubble over the launcher: tap toggles playback, drag snaps, stop hides. */
@RunWith(AppTestRunner.class)
public class FloatingBubbleTest {
    private Application app;
    private ServiceController<BubbleService> service;
    private BubbleLayout bubble;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Set before create so the service starts with the bubble enabled; it is removed in
        // tearDown.
        PreferenceUtil.putBoolean(AppConstants.SP_BUBBLE_SERVICE_CONTROL, true);
        service = Robolectric.buildService(BubbleService.class).create();
        // The layout is taken right after create, before the looper runs.
        bubble = service.get().bubbleLayout;
        idle();
    }

    @After
    public void tearDown() {
        service.destroy();
        // Removing the saved position keeps one test's drag from moving the bubble in the next.
        PreferenceUtil.remove(AppConstants.SP_BUBBLE_SERVICE_CONTROL);
        PreferenceUtil.remove(AppConstants.SP_BUBBLE_X);
        PreferenceUtil.remove(AppConstants.SP_BUBBLE_Y);
    }

    private void launcherInFront() {
        // The HOME resolve entry and the top task together make the launcher count as the front
        // app.
        Intent home = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME);
        ResolveInfo launcher = new ResolveInfo();
        launcher.activityInfo = new ActivityInfo();
        launcher.activityInfo.packageName = "com.example.launcher";
        launcher.activityInfo.name = "com.example.launcher.Home";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(home, launcher);
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName("com.example.launcher", "com.example.launcher.Home");
        ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(am).setTasks(Collections.singletonList(task));
    }

    private static void passSeconds(int s) {
        // Runs main-looper work that is due within s seconds of clock time, such as the bubble's
        // check of the front app.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(s));
    }

    private void touch(int action, float rawX, float rawY) {
        WindowManager.LayoutParams p = (WindowManager.LayoutParams) bubble.getLayoutParams();
        MotionEvent e = MotionEvent.obtain(0, 0, action, rawX, rawY, 0);
        // Moves x/y into view coordinates: raw 300 with p.x 100 gives x 200. The raw values stay
        // as given.
        e.offsetLocation(-p.x, -p.y);
        bubble.dispatchTouchEvent(e);
    }

    private Intent nextBubbleCommand() {
        Intent i;
        // Skips other services the app started until the bubble's own command turns up.
        while ((i = shadowOf(app).getNextStartedService()) != null) {
            if (BubbleService.class.getName().equals(i.getComponent().getClassName())) {
                return i;
            }
        }
        return null;
    }

    @Test
    public void showsOverLauncherTapTogglesPlaybackStopHides() throws Exception {
        // no task known (Robolectric, newer Android): hidden, no crash
        assertEquals(View.GONE, bubble.getVisibility());
        launcherInFront();
        // One second lets the front-app check run and show the bubble.
        passSeconds(1);
        assertEquals(View.VISIBLE, bubble.getVisibility());

        PlaybackRig rig = PlaybackRig.start();
        try {
            rig.playBook101(10101);
            passSeconds(1); // taps closer than 500 ms are dropped
            touch(MotionEvent.ACTION_DOWN, 300, 400);
            // Moving by 2 px and 1 px still counts as a tap, not a drag.
            touch(MotionEvent.ACTION_UP, 302, 401);
            Intent tap = nextBubbleCommand();
            assertEquals("com.play.controller", tap.getAction());
            // The tap only queues a service command; the test delivers it with startCommand.
            service.withIntent(tap).startCommand(0, 1);
            idle();
            // The tap toggles playing to paused, and the button switches to the play icon.
            assertEquals(PlayerState.PAUSED, state());
            assertEquals(R.drawable.play_small_nor, shadowOf(bubble.playButton.getDrawable()).getCreatedFromResId());
        } finally {
            rig.stop();
            // Playing book 101 adds it to recents; it is removed so other tests see no entry.
            BookDatabase.getInstance().deleteRecent(101);
        }

        service.withIntent(new Intent("com.bubble.stop")).startCommand(0, 2);
        // Stop hides the bubble at once, without running the looper.
        assertEquals(View.GONE, bubble.getVisibility());
        service.destroy();
        // After destroy, two seconds of looper time must not bring the bubble back.
        passSeconds(2);
        assertEquals(View.GONE, bubble.getVisibility());
        // After destroy, the bubble's media listener must be gone from every EventBus mode list.
        List<List<Object>> lists = ReflectionHelpers.getStaticField(EventBus.class, "listsByMode");
        for (List<Object> observers : lists) {
            assertFalse(observers.contains(ReflectionHelpers.getField(bubble, "mediaListener")));
        }
    }

    @Test
    public void dragSnapsToTheNearerEdgeAndSavesWithoutPlaying() {
        int width = app.getResources().getDisplayMetrics().widthPixels;
        WindowManager.LayoutParams p = (WindowManager.LayoutParams) bubble.getLayoutParams();
        // The press lands 10 px right of and 100 px below the bubble's corner.
        touch(MotionEvent.ACTION_DOWN, p.x + 10, p.y + 100);
        touch(MotionEvent.ACTION_MOVE, width - 60, 300);
        // Released right of centre, so the bubble snaps to the right edge, past half the width.
        touch(MotionEvent.ACTION_UP, width - 60, 300);
        p = (WindowManager.LayoutParams) bubble.getLayoutParams();
        assertTrue(p.x > width / 2);
        assertEquals(p.x, PreferenceUtil.getInt(AppConstants.SP_BUBBLE_X, -1));
        assertEquals(p.y, PreferenceUtil.getInt(AppConstants.SP_BUBBLE_Y, -1));

        touch(MotionEvent.ACTION_DOWN, p.x + 10, p.y + 100);
        // A jump to x 40 with no move event still counts as a drag and snaps left; x may end below
        // 0.
        touch(MotionEvent.ACTION_UP, 40, 500);
        p = (WindowManager.LayoutParams) bubble.getLayoutParams();
        assertTrue(p.x <= 0);
        assertEquals(p.x, PreferenceUtil.getInt(AppConstants.SP_BUBBLE_X, -1));
        // Drags send no playback command.
        assertNull(nextBubbleCommand());

        // A press near the left edge released at the right still snaps right without playing.
        touch(MotionEvent.ACTION_DOWN, 20, 500); // straight across to the right edge
        touch(MotionEvent.ACTION_UP, width - 60, 500);
        assertTrue(((WindowManager.LayoutParams) bubble.getLayoutParams()).x > width / 2);
        assertNull(nextBubbleCommand());
    }
}
