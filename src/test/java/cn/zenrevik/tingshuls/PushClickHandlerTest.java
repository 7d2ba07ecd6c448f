package cn.zenrevik.tingshuls;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import java.util.Collections;
import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import cn.zenrevik.tingshuls.view.MainActivity;
import cn.zenrevik.tingshuls.welcome.WelcomeActivity;

import com.umeng.message.entity.UMessage;

@RunWith(AppTestRunner.class)
public class PushClickHandlerTest {
    /**
     * This is the application Robolectric created, so App.onCreate has already run.
     */
    private final App app = (App) RuntimeEnvironment.getApplication();

    private Intent click(String topPackage) {
        // The click reads the top task, and its package decides which screen opens.
        ActivityManager.RunningTaskInfo top = new ActivityManager.RunningTaskInfo();
        top.topActivity = new ComponentName(topPackage, topPackage + ".Top");
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(top));
        UMessage msg = new UMessage();
        msg.custom = "http://www.sojump.com/";
        msg.extra = new HashMap<String, String>();
        // MsgType "3" must come back as the int extra type 3, and custom as the data extra.
        msg.extra.put("MsgType", "3");
        new PushClickHandler(app).dealWithCustomAction(app, msg);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(3, started.getIntExtra("type", 0));
        assertEquals("http://www.sojump.com/", started.getStringExtra("data"));
        return started;
    }

    @Test
    public void inTheBackgroundAClickStartsTheAppFromItsWelcomeScreen() {
        // A launcher package on top means the app is in the background.
        assertEquals(WelcomeActivity.class.getName(), click("com.android.launcher").getComponent().getClassName());
    }

    @Test
    public void inTheForegroundAClickGoesToTheMainScreen() {
        Robolectric.buildActivity(MainActivity.class).setup();
        // Cleared so getNextStartedActivity returns the click's intent rather than anything
        // started during setup.
        shadowOf(app).clearNextStartedActivities();
        assertEquals(MainActivity.class.getName(), click(app.getPackageName()).getComponent().getClassName());
    }
}
