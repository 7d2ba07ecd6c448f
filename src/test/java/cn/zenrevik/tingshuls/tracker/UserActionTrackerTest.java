package cn.zenrevik.tingshuls.tracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;

import cn.zenrevik.stub.catalog.CatalogStub;
import cn.zenrevik.tingshuls.AppTestRunner;
import cn.zenrevik.tingshuls.callback.StateListener;

/** Usage tracking: the posts reach the stats stand-in. */
@RunWith(AppTestRunner.class)
public class UserActionTrackerTest {
    @Test
    public void trackerPostsAreReceived() throws Exception {
        CatalogStub.start();
        int from = CatalogStub.posts().size();
        UserActionTracker.postBookAction("view", "wuxia", 101, "list");
        Map<String, String> post = CatalogStub.awaitPost("view", from, 10000);
        assertEquals("/applog/log.php", post.get("_path"));
        assertEquals("tingshuls", post.get("appid"));
        // Fields are joined by '|' as name:value pairs, with cnt 1.
        assertEquals("cat:wuxia|bid:101|cnt:1|src:list", post.get("data"));

        final boolean[] done = new boolean[1];
        HashMap<String, String> phone = new HashMap<String, String>();
        phone.put("PhNum", "13800000000");
        AppLogEndpoint.PlayLog.trackWithCallback("pn", phone, new StateListener() {
            public void onStateChanged() {
                done[0] = true;
            }

            public void onProgress(int progress) {
            }
        });
        // Searched from the same index; the name picks out the second post.
        post = CatalogStub.awaitPost("pn", from, 10000);
        assertEquals("/applog/playlog.php", post.get("_path"));
        assertTrue(post.get("data").contains("\"PhNum\":\"13800000000\""));
        // The callback may come after the post arrives: wait up to 200 × 10 ms.
        for (int i = 0; i < 200 && !done[0]; i++) {
            Thread.sleep(10);
        }
        assertTrue(done[0]);
    }
}
