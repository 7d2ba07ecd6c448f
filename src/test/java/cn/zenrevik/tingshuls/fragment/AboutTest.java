package cn.zenrevik.tingshuls.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import cn.zenrevik.tingshuls.AppTestRunner;
import cn.zenrevik.tingshuls.R;
import cn.zenrevik.tingshuls.view.MainActivity;

/** The about page, from the home page's menu, shows name, version and channel. */
@RunWith(AppTestRunner.class)
public class AboutTest {
    @Test
    public void aboutShowsNameVersionAndChannel() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.findViewById(R.id.iv_right_btn).performClick();
        // The menu opens in a popup window outside the activity's view tree, so its item is
        // reached through the latest popup's content view.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.menu_about).performClick();
        // The about page is only filled in once the main looper's queued work has run.
        shadowOf(Looper.getMainLooper()).idle();
        // the manifest's versionName and UMENG_CHANNEL
        assertEquals("悦声 1.0 ( Android )", text(activity, R.id.version));
        assertEquals("渠道：local", text(activity, R.id.channel));
    }

    private static String text(MainActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
