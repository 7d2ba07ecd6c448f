package cn.zenrevik.tingshuls.welcome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import cn.zenrevik.stub.StubServers;
import cn.zenrevik.tingshuls.AppTestRunner;
import cn.zenrevik.tingshuls.R;
import cn.zenrevik.tingshuls.util.AppConstants;
import cn.zenrevik.tingshuls.util.PreferenceUtil;
import cn.zenrevik.tingshuls.view.MainActivity;

/** The start: welcome screen, then the main screen with the stand-in's categories as home tabs. */
@RunWith(AppTestRunner.class)
public class WelcomeStartTest {

    @Before
    public void servers() throws Exception {
        StubServers.start();
    }

    @Test
    public void welcomeOpensMainWithHomeCategories() throws Exception {
        ActivityController<WelcomeActivity> welcome = Robolectric.buildActivity(WelcomeActivity.class,
                new Intent().putExtra("type", 1000).putExtra("data", "x")).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(WelcomeActivity.WELCOME_TIME));
        Intent next = shadowOf(welcome.get()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1000, next.getIntExtra("type", -1));
        assertEquals("x", next.getStringExtra("data"));
        assertTrue(welcome.get().isFinishing());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        ViewGroup tabs = (ViewGroup) ((ViewGroup) main.findViewById(R.id.tab_indicator)).getChildAt(0);
        for (int i = 0; i < 100 && tabs.getChildCount() == 0; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // the stand-in's top categories (stubs/server/data/catalog.txt)
        assertEquals(3, tabs.getChildCount());
        assertEquals("有声小说", ((TextView) tabs.getChildAt(0)).getText().toString());
    }

    @Test
    public void firstStartSendsTheShortcutBroadcastOnce() {
        // PreferenceUtil keeps the first application's preferences for the whole JVM
        PreferenceUtil.putBoolean("created_shortcut", false);
        Robolectric.buildActivity(MainActivity.class).setup();
        Robolectric.buildActivity(MainActivity.class).setup();
        int sent = 0;
        for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if (AppConstants.ACTION_INSTALL_SHORTCUT.equals(i.getAction())) {
                sent++;
                assertEquals("悦声", i.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
                Intent open = i.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
                assertEquals(WelcomeActivity.class.getName(), open.getComponent().getClassName());
            }
        }
        assertEquals(1, sent);
    }
}
