package cn.zenrevik.tingshuls.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import cn.zenrevik.phone.PhoneLauncher;
import cn.zenrevik.stub.StubServers;
import cn.zenrevik.tingshuls.AppTestRunner;
import cn.zenrevik.tingshuls.R;
import cn.zenrevik.tingshuls.db.BookDatabase;
import cn.zenrevik.tingshuls.fragment.BookPlaylistFragment;
import cn.zenrevik.tingshuls.model.BookInfo;
import cn.zenrevik.tingshuls.q.PlayerController;

/** MainActivity.handleIntent: each start type goes where the code sends it. */
@RunWith(AppTestRunner.class)
public class IntentRoutingTest {

    @Before
    public void device() throws Exception {
        StubServers.start();
        // a device names its network (the default shadow network has no type name)
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(PhoneLauncher.wifi());
    }

    @After
    public void stop() {
        // the player and the database are one per JVM: leave no playing book or recent play behind
        if (PlayerController.getInstance() != null) {
            PlayerController.getInstance().stopPlayback();
        }
        BookDatabase.getInstance().deleteRecent(101);
    }

    private MainActivity start(Intent intent) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    private String events() throws Exception {
        File log = new File(RuntimeEnvironment.getApplication().getFilesDir(), "umeng_events.log");
        return log.exists() ? new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8) : "";
    }

    @Test
    public void pushBookOpensTheBookPage() {
        MainActivity main = start(new Intent().putExtra("type", 1)
                .putExtra("data", "{\"Id\":101,\"Name\":\"青锋剑影录\",\"Artist\":\"林远舟\",\"Count\":4}"));
        Object page = main.getSupportFragmentManager().findFragmentById(R.id.main_container);
        assertTrue(String.valueOf(page), page instanceof BookPlaylistFragment);
    }

    @Test
    public void welcomeAdOpensItsUrl() throws Exception {
        MainActivity main = start(new Intent().putExtra("type", 3).putExtra("data", "http://apk.download.example/ad"));
        Intent view = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.parse("http://apk.download.example/ad"), view.getData());
        assertTrue(events().contains("Welcome_Ad_Click"));
    }

    @Test
    public void pushMessageIsCounted() throws Exception {
        start(new Intent().putExtra("type", 1000));
        assertTrue(events().contains("PushNotification\topen_msg"));
    }

    @Test
    public void shortcutPlaysItsBook() throws Exception {
        BookInfo book = new BookInfo();
        book.tableId = 101;
        book.title = "青锋剑影录";
        book.count = 4;
        start(book.createShortcutIntent());
        for (int i = 0; i < 100 && PlayerController.getInstance().getCurrentBookId() != 101; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(101, PlayerController.getInstance().getCurrentBookId());
    }
}
