package cn.zenrevik.tingshuls.cyan.android.sdk.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.Arrays;
import java.util.Collections;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import cn.zenrevik.stub.StubServers;
import cn.zenrevik.tingshuls.AppTestRunner;
import cn.zenrevik.tingshuls.cyan.android.sdk.entity.CommentThread;
import cn.zenrevik.tingshuls.cyan.android.sdk.entity.TopicCount;
import cn.zenrevik.tingshuls.cyan.android.sdk.entity.UserInfo;
import cn.zenrevik.tingshuls.cyan.android.sdk.exception.CyanException;
import cn.zenrevik.tingshuls.cyan.android.sdk.http.HttpHelper;
import cn.zenrevik.tingshuls.cyan.android.sdk.http.ResultCallback;
import cn.zenrevik.tingshuls.cyan.android.sdk.http.response.ActionResponse;
import cn.zenrevik.tingshuls.cyan.android.sdk.http.response.ReplyResponse;
import cn.zenrevik.tingshuls.cyan.android.sdk.http.response.ScoreResponse;
import cn.zenrevik.tingshuls.cyan.android.sdk.http.response.SubmitResult;
import cn.zenrevik.tingshuls.cyan.android.sdk.http.response.TopicCountResponse;
import cn.zenrevik.tingshuls.cyan.android.sdk.http.response.UserInfoResponse;
import cn.zenrevik.tingshuls.cyan.android.sdk.support.DeviceType;
import cn.zenrevik.tingshuls.cyan.android.sdk.support.ParamUtils;

/** Comments, posting, account and share through CyanSdk against the comments stand-in (CyanServer). */
@RunWith(AppTestRunner.class)
public class CyanSdkTest {
    private CyanSdk sdk;

    /** Collects one request's outcome. */
    static class Result implements ResultCallback, BindUserListener {
        Object value;
        CyanException error;
        /**
         * Set once and never cleared, so one Result serves exactly one request.
         */
        boolean done;

        public void onSuccess(Object result) {
            value = result;
            done = true;
        }

        public void onSuccess() {
            done = true;
        }

        public void onError(CyanException e) {
            error = e;
            done = true;
        }

        /** Runs the main looper until the answer has arrived there. */
        Result await() throws InterruptedException {
            // Up to 500 rounds of 10 ms, about 5 s plus idling time. Idling the main looper is
            // what delivers answers posted there, so sleeping alone would never end the loop.
            for (int i = 0; i < 500 && !done; i++) {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
            }
            // An error answer also counts as done; callers check error themselves.
            assertTrue("no answer", done);
            return this;
        }
    }

    @Before
    public void setUp() throws Exception {
        // Started before init, so every request below finds its server.
        StubServers.start(); // the comments stand-in (CyanServer) among them
        ShareConfig config = new ShareConfig();
        config.showShare = true;
        CyanSdk.init("app-test", "secret", "conf", "http://localhost/", config);
        sdk = CyanSdk.getInstance(RuntimeEnvironment.getApplication());
    }

    /**
     * Finds or creates the topic for a source id. If the answer is an error, value is null and
     * this throws instead of returning an id.
     */
    private long topic(String sourceId) throws Exception {
        Result r = new Result();
        sdk.loadTopicComments(sourceId, null, 0, r);
        return ((SubmitResult) r.await().value).id;
    }

    /**
     * Posts as the user bound last, with the given score.
     */
    private long comment(long topicId, String text, float score) throws Exception {
        Result r = new Result();
        sdk.submitCommentWithToken(topicId, text, 0, null, DeviceType.ANDROID, score, null, r);
        return ((SubmitResult) r.await().value).id;
    }

    /**
     * Fails the test at once if the bind is refused, rather than at a later call.
     */
    private void login(String isvUserId, String nickname) throws Exception {
        UserInfo user = new UserInfo();
        user.isvUserId = isvUserId;
        user.nickname = nickname;
        Result r = new Result();
        sdk.bindUser(user, r);
        assertNull(r.await().error);
    }

    @Test
    public void submittedCommentShowsInTheNextLoadAndInTheCount() throws Exception {
        login("u-reader", "听友甲");
        // Each test uses its own source id, so its counts do not depend on what other tests
        // posted.
        long topicId = topic("book-101");
        assertTrue(topicId > 0);
        Result first = new Result();
        sdk.getTopicComments(topicId, 10, 1, first);
        // A new topic starts with no comments.
        assertEquals(0, ((ReplyResponse) first.await().value).comments.size());

        assertTrue(comment(topicId, "播音很好听", 5f) > 0);

        Result again = new Result();
        sdk.loadTopicComments("book-101", null, 0, again); // the same topic by its source id
        // Loading by the same source id must return the existing topic, not create a second one.
        assertEquals(topicId, ((SubmitResult) again.await().value).id);
        Result next = new Result();
        sdk.getTopicComments(topicId, 10, 1, next);
        ReplyResponse page = (ReplyResponse) next.await().value;
        assertEquals(1, page.total);
        CommentThread comment = (CommentThread) page.comments.get(0);
        assertEquals("播音很好听", comment.content);
        assertEquals("听友甲", comment.user.name);

        Result count = new Result();
        sdk.getTopicCount(ParamUtils.singletonList("book-101"), null, null, count);
        // The count is looked up by source id and must carry the same topic id.
        TopicCount counted = (TopicCount) ((TopicCountResponse) count.await().value).topics.get("book-101");
        assertEquals(topicId, counted.topicId);
        assertEquals(1, counted.comments);
    }

    @Test
    public void voteChangesTheCommentsCount() throws Exception {
        login("u-voter", "听友乙");
        long topicId = topic("book-102");
        long commentId = comment(topicId, "第三章有杂音", 0f);

        Result ding = new Result();
        sdk.doCommentAction(topicId, commentId, VoteType.DING, ding);
        assertEquals(1, ((ActionResponse) ding.await().value).count);
        Result again = new Result();
        // A second DING by the same user on the same comment counts again: 1, then 2.
        sdk.doCommentAction(topicId, commentId, VoteType.DING, again);
        assertEquals(2, ((ActionResponse) again.await().value).count);
    }

    @Test
    public void errorAnswerReachesTheErrorCallback() throws Exception {
        long topicId = topic("book-103");
        Result r = new Result();
        // No user is bound and the token is made up, so the server answers with an error.
        sdk.submitComment(topicId, "没有登录", 0, null, DeviceType.ANDROID, 0f, null, "no-such-token", r);
        r.await();
        assertNull(r.value);
        assertEquals(10003, r.error.errorCode);
        assertEquals("invalid access_token", r.error.detail);
    }

    @Test
    public void boundUserGetsATokenAndTheirInfo() throws Exception {
        // Logging out first makes the token below come from this test's bind.
        sdk.logout();
        login("u-info", "听友丙");
        assertNotNull(sdk.getAccessToken().token);
        Result r = new Result();
        sdk.getUserInfo(r);
        assertEquals("听友丙", ((UserInfoResponse) r.await().value).nickname);
        // a user bound next gets their own info, not the one cached for the previous token
        login("u-second", "听友己");
        sdk.getUserInfo(r = new Result());
        assertEquals("听友己", ((UserInfoResponse) r.await().value).nickname);
    }

    @Test
    public void scoresAreFoundByTheSourceId() throws Exception {
        login("u-score", "听友庚");
        long topicId = topic("book-105");
        comment(topicId, "四星", 4f);
        Result r = new Result();
        // The scores are looked up by source id, with 0 in the first argument.
        sdk.getTopicScores(0, "book-105", null, 10, r);
        ScoreResponse scores = (ScoreResponse) r.await().value;
        assertEquals(1, scores.count);
        // A delta of 0 works because 4f is exact as a float.
        assertEquals(4f, scores.score, 0f);
    }

    @Test
    public void joinDropsTheWholeLastSeparator() {
        // With ", " both characters go, not just the comma. With "" nothing is cut from the last
        // item.
        assertEquals("101, 102", ParamUtils.join(Arrays.asList("101", "102"), ", "));
        assertEquals("101102", ParamUtils.join(Arrays.asList("101", "102"), ""));
    }

    @Test
    public void multipartTextGoesAsUtf8() throws Exception {
        final ByteArrayOutputStream sent = new ByteArrayOutputStream();
        // Every request to localhost now lands here, and its body is kept for the check below.
        StubServers.register("localhost", exchange -> {
            exchange.getRequestBody().transferTo(sent);
            byte[] answer = "{\"error_code\":0}".getBytes("UTF-8");
            exchange.sendResponseHeaders(200, answer.length);
            exchange.getResponseBody().write(answer);
        });
        // The image is an empty temp file; only the text part is checked.
        File image = File.createTempFile("cover", ".jpg");
        HttpHelper.httpPostMultipart("http://localhost/api/2/comment/attachment",
                Collections.singletonMap("content", "好书"), "file", image);
        // The text is found only if it was sent as UTF-8 bytes.
        assertTrue(sent.toString("UTF-8").contains("好书"));
    }

    @Test
    public void commentBarShowsTheCountAndOpensThePostBox() throws Exception {
        login("u-bar", "听友丁");
        long topicId = topic("book-104");
        comment(topicId, "好书", 0f);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.setContentView(new LinearLayout(activity));
        sdk.attachToActivity(activity, "book-104", null, null, "三国演义");
        TextView count = (TextView) activity.findViewById(9001);
        // Polls until the count leaves "0", at most 500 rounds of 10 ms. The text then must be
        // exactly "1".
        for (int i = 0; i < 500 && "0".equals(count.getText().toString()); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("1", count.getText().toString());
        // The post box stays hidden until the view with id 9002 is clicked.
        assertEquals(View.GONE, sdk.editBar.getVisibility());
        activity.findViewById(9002).performClick();
        assertEquals(View.VISIBLE, sdk.editBar.getVisibility());
    }

    @Test
    public void wechatShareReachesTheWechatApp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // IWXAPI.sent is static and outlives tests, so the check counts from its size before, not
        // from zero.
        int before = IWXAPI.sent.size();
        sdk.shareTo("三国演义 第一回", "http://localhost/book/101", null, activity, SharePlatform.WXCIRCLE);
        assertEquals(before + 1, IWXAPI.sent.size());
        SendMessageToWX.Req req = IWXAPI.sent.get(before);
        assertEquals(1, req.scene); // moments
        assertEquals("三国演义 第一回", req.message.title);
        assertEquals("http://localhost/book/101", req.message.mediaObject.webpageUrl);
    }
}
