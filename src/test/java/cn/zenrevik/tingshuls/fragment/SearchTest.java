package cn.zenrevik.tingshuls.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.zenrevik.stub.StubServers;
import cn.zenrevik.stub.catalog.CatalogStub;
import cn.zenrevik.tingshuls.AppTestRunner;
import cn.zenrevik.tingshuls.R;
import cn.zenrevik.tingshuls.cache2.LocalDataStore;
import cn.zenrevik.tingshuls.db.BookDatabase;
import cn.zenrevik.tingshuls.model.BookInfo;
import cn.zenrevik.tingshuls.view.MainActivity;

/** Search from the home page on the catalog stand-in. */
@RunWith(AppTestRunner.class)
public class SearchTest {
    private MainActivity activity;

    @Before
    public void openSearch() throws Exception {
        // Started before every test. History is cleared so each test begins with none kept.
        StubServers.start();
        BookDatabase.getInstance().clearLocalSearch();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        activity.findViewById(R.id.search_rl).performClick();
        idle();
    }

    @Test
    public void suggestsFindsAndKeepsHistoryUntilCleared() {
        EditText input = (EditText) activity.findViewById(R.id.search_input);
        ListView dropDown = (ListView) activity.findViewById(R.id.drop_down);
        input.requestFocus();
        input.setText("剑影");
        // Suggestions arrive asynchronously, so the list is polled until it is shown and filled.
        assertTrue(waitFor(() -> dropDown.isShown() && dropDown.getCount() > 0));
        assertEquals("青锋剑影录", dropDown.getItemAtPosition(0));

        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertTrue(waitFor(() -> results() != null && results().getCount() > 1));
        assertEquals("青锋剑影录", ((BookInfo) results().getItemAtPosition(0)).title);
        // a result opens the market prompt
        tapRow(results(), 0);
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertEquals("下载《悦声》完整版，想收听更多作品？",
                ((TextView) prompt.findViewById(R.id.dlg_message)).getText().toString());
        prompt.findViewById(R.id.dlg_btn1).performClick();

        // emptying the input shows the kept keyword with the clear row under it; a pick searches it
        input.requestFocus();
        input.setText("");
        idle();
        assertEquals(View.VISIBLE, dropDown.getVisibility());
        // One kept keyword plus the clear row below it.
        assertEquals(2, dropDown.getCount());
        assertEquals("剑影", dropDown.getItemAtPosition(0));
        tapRow(dropDown, 0);
        assertEquals("剑影", input.getText().toString());
        assertTrue(waitFor(() -> results() != null && results().getCount() > 1));

        // the clear row empties it
        input.requestFocus();
        input.setText("");
        idle();
        // With one kept keyword, position 1 is the clear row.
        tapRow(dropDown, 1);
        // A cleared history reads as null, not as an empty list.
        assertNull(LocalDataStore.getInstance().getAll());

        // and so does the clear button over a shown history
        input.requestFocus();
        input.setText("云海");
        assertTrue(waitFor(() -> dropDown.isShown() && dropDown.getCount() > 0));
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        input.requestFocus();
        // The search for 云海 has kept that keyword, so emptying the input shows it again.
        input.setText("");
        idle();
        assertEquals(View.VISIBLE, dropDown.getVisibility());
        activity.findViewById(R.id.history_button).performClick();
        idle();
        assertNull(LocalDataStore.getInstance().getAll());
        assertEquals(View.GONE, dropDown.getVisibility());
    }

    @Test
    public void noMatchShowsEmptyStateAndReportsTheWantedBook() throws Exception {
        EditText input = (EditText) activity.findViewById(R.id.search_input);
        input.setText("无此书名");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertTrue(waitFor(() -> activity.findViewById(R.id.want_own) != null
                && activity.findViewById(R.id.want_own).isShown()));
        View want = activity.findViewById(R.id.want_own);
        // Posts before the click are counted so awaitPost looks only at the ones that come after
        // it.
        int from = CatalogStub.posts().size();
        want.performClick();
        assertTrue(CatalogStub.awaitPost("wantbook", from, 10000).get("data").contains("无此书名"));
        assertTrue(waitFor(() -> "提交成功".equals(ShadowToast.getTextOfLatestToast())));
    }

    private ListView results() {
        return (ListView) activity.findViewById(R.id.items);
    }

    private static void tapRow(ListView list, int position) {
        // The row view is built from the adapter, since performItemClick needs a view for that
        // position.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Polls for up to 10 s in 20 ms steps, draining the main looper each time. One last check
     * after the deadline counts a change that lands at the end. An interrupt gives false.
     */
    private static boolean waitFor(BooleanSupplier condition) {
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; ) {
            idle();
            if (condition.getAsBoolean()) return true;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return false;
            }
        }
        return condition.getAsBoolean();
    }
}
