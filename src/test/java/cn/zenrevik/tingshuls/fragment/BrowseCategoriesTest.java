package cn.zenrevik.tingshuls.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpHandler;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import cn.zenrevik.stub.StubServers;
import cn.zenrevik.stub.catalog.CatalogStub;
import cn.zenrevik.tingshudxb.ui.tool.FooterView;
import cn.zenrevik.tingshuls.AppTestRunner;
import cn.zenrevik.tingshuls.R;
import cn.zenrevik.tingshuls.api.UrlBuilder;
import cn.zenrevik.tingshuls.model.BookInfo;
import cn.zenrevik.tingshuls.model.CategoryBean;
import cn.zenrevik.tingshuls.model.TrackInfo;
import cn.zenrevik.tingshuls.q.PlayerController;
import cn.zenrevik.tingshuls.view.MainActivity;

/** Jobs 10-12 from the home page against the catalog stand-in: category grid, book list, chapters. */
@RunWith(AppTestRunner.class)
public class BrowseCategoriesTest {
    private ActivityController<MainActivity> screen;
    private MainActivity activity;

    @BeforeClass
    public static void server() throws Exception {
        CatalogStub.start();
    }

    @Before
    public void start() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // a phone's Wi-Fi connection carries its type name, which the player's network check reads
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(wifi);
        activity = (screen = Robolectric.buildActivity(MainActivity.class).setup()).get();
    }

    /**
     * Polls up to 1500 times with 10 ms sleeps, about 15 s plus idle time. Each round drains the
     * main looper so results posted by background loads reach the views. The condition is checked
     * before the first drain.
     */
    private void waitFor(String what, Callable<Boolean> done) throws Exception {
        for (int tries = 0; !done.call(); tries++) {
            assertTrue("timed out: " + what, tries < 1500);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /**
     * An item of any other type gives null, and a searched text never equals null.
     */
    private static String label(Object item) {
        if (item instanceof CategoryBean) return ((CategoryBean) item).name;
        if (item instanceof BookInfo) return ((BookInfo) item).title;
        if (item instanceof TrackInfo) return ((TrackInfo) item).name;
        return null;
    }

    /** The shown list or grid row with this text, as [view, position], or null. */
    private Object[] row(View v, String text) {
        // Hidden views and everything under them are skipped, so rows on pages or tabs that aren't
        // shown can't match. The first match in depth-first order wins.
        if (v == null || !v.isShown()) return null;
        if (v instanceof AdapterView) {
            AdapterView list = (AdapterView) v;
            Adapter adapter = list.getAdapter();
            for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
                if (text.equals(label(adapter.getItem(i)))) return new Object[] { list, i };
            }
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                Object[] found = row(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    private Object[] waitForRow(final String text) throws Exception {
        // A one-element array lets the anonymous Callable hand the match back, since captured
        // locals must be effectively final.
        final Object[][] found = new Object[1][];
        waitFor(text, new Callable<Boolean>() {
            public Boolean call() {
                return (found[0] = row(activity.getWindow().getDecorView(), text)) != null;
            }
        });
        return found[0];
    }

    private void tap(String text) throws Exception {
        Object[] r = waitForRow(text);
        AdapterView list = (AdapterView) r[0];
        int pos = (Integer) r[1];
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // a tap after the last one's throttle
        // The list holds child views only for visible rows, so the child index is the position
        // less the first visible position.
        list.performItemClick(list.getChildAt(pos - list.getFirstVisiblePosition()), pos, pos);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void showTab(int index) throws Exception {
        ((ViewPager) shown(R.id.view_pager)).setCurrentItem(index);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private View shown(final int id) throws Exception {
        final View[] found = new View[1];
        waitFor("view " + id, new Callable<Boolean>() {
            public Boolean call() {
                // Reset each round so a view hidden since the last poll isn't returned.
                found[0] = null;
                find(activity.getWindow().getDecorView(), id, found);
                return found[0] != null;
            }
        });
        return found[0];
    }

    private static void find(View v, int id, View[] found) {
        if (!v.isShown()) return;
        // A later match overwrites an earlier one, so the last shown view with the id in traversal
        // order is returned.
        if (v.getId() == id) found[0] = v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) find(((ViewGroup) v).getChildAt(i), id, found);
    }

    @Test
    public void categoryOpensItsBooksABookItsChaptersAndATapPlaysThatChapter() throws Exception {
        tap("武侠仙侠");
        waitForRow("云海问仙");
        tap("青锋剑影录");
        waitForRow("第4集 重逢");
        tap("第3集 剑冢");
        waitFor("chapter 3 playing", new Callable<Boolean>() {
            public Boolean call() {
                return PlayerController.getInstance().getCurrentItemId() == 10103;
            }
        });
        final Object[] r = waitForRow("第3集 剑冢");
        waitFor("chapter 3 marked playing", new Callable<Boolean>() {
            public Boolean call() {
                // The playing mark is read from the adapter's item, not from the row's view.
                return ((TrackInfo) ((AdapterView) r[0]).getAdapter().getItem((Integer) r[1])).playing;
            }
        });
    }

    @Test
    public void chapterRowsOfARecreatedMainScreenAreItsOwn() throws Exception {
        tap("武侠仙侠");
        tap("青锋剑影录");
        waitForRow("第4集 重逢");
        activity = screen.recreate().get(); // the book's page is back
        AdapterView list = (AdapterView) waitForRow("第4集 重逢")[0];
        // A row built after recreation must take the new activity as its context, not the
        // destroyed one.
        assertSame(activity, list.getChildAt(1).getContext());
    }

    @Test
    public void subCategoryGridAndAnEmptyCategory() throws Exception {
        showTab(1);
        tap("戏曲");
        tap("京剧选段");
        assertNotNull(shown(R.id.empty_data_layout));
    }

    @Test
    public void failedLoadShowsFailedStateAndReloadLoads() throws Exception {
        showTab(1);
        waitForRow("传统评书");
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        // With no active network the load fails and the reload button shows. The network is put
        // back before the click so the reload succeeds.
        shadowOf(cm).setActiveNetworkInfo(null);
        tap("传统评书");
        View reload = shown(R.id.btn_reload);
        shadowOf(cm).setActiveNetworkInfo(online);
        reload.performClick();
        waitForRow("隋唐英雄传");
    }

    @Test
    public void chapterListThatFailsWhileOnlineShowsFailedState() throws Exception {
        tap("武侠仙侠");
        waitForRow("云海问仙");
        // The stub's host table is read by reflection to keep the catalog handler, so the finally
        // block can restore it. Without that, later tests would keep getting 500s.
        Map<String, HttpHandler> hosts = ReflectionHelpers.getStaticField(StubServers.class, "HOSTS");
        HttpHandler catalog = hosts.get("service.sample-media.example");
        StubServers.register("service.sample-media.example", ex -> {
            // A length of -1 sends the status with no response body.
            ex.sendResponseHeaders(500, -1);
            ex.close();
        });
        try {
            tap("云海问仙");
            shown(R.id.btn_reload);
        } finally {
            StubServers.register("service.sample-media.example", catalog);
        }
    }

    @Test
    public void footerLoadsTheNextPage() throws Exception {
        // The static page size is forced to 1 so this category's books arrive one page at a time.
        // It is shared state, so the finally block puts back 10.
        Field size = UrlBuilder.class.getDeclaredField("defaultPageSize");
        size.setAccessible(true);
        size.setInt(null, 1);
        try {
            tap("都市言情");
            final ListView list = (ListView) waitForRow("城南旧巷")[0];
            final FooterView footer = (FooterView) shown(R.id.footview_text).getParent();
            // ListView's count includes the footer: one book plus the footer gives 2. After the
            // last page it is two books plus the footer, 3.
            assertEquals(2, list.getCount());
            // The first click brings the second book. The second click finds nothing more and only
            // changes the footer's text.
            footer.performClick();
            waitForRow("夏夜的风铃");
            footer.performClick();
            waitFor("last page", new Callable<Boolean>() {
                public Boolean call() {
                    return "已全部加载".equals(((TextView) footer.findViewById(R.id.footview_text)).getText().toString());
                }
            });
            assertEquals(3, list.getCount());
        } finally {
            size.setInt(null, 10);
        }
    }
}
