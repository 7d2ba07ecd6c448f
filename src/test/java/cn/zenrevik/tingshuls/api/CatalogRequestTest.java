package cn.zenrevik.tingshuls.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowEnvironment;

import cn.zenrevik.stub.catalog.CatalogStub;
import cn.zenrevik.tingshuls.AppTestRunner;
import cn.zenrevik.tingshuls.http.HttpResult;
import cn.zenrevik.tingshuls.http.HttpRequest;
import cn.zenrevik.tingshuls.json.BookConverter;
import cn.zenrevik.tingshuls.json.ChapterConverter;
import cn.zenrevik.tingshuls.json.ItemJsonParser;
import cn.zenrevik.tingshuls.json.JsonListHelper;
import cn.zenrevik.tingshuls.model.BookInfo;
import cn.zenrevik.tingshuls.model.CategoryBean;
import cn.zenrevik.tingshuls.model.RankType;
import cn.zenrevik.tingshuls.model.TrackInfo;
import cn.zenrevik.tingshuls.util.JsonUtil;

/** The catalog requests through RequestQueue (the app's request path) against the stand-in. */
@RunWith(AppTestRunner.class)
public class CatalogRequestTest {
    /**
     * One object receives all three callbacks, so a test can check which of them came.
     */
    static final class Answer implements OnResult, OnJsonResult, OnError {
        /**
         * Stays null on a cache miss; the first load in cachedAnswerIsServedUntilItExpires relies
         * on this.
         */
        Object cached;
        JSONObject fresh;
        HttpResult error;

        public void onResult(Object result) {
            cached = result;
        }

        public void onJsonResult(Object response) {
            fresh = (JSONObject) response;
        }

        public void onError(HttpResult errorInfo) {
            error = errorInfo;
        }
    }

    @BeforeClass
    public static void server() throws Exception {
        CatalogStub.start();
    }

    @Before
    public void storage() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    /** Runs the request and the main looper until an answer came; after a cache hit, afterCacheMs longer at most. */
    static Answer load(NetRequest request, boolean cache, boolean cacheReturn, long afterCacheMs) throws Exception {
        Answer a = new Answer();
        // Without cache, no cache callback is passed, so only a fresh answer or an error ends the
        // wait.
        RequestQueue.getInstance().request(request, cache ? a : null, cacheReturn, a, a);
        // The overall limit is 15 s. When it runs out, load returns with fresh still null instead
        // of hanging.
        long end = System.currentTimeMillis() + 15000;
        while (a.fresh == null && a.error == null && System.currentTimeMillis() < end) {
            // Answers arrive through the main looper, which only runs when it is idled here.
            shadowOf(Looper.getMainLooper()).idle();
            // After a cached answer, the deadline shrinks to afterCacheMs from now (300 gives 300
            // ms). It is never pushed past the 15 s limit.
            if (a.cached != null && end > System.currentTimeMillis() + afterCacheMs) {
                end = System.currentTimeMillis() + afterCacheMs;
            }
            Thread.sleep(10);
        }
        // The error's message is the assertion text, so a failed request shows why.
        assertNull(a.error == null ? null : a.error.message, a.error);
        return a;
    }

    static JSONObject fetch(NetRequest request) throws Exception {
        return load(request, false, false, 0).fresh;
    }

    @Test
    public void categoryGridAndACategorysBooks() throws Exception {
        List<CategoryBean> top = JsonListHelper.parseList(fetch(UrlBuilder.getCatList(0)), "list", ItemJsonParser.getInstance());
        // Counts, names and URLs below follow the catalog server's fixed data.
        assertEquals(3, top.size());
        assertEquals("有声小说", top.get(0).name);
        assertFalse(top.get(0).isSpecial());
        assertTrue(top.get(2).isSpecial());
        assertEquals("http://cdn.sample-media.example/files/alone_catimg/novel.png", top.get(0).img);

        List<BookInfo> books = JsonListHelper.parseList(fetch(UrlBuilder.getCatListByType(top.get(0).catId, RankType.HOT)), "list", BookConverter.Network);
        assertEquals(6, books.size());
        BookInfo first = books.get(0);
        assertEquals("雾港疑案", first.title);
        assertEquals(66300, first.listCount);
        assertEquals(1, first.updateTime);
        assertEquals("http://cdn.sample-media.example/files/img/21/wugang.jpg", first.getCoverPath());
    }

    @Test
    public void searchWithResultsAndWithNone() throws Exception {
        List<BookInfo> found = JsonListHelper.parseList(fetch(UrlBuilder.getSearchUrl("童趣姐姐")), "list", BookConverter.Network);
        assertEquals(2, found.size());
        assertEquals("小熊找月亮", found.get(0).title);
        // No hits gives an empty list, not null.
        assertTrue(JsonListHelper.parseList(fetch(UrlBuilder.getSearchUrl("没有这本书")), "list", BookConverter.Network).isEmpty());
    }

    @Test
    public void suggestionsWhileTyping() throws Exception {
        JSONArray words = JsonUtil.getArray(fetch(UrlBuilder.getSuggestionUrl("青")), "list");
        assertEquals("青锋剑影录", words.getString(0));
    }

    @Test
    public void bookDetailWithItsChapters() throws Exception {
        JSONObject detail = fetch(UrlBuilder.getDetailUrl(112));
        List<TrackInfo> chapters = JsonListHelper.parseChapterList(detail, "Chapters", ChapterConverter.Network);
        assertEquals(4, chapters.size());
        // Order 2: sent newest first, Ni says so.
        assertEquals(2, JsonUtil.getInt(detail, "Ni"));
        // Because the list is newest first, the first entry is episode 4.
        assertEquals("第4集 告白", chapters.get(0).name);
        assertEquals(11204, chapters.get(0).rid);
        assertEquals(8, chapters.get(0).duration);
    }

    @Test
    public void cachedAnswerIsServedUntilItExpires() throws Exception {
        NetRequest request = UrlBuilder.getCatList(1);
        // A unique tag keeps this request's cache entry apart from other runs.
        request.setTag("cache-test-" + System.nanoTime());
        // The 2100 ms sleep below outlasts this cache time, so the third load finds the entry
        // expired.
        request.setCacheTime(1);
        Answer first = load(request, true, true, 0);
        // Nothing is stored yet, so only the fresh answer comes.
        assertNull(first.cached);
        assertNotNull(first.fresh);

        // 300 ms is how long a fresh answer may still arrive after the cached one; none must come.
        Answer second = load(request, true, true, 300);
        assertEquals(first.fresh.toString(), String.valueOf(second.cached));
        assertNull("an unexpired cache answers alone", second.fresh);

        // Without cacheReturn the stored sign goes along, on this fetch only.
        String url = request.getUrl();
        Answer refresh = load(request, true, false, 15000);
        assertNotNull(refresh.fresh);
        // The request's URL is unchanged afterwards, so the added sign was not kept on it.
        assertEquals(url, request.getUrl());

        Thread.sleep(2100);
        // Once expired, the cached copy still comes first, followed by a fresh fetch.
        Answer third = load(request, true, true, 15000);
        assertNotNull(third.cached);
        assertNotNull("an expired cache is fetched again", third.fresh);
    }

    @Test
    public void antiLeechAndResourceUrlsGiveTheChapterAudio() throws Exception {
        HttpRequest http = new HttpRequest();
        http.setTimeout(10000);
        HttpResult answer = http.execute(UrlBuilder.getConvertUrl(10202, "aac", "48k"));
        assertTrue(answer.isSuccess());
        String url = null;
        // The convert answer is CRLF-separated lines; the url= line names the audio file.
        for (String line : answer.getContent().split("\r\n")) {
            if (line.startsWith("url=")) {
                url = line.substring(4);
            }
        }
        assertEquals("http://cdn.sample-media.example/files/audio/10202.mp3", url);
        byte[] audio = http.getBytes(url);
        // More than 5120 bytes, so this is real audio data rather than a short reply.
        assertTrue(audio.length > 5120);
        // An MP3 frame header starts with the sync byte 0xFF.
        assertEquals((byte) 0xFF, audio[0]);
        assertTrue(http.getBytes(UrlBuilder.getResUrl(101, "10101.mp3")).length > 5120);
        // The resource URL checks the book: chapter 10101 under book 102 gives null.
        assertNull("a chapter of another book", http.getBytes(UrlBuilder.getResUrl(102, "10101.mp3")));
    }
}
