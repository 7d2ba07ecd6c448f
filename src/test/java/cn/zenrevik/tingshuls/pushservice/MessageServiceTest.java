package cn.zenrevik.tingshuls.pushservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import cn.zenrevik.stub.StubServers;
import cn.zenrevik.tingshuls.AppTestRunner;
import cn.zenrevik.tingshuls.db.BookDatabase;
import cn.zenrevik.tingshuls.model.BookInfo;
import cn.zenrevik.tingshuls.util.AppConstants;
import cn.zenrevik.tingshuls.util.PreferenceUtil;

@RunWith(AppTestRunner.class)
public class MessageServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void pushAtTheStandIn() throws Exception {
        StubServers.start();
        PreferenceUtil.putString(AppConstants.PUSH_IP_KEY, "127.0.0.1");
        PreferenceUtil.putInt(AppConstants.PUSH_PORT_KEY, 32578);
        PreferenceUtil.putString(AppConstants.UPDATE_TIME, ""); // due now (prefs outlive a test here)
    }

    private static void favourite(int tableId, String title, int count) {
        BookInfo book = new BookInfo();
        book.tableId = tableId;
        book.title = title;
        book.count = count;
        BookDatabase.getInstance().addFavorite(book);
    }

    private List<Notification> notifications() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    @Test
    public void newChaptersOfAFavouriteAreNotified() throws Exception {
        favourite(12345, "山海行纪", 10);
        ServiceController<MessageService> service = Robolectric.buildService(MessageService.class).create();
        // The fetch runs off the test thread: poll up to 1200 × 50 ms, 60 s in all, for a
        // notification.
        for (int i = 0; i < 1200 && notifications().isEmpty(); i++) {
            Thread.sleep(50);
        }
        service.destroy();
        assertEquals(1, notifications().size());
        Notification shown = notifications().get(0);
        assertEquals("你订阅的山海行纪更新了3集", shadowOf(shown).getContentText().toString());
        assertEquals("悦声更新通知", shadowOf(shown).getContentTitle().toString());
        for (Object o : BookDatabase.getInstance().getAllFavorites()) {
            if (((BookInfo) o).tableId == 12345) {
                assertEquals(3, ((BookInfo) o).pageCount);
            }
        }
    }

    @Test
    public void nothingIsNotifiedWhenNoFavouriteChanged() throws Exception {
        favourite(20002, "雾城旧事", 8);
        // A future update time, unlike the empty value set before each test.
        PreferenceUtil.putString(AppConstants.UPDATE_TIME, MessageService.nextUpdateTime(60).format());
        ServiceController<MessageService> service = Robolectric.buildService(MessageService.class).create();
        // Called directly, so the fetch has finished when it returns.
        service.get().fetchAndNotify();
        service.destroy();
        assertTrue(notifications().isEmpty());
    }

    @Test
    public void bootStartsTheService() {
        // The boot broadcast is delivered only when the main looper runs.
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(MessageService.class.getName(), started.getComponent().getClassName());
    }
}
