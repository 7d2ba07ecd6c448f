package cn.zenrevik.tingshuls.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.CheckBox;

import cn.zenrevik.stub.StubServers;
import cn.zenrevik.tingshuls.AppTestRunner;
import cn.zenrevik.tingshuls.R;
import cn.zenrevik.tingshuls.bubble.BubbleService;
import cn.zenrevik.tingshuls.lockscreen.LockScreenReceiverManager;
import cn.zenrevik.tingshuls.util.AppConstants;
import cn.zenrevik.tingshuls.util.PreferenceUtil;
import cn.zenrevik.tingshuls.view.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** The home page's menu opens the settings page; its switches set what the jobs read. */
@RunWith(AppTestRunner.class)
public class SettingsPageTest {
    /**
     * Kept in the same order as ids and defaults in the test, so index i ties a key to its
     * checkbox and default value.
     */
    private static final String[] KEYS = { AppConstants.SP_AUTO_NEXT_PLAY, AppConstants.SP_HEADPHONE_OUT_PAUSE,
            AppConstants.SP_HEADPHONE_CONTROL, AppConstants.SP_SCREEN_LOCK, AppConstants.SP_PUSH_SERVICE_CONTROL,
            AppConstants.SP_BUBBLE_SERVICE_CONTROL };

    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        // Every switch key is removed so the next test reads the defaults again.
        for (String key : KEYS) {
            PreferenceUtil.remove(key);
        }
        // The screen-off receiver sits on the application, which outlives this test, so it is
        // removed here.
        LockScreenReceiverManager.unregisterScreenOffReceiver(app);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Drains the started-service queue up to the first BubbleService start, consuming other starts
     * on the way. Returns null if there is none, and the string "null" for a start without an
     * action.
     */
    private String nextStartedService() {
        Intent i;
        while ((i = shadowOf(app).getNextStartedService()) != null) {
            if (BubbleService.class.getName().equals(i.getComponent().getClassName())) {
                return String.valueOf(i.getAction());
            }
        }
        return null;
    }

    @Test
    public void menuOpensSettingsWithReadersDefaultsAndSwitchesTakeEffect() throws Exception {
        StubServers.start();
        // The registration flag is static and survives earlier tests in the same JVM; reset so
        // turning the lock screen on registers afresh.
        ReflectionHelpers.setStaticField(LockScreenReceiverManager.class, "receiverRegistered", false);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        // The right button opens a popup menu; the settings entry lives in the popup's content
        // view.
        main.findViewById(R.id.iv_right_btn).performClick();
        shadowOf(app).getLatestPopupWindow().getContentView()
                .findViewById(R.id.menu_settings).performClick();
        idle();
        Fragment page = main.getSupportFragmentManager().findFragmentById(R.id.main_container);
        assertTrue(page instanceof SettingsFragment);

        // Same order as KEYS and defaults.
        int[] ids = { R.id.setting_auto_next, R.id.setting_headphone_pause, R.id.setting_headphone_control,
                R.id.setting_screen_lock, R.id.setting_push, R.id.setting_bubble };
        // The lock screen and the bubble start off; the other switches start on.
        boolean[] defaults = { true, true, true, false, true, false };
        View view = page.getView();
        for (int i = 0; i < ids.length; i++) {
            CheckBox box = (CheckBox) view.findViewById(ids[i]);
            // The box shows what a reader gets with this default. A click flips it, and the stored
            // value is read back with the same default, so an unstored key fails the check.
            assertEquals(KEYS[i], defaults[i], box.isChecked());
            box.performClick();
            assertEquals(KEYS[i], !defaults[i], PreferenceUtil.getBoolean(KEYS[i], defaults[i]));
        }
        // the lock screen now waits for the screen to go off, the bubble service starts
        assertFalse(shadowOf(app).getReceiversForIntent(new Intent(Intent.ACTION_SCREEN_OFF)).isEmpty());
        // The bubble starts with no action; a null return here would mean no start at all.
        assertEquals("null", nextStartedService());

        // the next start (ActivityHelper) starts the bubble too; switching it off stops it
        Robolectric.buildActivity(MainActivity.class).setup();
        // Building the activity again starts the bubble once more, while its switch is still on.
        assertEquals("null", nextStartedService());
        ((CheckBox) view.findViewById(R.id.setting_bubble)).performClick();
        // Switching off sends another start, with the stop action, rather than a stop.
        assertEquals("com.bubble.stop", nextStartedService());
        ((CheckBox) view.findViewById(R.id.setting_screen_lock)).performClick();
        assertTrue(shadowOf(app).getReceiversForIntent(new Intent(Intent.ACTION_SCREEN_OFF)).isEmpty());
    }
}
